package app.chat;

import android.graphics.Canvas;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SendExerciseAdapter;

/**
 * Swipe handling for the exercise rows of SendExerciseAdapter: only the row's foreground moves,
 * and the swipe is reported to the listener with the row's position.
 */
public class ItemTouchCallback extends ItemTouchHelper.SimpleCallback {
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
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        LinearLayout foreground = ((SendExerciseAdapter.SendExerciseViewHolder) viewHolder).foregroundLayout;
        getDefaultUIUtil().onDraw(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        LinearLayout foreground = ((SendExerciseAdapter.SendExerciseViewHolder) viewHolder).foregroundLayout;
        getDefaultUIUtil().onDrawOver(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        LinearLayout foreground = ((SendExerciseAdapter.SendExerciseViewHolder) viewHolder).foregroundLayout;
        getDefaultUIUtil().clearView(foreground);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder != null) {
            LinearLayout foreground = ((SendExerciseAdapter.SendExerciseViewHolder) viewHolder).foregroundLayout;
            getDefaultUIUtil().onSelected(foreground);
        }
    }
}
