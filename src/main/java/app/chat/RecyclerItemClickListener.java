/*
 * Turns raw touch events on a RecyclerView into tap and long-press callbacks for the row under the
 * finger. A GestureDetector classifies the events. onInterceptTouchEvent feeds it events over a
 * row and reports a tap when the detector signals one. Long presses are reported from the
 * detector's own onLongPress callback. Positions come from getChildAdapterPosition and can be
 * NO_POSITION.
 */
package app.chat;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap or a long press on a row of a RecyclerView with the row's view and adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface ItemClickCallback {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final ItemClickCallback callback;
    private final GestureDetector gestureDetector;

    /**
     * The long-press handler captures recyclerView to find the row under the press.
     */
    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final ItemClickCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes gestureDetector.onTouchEvent return true on the
                // finger-up of a single tap; that return value is what triggers onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The event coordinates are relative to the RecyclerView. A press over empty space
                // gives null, and then nothing is reported.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    callback.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Because && short-circuits, the detector sees only events that land over a row; events
        // over empty space never reach it.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            callback.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            // Returning true intercepts the gesture, so the row's own child views do not receive
            // that event.
            return true;
        }
        // Returning false leaves the event to scrolling and to the row's child views.
        return false;
    }

    /**
     * Empty because taps are reported from onInterceptTouchEvent, so nothing remains to handle
     * here.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
