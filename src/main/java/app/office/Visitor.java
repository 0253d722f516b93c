/*
 * Callback contract that receives Apache POI EntryNode objects through accept.
 */
package app.office;

import org.apache.poi.poifs.filesystem.EntryNode;

public interface Visitor {

  public void accept(EntryNode entryNode);

}
