/*
 * Lists gym check-ins and check-outs fetched from the server, either for the gym id passed in the
 * intent or, when there is none, for the user id. Both loaders clear the shared checkIns list,
 * fill it from a JSON array, reverse it and reattach the adapter that wraps the same list. A
 * swipe-to-refresh reloads after a delay, and the search field filters the adapter as the query
 * changes.
 */
package sfit.ir.bodybuilding_coach.activities.gym;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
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

import app.adapter.EntryLogAdapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import app.chat.DialogHelper;

import java.util.ArrayList;
import java.util.Collections;

import locale.LocaleHelper;

import model.EntryLogItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.control.AppController;

/**
 * Shows the check-in/check-out log of a gym, or of a user when no gym id is given.
 */
public class CheckInCheckOutActivity extends AppCompatActivity {
    /**
     * Shows progress and logs request errors.
     */
    private DialogHelper messenger;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    private Button retryButton;

    /** Gym or User Id
     */
    private String gymId;
    private String userId;

    /** Check-in list and its adapter.
      */
    private EntryLogAdapter checkInAdapter;
    /**
     * Owned by this activity and shared with checkInAdapter, which was built on the same list, so
     * the loaders change the adapter's data by editing it in place.
     */
    private ArrayList<EntryLogItem> checkIns;
    private RecyclerView recyclerView;

