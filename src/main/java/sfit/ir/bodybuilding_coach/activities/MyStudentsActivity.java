/*
 * Shows a coach's students in a searchable list, loading them from the server as a JSON array.
 * When the launching intent carries a gym id, only that gym's students are loaded; with no extras,
 * the students of the coach in MainActivity.coachId are loaded. Both loaders refill the shared
 * users list the UserListAdapter was built on, reverse it, and attach the adapter, and the search
 * view then filters through that adapter. Row menu actions open the edit, history, payment and
 * chat screens or, after a confirm dialog, send a delete request whose success reply reaches
 * onItemDelete through itemRemover. Swipe-to-refresh waits two seconds, then reloads using the
 * same gym-or-coach choice.
 */
package sfit.ir.bodybuilding_coach.activities;

import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.UserListAdapter;
import app.chat.ChatListDatabase;
import app.chat.DialogHelper;
import app.chat.ItemDeleteListener;

import model.UserItem;

import com.androidnetworking.error.ANError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import util.ViewUtils;

import locale.LocaleHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.Chat.ChatActivity;
import sfit.ir.bodybuilding_coach.activities.gym.CheckInCheckOutActivity;
import sfit.ir.bodybuilding_coach.activities.gym.GymTuitionActivity;

import com.androidnetworking.AndroidNetworking;

public class MyStudentsActivity extends AppCompatActivity implements ItemDeleteListener {

    /**
     * Log tag, used when a user's details are opened.
     */
    private final String TAG = MyStudentsActivity.class.getSimpleName();

    private View bottomSheet;
    private RecyclerView recyclerView;

    private UserListAdapter adapter;
    /**
     * The list instance the adapter was constructed with. The loaders clear and refill this same
     * object instead of replacing it, and onItemDelete removes from it by position, so positions
     * count in the reversed order.
     */
    public ArrayList<UserItem> users;
    private ItemDeleteListener itemRemover;

