/*
 * An iterable table of item groups, reached by position or by a POI cell range, with a text sink.
 */
package app.data;

import org.apache.poi.ss.util.CellRangeAddress;

public interface ItemTable extends Iterable<ItemGroup> {
	public ItemGroup getGroup(int position);
	public void setRange(int position, int count);
	public int indexOf(CellRangeAddress range);
	public TextSink getSink();
}
