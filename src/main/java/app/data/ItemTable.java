package app.data;

import nodes.Node;

/**
 * Groups are fetched by position; setRange takes a position and a count.
 */
public interface ItemTable extends Iterable<ItemGroup> {
	public ItemGroup getGroup(int position);
	public void setRange(int position, int count);
	public int indexOf(Node childNode);
	public TextSink getSink();
}
