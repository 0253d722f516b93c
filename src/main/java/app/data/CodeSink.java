/*
 * Accepts a short code value through a single setter.
 */
package app.data;

public interface CodeSink {
	public void setCode(short value);
}
