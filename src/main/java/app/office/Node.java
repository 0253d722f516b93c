/*
 * Contract for items exposing a title plus visible and selected flags.
 */
package app.office;

public interface Node {

  public String getTitle();
  
  public boolean isVisible();
  
  public boolean isSelected();
  
}
