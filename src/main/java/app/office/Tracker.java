package app.office;

/**
 * Counts the blocks it writes and takes the block it starts at.
 */
public interface Tracker {

  public int countBlocks();

  public void setStartBlock(int index);

}
