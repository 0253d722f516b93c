/*
 * An ItemTouchHelper callback that, during a swipe, moves only each row's view_foreground child;
 * the rest of the row stays in place behind it. A finished swipe is passed to the SwipeListener
 * together with the row's adapter position. Every draw, clear and select hook looks the foreground
 * up by id, so every row layout used with this callback must contain a view with id
 * view_foreground. Drag and swipe directions come from the constructor unchanged.
 */
package app.chat;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import sfit.ir.bodybuilding_coach.R;

/**
 * Swipe handling for rows with a view_foreground layout (exercise and supplement rows): only the
 * row's foreground moves, and the swipe is reported to the listener with the row's position.
 */
public class ItemTouchCallback extends ItemTouchHelper.SimpleCallback {
    /**
     * Set once in the constructor. A null listener throws on the first completed swipe.
     */
    private SwipeListener listener;

    public interface SwipeListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    public ItemTouchCallback(int dragDirs, int swipeDirs, SwipeListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reports every move as accepted without changing any adapter data. Any reordering of the
        // data is left to the caller.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read when the swipe completes. It is RecyclerView.NO_POSITION (-1) if
        // the adapter changed since the last layout, so listeners should check for it.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The default UI util translates the view it is given by dX and dY. Passing the foreground
        // instead of itemView is what keeps the background still.
        View foreground = viewHolder.itemView.findViewById(R.id.view_foreground);
        getDefaultUIUtil().onDraw(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View foreground = viewHolder.itemView.findViewById(R.id.view_foreground);
        // The draw-over pass uses the same foreground view, so both passes move the same view.
        getDefaultUIUtil().onDrawOver(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View foreground = viewHolder.itemView.findViewById(R.id.view_foreground);
        // Resets the foreground's translation after the swipe ends or is cancelled, so a recycled
        // row does not show up shifted.
        getDefaultUIUtil().clearView(foreground);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when the selection ends, so the lookup is skipped
        // in that case.
        if (viewHolder != null) {
            View foreground = viewHolder.itemView.findViewById(R.id.view_foreground);
            getDefaultUIUtil().onSelected(foreground);
        }
    }
}
