package ole.writer;

import org.apache.poi.poifs.common.POIFSConstants;
import org.apache.poi.poifs.property.PropertyConstants;
import org.apache.poi.poifs.storage.SmallDocumentBlock;

final public class RootEntry extends DirectoryEntry
{
	RootEntry()
	{
		super("Root Entry");
		setColorFlag((byte)1);
    setEntryType(PropertyConstants.ROOT_TYPE);
		// The root starts at sector -2, the same value DocumentWriter uses as its initial start
		// block.
		setStartSector(POIFSConstants.END_OF_CHAIN);
	}
	  
	/**
	 * The stored size is whatever SmallDocumentBlock.calcSize returns for the given size, not the
	 * size itself.
	 */
	@Override
	public void setSize(int size)
	{
  	super.setSize(SmallDocumentBlock.calcSize(size));
	}
}
