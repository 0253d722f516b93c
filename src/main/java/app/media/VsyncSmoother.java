package app.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;
import android.view.Display;
import android.view.WindowManager;

/**
 * A video timestamp smoother based on Vsync.
 * <p/>
 * This smoother attempts to work out the underlying frame rate for media with a constant
 * frame rate, and adjusts the output timestamps accordingly, snapping them to the vsync grid
 * once vsync times are available.
 */
@TargetApi(16)
public final class VsyncSmoother {

  private final boolean useChoreographer;

  private final long frameDurationNs;
  private final long jitterNs;
  private final ChoreographerOwner owner;

  private boolean initialized;

  private long frameCount;
  private long baseTimeNs;
  private long lastReferenceTime;
  private long lastSampleUs;
  private long frameTimeNs;
  private long lastRealTime;

  public VsyncSmoother(Context context) {
    this(getRefreshRate(context), true);
  }

  /**
   * Of the two grid points {@code base + n * duration} around {@code time}, returns the
   * closer one; on a tie the earlier one.
   *
   * @param time The time.
   * @param base The base time.
   * @param duration The nominal per-frame duration.
   * @return The chosen grid point.
   */
  private static long nearestFrame(long time, long base, long duration) {
    // Division truncates toward zero, so before base the proposal can lie above time; the two
    // branches cover either side. With base 0 and duration 10, time 23 gives 20, and time 25 is a
    // tie that also gives 20.
    long proposed = base + ((time - base) / duration) * duration;
    long earlierTime;
    long laterTime;
    if (time <= proposed) {
      earlierTime = proposed - duration;
      laterTime = proposed;
    } else {
      earlierTime = proposed;
      laterTime = proposed + duration;
    }
    return (laterTime - time >= time - earlierTime) ? earlierTime : laterTime;
  }

  private static float getRefreshRate(Context context) {
    Display currentDisplay =
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    return currentDisplay.getRefreshRate();
  }

  private VsyncSmoother(float refreshRateFps, boolean useVsync) {
    // Always true from the public constructor, so owner is always set there.
    useChoreographer = useVsync;
    if (useChoreographer) {
      owner = ChoreographerOwner.getInstance();
      // At 60 Hz a frame lasts 16,666,666 ns, and the jitter allowance is 80% of that, 13,333,332
      // ns.
      frameDurationNs = (long) (1E09 / refreshRateFps);
      jitterNs = frameDurationNs * 80 / 100;
    } else {
      owner = null;
      frameDurationNs = -1;
      jitterNs = -1;
    }
  }

  /**
   * Smooths a media time.
   *
   * @param mediaTimeUs The current media time.
   * @param systemTimeNs The system time, in nanoseconds.
   * @return The smoothed release time, in nanoseconds.
   */
  public long smoothTime(long mediaTimeUs, long systemTimeNs) {
    long sampleTimeNs = mediaTimeUs * 1000;
    long outputTimeNs = systemTimeNs;

    if (initialized) {
      if (mediaTimeUs != lastSampleUs) {
        // A repeated media time is the same frame; frameCount counts distinct times since the last
        // resynchronization.
        frameCount++;
        baseTimeNs = frameTimeNs;
      }

      // wait for sufficient phase data to be gathered.
      if (frameCount < 6) {
        // During the first six frames, the raw times are only checked for drift.
        if (isJittered(mediaTimeUs * 1000, systemTimeNs)) {
          initialized = false;
        }
      } else {
        // here is phase data, using linear interpolation
        long guessSampleTimeNs = baseTimeNs + ((mediaTimeUs * 1000 - lastReferenceTime) / frameCount);
        if (!isJittered(guessSampleTimeNs, systemTimeNs)) {
          sampleTimeNs = guessSampleTimeNs;
          outputTimeNs = lastRealTime + sampleTimeNs - lastReferenceTime;
        } else {
          // On drift the output stays the system time, and the state resynchronizes below from
          // this sample.
          initialized = false;
        }
      }
    }

    // initialization
    if (!initialized) {
      // Reference pair in nanoseconds for later drift checks.
      lastReferenceTime = mediaTimeUs * 1000;
      lastRealTime = systemTimeNs;
      frameCount = 0;
      initialized = true;
      onSynchronized();
    }
    lastSampleUs = mediaTimeUs;
    frameTimeNs = sampleTimeNs;

    // snap to the vsync grid once a vsync time has been reported
    outputTimeNs = (owner == null || owner.lastFrameTimeNs == 0) ?
        outputTimeNs
        :
        nearestFrame(outputTimeNs, owner.lastFrameTimeNs, frameDurationNs)
            - jitterNs;
    // The snapped vsync point minus the jitter allowance, so release comes before the chosen
    // vsync.
    return outputTimeNs;
  }

