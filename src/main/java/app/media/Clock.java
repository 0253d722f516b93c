package app.media;

/**
 * Supplies the current time.
 */
public interface Clock {

  /**
   * Returns the current time.
   */
  public long getCurrentTimeUs();

}
