/*
 * Shows users with a name and profile photo and filters them by name. It keeps two lists: users
 * holds every item and filteredUsers holds the rows shown, which binding and getItemCount read;
 * the filter builds a new shown list from users, and updateUsers resets both. A row tap goes to
 * the UserClickListener and the more button opens a popup menu whose choice goes to the
 * UserMenuClickListener, each only when set. The mode given at construction can hide the more
 * button.
 */
package app.adapter;

import android.content.Context;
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
import androidx.recyclerview.widget.RecyclerView;

import model.UserItem;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_coach.R;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> implements Filterable {

    private final Context context;
    private UserClickListener clickListener;
    private UserMenuClickListener menuListener;
    /**
     * The full set the filter searches; shown as-is only when the search is empty.
     */
    private List<UserItem> users;
    /**
     * Starts as the same list object as users, so until a filter runs both fields point to one
     * list.
     */
    private List<UserItem> filteredUsers;
    /**
     * This adapter's mode; its view holders read it when they are created.
     */
    private int menuMode;

    public UserListAdapter(Context context, ArrayList<UserItem> userItems, int mMode) {
        this.context = context;
        this.users = userItems;
        this.filteredUsers = userItems;
        menuMode = mMode;
    }

    /**
     * With no listener set, row taps are ignored.
     */
    private void notifyUserClicked(UserItem item, int pos, View v) {
        if (clickListener == null) return;
        clickListener.onUserClick(v, item, pos);
    }

    /**
     * The menu opens only when a menu listener is set, so its item clicks always have a receiver.
     */
    private void notifyMoreClicked(UserItem item, int pos, View v) {
        if (menuListener == null) return;
        showUserMenu(v, item, pos);
    }

    private void showUserMenu(final View anchor, final UserItem user, final int position) {
        // The popup is anchored to the more button and inflated from menu_users just before it
        // shows.
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks the menu item as handled.
                menuListener.onUserMenuClick(anchor, user, item, position);
                return true;
            }
        });
        popup.inflate(R.menu.menu_users);
        popup.show();
    }

    /**
     * Both lists are replaced, so the rows shown are the given users until a filter runs again.
     */
    public void updateUsers(ArrayList<UserItem> userItems) {
        Log.d("notifyData ", "" + userItems.size());
        this.users = userItems;
        this.filteredUsers = userItems;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final UserViewHolder viewHolder, final int i) {

        // i indexes the filtered list, so listeners get the row's place among the shown users, not
        // its place in the full list.
        final UserItem user = filteredUsers.get(i);

        viewHolder.nameText.setText(user.getName());
        viewHolder.pictureView.setImageURI(user.getProfilePhoto());

        // Each bind sets new lambdas capturing this row's user and position.
        viewHolder.parentLayout.setOnClickListener((View v) -> notifyUserClicked(user, i, v));
        viewHolder.moreButton.setOnClickListener((View v) -> notifyMoreClicked(user, i, v));

    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_list_with_more, parent, false);

        return new UserViewHolder(view);
    }

    public void setOnUserClickListener(UserClickListener listener) {
        clickListener = listener;
    }

    public void setOnUserMenuClickListener(UserMenuClickListener listener) {
        menuListener = listener;
    }

    @Override
    public int getItemCount() {
        return filteredUsers.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence search) {
                String searchString = search.toString();

                // Built in a local list on the filter's worker thread; only publishResults assigns
                // the shown list, on the main thread.
                List<UserItem> result;
                // An empty search yields the full list itself, not a copy.
                if (searchString.isEmpty()) {
                    result = users;
                } else {

                    List<UserItem> tempFilteredList = new ArrayList<>();

                    for (UserItem user : users) {
                        // Case-insensitive substring match in the default locale; the search "ann"
                        // keeps "Anna" and "Joanne" but not "Ana".
                        if (user.getName().toLowerCase().contains(searchString.toLowerCase())) {
                            tempFilteredList.add(user);
                        }
                    }

                    result = tempFilteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // The cast holds because the empty case returns users, which the constructor and
                // updateUsers set from an ArrayList, and the other case builds an ArrayList.
                filteredUsers = (ArrayList<UserItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface UserClickListener {
        void onUserClick(View v, UserItem user, int pos);
    }

    public interface UserMenuClickListener {
        void onUserMenuClick(View v, UserItem user, MenuItem item, int pos);
    }

    /**
     * Inner class so its constructor can reach menuMode; holders already created keep the button
     * state they were given.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        public View parentLayout;
        public TextView nameText;
        public SimpleDraweeView pictureView;
        public AppCompatImageButton moreButton;

        public UserViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.txt_student_name);
            pictureView = view.findViewById(R.id.img_user_profile_photo);
            moreButton = view.findViewById(R.id.btn_more);
            parentLayout = view.findViewById(R.id.lyt_parent);

            // a mode equal to View.GONE hides the menu button
            if (menuMode == View.GONE) {
                moreButton.setVisibility(View.GONE);
            }
        }
    }
}