  private boolean isJittered(long frameTimeNs, long systemTimeNs) {
    long frameDelta = frameTimeNs - lastReferenceTime;
    long timeDelta = systemTimeNs - lastRealTime;
    // If media advanced 100 ms while the system advanced 125 ms, the 25 ms drift exceeds 20 ms.
    return Math.abs(timeDelta - frameDelta) > 20000000; // more than 20ms of jitter.
  }

  /**
   * Called immediately after smoother becomes internally synchronized.
   */
  protected void onSynchronized() {
  }

  /**
   * Stops in-progress smoothing, if any.
   */
  public void stop() {
    // Each stop should follow a start, since the shared owner counts registrations across all
    // smoothers.
    if (useChoreographer)
      owner.requestUnregister();
  }

  /**
   * Starts smoothing, after an optional call to stop.
   */
  public void start() {
    // Forces resynchronization on the next smoothTime call.
    initialized = false;
    if (useChoreographer)
      owner.requestRegister();
  }

  private static final class ChoreographerOwner implements Choreographer.FrameCallback, Handler.Callback {

    private final HandlerThread handlerThread;
    private final Handler handler;

    /**
     * One owner and one handler thread serve every smoother in the process.
     */
    private static final ChoreographerOwner instance = new ChoreographerOwner();

    public volatile long lastFrameTimeNs;

    // All accessed on Handler thread
    private int refCount;
    private Choreographer choreographer;

    private ChoreographerOwner() {
      handlerThread = new HandlerThread("ChoreographerOwner:Handler");
      handlerThread.start();
      handler = new Handler(handlerThread.getLooper(), this); // callback on worker-thread.
      // Message 0 is queued first, so the choreographer exists before any register or unregister
      // message runs. getInstance binds it to this handler thread's looper.
      handler.sendEmptyMessage(0);
    }

    private void register() {
      // Only the first registration posts the callback, and only the last unregistration removes
      // it.
      if (++refCount == 1) {
        choreographer.postFrameCallback(this);
      }
    }

    private void initChoreographer() {
      choreographer = Choreographer.getInstance();
    }

    public static ChoreographerOwner getInstance() {
      return instance;
    }

    private void unregister() {
      if (--refCount == 0) {
        choreographer.removeFrameCallback(this);
        // Zero means no vsync time, which turns off snapping in smoothTime.
        lastFrameTimeNs = 0;
      }
    }

    public void requestRegister() {
      handler.sendEmptyMessage(1);
    }

    @Override // bg-thread.
    public void doFrame(long frameTimeNanos) {
      // Reposting with a 500 ms delay refreshes this value about twice a second, and smoothTime
      // extends the grid from that older vsync.
      lastFrameTimeNs = frameTimeNanos;
      // ask for the next frame time after 500 ms
      choreographer.postFrameCallbackDelayed(this, 500);
    }

    public void requestUnregister() {
      handler.sendEmptyMessage(2);
    }

    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 0: {
          initChoreographer();
          return true;
        }
        case 1: {
          register();
          return true;
        }
        case 2: {
          unregister();
          return true;
        }
      }
      return false;
    }
  }

}
