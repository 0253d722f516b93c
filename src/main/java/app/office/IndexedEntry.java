/*
 * Node that also reports a count of items through getCount.
 */
package app.office;

public interface IndexedEntry extends Node {
  
  public int getCount();
  
}
