/*
 * Lists tuition payments on a swipe-to-refresh list, either for one gym or for one user, picked by
 * which id arrives in the intent extras, with gymId winning when both are set. Each load sends a
 * GET request, parses the returned JSON array into PaymentItem entries, reverses them and notifies
 * the adapter. The tuitions list is the same instance the adapter holds, so every load clears and
 * refills it in place rather than replacing it. The search menu passes query text to the adapter's
 * filter, and a swipe reloads through the same path after a two-second delay.
 */
package sfit.ir.bodybuilding_coach.activities.gym;

import app.adapter.PaymentAdapter;
import app.chat.DialogHelper;
import model.PaymentItem;
import util.ViewUtils;
import locale.LocaleHelper;

import android.app.SearchManager;
import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.MyStudentsActivity;

public class GymTuitionActivity extends AppCompatActivity {

    private final String TAG = MyStudentsActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private PaymentAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DialogHelper dialogHelper;
    /**
     * Shared by reference with PaymentAdapter; reassigning this field would leave the adapter
     * showing the old list, so loads only clear and add.
     */
    public ArrayList<PaymentItem> tuitions;
    private String gymId;
    private String userId;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every later getString call, including the request URLs and JSON keys, resolves through
        // whatever context LocaleHelper.wrap returns.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        dialogHelper = new DialogHelper(GymTuitionActivity.this);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout.setOnRefreshListener(this::refreshTuitions);