    /**
     * Assigned only in onCreateOptionsMenu, while onBackPressed and onItemDelete read it, so both
     * rely on the options menu having been created first.
     */
    private SearchView searchView;
    /**
     * Used for toasts, the help dialog and network error logging. It also receives the add-user
     * and chat intents through checkSubscription, instead of startActivity being called on them
     * here.
     */
    private DialogHelper activityHelper;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity uses it, so resources and strings resolve
        // through LocaleHelper's context.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    public void onItemDelete(int position) {
        // Position is in the full list and must still match it; a refresh between the menu tap
        // and the server reply can shift rows, so the wrong user may be dropped from view. The
        // search filter runs again, so a filtered view loses the row too.
        users.remove(position);
        adapter.updateUsers(users);
        adapter.getFilter().filter(searchView.getQuery());
    }

    @Override
    public void onBackPressed() {
        // An expanded search field is collapsed first, so the first back press closes search and a
        // second one leaves the screen.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_orders layout, which supplies the refresh, recycler, empty-state,
        // progress and add-button views looked up here and in the helpers below.
        setContentView(R.layout.activity_orders);
        activityHelper = new DialogHelper(this);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // A pull calls refreshUsers, which shows the spinner and reloads after a delay.
        swipeRefreshLayout.setOnRefreshListener(this::refreshUsers);

        /* For Bottom Sheet View */
        bottomSheet = findViewById(R.id.bottom_sheet);
        BottomSheetBehavior.from(bottomSheet);

        /* RecyclerView */
        recyclerView = findViewById(R.id.recycler_view);

        // Delete callbacks go through this listener so removal of the row is kept in one place,
        // onItemDelete.
        itemRemover = this;

        // Created before the adapter so the adapter and the loaders share one list instance.
        users = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is not attached to the recycler here; each loader attaches it once a reply
        // has filled users.
        adapter = new UserListAdapter(this, users, 0);

        adapter.setOnUserClickListener(this::openUserDetails);
        adapter.setOnUserMenuClickListener(
                (view, userItem, item, position) -> handleItemAction(view, userItem, item, position)
        );

        findViewById(R.id.fab_add).setVisibility(View.VISIBLE);
        findViewById(R.id.fab_add).setOnClickListener(this::openAddUser);
        setupToolbar();

        // A gym id present selects the gym loader, and no extras selects the coach loader. Extras
        // without a gym id start no request. loadUsers repeats this same choice on refresh.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Get String
            String gymId = extras.getString(getString(R.string.key_gym_id));
            if (gymId != null) {
                loadUsersByGym(gymId);
            }
        } else {
            loadAllUsers();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds the help and search items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_help_search, menu);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);

        if (searchManager != null) {
            // Skipped if the system search service is unavailable; the query listener below still
            // filters locally either way.
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName())
            );
        }

        // Lets the expanded search view take the full toolbar width instead of its default cap.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view with the query
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view with the query
                adapter.getFilter().filter(query);
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity. Help shows the four help strings, joined with no separator.
        // Search returns true at once because its action view handles input. Other items fall
        // through to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;

            case R.id.action_help:
                activityHelper.showHelpDialog(getString(R.string.help_my_student1) +
                        getString(R.string.help_my_student2) + getString(R.string.help_my_student3) +
                        getString(R.string.help_my_student4));
                break;

            case R.id.action_search:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("شاگردان من");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void openAddUser(View view) {
        Intent intent = new Intent(this, SubmitUserActivity.class);
        // Marks the request as "add". Edits from the row menu pass the user id under key_user_id
        // instead.
        intent.putExtra("action", "add");

        activityHelper.checkSubscription(intent);
    }

    private void refreshUsers() {
        setRefreshing(true);

        // The Handler is bound to the current thread's looper, here the main thread, so loadUsers
        // runs there 2000 ms later, while the spinner set just above is still showing.
        new Handler().postDelayed(this::loadUsers, 2000);
    }

    private void openUserDetails(View view, UserItem item, int position) {
        Intent intent = new Intent(this, BodybuilderInformationActivity.class);
        Log.i(TAG, "user_id : " + item.getUserId());

        // The details screen gets both the id and the photo, so it has the photo without another
        // lookup here.
        intent.putExtra("user_id", item.getUserId());
        intent.putExtra("user_profile_photo", item.getProfilePhoto());
        startActivity(intent);
    }

    private void loadUsers() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Get String
            String gymId = extras.getString(getString(R.string.key_gym_id));
            if (gymId != null) {
                loadUsersByGym(gymId);
            }
        } else {
            loadAllUsers();
        }
        // Runs right after the request is started, not when it answers; the progress layout from
        // showLoading covers the wait for the reply.
        setRefreshing(false);
    }

    /**
     * Students of the coach in MainActivity.coachId. The empty state is hidden on each reply; an
     * empty one shows it again but still clears the list and sets the adapter.
     */
    private void loadAllUsers() {
        // Hides the recycler and shows the progress layout until a reply or an error arrives.
        showLoading(true);

        // The coach id is read from MainActivity's static field at call time and appended as a
        // query parameter without encoding.
        AndroidNetworking.get(getString(R.string.get_users_information_url) + "?coach_id=" + MainActivity.coachId)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        showLoading(false);
                        findViewById(R.id.lyt_no_item).setVisibility(View.GONE);
                        if (response.length() == 0) {
                            showEmptyState(R.drawable.ic_warning, getString(R.string.no_student));
                        }
                        try {
                            // Cleared in place so the adapter keeps the same list. A JSONException
                            // midway leaves users with only the rows parsed so far, unreversed,
                            // and skips attaching the adapter for this reply.
                            users.clear();
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject object = response.getJSONObject(i);

                                // getString throws when a key is missing, and a JSON null comes
                                // back as the text "null". handleItemAction tests the telegram id
                                // against exactly that text.
                                users.add(new UserItem(
                                        object.getString("user_full_name"),
                                        object.getString("user_id"),
                                        object.getString("user_profile_photo"),
                                        object.getString("user_telegram_id"),
                                        object.getString("user_push_id"),
                                        object.getString("user_mobile")));
                            }

                            // Reversed so the last entry of the reply shows first; for example, a
                            // reply of A, B, C is displayed as C, B, A.
                            Collections.reverse(users);
                            // The only place the adapter is attached to the recycler. It is set
                            // again on every successful reload.
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed request only hides the progress layout; the previous list and
                        // the empty state stay as they were.
                        showLoading(false);
                    }
                });
    }

    /**
     * Same flow as loadAllUsers, including the empty-state handling, reversal and adapter attach,
     * but keyed by the gym_id taken from the launching intent.
     */
    private void loadUsersByGym(String gymId) {
        showLoading(true);

        AndroidNetworking.get(getString(R.string.get_users_gym_information_url) + "?gym_id=" + gymId)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        showLoading(false);
                        findViewById(R.id.lyt_no_item).setVisibility(View.GONE);
                        if (response.length() == 0) {
                            showEmptyState(R.drawable.ic_warning, getString(R.string.no_student));
                        }
                        try {
                            users.clear();
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject object = response.getJSONObject(i);

                                users.add(new UserItem(
                                        object.getString("user_full_name"),
                                        object.getString("user_id"),
                                        object.getString("user_profile_photo"),
                                        object.getString("user_telegram_id"),
                                        object.getString("user_push_id"),
                                        object.getString("user_mobile")));
                            }

                            // Same reversal as in loadAllUsers: the last entry of the reply is
                            // shown first.
                            Collections.reverse(users);
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showLoading(false);
                    }
                });
    }

    /**
     * The position is the user's place in the full list; the row is removed only on an
     * exact match of the success string, and any other reply is ignored unless it equals the error
     * string.
     */
    private void deleteUser(String userId, final int position) {
        // The delete is sent as a GET request, and the reply is read as plain text and compared to
        // the two response strings.
        AndroidNetworking.get(getString(R.string.delete_user_url) + "?user_id=" + userId)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals(getString(R.string.response_successful))) {
                            itemRemover.onItemDelete(position);
                            activityHelper.showToast("ورزشکار مورد نظر پاک شد.", Toast.LENGTH_LONG);
                        } else if (response.equals(getString(R.string.response_error))) {
                            activityHelper.showToast("پاک کردن ورزشکار مورد نظر امکان پذیر نمی باشد.", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network or HTTP failures are only logged; no toast is shown and the row
                        // stays in the list.
                        activityHelper.logError(anError);
                    }
                });
    }

    /**
     * Dispatches a row menu choice. Edit and delete are allowed only for users whose telegram id
     * is the text "null"; any other telegram id gets a refusal toast. History, tuition and chat
     * actions work for every user.
     */
    private void handleItemAction(View view, UserItem userItem, MenuItem item, final int position) {
        Intent intent;

        switch (item.getItemId()) {
            case R.id.action_edit:
                // The text "null" is what getString yields for a JSON null, so this matches users
                // the server sent without a telegram id.
                if (userItem.getTelegramId().equals("null")) {
                    intent = new Intent(this, SubmitUserActivity.class);
                    intent.putExtra(getString(R.string.key_user_id), userItem.getUserId());
                    startActivity(intent);
                } else {
                    activityHelper.showToast("امکان ویرایش ورزشکارانی که خودشان ثبت نام کرده اند برای شما وجود ندارد.", Toast.LENGTH_LONG);
                }
                break;

            case R.id.action_delete:
                if (userItem.getTelegramId().equals("null")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            view.getRootView().getContext());
                    builder.setMessage(getString(R.string.are_you_want_to_delete_user));

                    /* Confirm Dialog and Perform Action */
                    builder.setPositiveButton(getString(R.string.yes),
                            (dialog, which) -> onDeleteConfirmed(userItem, position, dialog, which));

                    builder.setNegativeButton(getString(R.string.no),
                            (dialog, which) -> dismissDialog(dialog, which));

                    builder.create().show();
                } else {
                    activityHelper.showToast("امکان پاک کردن ورزشکارانی که خودشان ثبت نام کرده اند برای شما وجود ندارد.", Toast.LENGTH_LONG);
                }
                break;

            case R.id.action_check_in_check_out_history:
                intent = new Intent(this, CheckInCheckOutActivity.class);
                intent.putExtra("user_id", userItem.getUserId());
                startActivity(intent);
                break;

            case R.id.action_gym_tuition_payment_history:
                intent = new Intent(this, GymTuitionActivity.class);
                intent.putExtra("user_id", userItem.getUserId());
                startActivity(intent);
                break;

            case R.id.action_send_messages:
                // insert user into chat database
                ChatListDatabase database = new ChatListDatabase(this);
                database.addUser(userItem.getPushId(), userItem.getFullName(), userItem.getProfilePhoto());

                intent = new Intent(this, ChatActivity.class);
                // The coach's mobile is the sender and the student's push id the recipient.
                intent.putExtra("from", MainActivity.coachMobile);
                intent.putExtra("to", userItem.getPushId());
                intent.putExtra("full_name", userItem.getFullName());
                intent.putExtra("image_profile", userItem.getProfilePhoto());

                // Goes through checkSubscription like adding a user does, not straight to
                // startActivity.
                activityHelper.checkSubscription(intent);
                break;
        }
    }

    /**
     * The index comes from indexOf on the current list rather than from the menu's position, so it
     * reflects the list as it is when the dialog is confirmed. indexOf matches through UserItem's
     * equals.
     */
    private void onDeleteConfirmed(UserItem userItem, int position, DialogInterface dialog, int which) {
        deleteUser(userItem.getUserId(), users.indexOf(userItem));
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Puts the given icon and message into the empty-state layout and shows it. The retry button
     * is made INVISIBLE, so it keeps its space but cannot be seen.
     */
    private void showEmptyState(int resId, String message) {
        LinearLayout lytNoItem = findViewById(R.id.lyt_no_item);
        ImageView imgIcon = findViewById(R.id.img_icon);
        TextView txtContent = findViewById(R.id.txt_content);
        Button btnRetry = findViewById(R.id.btn_retry);

        imgIcon.setImageResource(resId);
        txtContent.setText(message);

        lytNoItem.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.INVISIBLE);
    }

    /**
     * Switches between the progress layout and the recycler. Alpha is reset to 1 in both branches,
     * and on hiding, ViewUtils.hide runs after the layout has already been set to GONE.
     */
    private void showLoading(Boolean show) {
        LinearLayout lytProgress = findViewById(R.id.lyt_progress);

        if (show) {
            lytProgress.setVisibility(View.VISIBLE);
            lytProgress.setAlpha(1.0f);
            recyclerView.setVisibility(View.GONE);
        } else {
            lytProgress.setVisibility(View.GONE);
            lytProgress.setAlpha(1.0f);
            recyclerView.setVisibility(View.VISIBLE);

            ViewUtils.hide(lytProgress);
        }
    }

    /**
     * Turning the spinner on is posted to the layout's message queue, so it runs on a later pass
     * of the UI thread. Turning it off applies at once.
     */
    private void setRefreshing(final boolean refreshing) {
        if (refreshing) {
            swipeRefreshLayout.post(() -> applyRefreshing(refreshing));
        } else {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    private void applyRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }
}
