/*
 * Shows gyms in a RecyclerView with a name search, a tap callback and a popup menu on each row.
 * Two lists are kept: gyms holds every item, and filteredGyms is the list that rows are bound from
 * and counted. Both start as the same list object, and the filter later points filteredGyms at
 * either gyms or a new list of matches. Row taps go through dispatchClick to the registered
 * OnGymClickListener, and the more button opens the popup only when an OnGymMenuItemListener is
 * set. deleteGym asks the server to delete a gym and, on a "successful" reply, drops the row
 * through removeItem.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import model.GymItem;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.gym.GymListActivity2;

public class GymListAdapter extends RecyclerView.Adapter<GymListAdapter.GymViewHolder> implements Filterable {

    private final String tag = GymListAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<GymItem> gyms;
    private List<GymItem> filteredGyms;
    /**
     * Static, so the value given to the most recently built adapter is the one each later view
     * holder reads, including holders that belong to other adapter instances.
     */
    private static int moreButtonVisibility;

    private OnGymClickListener clickListener;
    private OnGymMenuItemListener menuListener;

    public interface OnGymClickListener {
        void onGymClick(View v, GymItem gymItem, int position);
    }

    public interface OnGymMenuItemListener {
        void onGymMenuItemClick(View v, GymItem gymItem,MenuItem item, int position);
    }

    /**
     * visibility is only compared with View.GONE when a holder is built; any other value leaves
     * the more button as the layout defines it.
     */
    public GymListAdapter(Context context, ArrayList<GymItem> gyms, int visibility) {
        this.context = context;
        this.gyms = gyms;
        this.filteredGyms = gyms;
        moreButtonVisibility = visibility;
    }

    /**
     * Finds the row's views once per inflated row; onBindViewHolder reuses them on every rebind.
     */
    public static class GymViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        SimpleDraweeView imageView;
        AppCompatImageButton moreButton;
        public CardView foreground;

        GymViewHolder(View itemView) {
            super(itemView);
            titleView =  itemView.findViewById(R.id.txt_gym_name);
            imageView = itemView.findViewById(R.id.img_gym);
            moreButton = itemView.findViewById(R.id.btn_more);
            foreground =  itemView.findViewById(R.id.view_foreground);

            // the more button is hidden when the adapter was created with View.GONE
            if (moreButtonVisibility == View.GONE) {
                moreButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing when no click listener has been registered.
     */
    private void dispatchClick(GymItem gymItem, int position, View v) {
        if (clickListener == null) {
            return;
        }

        clickListener.onGymClick(v, gymItem, position);
    }

    /**
     * The menu listener is checked here because the popup's item callback calls menuListener
     * directly.
     */
    private void dispatchMoreClick(GymItem gymItem, int position, View v) {
        if (menuListener == null) {
            return;
        }

        showPopupMenu(v, gymItem, position);
    }

    private void showPopupMenu(View more, GymItem gymItem, int position) {
        final PopupMenu popup = new PopupMenu(context, more);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                menuListener.onGymMenuItemClick(more, gymItem, item, position);
                return true;
            }
        });

        popup.inflate(R.menu.menu_gym);
        // Indices 11 and 12 of the inflated menu are hidden on every popup, so menu_gym must hold
        // at least 13 items; getItem throws for an index out of range.
        popup.getMenu().getItem(11).setVisible(false);
        popup.getMenu().getItem(12).setVisible(false);
        // The first two entries are hidden for gyms whose type matches the selected type; gyms
        // without a type (the coach's own gyms) keep them.
        if (gymItem.getType() != null && gymItem.getType().equals(GymListActivity2.selectedType)) {
            popup.getMenu().getItem(0).setVisible(false);
            popup.getMenu().getItem(1).setVisible(false);
        }
        popup.show();
    }

    private void removeItem(int position) {
        // Removes from the shown list and notifies by position; under an active filter the item
        // is removed from the full list too, so clearing the filter does not bring it back.
        gyms.remove(filteredGyms.remove(position));
        // Notifying only this position lets RecyclerView update just that row, and the rows below
        // it move up by one.
        notifyItemRemoved(position);
    }

    public GymItem getGym(int position) {
        return filteredGyms.get(position);
    }

    /**
     * Sends an asynchronous GET to the delete_gym_url resource with gym_id as a query parameter.
     * Only a "successful" reply removes a row, at the position passed in, which must still index
     * filteredGyms when the reply arrives. An "error" reply and network failures are only logged,
     * and any other reply is ignored.
     */
    public void deleteGym(final int position, String gymId) {
        String apiRequest = context.getString(R.string.delete_gym_url) + "?gym_id=" + gymId;
        AndroidNetworking.get(apiRequest)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        Log.e(tag, anError.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.equals("successful")) {
                            removeItem(position);
                        } else if (response.equals("error")) {
                            Log.e("myGymAdapter", "response_error : " + response);
                        }
                    }
                });
    }

    @Override
    public void onBindViewHolder(GymViewHolder holder, final int position) {
        // position counts within the current filter result, not within the full gyms list.
        final GymItem gym = filteredGyms.get(position);

        holder.imageView.setImageURI(Uri.parse(gym.getImageUrl()));
        holder.titleView.setText(gym.getName());

        // The position is read when the row is used, so it stays right after a removal above it.
        holder.foreground.setOnClickListener(v -> dispatchClick(gym, holder.getAdapterPosition(), v));

        holder.moreButton.setOnClickListener(v -> dispatchMoreClick(gym, holder.getAdapterPosition(), v));
    }

    @Override
    public GymViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gym_list, parent, false);
        return new GymViewHolder(view);
    }

    public void setOnItemClickListener(OnGymClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    public void setOnMenuItemClickListener(OnGymMenuItemListener onItemClickListener) {
        this.menuListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return filteredGyms.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // constraint must be non-null; toString on null throws.
                String charString = constraint.toString();
                List<GymItem> result;

                if (charString.isEmpty()) {
                    // The shown list is left alone on the filter's worker thread; publishResults
                    // assigns it on the UI thread.
                    result = gyms;
                } else {
                    List<GymItem> filteredList = new ArrayList<>();
                    for (GymItem item : gyms) {
                        // Case-insensitive substring match on the name, using the default locale.
                        // For example, "iron" matches "Iron Gym" and "Big IRON", and an empty
                        // result list gives zero rows.
                        if (item.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence sequence, FilterResults filterResults) {
                // The cast holds because the result is always either gyms or a new ArrayList.
                // notifyDataSetChanged rebinds every row, since the two lists can differ in any
                // way.
                filteredGyms = (ArrayList<GymItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

}
