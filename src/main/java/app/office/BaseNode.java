/*
 * Base Node backed by a Property: the title is the property's name, subclasses reach the property
 * through getWrapped, and every node reports false for visible and selected.
 */
package app.office;

import ole.writer.Property;

public abstract class BaseNode implements Node {

  private Property wrapped;

  protected BaseNode(Property property, org.apache.poi.poifs.filesystem.DirectoryNode parent) {
    this.wrapped = property;
  }

  @Override
  public String getTitle() {
    return wrapped.getName();
  }

  protected Property getWrapped() {
    return wrapped;
  }

  @Override
  public boolean isVisible() {
    return false;
  }

  @Override
  public boolean isSelected() {
    return false;
  }

}
