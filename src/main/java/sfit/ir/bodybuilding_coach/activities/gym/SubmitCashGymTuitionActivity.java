/*
 * Lets a coach record a cash gym tuition payment for one of their athletes at the gym whose id
 * arrives in the launching intent. Two full-screen picker dialogs share one layout: one fetches
 * the coach's athletes, the other fetches the gym's tuition price list. Each load fills a list
 * that its adapter already holds. Choosing a row stores the athlete id, or the price and duration,
 * in activity fields and dismisses the dialog. The submit button sends those fields in a PUT
 * request and shows the server's reply text in a dialog.
 */
package sfit.ir.bodybuilding_coach.activities.gym;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.DialogHelper;

import model.TuitionItem;
import model.UserItem;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import locale.LocaleHelper;

import java.util.ArrayList;
import java.util.Collections;

import app.adapter.TuitionPriceAdapter;
import app.adapter.UserListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.MainActivity;

public class SubmitCashGymTuitionActivity extends AppCompatActivity {

    /**
     * Views bound in onCreate; the two text views double as the tap targets that open the athlete
     * and tuition pickers.
     */
    private Button submitButton;
    private TextView studentNameView, gymOrTuitionValueView;
    /**
     * gymId comes from the intent extras and stays null if there are none; the three selected
     * values stay null until a picker row is chosen, and onSubmitClick checks the user id and
     * price for null before sending.
     */
    private String gymId, selectedUserId, selectedPrice, selectedDuration;
    private final String tag = SubmitCashGymTuitionActivity.class.getSimpleName();
    /**
     * Created in onCreate before any listener is attached; every loader, click handler and menu
     * action depends on it being set.
     */
    private DialogHelper dialogHelper;

    /**
     * Fetches the athletes linked to MainActivity.coachId and fills userItems in place, the same
     * list the adapter was built with in showUserDialog, and only attaches the adapter to the list
     * view once parsing finishes.
     */
    private void loadUsers(UserListAdapter adapter, ArrayList<UserItem> userItems,
                           RecyclerView recyclerView, ProgressBar progressBar,
                           LinearLayout layoutNoItem) {

        dialogHelper.showLoading(true, recyclerView, progressBar);

        String url = getString(R.string.get_users_information_url) + "?coach_id=" + MainActivity.coachId;

        AndroidNetworking.get(url)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        dialogHelper.showLoading(false, recyclerView, progressBar);
                        dialogHelper.showToast(getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
                        dialogHelper.logError(anError);
                    }

                    @Override
                    public void onResponse(JSONArray jsonArray) {

                        Log.i(tag, jsonArray.toString());
                        dialogHelper.showLoading(false, recyclerView, progressBar);

                        // An empty reply shows the no-item layout, but the code below still runs:
                        // the list is cleared and the adapter is attached with zero rows.
                        if (jsonArray.toString().equals("[]")) {
                            dialogHelper.showToast("شما شاگردی ندارید", Toast.LENGTH_SHORT);
                            layoutNoItem.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }

                        // The try wraps the whole loop, so one malformed entry ends parsing and
                        // skips both the reverse and the adapter attachment, leaving the list view
                        // without an adapter.
                        try {

                            userItems.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                userItems.add(new UserItem(jsonObject.getString("user_full_name"),
                                        jsonObject.getString("user_id")));
                            }

                            // Reverses the server order for display; a reply of A, B, C is listed
                            // as C, B, A.
                            Collections.reverse(userItems);
                            recyclerView.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Fetches the tuition prices for gymId and fills tuitionItems in place for the adapter built
     * in showTuitionDialog; it follows the same loading and empty-reply handling as loadUsers.
     */
    private void loadTuitions(TuitionPriceAdapter adapter, ArrayList<TuitionItem> tuitionItems,
                              RecyclerView recyclerView, ProgressBar progressBar,
                              LinearLayout layoutNoItem) {

        dialogHelper.showLoading(true, recyclerView, progressBar);

        String url = getString(R.string.get_gym_tuition_prices_url) + "?gym_id=" + gymId;

        AndroidNetworking.get(url)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {

                    @Override
                    public void onError(ANError anError) {
                        dialogHelper.showLoading(false, recyclerView, progressBar);
                        dialogHelper.logError(anError);
                        dialogHelper.showToast(getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(JSONArray jsonArray) {

                        dialogHelper.showLoading(false, recyclerView, progressBar);
                        Log.i("TAG", jsonArray.toString());

                        if (jsonArray.toString().equals("[]")) {
                            dialogHelper.showToast("شهریه ای وجود ندارد", Toast.LENGTH_SHORT);
                            layoutNoItem.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }

                        tuitionItems.clear();

                        // Unlike loadUsers, each element is parsed inside its own try, so a
                        // malformed entry is logged and skipped while the rest are still listed.
                        // The server order is kept as is.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                tuitionItems.add(new TuitionItem(jsonObject.getString("id"),
                                        jsonObject.getString("tuition_name"), jsonObject.getString("price"),
                                        jsonObject.getString("duration_time")));
                            } catch (JSONException e) {
                                Log.e(tag, "Json parsing error: " + e.getMessage());
                            }
                        }

                        // Attached only after the list is filled, so the adapter first sees the
                        // complete data rather than an empty list.
                        recyclerView.setAdapter(adapter);

                    }
                });


    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("ثبت شهریه ورزشکار");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void onStudentNameClick(View view) {
        showUserDialog();
    }

