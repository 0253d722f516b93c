/*
 * Builds the property table: entries are appended in order after the RootEntry added by the
 * constructor, and prepareEntries numbers them by position, makes the blocks through BlockFactory
 * and links each directory's children. countBlocks and writeBlocks see those blocks only after
 * prepareEntries, so every entry must be added first.
 */
package ole.writer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.office.Tracker;
import blocks.BlockFactory;
import org.apache.poi.poifs.common.POIFSBigBlockSize;
import org.apache.poi.poifs.common.POIFSConstants;
import org.apache.poi.poifs.storage.BlockWritable;

public final class DocumentWriter implements Tracker, BlockWritable
{
	private POIFSBigBlockSize config;
	private List<Property> entries;
	private int startBlock;
	private BlockWritable[] blocks;
	
	public DocumentWriter(POIFSBigBlockSize config)
	{
		this.config = config;
		// Stays -2 until setStartBlock changes it.
		startBlock = POIFSConstants.END_OF_CHAIN;
  	entries = new ArrayList<Property>();
  	addEntry(new RootEntry());
  	blocks = null;
	}

  @Override
  public void writeBlocks(OutputStream stream) throws IOException
  {
  	// Nothing is written until prepareEntries has built the blocks.
  	if (blocks != null)
  	{
	    for (int k = 0; k < blocks.length; k++)
	    {
	      blocks[k].writeBlocks(stream);
	    }
  	}
  }

  @Override
  public void setStartBlock(int index)
  {
  	startBlock = index;
  }

  /**
   * Returns 0 until prepareEntries runs, then the number of blocks.
   */
  @Override
  public int countBlocks()
  {
  	return blocks == null? 0 : blocks.length;
  }

 public void addEntry(Property entry)
 {
 	entries.add(entry);
 }

	public RootEntry getRoot()
	{
  	// The cast holds because the constructor adds the root first and addEntry only appends.
  	return (RootEntry) entries.get(0);
	}
  
	public int getStartBlock()
  {
  	return startBlock;
  }
	
//	assigns indexes, builds the blocks and links the directory children
	public void prepareEntries()
	{
    Property[] property_array = entries
        .toArray(new Property[ 0 ]);
    											
    for (int index = 0; index < property_array.length; index++)
    {
    	// Indexes must exist before linking, since child and sibling fields store other entries'
    	// indexes; the root always gets index 0.
    	property_array[ index ].setIndex(index);
    }
    
  	blocks = BlockFactory.createBlocks(config, entries);
		
    for (int index = 0; index < property_array.length; index++)
    {
    	property_array[ index ].linkChildren();
    }
  }
}
