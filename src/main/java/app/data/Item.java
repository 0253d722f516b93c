/*
 * An item with a settable Kind and label, and read-only id, count and weight.
 */
package app.data;

public interface Item {
	public Kind getKind();
	public void setKind(Kind kind);
	
	public int getId();
	public int getCount();
	public double getWeight();
	public void setLabel(String label);
}
