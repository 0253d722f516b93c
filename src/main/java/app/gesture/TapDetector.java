/*
 * Keeps the down point and time in fields. The pending flag is cleared when a move or the up
 * leaves the slop square. On up, the listener is called only if the flag survived and the press
 * was short enough. Cancel, reset and clearListener drop tracking.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * TapDetector reports a tap: a down and an up event that stay within the touch
 * slop and end before the long-press timeout. Every event is reported as
 * consumed.
 */
public class TapDetector {
    public interface TapListener {
        /**
         * Called when a tap is detected. The return value is ignored.
         */
        boolean onTap();
    }

    /**
     * Scaled slop for this context, in pixels; it is compared per axis, so the allowed area is a
     * square.
     */
    final float touchSlop;

    boolean tracking;
    boolean tapPending;
    float downX;
    float downY;
    long downTime;

    TapListener listener;

    public TapDetector(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        clearListener();
    }

    public static TapDetector create(Context context) {
        return new TapDetector(context);
    }

    public void clearListener() {
        listener = null;
        reset();
    }

    public boolean isTracking() {
        return tracking;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                tapPending = true;
                downTime = ev.getEventTime();
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                tapPending = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the pointer leaves the square the tap is lost, and coming back does not
                // restore it; with slop 16 and a down at x=100, a move to x=117 clears it.
                if (Math.abs(ev.getX() - downX) > touchSlop ||
                    Math.abs(ev.getY() - downY) > touchSlop) {
                    tapPending = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                tracking = false;

                // Checked again on up, so a lift outside the slop fails even with no move event in
                // between.
                if (Math.abs(ev.getX() - downX) > touchSlop ||
                        Math.abs(ev.getY() - downY) > touchSlop) {
                    tapPending = false;
                }

                if (tapPending) {
                    // A duration exactly equal to the timeout still counts as a tap.
                    if (ev.getEventTime() - downTime <=
                            ViewConfiguration.getLongPressTimeout()) {
                        if (listener != null) {
                            listener.onTap();
                        }
                    }
                }
                // Cleared after every up, so one gesture yields at most one tap.
                tapPending = false;
                break;
        }
        return true;
    }

    public void reset() {
        tracking = false;
        tapPending = false;
    }

    public void setListener(TapListener listener) {
        this.listener = listener;
    }

}
