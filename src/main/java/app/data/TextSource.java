/*
 * Supplies a string through a single getter.
 */
package app.data;

public interface TextSource {
	public String getText();
}