        recyclerView = findViewById(R.id.recycler_view);
        tuitions = new ArrayList<>();


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives the list before any data exists; it fills later when a response
        // calls notifyDataSetChanged.
        adapter = new PaymentAdapter(this, tuitions);
        recyclerView.setAdapter(adapter);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gymId = extras.getString(getString(R.string.key_gym_id));
            userId = extras.getString(getString(R.string.key_user_id));
        }

        // If both ids are present only the gym list loads; with neither, no request is sent,
        // progress is never shown and the list stays empty.
        if (gymId != null) {
            loadGymTuitions();
        } else if (userId != null) {
            loadUserGymTuitions(userId);
        }
        setupToolbar();


    }

    private void loadGymTuitions() {

        showProgress(true);
        // The gym id is appended as a raw query parameter to the URL read from resources.
        AndroidNetworking.get(getString(sfit.ir.bodybuilding_coach.R.string.get_gym_tuition_url) + "?gym_id=" + gymId)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.i("asdf", response.toString());
                        showProgress(false);
                        // Only a JSON array with no elements serialises to "[]", so this shows the
                        // empty state; the code below still runs and leaves the list empty.
                        if(response.toString().equals("[]")){
                            showEmptyState(sfit.ir.bodybuilding_coach.R.drawable.ic_warning, getString(sfit.ir.bodybuilding_coach.R.string.no_gym_tuition));
                        } else findViewById(R.id.lyt_no_item).setVisibility(View.GONE);
                        // Cleared before parsing so a refresh replaces the previous entries
                        // instead of appending duplicates.
                        tuitions.clear();

                        for (int i = 0; i < response.length(); i++) {
                            // Each element is parsed on its own, so an entry missing one of the
                            // keys is logged and skipped while the rest still load.
                            try {

                                JSONObject obj = response.getJSONObject(i);

                                // Gym view: the item carries the member's full name, price, start
                                // date, expiry date and payment time, all read as strings.
                                PaymentItem tuition = new PaymentItem(
                                        obj.getString(getString(sfit.ir.bodybuilding_coach.R.string.key_user_full_name)),
                                        obj.getString(getString(sfit.ir.bodybuilding_coach.R.string.key_price)),
                                        obj.getString(getString(sfit.ir.bodybuilding_coach.R.string.key_start_date)),
                                        obj.getString(getString(sfit.ir.bodybuilding_coach.R.string.key_expire_date)),
                                        obj.getString(getString(sfit.ir.bodybuilding_coach.R.string.key_payment_time))
                                );


                                tuitions.add(tuition);

                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                            }
                        }

                        // Reversed after all adds, so the server's last element shows first: a
                        // response ordered A, B, C displays as C, B, A.
                        Collections.reverse(tuitions);
                        adapter.notifyDataSetChanged();
                    }


                    @Override
                    public void onError(ANError anError) {
                        // On failure the previous list contents stay in place behind the
                        // no-connection message, and the error goes to DialogHelper.logError.
                        showProgress(false);
                        showEmptyState(sfit.ir.bodybuilding_coach.R.drawable.ic_no_connection, getString(sfit.ir.bodybuilding_coach.R.string.no_internet_connection));
                        dialogHelper.logError(anError);
                    }

                });
    }

    /**
     * User view: same flow as loadGymTuitions, but the item is built from the tuition id and gym
     * name instead of a member's full name.
     */
    private void loadUserGymTuitions(String user_id) {

        showProgress(true);
        AndroidNetworking.get(getString(sfit.ir.bodybuilding_coach.R.string.get_user_gym_tuition_url) + "?user_id=" + user_id)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.i("asdf", response.toString());

                        showProgress(false);
                        if(response.toString().equals("[]")){
                            showEmptyState(sfit.ir.bodybuilding_coach.R.drawable.ic_warning, getString(sfit.ir.bodybuilding_coach.R.string.no_gym_tuition));
                        } else findViewById(R.id.lyt_no_item).setVisibility(View.GONE);
                        tuitions.clear();

                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject obj = response.getJSONObject(i);

                                PaymentItem tuition = new PaymentItem(
                                        obj.getString(getString(sfit.ir.bodybuilding_coach.R.string.key_gym_tuition_id)),
                                        obj.getString(getString(R.string.key_gym_name)),
                                        obj.getString(getString(sfit.ir.bodybuilding_coach.R.string.key_price)),
                                        obj.getString(getString(sfit.ir.bodybuilding_coach.R.string.key_start_date)),
                                        obj.getString(getString(sfit.ir.bodybuilding_coach.R.string.key_expire_date)),
                                        obj.getString(getString(sfit.ir.bodybuilding_coach.R.string.key_payment_time))
                                );


                                tuitions.add(tuition);

                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                            }
                        }

                        // Same ordering rule as the gym view: the last element of the response
                        // ends up at the top.
                        Collections.reverse(tuitions);
                        adapter.notifyDataSetChanged();
                    }


                    @Override
                    public void onError(ANError anError) {
                        // Hides progress and shows the no-connection state; the list already on
                        // screen is left as it was.
                        showProgress(false);
                        showEmptyState(sfit.ir.bodybuilding_coach.R.drawable.ic_no_connection, getString(sfit.ir.bodybuilding_coach.R.string.no_internet_connection));
                        dialogHelper.logError(anError);
                    }

                });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(sfit.ir.bodybuilding_coach.R.id.toolbar);
        toolbar.setNavigationIcon(sfit.ir.bodybuilding_coach.R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("\u062a\u0627\u0631\u06cc\u062e\u0686\u0647 \u06cc \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u0647\u0631\u06cc\u0647");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(sfit.ir.bodybuilding_coach.R.menu.menu_search_help, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(sfit.ir.bodybuilding_coach.R.id.action_search);

        // Assumes the action_search item in menu_search_help declares a SearchView action view;
        // otherwise this cast fails.
        SearchView searchView = (SearchView) searchMenuItem.getActionView();

        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Both callbacks pass the query straight to the adapter's filter, so each text event
            // re-filters the list held in tuitions.
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view
                adapter.getFilter().filter(query);
                return false;
            }
        });

        // Index 1 is the second item in menu_search_help's declared order, which is moved to the
        // overflow menu; the menu must contain at least two items.
        MenuItem item = menu.getItem(1);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        // Return true to display menu
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Home finishes the activity, search is consumed here because its action view handles
            // input, and help opens a dialog with the help_tuition text.
            case android.R.id.home:
                finish();
                return super.onOptionsItemSelected(item);
            case sfit.ir.bodybuilding_coach.R.id.action_search:
                return true;
            case sfit.ir.bodybuilding_coach.R.id.action_help:
                dialogHelper.showHelpDialog(getString(sfit.ir.bodybuilding_coach.R.string.help_tuition));
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The spinner starts at once, and the reload runs 2000 ms later through a Handler on the
     * thread that received the swipe.
     */
    private void refreshTuitions() {

        setRefreshing(true);
        new Handler().postDelayed(() -> {

            loadTuitions();


        }, 2000);
    }

    /**
     * Repeats the gym-before-user choice from onCreate, then stops the spinner right after issuing
     * the request; from then on showProgress covers the wait.
     */
    private void loadTuitions() {


        if (gymId != null) {
            loadGymTuitions();
        } else if (userId != null) {
            loadUserGymTuitions(userId);
        }


        setRefreshing(false);

    }


    private void updateRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * Turning the spinner on is posted to the layout's queue so it runs after any pending layout
     * pass; turning it off applies immediately.
     */
    private void setRefreshing(final boolean refreshing) {

        if (!refreshing) {
            swipeRefreshLayout.setRefreshing(refreshing);
            return;
        }
        swipeRefreshLayout.post(() -> updateRefreshing(refreshing));
    }

    /**
     * Progress and list swap visibility so only one of them shows at a time.
     */
    private void showProgress(Boolean show) {
        LinearLayout lytProgress = findViewById(R.id.lyt_progress);

        if (show) {
            lytProgress.setVisibility(View.VISIBLE);
            lytProgress.setAlpha(1);
            recyclerView.setVisibility(View.GONE);
        } else {
            lytProgress.setVisibility(View.GONE);
            // Alpha is reset to fully opaque before ViewUtils.animateView runs on the progress
            // layout.
            lytProgress.setAlpha(1);
            recyclerView.setVisibility(View.VISIBLE);
            ViewUtils.animateView(lytProgress);
        }

    }

    /**
     * Fills the no-item layout with the given icon and text and makes it visible; a load that
     * returns entries hides it again.
     */
    private void showEmptyState(int img, String txt) {

        LinearLayout noItemView = findViewById(R.id.lyt_no_item);
        ImageView imgNoItem = findViewById(R.id.img_icon);
        TextView txtNoitem = findViewById(R.id.txt_content);
        Button btnRetry = findViewById(R.id.btn_retry);

        imgNoItem.setImageResource(img);
        txtNoitem.setText(txt);

        noItemView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the retry button still takes up its layout space.
        btnRetry.setVisibility(View.INVISIBLE);


    }


}
