/*
 * Lets a coach record a student's check-in or check-out at a gym by choosing a student and a gym,
 * then sending both ids to the server. Tapping either name text opens a full-screen picker dialog.
 * Each picker fetches the coach's students or gyms as a JSON array, fills a list owned by a fresh
 * adapter, and filters it from a search box. Choosing an entry writes its name into the matching
 * text view and its id into studentId or gymId, then closes the dialog. The submit button checks
 * that both texts are filled and sends one GET request, showing the server's plain-text reply in a
 * dialog.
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

import app.adapter.GymListAdapter;
import app.adapter.UserListAdapter;
import app.chat.DialogHelper;

import model.GymItem;
import model.UserItem;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import locale.LocaleHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.MainActivity;

public class SubmitCheckInCheckOut extends AppCompatActivity {

    /**
     * Created in onCreate and used by every network callback and click handler, so it must exist
     * before any listener can fire.
     */
    private DialogHelper uiHelper;
    private final String tag = SubmitCheckInCheckOut.class.getSimpleName();

    private Button submitButton;
    /**
     * These texts show the current choice. onSubmitClick also reads them to decide whether a
     * student and a gym have been picked.
     */
    private TextView studentNameText, gymNameText;
    /**
     * Written by onUserSelected and onGymSelected and read only in onSubmitClick. gymId may also
     * arrive from the launching intent's extras.
     */
    private String studentId, gymId;

    /**
     * Fetches the students of MainActivity.coachId into items, which the adapter already holds,
     * and attaches the adapter once the list is filled. The loading state hides the list until a
     * response or error arrives.
     */
    private void loadUsers(UserListAdapter adapter, ArrayList<UserItem> items,
                           RecyclerView recyclerView, ProgressBar progressBar, LinearLayout noItemLayout) {
        uiHelper.showLoading(true, recyclerView, progressBar);
        String baseUrl = getString(R.string.get_users_information_url);
        String coachIdParam = "?coach_id=" + MainActivity.coachId;

        AndroidNetworking
                .get(baseUrl + coachIdParam)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.i(tag, response.toString());
                        uiHelper.showLoading(false, recyclerView, progressBar);

                        // An empty array only shows the no-item layout and a toast. Parsing still
                        // goes on: the loop runs zero times and an empty adapter is attached.
                        if (response.toString().equals("[]")) {
                            uiHelper.showToast("شما شاگردی ندارید", Toast.LENGTH_SHORT);
                            noItemLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }

                        try {
                            // Clearing first means the list holds only the rows of this response.
                            items.clear();
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                // A missing key throws JSONException and jumps to the catch. The
                                // adapter is then never attached, and the items added so far stay
                                // in the list.
                                String userFullName = jsonObject.getString("user_full_name");
                                String userId = jsonObject.getString("user_id");
                                items.add(new UserItem(userFullName, userId));
                            }
                            // Shows the server's rows in reverse order. For example, a response of
                            // A, B, C is listed as C, B, A.
                            Collections.reverse(items);
                            // Attaching after the loop lets the RecyclerView see the complete list
                            // when it first binds.
                            recyclerView.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Every failure gets the same no-connection toast, whatever the cause of
                        // the error.
                        uiHelper.showLoading(false, recyclerView, progressBar);
                        uiHelper.showToast(getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
                        uiHelper.logError(anError);
                    }
                });
    }

    /**
     * Mirrors loadUsers for the coach's gyms, taking the JSON keys from string resources. The list
     * is not cleared, so it relies on showGymPicker passing a new list each time.
     */
    private void loadGyms(GymListAdapter adapter, ArrayList<GymItem> items,
                          RecyclerView recyclerView, ProgressBar progressBar, LinearLayout noItemLayout) {
        uiHelper.showLoading(true, recyclerView, progressBar);
        String baseUrl = getString(R.string.my_gyms_url);
        String coachIdParam = "?coach_id=" + MainActivity.coachId;

        AndroidNetworking
                .get(baseUrl + coachIdParam)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.i(tag, response.toString());
                        uiHelper.showLoading(false, recyclerView, progressBar);

                        if (response.toString().equals("[]")) {
                            uiHelper.showToast("شما باشگاهی ندارید", Toast.LENGTH_SHORT);
                            noItemLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }

                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                // The same key_gym_id resource also names the intent extra read in
                                // onCreate.
                                String uniqueId = jsonObject.getString(getString(R.string.key_gym_id));
                                String gymName = jsonObject.getString(getString(R.string.key_gym_name));
                                String imageUrl = jsonObject.getString(getString(R.string.key_gym_image));
                                items.add(new GymItem(uniqueId, gymName, imageUrl));
                            }
                            Collections.reverse(items);
                            recyclerView.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        uiHelper.showLoading(false, recyclerView, progressBar);
                        uiHelper.showToast(getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
                        uiHelper.logError(anError);
                    }
                });
    }

    /**
     * Needs setContentView to have run first, since it looks the toolbar up in the activity
     * layout. getSupportActionBar is only non-null after setSupportActionBar.
     */
    private void setupToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("ثبت ورود و خروج");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void onStudentClick(View view) {
        showUserPicker();
    }

    private void onGymClick(View view) {
        showGymPicker();
    }

    /**
     * Sends the check-in/check-out request only when both name texts are filled. The student is
     * checked first, so with neither chosen only the student prompt appears.
     */
    private void onSubmitClick(View view) {

        String studentName = studentNameText.getText().toString();
        String gymName = gymNameText.getText().toString();

        // Both checks test the displayed text, not the ids. A gymId preset from extras still needs
        // gymNameText to be filled by a pick before submitting.
        if (studentName.isEmpty()) {
            uiHelper.showToast("لطفا ورزشکار مورد نظر را انتخاب کنید", Toast.LENGTH_SHORT);

        } else if (gymName.isEmpty()) {
            uiHelper.showToast("لطفا باشگاه مورد نظر را انتخاب کنید", Toast.LENGTH_SHORT);

        } else {
            String baseUrl = getString(R.string.check_in_check_out_url);
            String studentIdParam = "?user_id=" + studentId;
            String gymIdParam = "&gym_id=" + gymId;
            String coachIdParam = "&coach_id=" + MainActivity.coachId;

            // With studentId 12 and gymId 3, the URL is the base followed by
            // ?user_id=12&gym_id=3&coach_id= and MainActivity.coachId.
            AndroidNetworking
                    .get(baseUrl + studentIdParam + gymIdParam + coachIdParam)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // Whatever text the server returns is shown as the message body.
                            uiHelper.showWarning(R.drawable.ic_tick, "پیغام", response, "باشه");
                        }

                        @Override
                        public void onError(ANError anError) {
                            // The user is told the record was not saved.
                            uiHelper.showToast(getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
                            uiHelper.logError(anError);
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_check_out);

        submitButton = (Button) findViewById(R.id.btn_submit);
        studentNameText = (TextView) findViewById(R.id.txt_student_name);
        gymNameText = (TextView) findViewById(R.id.txt_gym_name);
        uiHelper = new DialogHelper(this);

        // The extras are optional. Without them gymId stays null until a gym is picked.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gymId = bundle.getString(getString(R.string.key_gym_id));
        }

        // Tapping the student or gym text opens its picker. The submit button sends the request.
        studentNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStudentClick(view);
            }
        });

        gymNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGymClick(view);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitClick(view);
            }
        });

        // Placed after setContentView so the toolbar view can be found.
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
        // The toolbar's navigation arrow arrives as android.R.id.home and closes the screen.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_help) {
            uiHelper.showHelpDialog(getString(R.string.help_tuition));
        }
        // Always defers to the superclass result, even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity, including the URLs and JSON keys, goes through
        // the wrapped context.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    /* Shows a full-screen dialog for picking one of the coach's gyms */
    public void showGymPicker() {

        // Reuses the dialog_workout layout; the views that don't apply here are hidden further
        // down.
        final Dialog dialog = new Dialog(SubmitCheckInCheckOut.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_workout);
        dialog.setCancelable(true);

        // The window attributes are copied and resized here but only applied after show(), once
        // the dialog window exists on screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        // Close Dialog -> Click
        dialog.findViewById(R.id.btn_close).setOnClickListener(view -> dismissGymDialog(dialog, view));

        // Recycler View
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        ArrayList<GymItem> items = new ArrayList<>();
        // The adapter and loadGyms share the same items list, so the rows parsed into it are the
        // rows the adapter displays and filters.
        final GymListAdapter adapter = new GymListAdapter(SubmitCheckInCheckOut.this, items, View.GONE);
        adapter.setOnItemClickListener((view, gymItem, pos) -> onGymSelected(dialog, view, gymItem, pos));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(SubmitCheckInCheckOut.this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Search Bar
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        SearchView searchView = (SearchView) dialog.findViewById(R.id.action_search);
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both submitting and typing re-filter the adapter. Returning false leaves the
                // SearchView's default handling in place.
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });

        // This layout's submit button, filter icon and help icon have no role in a single-choice
        // picker.
        dialog.findViewById(R.id.btn_submit).setVisibility(View.GONE);

        dialog.findViewById(R.id.img_filter).setVisibility(View.GONE);

        dialog.findViewById(R.id.img_help).setVisibility(View.GONE);


        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
        LinearLayout noItemLayout = (LinearLayout) dialog.findViewById(R.id.lyt_no_item);
        // The request is asynchronous. The dialog opens straight away with the loading state, and
        // the rows appear when the response arrives.
        loadGyms(adapter, items, recyclerView, progressBar, noItemLayout);

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Stores the chosen gym's name for display and its id for onSubmitClick, overwriting any gymId
     * from the extras, then closes the picker.
     */
    private void onGymSelected(Dialog dialog, View view, GymItem gymItem, int pos) {
        String gymName = gymItem.getGymName();
        gymNameText.setText(gymName);
        gymId= gymItem.getGymId();
        dialog.dismiss();
    }

    /**
     * Closes the picker without changing gymId or gymNameText, so the previous choice stays.
     */
    private static void dismissGymDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /* Shows a full-screen dialog for picking one of the coach's students */
    public void showUserPicker() {

        // Same structure as showGymPicker, but it lists the coach's students through
        // UserListAdapter and loadUsers.
        final Dialog dialog = new Dialog(SubmitCheckInCheckOut.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_workout);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        // Close Dialog -> Click
        dialog.findViewById(R.id.btn_close).setOnClickListener(view -> dismissUserDialog(dialog, view));

        // Recycler View
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        ArrayList<UserItem> items = new ArrayList<>();
        // The items list is new on every call, so each opening refetches and nothing carries over
        // from an earlier picker.
        final UserListAdapter adapter = new UserListAdapter(SubmitCheckInCheckOut.this, items, View.GONE);
        adapter.setOnUserClickListener((view, userItem, pos) -> onUserSelected(dialog, view, userItem, pos));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(SubmitCheckInCheckOut.this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Search Bar
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        SearchView searchView = (SearchView) dialog.findViewById(R.id.action_search);
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });

        dialog.findViewById(R.id.btn_submit).setVisibility(View.GONE);

        dialog.findViewById(R.id.img_filter).setVisibility(View.GONE);

        dialog.findViewById(R.id.img_help).setVisibility(View.GONE);


        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
        LinearLayout noItemLayout = (LinearLayout) dialog.findViewById(R.id.lyt_no_item);
        // As with gyms, the dialog shows before the users arrive.
        loadUsers(adapter, items, recyclerView, progressBar, noItemLayout);

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Stores the student's full name for display and the user id for the request, then closes the
     * picker.
     */
    private void onUserSelected(Dialog dialog, View view, UserItem userItem, int pos) {
        String userFullName = userItem.getUserFullName();
        studentNameText.setText(userFullName);
        studentId = userItem.getUserId();
        dialog.dismiss();
    }

    /**
     * Closing leaves studentId and studentNameText unchanged.
     */
    private static void dismissUserDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }
}
