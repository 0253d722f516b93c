/*
 * Contract for registering loading sources with buffer shares, trimming the allocator, and
 * deciding per call whether loading continues.
 */
package app.media;

/**
 * Controls the loading of media.
 */
public interface LoadControl {

  public void registerSource(Object source, int bufferSizeContribution);

  public void unregisterSource(Object source);

  public void trim();

  public com.google.android.exoplayer.upstream.Allocator getAllocator();

  public boolean shouldContinueLoading(Object source, long bufferedPositionUs, long timeUs,
      boolean isLoading);

}
