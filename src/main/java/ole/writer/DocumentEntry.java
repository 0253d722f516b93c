/*
 * Property-table record for a stream: the constructor stores name, size, color flag and document
 * type, and the OPOIFSDocument is attached later through setDocument.
 */
package ole.writer;

import org.apache.poi.poifs.property.PropertyConstants;

/**
 * Property table entry of a document stream
 */
public class DocumentEntry extends Property
{
  /**
   * Null until setDocument is called.
   */
  private org.apache.poi.poifs.filesystem.OPOIFSDocument document;
    
  public DocumentEntry(String name, int size)
  {
    super();

    setName(name);
    setSize(size);
    setColorFlag((byte)1);
    setEntryType(PropertyConstants.DOCUMENT_TYPE);
    document = null;
  }
  
  @Override
  public boolean isSmall()
  {
  	// The answer follows from the stored size, checked against Property.isSmallSize's threshold.
  	return super.isSmall();
  }
  
  public org.apache.poi.poifs.filesystem.OPOIFSDocument getDocument() {
 	return document;
  }
 
 public void setDocument(org.apache.poi.poifs.filesystem.OPOIFSDocument document) {
 	this.document = document;
  }

	@Override
  public boolean isDirectory()
  {
    return false;
  }

	// documents have no children
	@Override
	protected void linkChildren()
  {
  }
}