    private void onGymTuitionClick(View view) {
        showTuitionDialog();
    }

    /**
     * Refuses to send until both an athlete and a tuition type are chosen. Duration is not checked
     * on its own because onTuitionSelected sets it together with the price.
     */
    private void onSubmitClick(View view) {

        if (selectedUserId == null) {
            dialogHelper.showToast("لطفا ورزشکار مورد نظر را انتخاب کنید", Toast.LENGTH_SHORT);
            return;
        }

        if (selectedPrice == null) {
            dialogHelper.showToast("لطفا نوع شهریه مورد نظر را انتخاب کنید", Toast.LENGTH_SHORT);
            return;
        }

        // The body carries the athlete, the gym, the price and the mapped duration; the parameter
        // names come from string resources and must match what the server reads.
        AndroidNetworking.put(getString(R.string.submit_gym_tuition_by_coach_url))
                .addBodyParameter(getString(R.string.key_user_id), selectedUserId)
                .addBodyParameter(getString(R.string.key_gym_id), gymId)
                .addBodyParameter(getString(R.string.key_price), selectedPrice)
                .addBodyParameter(getString(R.string.key_duration_time), selectedDuration)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // The coach is told the payment was not recorded.
                        dialogHelper.showToast(getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
                        dialogHelper.logError(anError);
                    }

                    @Override
                    public void onResponse(String s) {
                        // The server's response text is shown as is inside a confirmation dialog.
                        dialogHelper.showWarning(R.drawable.ic_tick, "پیغام", s, "باشه");
                    }
                });


    }

    private static void dismissTuitionDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Stores the chosen row's price, shows it in place of the prompt text, and converts its
     * duration label before closing the dialog.
     */
    private void onTuitionSelected(Dialog dialog, View v, TuitionItem obj, int position) {
        selectedPrice = obj.getPrice();
        gymOrTuitionValueView.setText(selectedPrice);
        selectedDuration = obj.getDurationTime();

        // Map the displayed duration label to the value the server expects
        switch (selectedDuration) {
            case "روزانه":
                selectedDuration = "Daily";
                break;
            case "ماهانه":
                selectedDuration = "Monthly";
                break;
            case "بیمه ورزشی(سالانه)":
                selectedDuration = "Insurance";
                break;
        }

        dialog.dismiss();
    }

    private static void dismissUserDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Shows the athlete's full name and keeps their id for the submit request; choosing again
     * simply overwrites both.
     */
    private void onUserSelected(Dialog dialog, View v, UserItem obj, int position) {
        studentNameView.setText(obj.getFullName());
        selectedUserId = obj.getUserId();
        dialog.dismiss();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context before the activity uses it, so resources and the Persian UI
        // strings load with the locale that LocaleHelper applies.
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    /**
     * Builds a full-screen picker from the shared dialog_workout layout, hides the controls this
     * screen doesn't use, and starts the price load. A new dialog, list and adapter are made on
     * every call, so each opening fetches fresh data.
     */
    public void showTuitionDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_workout);
        dialog.setCancelable(true);

        // Width and height are set on a copy of the window attributes here and applied after
        // show(), which makes the dialog fill the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.findViewById(R.id.btn_close).setOnClickListener(view -> SubmitCashGymTuitionActivity.dismissTuitionDialog(dialog, view));

        RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
        ArrayList<TuitionItem> tuitionItems = new ArrayList<>();
        TuitionPriceAdapter mAdapter = new TuitionPriceAdapter(this, tuitionItems, View.GONE);
        // Row clicks go to onTuitionSelected with this dialog captured, so the handler can close
        // the dialog that was clicked.
        mAdapter.setOnTuitionClickListener((view, obj, pos) -> SubmitCashGymTuitionActivity.this.onTuitionSelected(dialog, view, obj, pos));

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = dialog.findViewById(R.id.action_search);
        // Searchable info is set only when the system search service is available; the text
        // filtering below works either way.
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Submit and each keystroke both pass the query to the adapter's filter, so the list
        // narrows as the user types. Returning false leaves SearchView's default handling in
        // place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                mAdapter.getFilter().filter(query);
                return false;
            }
        });

        // The shared layout has a submit button, filter icon and help icon; this picker selects on
        // row click, so all three are hidden.
        dialog.findViewById(R.id.btn_submit).setVisibility(View.GONE);
        dialog.findViewById(R.id.img_filter).setVisibility(View.GONE);
        dialog.findViewById(R.id.img_help).setVisibility(View.GONE);

        ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
        LinearLayout layoutNoItem = dialog.findViewById(R.id.lyt_no_item);

        // The load is asynchronous; the dialog appears right away with the progress bar and fills
        // in when the reply arrives.
        loadTuitions(mAdapter, tuitionItems, recyclerView, progressBar, layoutNoItem);

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Mirrors showTuitionDialog with athlete data: same layout, search and sizing, but rows route
     * to onUserSelected and the list comes from loadUsers.
     */
    public void showUserDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_workout);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.findViewById(R.id.btn_close).setOnClickListener(view -> SubmitCashGymTuitionActivity.dismissUserDialog(dialog, view));

        RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
        ArrayList<UserItem> userItems = new ArrayList<>();
        UserListAdapter mAdapter = new UserListAdapter(this, userItems, View.GONE);
        mAdapter.setOnUserClickListener((view, obj, pos) -> SubmitCashGymTuitionActivity.this.onUserSelected(dialog, view, obj, pos));

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = dialog.findViewById(R.id.action_search);
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                mAdapter.getFilter().filter(query);
                return false;
            }
        });

        dialog.findViewById(R.id.btn_submit).setVisibility(View.GONE);
        dialog.findViewById(R.id.img_filter).setVisibility(View.GONE);
        dialog.findViewById(R.id.img_help).setVisibility(View.GONE);

        ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
        LinearLayout layoutNoItem = dialog.findViewById(R.id.lyt_no_item);

        loadUsers(mAdapter, userItems, recyclerView, progressBar, layoutNoItem);

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Binds the views, reads the gym id and wires the three tap handlers; no network call happens
     * until a picker opens or submit is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_cash_gym_tuition);

        submitButton = findViewById(R.id.btn_submit);
        studentNameView = findViewById(R.id.txt_student_name);
        gymOrTuitionValueView = findViewById(R.id.txt_gym_or_tuition_value);

        // Must be created before the click listeners below can fire, since every handler and
        // loader calls it.
        dialogHelper = new DialogHelper(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra's key is the same string resource used as the gym id body parameter on
            // submit.
            gymId = bundle.getString(getString(R.string.key_gym_id));
        }

        TextView txtGymOrTuitionName = findViewById(R.id.txt_gym_or_tuition_name);
        txtGymOrTuitionName.setText("شهریه");

        studentNameView.setOnClickListener(this::onStudentNameClick);
        gymOrTuitionValueView.setText("لطفا شهریه مورد نظر را انتخاب کنید.");
        gymOrTuitionValueView.setOnClickListener(this::onGymTuitionClick);
        submitButton.setOnClickListener(this::onSubmitClick);

        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_help:
                dialogHelper.showHelpDialog(getString(R.string.help_submit_cash_gym_tuition));
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