    //Content control Methods Block
    /**
     * Load the check-ins of a gym.
     */
    private void loadGymCheckIns(){

        // The gym id is appended as a query parameter without encoding.
        AndroidNetworking.get(
                getString(R.string.get_coach_gym_management_url) + "?gym_id=" + gymId
        )
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Progress is hidden before parsing, whatever the response holds.
                        messenger.showProgress(false, recyclerView);


                        // An empty array shows the empty state. The list is still cleared below,
                        // so entries from an earlier load disappear.
                        if (response.toString().equals("[]")) {
                            showEmptyState(R.drawable.ic_warning, getString(R.string.no_gym_management));
                        } else emptyLayout.setVisibility(View.GONE);

                        // Clearing before adding keeps a refresh from duplicating entries.
                        checkIns.clear();
                        for (int i = 0; i < response.length(); i++) {
                            // The try is inside the loop, so an element missing a key is skipped
                            // and the rest are still added.
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                // Gym entries use five fields: record id, user full name, entry
                                // date, entry time and exit time, read with keys from string
                                // resources.
                                checkIns.add(new EntryLogItem(
                                        jsonObject.getString(
                                                getString(R.string.key_gym_management_id)
                                        ),
                                        jsonObject.getString(
                                                getString(R.string.key_user_full_name)
                                        ),
                                        jsonObject.getString(
                                                getString(R.string.key_gym_entry_date)
                                        ),
                                        jsonObject.getString(
                                                getString(R.string.key_gym_entry_clock)
                                        ),
                                        jsonObject.getString(
                                                getString(R.string.key_gym_exit_clock)
                                        )
                                ));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reversed so the last element of the server array shows first.
                        Collections.reverse(checkIns);
                        // Setting the adapter again redraws the list with the new contents.
                        recyclerView.setAdapter(checkInAdapter);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the list keeps whatever it held before.
                        messenger.showProgress(false, recyclerView);
                        messenger.logError(anError);

                    }
                });
    }

    /**
     * Same flow as loadGymCheckIns, but each entry uses four fields, gym name first, instead of
     * record id and user name.
     */
    private void loadUserCheckIns(String userId){
        AndroidNetworking.get(
                getString(R.string.get_user_gym_management_url) + "?user_id=" + userId
        )
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        messenger.showProgress(false, recyclerView);


                        if (response.toString().equals("[]")) {
                            showEmptyState(R.drawable.ic_warning, getString(R.string.no_gym_management));
                        } else emptyLayout.setVisibility(View.GONE);

                        checkIns.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                checkIns.add(new EntryLogItem(
                                        jsonObject.getString(
                                                getString(R.string.key_gym_name)
                                        ),
                                        jsonObject.getString(
                                                getString(R.string.key_gym_entry_date)
                                        ),
                                        jsonObject.getString(
                                                getString(R.string.key_gym_entry_clock)
                                        ),
                                        jsonObject.getString(
                                                getString(R.string.key_gym_exit_clock)
                                        )
                                ));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Collections.reverse(checkIns);
                        recyclerView.setAdapter(checkInAdapter);
                    }

                    @Override
                    public void onError(ANError anError) {
                        messenger.showProgress(false, recyclerView);
                        messenger.logError(anError);
                    }
                });


    }

    //UI Control Methods Block
    //Toolbar ...
    private void setupToolbar(){

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("ورود و خروج ها");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
    //RecyclerView and it's Adapter ...
    private void loadData() {

        // A gym id takes precedence over a user id; with neither, nothing is loaded.
        if (gymId != null) {
            loadGymCheckIns();
        } else if (userId != null) {
            loadUserCheckIns(userId);
        }
        // Runs right after the request is sent, so the refresh spinner stops before the response
        // arrives.
        setLoading(false);
    }

    private void setRefreshing(boolean flag) {
        swipeRefresh.setRefreshing(flag);
    }

    private void onRefresh() {
        setLoading(true);
        // Reloads 2000 ms after the swipe on the main thread; the Handler is bound to that
        // thread's looper.
        new Handler().postDelayed(this::loadData, 2000);
    }

    // Empty Layout ...
    private void showEmptyState(int icon, String message) {

        emptyIcon.setImageResource(icon);
        emptyLayout.setVisibility(View.VISIBLE);
        // The retry button is hidden because nothing here handles a retry.
        retryButton.setVisibility(View.INVISIBLE);
        emptyText.setText(message);

    }

    /**
     * Turning the spinner on is posted to the layout so it runs after pending layout work; turning
     * it off applies at once.
     */
    private void setLoading(boolean flag) {
        if (!flag) {
            this.swipeRefresh.setRefreshing(flag);
        } else {
            this.swipeRefresh.post(() -> setRefreshing(flag));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before the activity uses it, so its
        // resources, and the string keys read below, come from the wrapped context.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    //Activity Lifecycle Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view);
        messenger = new DialogHelper(this);

        this.swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        this.swipeRefresh.setOnRefreshListener(this::onRefresh);

        // Both ids are read with keys from string resources, and either may be absent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.gymId = extras.getString(getString(R.string.key_gym_id));
            this.userId = extras.getString(getString(R.string.key_user_id));
        }

        this.emptyLayout = findViewById(R.id.lyt_no_item);
        this.emptyIcon = findViewById(R.id.img_icon);
        this.emptyText = findViewById(R.id.txt_content);
        this.retryButton = findViewById(R.id.btn_retry);
        // The list is created before the adapter so both share one instance for the activity's
        // lifetime.
        this.checkIns = new ArrayList<>();
        this.checkInAdapter = new EntryLogAdapter(this, this.checkIns);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        // The layout manager is built with AppController.appContext rather than this activity.
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(AppController.appContext);
        this.recyclerView.setLayoutManager(linearLayoutManager);

        setupToolbar();
        // The same choice as loadData, made directly for the first load without the refresh delay.
        if( this.gymId != null ) {
            loadGymCheckIns();
        } else if ( this.userId != null ) {
            loadUserCheckIns(this.userId);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the options menu from XML
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Get the SearchView and set the searchable configuration
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Get SearchView object.
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Searchable info is set only when the search service is available; the listener below
        // works either way.
        if (null != manager) {
            searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName())
            );
        }
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                checkInAdapter.getFilter().filter(query);
                // Returning false leaves the default SearchView handling in place.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                checkInAdapter.getFilter().filter(query);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.action_search:
                // The search item is consumed here; its action view does the filtering.
                return true;
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
