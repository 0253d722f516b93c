package ole.writer;

/**
 * An entry of the property table that can be linked as a sibling.
 */
public interface Entry
{
}
