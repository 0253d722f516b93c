/*
 * Connects RecyclerView swipe gestures to a caller-supplied listener while moving only the
 * foreground card of each row. The SimpleCallback parent is built from fixed drag and swipe
 * direction flags. When a swipe completes, onSwiped hands the holder, the direction and the
 * adapter position to ItemSwipeListener. The drawing, clear and selection hooks all cast the
 * holder to GymListAdapter.GymViewHolder and pass its foreground CardView to the default UI util,
 * so whatever sits behind that card in the row shows as the card slides.
 */
package app.chat;

import android.graphics.Canvas;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.adapter.GymListAdapter;

public class CardItemTouchCallback extends ItemTouchHelper.SimpleCallback {
    /**
     * Must be non-null, since onSwiped calls it without a check.
     */
    private ItemSwipeListener listener ;

    public interface ItemSwipeListener {
        void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction,int position) ;
    }

    public CardItemTouchCallback (int dragDirs, int swipeDirs, ItemSwipeListener listener) {
        // Both arguments are ItemTouchHelper direction bit flags, such as LEFT | RIGHT.
        // SimpleCallback returns them as the movement flags for every holder.
        super(dragDirs,swipeDirs) ;
        this.listener = listener ;
    }

    @Override public int convertToAbsoluteDirection (int dragFlags, int swipeFlags) {
        return super.convertToAbsoluteDirection(dragFlags,swipeFlags) ;
    }

    /**
     * Accepts every drag target without reordering anything itself. With dragDirs of 0,
     * ItemTouchHelper never starts a drag, so this is not reached.
     */
    @Override public boolean onMove (RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return true ;
    }

    @Override public void onSwiped (RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read when the swipe finishes. getAdapterPosition returns
        // RecyclerView.NO_POSITION (-1) if the item is no longer bound, so the listener should
        // check it before indexing its data.
        listener.onItemSwiped(viewHolder,direction,viewHolder.getAdapterPosition()) ;
    }

    @Override public void onChildDraw (Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // A holder that is not a GymViewHolder throws ClassCastException here. Passing the
        // foreground card instead of itemView makes the default UI translate only that card by dX
        // and dY.
        CardView foreground = ((GymListAdapter.GymViewHolder)viewHolder).foreground ;
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override public void onChildDrawOver (Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        CardView foreground = ((GymListAdapter.GymViewHolder)viewHolder).foreground ;
        // Uses the same cast and target as onChildDraw, for the pass drawn above the children.
        ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override public void clearView (RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        CardView foreground = ((GymListAdapter.GymViewHolder)viewHolder).foreground ;

        // Resets the card's translation when the interaction ends, so a recycled holder shows the
        // card at rest.
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foreground);
    }

    @Override public void onSelectedChanged (RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper calls this with a null holder when a swipe or drag ends, so the guard
        // keeps foreground from being read from null.
        if (null != viewHolder) {
            CardView foreground = ((GymListAdapter.GymViewHolder) viewHolder).foreground;

            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(foreground);
        }
    }
}
