/*
 * Accepts a string through a single setter.
 */
package app.data;

public interface TextSink {
	public void setText(String s);
}
