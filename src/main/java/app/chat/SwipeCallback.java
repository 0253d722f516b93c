package app.chat;

/**
 * Swipe handling for the supplement rows: the same as ItemTouchCallback, under the name and listener
 * type the supplement screens use.
 */
public class SwipeCallback extends ItemTouchCallback {

    public interface OnSwipeListener extends SwipeListener {
    }

    public SwipeCallback(int dragDirs, int swipeDirs, OnSwipeListener listener) {
        super(dragDirs, swipeDirs, listener);
    }
}
