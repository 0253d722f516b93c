package app.chat;

import android.graphics.Canvas;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f_2;

import app.adapter.GymListAdapter;

/**
 * Swipe handling for cards in a RecyclerView; both drag and swipe directions come from the
 * constructor.
 */
public class CardItemTouchCallback extends f_2.i_2 {
    private ItemSwipeListener listener ;

    public interface ItemSwipeListener {
        /**
         * The position is read from the view holder when the swipe completes.
         */
        void onItemSwiped(RecyclerView.d0_2 viewHolder, int direction,int position) ;
    }

    public CardItemTouchCallback (int dragDirs, int swipeDirs, ItemSwipeListener listener) {
        super(dragDirs,swipeDirs) ;
        this.listener = listener ;
    }

    @Override public int d (int dragFlags, int swipeFlags) {
        return super.d(dragFlags,swipeFlags) ;
    }

    /**
     * Returns true for any move without changing the adapter.
     */
    @Override public boolean z (RecyclerView recyclerView, RecyclerView.d0_2 viewHolder, RecyclerView.d0_2 target) {
        return true ;
    }

    @Override public void C (RecyclerView.d0_2 viewHolder, int direction) {
        // listener must not be null, or every swipe throws.
        listener.onItemSwiped(viewHolder,direction,viewHolder.k()) ;
    }

    @Override public void v (Canvas c, RecyclerView recyclerView, RecyclerView.d0_2 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // These overrides cast to GymListAdapter.GymViewHolder, so this callback only works with
        // that adapter. Passing any other holder throws ClassCastException.
        CardView foreground = ((GymListAdapter.GymViewHolder)viewHolder).foreground ;
        // Only the foreground card is moved, so any view behind it stays in place while the swipe
        // reveals it.
        f_2.f_3.i().d(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override public void w (Canvas c, RecyclerView recyclerView, RecyclerView.d0_2 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        CardView foreground = ((GymListAdapter.GymViewHolder)viewHolder).foreground ;
        f_2.f_3.i().c(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override public void c (RecyclerView recyclerView, RecyclerView.d0_2 viewHolder) {
        CardView foreground = ((GymListAdapter.GymViewHolder)viewHolder).foreground ;

        f_2.f_3.i().a(foreground);
    }

    @Override public void B (RecyclerView.d0_2 viewHolder, int actionState) {
        // The view holder can be null here, for example when the swipe ends, so it is checked
        // before the cast.
        if (null != viewHolder) {
            CardView foreground = ((GymListAdapter.GymViewHolder) viewHolder).foreground;

            f_2.f_3.i().b(foreground);
        }
    }
}
