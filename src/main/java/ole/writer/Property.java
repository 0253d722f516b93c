/*
 * Holds one property-table record in a fixed-size byte buffer: each field object is bound to an
 * offset in rawData, setters write through it, and writeData emits the buffer unchanged.
 * Subclasses fill in type, size and start sector in their constructors, and DocumentWriter later
 * sets each index before linkChildren stores sibling and child indexes.
 */
package ole.writer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import org.apache.poi.hpsf.ClassID;
import org.apache.poi.poifs.common.POIFSConstants;
import org.apache.poi.poifs.property.PropertyConstants;
import org.apache.poi.util.ByteField;
import org.apache.poi.util.IntegerField;
import org.apache.poi.util.ShortField;

/**
 * Base class of an entry in the property table, kept as a 128-byte raw record
 */
 abstract public class Property implements Entry
{
  private ByteField      entryType;
  private ByteField      colorFlag;
  private IntegerField       previousSibling;
  private IntegerField       nextSibling;
  private IntegerField       child;
  private ClassID  storageClsid;
  private IntegerField       startSector;
  private IntegerField       size;
  private ShortField nameLength;
  
  private byte[] rawData = new byte[POIFSConstants.PROPERTY_SIZE];
  private String name;
  private int index;

  protected Property()
  {
  	Arrays.fill(rawData, (byte) 0);    
    
    // nameLength, entryType, colorFlag and startSector are created without the buffer, so nothing
    // is written at their offsets until their setters run.
    nameLength = new ShortField(64);
    entryType = new ByteField(PropertyConstants.PROPERTY_TYPE_OFFSET);
    colorFlag = new ByteField(67);
    // Sibling and child start at -1, the same value a null link writes.
    previousSibling = new IntegerField(68,
    		-1, rawData);
    nextSibling = new IntegerField(72,
    		-1, rawData);
    child = new IntegerField(76,
        		-1, rawData);
    storageClsid = new ClassID(rawData,
    		80);
    // user flags and time stamps are written as zero
    new IntegerField(96, 0, rawData);
    new IntegerField(100, 0, rawData);
    new IntegerField(104, 0, rawData);
    new IntegerField(108, 0, rawData);
    new IntegerField(112, 0, rawData);
    startSector = new IntegerField(116);
    size = new IntegerField(120, 0, rawData);
        
    // Stays -1 until DocumentWriter.prepareEntries assigns the entry's position, so linking to an
    // entry before then stores -1.
    index = -1;
    setName("");
    setNextSibling(null);
    setPreviousSibling(null);
  }

  protected int getIndex()
  {
  	return index;
  }

  public String getName()
  {
    return name;
  }

  public int getSize()
  {
    return size.get();
  }
  
  /**
   * Provides the property's Storage Class ID.
   *
   * @return A {@link ClassID} instance.
   */
  public ClassID getStorageClsid()
  {
    return storageClsid;
  }
    
  protected void setChild(int index)
  {
  	child.set(index, rawData);
  }

  protected void setIndex(int index)
  {
  	this.index = index;
  }
  
  protected void setName(String name)
  {
    // At most 31 UTF-16 units are kept, each written as a 2-byte field from offset 0, and the
    // remaining slots up to 32 are zeroed, covering bytes 0 to 63. The length counts a terminator:
    // "Root Entry" has 10 units, so nameLength is (10 + 1) * 2 = 22.
    char[] char_array = name.toCharArray();
    int limit = Math.min(char_array.length,
                         31);

    this.name = new String(char_array, 0, limit);
    short offset = 0;
    
    int i = 0;
    
    for (; i < limit; i++)
    {
    	new ShortField(offset, (short)char_array[i], rawData);
      offset += 2;
    }
    for (; i < 32;
 i++)
    {
    	new ShortField(offset, (short)0, rawData);
      offset += 2;
    }
    this.nameLength.set((short)((limit + 1)
						* 2), rawData);
  }
  
  public void setNextSibling(Entry property)
  {
  	// Any non-null argument must be a Property, or the cast fails.
  	nextSibling.set(property == null? -1
  			: ((Property)property).getIndex(), rawData);
  }
    
  protected void setColorFlag(byte flag)
  {
  	colorFlag.set(flag, rawData);
  }
  
  public void setPreviousSibling(Entry property)
  {
  	previousSibling.set(property == null? -1
  			: ((Property)property).getIndex(), rawData);
  }
  
  protected void setEntryType(byte type)
  {
  	entryType.set(type, rawData);
  }
  
  protected void setSize(int size)
  {
  	this.size.set(size, rawData);
  }
  
  /**
   * Set start block
   *
   * @param block the start block for this instance
   */
  public void setStartSector(int block)
  {
  	startSector.set(block, rawData);
  }
  
  /**
   * Sets the property's Storage Class ID.
   *
   * @param clsidStorage the new CLSID
   */
  public void setStorageClsid(final ClassID clsidStorage)
  {
    storageClsid = clsidStorage;
    // Null clears the 16 CLSID bytes at offset 80 while the field itself becomes null.
    if (clsidStorage == null) {
      Arrays.fill(rawData, 80,
              80 + 16, (byte)0);
    } else {
      clsidStorage.write(rawData,
              80);
    }


  }
  
  /**
   * @return true if this Property can be contained by a SmallDocumentBlock, else false 
   */ 
  public boolean isSmall()
  {
    return isSmallSize(size.get());
  }
  
  public void writeData(final OutputStream stream)
    throws IOException
  {
  	stream.write(rawData);
  }
  
  public static boolean isSmallSize(final int size)
  {
    // Sizes strictly below POIFSConstants.BIG_BLOCK_MINIMUM_DOCUMENT_SIZE count as small; the
    // threshold itself does not.
    return size < POIFSConstants.BIG_BLOCK_MINIMUM_DOCUMENT_SIZE;
  }
  
	protected abstract void linkChildren();
	
	abstract public boolean isDirectory();
}
