package app.office;

import org.apache.poi.poifs.filesystem.i_2;

/**
 * Callback interface that takes one entry node per accept call.
 */
public interface Visitor {

  public void accept(i_2 entryNode);

}
