/*
 * Decides per source whether media loading should go on, and holds a shared network lock while
 * buffers run low. Sources are kept in a list for iteration and in a map to their SourceState.
 * shouldContinueLoading updates the caller's state and the global fill level from the allocator,
 * and on any change runs updatePriority. updatePriority takes or releases the lock, notifies the
 * listener and sets the deadline that shouldContinueLoading compares against. A source must be
 * registered before either call names it, because its state is read from the map without a check.
 */
package app.media;

import android.os.Handler;

import com.google.android.exoplayer.upstream.NetworkLock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class NetworkLockController implements LoadControl {

  /**
   * Listener notified when the lock state changes.
   */
  public interface LockListener {
    public void onLoadingChanged(boolean loading);
  }

  private final com.google.android.exoplayer.upstream.Allocator allocator;
  private final LockListener listener;
  private final Handler eventHandler;
  private final List<Object> sources;
  private final HashMap<Object, SourceState> states;

  private final long minBufferUs;
  private final long maxBufferUs;
  private final float highWaterMark;
  private final float lowWaterMark;

  private int totalBufferSize;

  private boolean lockHeld;
  private boolean requiringLock;
  private int fillLevel;
  private long nextDeadlineUs;

  public NetworkLockController(com.google.android.exoplayer.upstream.Allocator allocator) {
    this(allocator, null, null);
  }

  public NetworkLockController(com.google.android.exoplayer.upstream.Allocator allocator,
      Handler eventHandler, LockListener listener) {
    // Defaults are a 15 s minimum and 30 s maximum buffer, with a low water mark of 0.2 and a high
    // one of 0.8; with no handler or listener, nothing is notified.
    this(allocator, eventHandler, listener, 15000, 30000, 0.2f, 0.8f);
  }

  public NetworkLockController(com.google.android.exoplayer.upstream.Allocator allocator,
      Handler eventHandler, LockListener listener, int minBufferMs, int maxBufferMs,
      float lowWaterMark, float highWaterMark) {
    this.allocator = allocator;
    this.eventHandler = eventHandler;
    this.listener = listener;
    sources = new ArrayList<Object>();
    states = new HashMap<Object, SourceState>();
    // The long literal makes the multiplication happen in long, so large millisecond values do not
    // overflow int.
    minBufferUs = minBufferMs * 1000L;
    maxBufferUs = maxBufferMs * 1000L;
    this.lowWaterMark = lowWaterMark;
    this.highWaterMark = highWaterMark;
  }

  @Override
  public void registerSource(Object source, int bufferSizeContribution) {
    // Registering the same source twice adds a second list entry and counts its contribution
    // twice, while the map keeps only the newer state.
    sources.add(source);
    states.put(source, new SourceState(bufferSizeContribution));
    totalBufferSize += bufferSizeContribution;
  }

  @Override
  public void unregisterSource(Object source) {
    sources.remove(source);
    SourceState state = states.remove(source);
    // Runs updatePriority so the lock can be dropped once the remaining sources no longer need it.
    totalBufferSize -= state.bufferSize;
    updatePriority();
  }

  @Override
  public void trim() {
    allocator.trim(totalBufferSize);
  }

  @Override
  public com.google.android.exoplayer.upstream.Allocator getAllocator() {
    return allocator;
  }

  @Override
  public boolean shouldContinueLoading(Object source, long bufferedPositionUs, long timeUs,
      boolean isLoading) {
    int timePriority = getTimeState(bufferedPositionUs, timeUs);
    SourceState state = states.get(source);
    // Any change in time, not only in priority, triggers an update, so the deadline follows the
    // newest times.
    boolean priorityChanged = state.priority != timePriority || state.lastTimeUs != timeUs
        || state.loading != isLoading;
    if (priorityChanged) {
      state.priority = timePriority;
      state.lastTimeUs = timeUs;
      state.loading = isLoading;
    }

    int allocatedBytes = allocator.getTotalBytesAllocated();
    // Overall buffer fullness competes with the per-source priorities in updatePriority.
    int currentFillLevel = computeState(allocatedBytes);
    boolean fillingChanged = fillLevel != currentFillLevel;
    if (fillingChanged) {
      fillLevel = currentFillLevel;
    }

    if (priorityChanged || fillingChanged) {
      updatePriority();
    }

    // Continue loading while less than the total buffer size is allocated and
    // this source's time is set and not later than the next deadline.
    return allocatedBytes < totalBufferSize
        && timeUs != -1 && timeUs <= nextDeadlineUs;
  }

  /**
   * Larger numbers mean more urgent: 0 above the high mark, 2 below the low mark, 1 between. For
   * example, 900 of 1000 bytes gives 0.9 and so 0, while 100 gives 0.1 and so 2.
   */
  private int computeState(int bufferSize) {
    float fillRatio = (float) bufferSize / totalBufferSize;
    return fillRatio > highWaterMark ? 0 /* HIGH */ : ((fillRatio < lowWaterMark) ? 2 /* LOW */
        : 1); /* MEDIUM */
  }

  private int getTimeState(long bufferedPositionUs, long timeUs) {
    if (timeUs == -1) {
      return 0; /* HIGH */
    }
    // With the defaults, timeUs 20,000,000 and bufferedPositionUs 0 give 20 s, between 15 s and 30
    // s, so the result is 1; a time of -1 is treated as 0.
    long bufferedUs = timeUs - bufferedPositionUs;
    return bufferedUs <= maxBufferUs ? (bufferedUs < minBufferUs ? 2 /* LOW */
        : 1 /* MEDIUM */) : 0 /* HIGH */;
  }

  private void notifyListener(final boolean loading) {
    // Posted to the handler so the listener runs on that handler's thread; without both a handler
    // and a listener, nothing is sent.
    if (eventHandler != null && listener != null) {
      eventHandler.post(new Runnable() {

        @Override
        public void run() {
          listener.onLoadingChanged(loading);
        }
      });
    }
  }

  private void updatePriority() {
    int priority = fillLevel;
    boolean isLoading = false;
    boolean isProbing = false;
    for (int i = 0; i < sources.size(); i++) {
      SourceState state = states.get(sources.get(i));
      isLoading |= state.loading;
      isProbing |= state.lastTimeUs != -1;
      // The most urgent value among the fill level and all sources wins.
      priority = Math.max(priority, state.priority);
    }
    // Priority 2 always asks for the lock, while priority 1 only keeps it if it was already
    // required, which stops rapid flipping around one boundary. At least one source must also be
    // loading or have a known time.
    boolean requiringLock = !sources.isEmpty() && !(!isLoading && !isProbing)
        && (priority == 2 /* LOW */ || (priority == 1 /* MEDIUM */ && this.requiringLock));
    this.requiringLock = requiringLock;

    if (requiringLock && !lockHeld) {
      NetworkLock.instance.add(0);
      lockHeld = true;
      notifyListener(true);
    } else if (!requiringLock && lockHeld && !isLoading) {
      NetworkLock.instance.remove(0);
      lockHeld = false;
      notifyListener(false);
    }

    // Holds the earliest known source time while the lock is required; otherwise -1, which makes
    // shouldContinueLoading refuse any time of -1 or more.
    nextDeadlineUs = -1;
    if (requiringLock) {
      for (int i = 0; i < sources.size(); i++) {
        Object source = sources.get(i);
        long lastTimeUs = states.get(source).lastTimeUs;
        if (lastTimeUs != -1
            && (nextDeadlineUs == -1 || lastTimeUs < nextDeadlineUs)) {
          nextDeadlineUs = lastTimeUs;
        }
      }
    }
  }

  private static class SourceState {
    public final int bufferSize;

    public int priority;
    public boolean loading;
    /**
     * -1 means no time has been reported yet, which keeps the source out of probing and out of the
     * deadline.
     */
    public long lastTimeUs;

    public SourceState(int bufferSize) {
      this.bufferSize = bufferSize;
      priority = 0; // HIGH
      loading = false;
      lastTimeUs = -1;
    }

  }

}
