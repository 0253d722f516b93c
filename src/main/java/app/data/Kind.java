/*
 * A kind known by a short code and a name.
 */
package app.data;

public interface Kind {
	public short getCode();
	public String getName();
}
