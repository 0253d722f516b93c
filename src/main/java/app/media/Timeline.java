package app.media;

/**
 * Supplies a range of times.
 */
public interface Timeline {

  /**
   * Writes the range into {@code range}, or into a new array if {@code range} is null or
   * shorter than two.
   *
   * @param range The array to write the start and end into.
   * @return The array holding the start and end, which is not necessarily {@code range}.
   */
  public long[] clampRange(long[] range);

  /** Timeline with a fixed start and end. */
  public static final class FixedRange implements Timeline {

    private final long startUs;
    private final long endUs;

    /**
     * @param startUs The start of the timeline, in microseconds.
     * @param endUs The end of the timeline, in microseconds.
     */
    public FixedRange(long startUs, long endUs) {
      this.startUs = startUs;
      this.endUs = endUs;
    }

    @Override
    public long[] clampRange(long[] range) {
      // A longer array keeps its elements past index 1 untouched.
      if (range == null || range.length < 2) {
        range = new long[2];
      }
      range[0] = startUs;
      range[1] = endUs;
      return range;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o == null || FixedRange.class != o.getClass()) {
        return false;
      }
      FixedRange fixedSeekRange = (FixedRange) o;
      return fixedSeekRange.startUs == startUs && fixedSeekRange.endUs == endUs;
    }

    @Override
    public int hashCode() {
      int result = 17;
      // The cast drops the high 32 bits; equal ranges still hash equally.
      result = 31 * result + (int) startUs;
      result = 31 * result + (int) endUs;
      return result;
    }

  }

  /**
   * Timeline whose end is limited by a clock and whose start, if a window is given, trails
   * the end by that window.
   */
  public static final class ClockedRange implements Timeline {

    private final long startUs;
    private final long endUs;
    private final long offsetUs;
    private final long windowUs;
    private final com.google.android.exoplayer.util.Clock clock;

    /**
     * @param startUs The earliest start, in microseconds.
     * @param endUs The latest end, in microseconds.
     * @param offsetUs Subtracted from the clock time, in microseconds.
     * @param windowUs The length of the window, in microseconds, or -1 for none.
     * @param clock The clock limiting the end.
     */
    public ClockedRange(long startUs, long endUs, long offsetUs, long windowUs, com.google.android.exoplayer.util.Clock clock) {
      this.startUs = startUs;
      this.endUs = endUs;
      this.offsetUs = offsetUs;
      this.windowUs = windowUs;
      this.clock = clock;
    }

    @Override
    public long[] clampRange(long[] range) {
      if (range == null || range.length < 2) {
        range = new long[2];
      }
      // With end 100,000,000, clock 50,000 and offset 0, the end becomes 50,000,000; a 10,000,000
      // window then lifts the start to at least 40,000,000.
      long clampedEndUs = Math.min(endUs, clock.elapsedRealtime() * 1000L - offsetUs);
      long clampedStartUs = startUs;
      if (windowUs != -1) {
        // The start is never clamped to the end, so a late startUs can exceed the clamped end.
        clampedStartUs = Math.max(clampedStartUs, clampedEndUs - windowUs);
      }
      range[0] = clampedStartUs;
      range[1] = clampedEndUs;
      return range;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o == null || ClockedRange.class != o.getClass()) {
        return false;
      }
      ClockedRange clockedSeekRange = (ClockedRange) o;
      // The clock is not compared, so ranges that differ only in clock are equal.
      return clockedSeekRange.startUs == startUs && clockedSeekRange.endUs == endUs
          && clockedSeekRange.offsetUs == offsetUs && clockedSeekRange.windowUs == windowUs;
    }

    @Override
    public int hashCode() {
      int result = 17;
      result = 31 * result + (int) startUs;
      result = 31 * result + (int) endUs;
      result = 31 * result + (int) offsetUs;
      result = 31 * result + (int) windowUs;
      return result;
    }

  }


}
