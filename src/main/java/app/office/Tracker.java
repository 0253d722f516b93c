package app.office;

/**
 * Exposes an integer level that callers can read and replace.
 */
public interface Tracker {

  public int getLevel();

  public void setLevel(int level);

}
