/*
 * Property-table record for a storage that owns other entries. addEntry collects children and
 * rejects repeated names, and linkChildren, run by DocumentWriter.prepareEntries after every entry
 * has its index, orders the children with EntryNameComparator and writes their sibling fields so
 * they chain around the middle one, which becomes this entry's child.
 */
package ole.writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.poi.poifs.property.PropertyConstants;

/**
 * Directory entry of the property table that holds child entries
 */
public class DirectoryEntry extends Property
{
  /**
   * Kept in insertion order; only linkChildren sorts, and it sorts a copy.
   */
  private List<Property> children;
  /**
   * Names already added, compared exactly and case-sensitively, unlike the comparator.
   */
  private Set<String> names;
  
    public DirectoryEntry(String name)
    {
    	children = new ArrayList<Property>();
    	names = new HashSet<String>();
    	
      setName(name);
      setSize(0);
      setEntryType(PropertyConstants.DIRECTORY_TYPE);
      setStartSector(0);
      setColorFlag((byte)1);
    }

    /**
     * Orders names by length first, so "Ab" comes before "abc" (diff 2 - 3 = -1).
     */
    public static class EntryNameComparator implements Comparator<Property>
    {
        @Override
        public
        int
        compare(Property e1,
                Property e2)
        {
            
            String name1 = e1.getName();
            String name2 = e2.getName();
            int diff = name1.length() - name2.length();
            
            
//  among names of equal length, _VBA_PROJECT and names starting with "__" sort last
    		if (diff == 0)
    		{
    			if (name1.compareTo("_VBA_PROJECT") == 0)
    				diff = 1;
    			else if (name2.compareTo("_VBA_PROJECT") == 0)
    				diff = -1;
    			else if (name1.startsWith("__") && name2.startsWith("__"))
    			{
    				diff = name1.compareToIgnoreCase(name2);
    			}
    			else if (name1.startsWith("__"))
    				diff = 1;
    			else if (name2.startsWith("__"))
    				diff = -1;
    			else diff = name1.compareToIgnoreCase(name2);
    		}
    		
    		
            return diff;
        }

        @Override
        public
        boolean
		equals(Object obj)
        {
            // Equality is identity, so two comparator instances are never equal.
            return this == obj;
        }
    }
    
		// Links the sorted children as siblings around the middle entry
		@Override
		protected void linkChildren()
    {
			if (children.size() > 0)
			{
	  		Property[] entries = children
	        		.toArray(new Property[0]);
	        	
				Arrays.sort(entries, new EntryNameComparator());
	      // For four sorted children e0..e3, midIndex is 2: e2 becomes the child, its previous
	      // sibling is e1, whose previous is e0, and its next is e3; each outer end gets -1. A
	      // single child is the middle and has no siblings.
	      int midIndex = entries.length / 2;
	      setChild(entries[midIndex].getIndex());
	      entries[0].setPreviousSibling(null);
	      entries[0].setNextSibling(null);
	      
	      for (int j = 1; j < midIndex; j++) {
	        entries[j].setPreviousSibling(entries[j - 1]);
	        entries[j].setNextSibling(null);
	      }
	      if (midIndex != 0)
	        entries[midIndex].setPreviousSibling(entries[midIndex - 1]);
	      if (midIndex != (entries.length - 1)) {
	        entries[midIndex].setNextSibling(entries[midIndex + 1]);
	        for (int j = midIndex + 1; j < entries.length - 1; j++) {
	          entries[j].setPreviousSibling(null);
	          entries[j].setNextSibling(entries[j + 1]);
	        }
	        entries[entries.length - 1].setPreviousSibling(null);
	        entries[entries.length - 1].setNextSibling(null);
	      } else entries[midIndex].setNextSibling(null);
			}
		} 
	
  public void addEntry(Property entry) throws IOException
  {
  	String name = entry.getName();
  	
  	// Names are checked after Property.setName cuts them to 31 characters, so two names that
  	// differ only after that point count as duplicates.
  	if (names.contains(name))
			throw new IOException("Duplicate name \""
                      + name + "\"");
		names.add(name);
    children.add(entry);
  }

	public Iterator<Property> getChildren()
  {
  	return children.iterator();
  }

	@Override
  public boolean isDirectory()
  {
    return true;
  }

}
