/*
 * Shows the gyms of the coach whose id is in MainActivity.coachId in a searchable,
 * swipe-refreshable list, fetched from a server as a JSON array. Each gym's actions hang off a
 * per-item menu. A menu choice starts another activity with the gym id in the "gym_id" extra, asks
 * to confirm a deletion, or opens a full-screen dialog built in code. The tuition-price,
 * joined-coach and join-request dialogs share one path: the show method builds the dialog, an
 * empty list and its adapter, then a load method fetches by gym id, refills that list, reverses it
 * and only then attaches the adapter. The gyms list, its adapter, helper and every view field are
 * set in onCreateView, so methods that use them must not run before it.
 */
package app.gyms;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.CoachAdapter;
import app.adapter.GymListAdapter;
import app.adapter.JoinGymAdapter;
import app.adapter.TuitionPriceAdapter;
import app.chat.DialogHelper;
import app.chat.PriceFormatter;

import model.CoachItem;
import model.CoachJoinItem;
import model.GymItem;
import model.TuitionItem;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wooplr.spotlight.SpotlightView;

import util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.MainActivity;
import sfit.ir.bodybuilding_coach.activities.MyStudentsActivity;
import sfit.ir.bodybuilding_coach.activities.gym.AddGymActivity;
import sfit.ir.bodybuilding_coach.activities.gym.CheckInCheckOutActivity;
import sfit.ir.bodybuilding_coach.activities.gym.GymInformationActivity;
import sfit.ir.bodybuilding_coach.activities.gym.GymListActivity2;
import sfit.ir.bodybuilding_coach.activities.gym.GymTuitionActivity;
import sfit.ir.bodybuilding_coach.activities.gym.SubmitCashGymTuitionActivity;
import sfit.ir.bodybuilding_coach.activities.gym.SubmitCheckInCheckOut;
import sfit.ir.bodybuilding_coach.control.AppController;

public class GymListFragment extends Fragment {

    /**
     * Pull-to-refresh container; its spinner is turned on and off only through setRefreshing.
     */
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Backing list handed to the GymListAdapter constructor; loadGyms clears and refills this same
     * instance instead of replacing it.
     */
    private ArrayList<GymItem> gyms;
    private RecyclerView recyclerView;
    private GymListAdapter adapter;
    private FloatingActionButton addButton;
    private LinearLayout progressLayout;
    private LinearLayout noItemLayout;
    private ImageView iconView;
    private TextView contentText;
    private Button retryButton;
    /**
     * Log tag used by the coach and join-request loaders and by JSON parse errors;
     * loadTuitionPrices logs its raw reply under the literal "TAG" instead.
     */
    private final String tag = GymListFragment.class.getSimpleName();
    /**
     * Created in onCreateView; all toasts, loading toggles, error logging and help dialogs go
     * through it.
     */
    private DialogHelper helper;


    /**
     * Help text is the two tuition help string resources joined with no separator; the View
     * parameter is unused and exists only so this fits a click-listener method reference.
     */
    private void showTuitionHelp(View v){
        String content = getString(R.string.help_create_tuition1) + getString(R.string.help_create_tuition2);
        helper.showHelpDialog(content);
    }

    /**
     * Turns the selected duration label into a type code, checks that a name was entered and the
     * price is at least 5000, and only then hands off to postTuition; each failed check shows a
     * toast and leaves the dialog open.
     */
    private void submitTuitionPrice(Spinner typeSpinner,Dialog priceDialog, AppCompatEditText edt_name, String gym_id, View v) {

        String name = "Monthly";
        // Matches on the spinner's displayed text, so a label that equals none of the three cases
        // keeps the default "Monthly".
        switch (typeSpinner.getSelectedItem().toString()) {
            case "ماهانه":
                name = "Monthly";
                break;
            case "روزانه":
                name = "Daily";
                break;
            case "بیمه ورزشی(سالانه)":
                name = "Insurance";
                break;
        }

        // The price is read straight from the dialog's field rather than passed in, and the raw
        // text, not the parsed number, is what gets sent.
        String price = ((EditText) priceDialog.findViewById(R.id.edt_gym_tuition_price)).getText().toString();
        // The name check comes first, so an empty name shows its toast whatever the price holds.
        if (!edt_name.getText().toString().isEmpty()) {
            // an empty or non-numeric price counts as below the minimum
            int priceValue;
            try {
                priceValue = Integer.parseInt(price);
            } catch (NumberFormatException e) {
                priceValue = 0;
            }
            // Worked cases: "5000" passes, "4999" is rejected, "" or "12,000" fail to parse and
            // become 0, and a value too large for an int also throws and becomes 0, so each is
            // rejected.
            if(priceValue >= 5000){
                // Sends the original string; for example "05000" parses to 5000, passes, and is
                // posted as "05000".
                postTuition(priceDialog, gym_id, edt_name.getText().toString(), price, name);
            }else{
                helper.showToast("حداقل مقدار وارد شده باید 5 هزار تومان باشد", Toast.LENGTH_SHORT);
            }

        } else {
            helper.showToast("لطفا نام شهریه را وارد نمایید", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Posts the four values as form fields whose keys come from string resources; only a reply
     * body exactly equal to "successful" counts as success.
     */
    private void postTuition(Dialog priceDialog, String gym_id, String name, String price, String type) {
        AndroidNetworking.post(getString(R.string.submit_gym_tuition_price_url))
                .addBodyParameter(getString(R.string.key_gym_id),gym_id)
                .addBodyParameter(getString(R.string.key_tuition_name), name)
                .addBodyParameter(getString(R.string.key_price), price)
                .addBodyParameter(getString(R.string.key_duration_time), type)
                .build()
                .getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // Exact comparison, so a reply with extra whitespace or any other text is treated
                // as a failure and the dialog stays open for another try.
                if (response.equals("successful")) {
                    helper.showToast("شهریه مورد نظر وارد شد", Toast.LENGTH_SHORT);
                    priceDialog.dismiss();
                } else {
                    helper.showToast("مشکلی پیش آمده است. لطفا بعدا امتحان کنید", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(ANError anError) {
                helper.logError(anError);
                helper.showToast(getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
                priceDialog.dismiss();
            }
        });
    }

    /**
     * Builds a spotlight overlay around focusView with the given heading and body; tag is passed
     * as the library's usage id, and the typeface is loaded from the app's assets on each call.
     */
    private void showAddGymSpotlight(View focusView, String title, String content, String tag,
                                     boolean showTargetArc) {
        new SpotlightView.Builder(getActivity())
                .introAnimationDuration(100L)
                .enableRevealAnimation(false)
                .performClick(true)
                .fadeinTextDuration(100L)
                .headingTvColor(Color.parseColor("#eb273f"))
                .headingTvSize(18)
                .headingTvText(title)
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText(content)
                .maskColor(Color.parseColor("#dc000000"))
                .target(focusView)
                .targetPadding(0)
                .lineAnimDuration(100L)
                .lineAndArcColor(Color.parseColor("#eb273f"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId(tag)
                .setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "IRANSansMobile.ttf"))
                .showTargetArc(showTargetArc)
                .show();
    }

    /**
     * The dialog and which parameters are unused; they match the AlertDialog button lambda.
     * Removal goes through the adapter by position and gym id.
     */
    private void deleteGym(GymItem gymItem, int position, DialogInterface dialog, int which) {
        // the current gym cannot be removed from the list
        final boolean isCurrentGym = gymItem.getId().equals(GymListActivity2.coachGymId);
        // Compares against the static GymListActivity2.coachGymId, so the gym it names is refused
        // and only a toast is shown.
        if (!isCurrentGym) {
            adapter.deleteGym(position, gymItem.getId());
            helper.showToast("باشگاه " + gymItem.getName() + " از لیست حذف شد", Toast.LENGTH_SHORT);
        } else {
            helper.showToast("باشگاه " + gymItem.getName() + " قابل حذف نمی باشد", Toast.LENGTH_SHORT);
        }

    }

    /**
     * Handler for the "no" button; it does nothing, and the AlertDialog closes itself on any
     * button press.
     */
    private static void ignoreClick(DialogInterface dialog, int which) {

    }

    /**
     * Opens a full-screen list of a gym's tuition prices. It reuses the dialog_workout layout and,
     * unlike the coach and join-request dialogs, keeps the search box visible and wires it to the
     * adapter's filter.
     */
    private void showTuitionList(String gym_id){
        Dialog tuitionListDialog = new Dialog(getContext());
        tuitionListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tuitionListDialog.setContentView(R.layout.dialog_workout);
        tuitionListDialog.setCancelable(true);

        // Copies the window's current attributes and widens them to full screen; they are applied
        // only after show() at the end of the method.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(tuitionListDialog.getWindow().getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;

        tuitionListDialog.findViewById(R.id.btn_close).setOnClickListener(v -> dismissTuitionListDialog(tuitionListDialog,v));

        RecyclerView recyclerView = tuitionListDialog.findViewById(R.id.recycler_view);

        // Empty list given to the adapter now and refilled in place by loadTuitionPrices once the
        // reply arrives.
        ArrayList<TuitionItem> items= new ArrayList<>();
        TuitionPriceAdapter tuitionPriceAdapter = new TuitionPriceAdapter(getContext(), items , View.VISIBLE);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) tuitionListDialog.findViewById(R.id.action_search);

        // The searchable config comes from the host activity's component and is set only when the
        // search service is available.
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }
        // Removes the SearchView's default width cap so the expanded box can span the dialog.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                tuitionPriceAdapter.getFilter().filter(query);
                // Returning false leaves the SearchView's default handling in place; filtering
                // happens on both submit and every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                tuitionPriceAdapter.getFilter().filter(newText);
                return false;
            }
        });

        // The shared layout carries submit, filter and help controls that this dialog does not
        // use.
        tuitionListDialog.findViewById(R.id.btn_submit).setVisibility(View.GONE);
        tuitionListDialog.findViewById(R.id.img_filter).setVisibility(View.GONE);
        tuitionListDialog.findViewById(R.id.img_help).setVisibility(View.GONE);

        ProgressBar progressBar = tuitionListDialog.findViewById(R.id.progress_bar);

        LinearLayout noItem = tuitionListDialog.findViewById(R.id.lyt_no_item);

        // The fetch is asynchronous, so the dialog is shown right after with its progress bar
        // visible until the reply comes back.
        loadTuitionPrices(tuitionListDialog, gym_id , tuitionPriceAdapter, items, recyclerView, progressBar,noItem);

        tuitionListDialog.show();
        tuitionListDialog.getWindow().setAttributes(wlp);
    }

    /**
     * Opens gym details for the tapped item, passing its id and a label for the details screen's
     * button; view and pos are unused.
     */
    private void onGymClick(View view, GymItem gymItem, int pos) {
        Intent intent = new Intent(getActivity(), GymInformationActivity.class);
        intent.putExtra("gym_id", gymItem.getId());
        intent.putExtra("btn_name", "شهریه ها");
        startActivity(intent);
    }

    /**
     * Swipe gesture entry point; it goes through the delayed refreshGyms path.
     */
    private void onRefresh() {
        refreshGyms();
    }

    /**
     * Starts AddGymActivity without a "gym_id" extra; the edit menu action starts the same
     * activity with one.
     */
    private void onAddGymClick(View view) {
        Intent intent = new Intent(getActivity(), AddGymActivity.class);
        intent.putExtra("title", "افزودن باشگاه");
        startActivity(intent);
    }


    /**
     * The four static dismiss helpers ignore the View argument, which is there only to fit the
     * click-listener lambdas.
     */
    private static void dismissCoachDialog(Dialog coachDialog, View v) {
        coachDialog.dismiss();
    }
    private static void dismissJoinDialog(Dialog joinDialog, View v) {
        joinDialog.dismiss();
    }
    private static void dismissPriceDialog(Dialog priceDialog, View v) {
        priceDialog.dismiss();
    }
    private static void dismissTuitionListDialog(Dialog priceListDialog, View v) {
        priceListDialog.dismiss();
    }

    /**
     * Dispatches a gym's popup-menu choice by item id. Four choices start activities directly, two
     * go through helper.openActivity, delete asks for confirmation first, and four open dialogs in
     * this fragment. An id matching no case does nothing.
     */
    private void onGymMenuItemClick(View itemView, GymItem gymItem, MenuItem menuItem, int position) {
        int id = menuItem.getItemId();
        switch (id){
            case R.id.action_edit:{
                // Same screen as adding a gym; the "gym_id" extra and the edit title are what set
                // it apart.
                Intent intent = new Intent(getActivity(), AddGymActivity.class);
                intent.putExtra("gym_id", gymItem.getId());
                intent.putExtra("title", "ویرایش باشگاه");
                startActivity(intent);
            }
            break;
            case R.id.action_delete:{
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setMessage("باشگاه مورد نظر حذف شود؟");
                // A "yes" still goes through deleteGym, which may refuse the gym it treats as
                // current.
                dialogBuilder.setPositiveButton("بله", (dialog, which) -> deleteGym(gymItem, position, dialog, which));
                dialogBuilder.setNegativeButton("خیر", (dialog, which) -> ignoreClick(dialog, which));
                dialogBuilder.create().show();
            }
            break;
            case R.id.action_check_in_check_out_history: {
                Intent intent = new Intent(getActivity(), CheckInCheckOutActivity.class);
                intent.putExtra("gym_id", gymItem.getId());
                startActivity(intent);
            }
            break;
            case R.id.action_student_list: {
                Intent intent = new Intent(getActivity(), MyStudentsActivity.class);
                intent.putExtra("gym_id", gymItem.getId());
                startActivity(intent);
            }
            break;
            case R.id.action_submit_check_in_check_out: {
                Intent intent = new Intent(getActivity(), SubmitCheckInCheckOut.class);
                intent.putExtra("gym_id", gymItem.getId());
                helper.openActivity(intent);
            }
            break;
            case R.id.action_submit_gym_tuition: {
                Intent intent = new Intent(getActivity(), SubmitCashGymTuitionActivity.class);
                intent.putExtra("gym_id", gymItem.getId());
                helper.openActivity(intent);
            }
            break;
            case R.id.action_joined_coaches_list: {
                showJoinedCoaches(gymItem.getId());
            }
            break;
            case R.id.action_join_gym_list: {
                showJoinRequests(gymItem.getId(), gymItem.getName());
            }
            break;
            case R.id.action_create_tuition: {
                showCreateTuitionDialog(gymItem.getId());
            }
            break;
            case R.id.action_gym_tuition_payment_history: {
                Intent intent = new Intent(getActivity(), GymTuitionActivity.class);
                intent.putExtra("gym_id", gymItem.getId());
                startActivity(intent);
            }
            break;
            case R.id.action_gym_tuition_list: {
                showTuitionList(gymItem.getId());
            }
            break;
        }
    }

    /**
     * Fetches a gym's tuition prices with gym_id appended to the query string as is. It turns each
     * JSON object into a TuitionItem, reverses the list and attaches the adapter. On a network
     * error it only hides the spinner and shows a toast, and the adapter is not attached.
     */
    private void loadTuitionPrices(Dialog dialog, String gym_id, TuitionPriceAdapter tuitionPriceAdapter, ArrayList<TuitionItem> items , RecyclerView recyclerView, ProgressBar progressBar, LinearLayout no_item){
        helper.showLoading(Boolean.TRUE, recyclerView, progressBar);
        String url = getString(R.string.get_gym_tuition_prices_url) + "?gym_id=" + gym_id;
        AndroidNetworking.get(url).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onError(ANError anError) {
                helper.showLoading(Boolean.FALSE, recyclerView, progressBar);
                helper.logError(anError);
                helper.showToast(getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(JSONArray response) {
                helper.showLoading(Boolean.FALSE, recyclerView, progressBar);
                Log.i("TAG", response.toString());

                // An empty array shows the dialog's no-item message; the loop below then adds
                // nothing and an empty adapter is still attached.
                if (response.toString().equals("[]")) {
                    showMessage(dialog, R.drawable.ic_warning, "شهریه ای وارد نشده است", "hide");
                }

                // Refills the list that was passed to the adapter's constructor, dropping anything
                // from an earlier load.
                items.clear();
                for (int i = 0; i < response.length(); i++) {
                    // The try sits inside the loop, so one malformed object is logged and skipped
                    // while the rest still load; for example, three objects with the second
                    // missing "price" give two items.
                    try {
                        JSONObject object = response.getJSONObject(i);

                        TuitionItem priceItem = new TuitionItem(
                                object.getString("id"),
                                object.getString("tuition_name"),
                                object.getString("price"),
                                object.getString("duration_time")
                        );

                        items.add(priceItem);

                    } catch (JSONException ex) {
                        Log.e(tag, "Json parsing error: " + ex.getMessage());
                    }
                }

                // Reverses the server order, so a reply of [A, B, C] is listed as C, B, A.
                Collections.reverse(items);
                // The adapter is attached only after the list is filled, so the RecyclerView has
                // no adapter until the first successful reply.
                recyclerView.setAdapter(tuitionPriceAdapter);
            }
        });
    }

    /**
     * Builds the full-screen form for creating a tuition: name, price with a live formatted
     * preview, duration type spinner, and submit, help, list and close buttons, all bound to this
     * gym id.
     */
    private void showCreateTuitionDialog(String gym_id){
        Dialog priceDialog = new Dialog(getContext());
        priceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        priceDialog.setContentView(R.layout.dialog_set_gym_tuition_price);
        priceDialog.setCancelable(true);

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(priceDialog.getWindow().getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;

        AppCompatEditText edt_name = priceDialog.findViewById(R.id.edt_gym_tuition_name);


        EditText edt_price = priceDialog.findViewById(R.id.edt_gym_tuition_price);

        TextView txt_price = priceDialog.findViewById(R.id.txt_gym_tuition_price);
        // Only afterTextChanged does anything; the other two callbacks are required by the
        // TextWatcher interface.
        edt_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The formatted price plus a currency suffix goes into a separate TextView, not
                // the field being edited, so updating it cannot trigger this watcher again.
                PriceFormatter priceFormatter = new PriceFormatter();
                String num = editable.toString();
                txt_price.setText(priceFormatter.format(num) + " تومان");
            }
        });

        priceDialog.findViewById(R.id.btn_close).setOnClickListener(v -> dismissPriceDialog(priceDialog,v));
        priceDialog.findViewById(R.id.btn_help).setOnClickListener(this::showTuitionHelp);
        Spinner typeSpinner = priceDialog.findViewById(R.id.spinner_type_gym_tuition);

        // Spinner labels come from R.array.duration_time and use the application context; they
        // must match the case labels in submitTuitionPrice, or they fall back to "Monthly".
        ArrayAdapter<CharSequence> durationAdapter = ArrayAdapter.createFromResource(AppController.appContext, R.array.duration_time, android.R.layout.simple_spinner_item);
        durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        typeSpinner.setAdapter(durationAdapter);

        // The spinner, dialog and name field are captured here so the submit handler reads their
        // values at click time.
        priceDialog.findViewById(R.id.btn_submit_price).setOnClickListener(v -> submitTuitionPrice(typeSpinner, priceDialog,edt_name, gym_id,v));

        // Opens the tuition list as a second dialog on top; the creation dialog stays open behind
        // it.
        priceDialog.findViewById(R.id.btn_list).setOnClickListener(v -> openTuitionList(gym_id ,v));

        priceDialog.show();
        priceDialog.getWindow().setAttributes(wlp);
    }

    private void openTuitionList(String gym_id, View view){
        showTuitionList(gym_id);
    }

    /**
     * Same fetch, parse, reverse and attach flow as loadTuitionPrices, for coaches who have joined
     * the gym. Each item takes the coach id and full name under keys held in string resources, and
     * a parse failure skips only that object.
     */
    private void loadJoinedCoaches(Dialog dialog, String gym_id, CoachAdapter coachAdapter, ArrayList<CoachItem> items, RecyclerView recyclerView, ProgressBar progressBar) {
        helper.showLoading(Boolean.TRUE, recyclerView, progressBar);
        String url = getString(R.string.get_joined_coaches_url) + "?gym_id=" + gym_id;
        AndroidNetworking.get(url).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onError(ANError anError) {
                helper.showLoading(Boolean.FALSE, recyclerView, progressBar);
                helper.logError(anError);
                helper.showToast(getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(JSONArray response) {
                helper.showLoading(Boolean.FALSE, recyclerView, progressBar);
                Log.i(tag, response.toString());

                // An empty array shows the no-coach message inside the dialog, and an empty
                // adapter is still attached below.
                if (response.toString().equals("[]")) {
                    showMessage(dialog, R.drawable.ic_warning, "مربی عضو شده ای در این باشگاه وجود ندارد", "hide");
                }

                items.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);

                        CoachItem coachItem = new CoachItem(
                                object.getString(getString(R.string.key_coach_id)),
                                object.getString(getString(R.string.key_coach_full_name))
                        );

                        items.add(coachItem);

                    } catch (JSONException ex) {
                        Log.e(tag, "Json parsing error: " + ex.getMessage());
                    }
                }

                // Reverses the server order, so the coach last in the reply is listed first.
                Collections.reverse(items);
                recyclerView.setAdapter(coachAdapter);
            }
        });
    }

    /**
     * Shows a gym's pending join requests in a full-screen dialog. The adapter also gets the gym
     * id and name, and the search box is hidden along with the unused controls.
     */
    private void showJoinRequests(String gym_id, String gym_name) {
        Dialog joinDialog = new Dialog(getContext());
        joinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        joinDialog.setContentView(R.layout.dialog_workout);
        joinDialog.setCancelable(true);

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(joinDialog.getWindow().getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;

        joinDialog.findViewById(R.id.btn_close).setOnClickListener(v -> dismissJoinDialog(joinDialog,v));

        RecyclerView recyclerView = joinDialog.findViewById(R.id.recycler_view);

        ArrayList<CoachJoinItem> items= new ArrayList<>();
        JoinGymAdapter joinGymAdapter = new JoinGymAdapter(items, getContext(), gym_id , gym_name);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        joinDialog.findViewById(R.id.action_search).setVisibility(View.GONE);
        joinDialog.findViewById(R.id.btn_submit).setVisibility(View.GONE);
        joinDialog.findViewById(R.id.img_filter).setVisibility(View.GONE);
        joinDialog.findViewById(R.id.img_help).setVisibility(View.GONE);

        ProgressBar progressBar = joinDialog.findViewById(R.id.progress_bar);

        loadJoinRequests(joinDialog, gym_id , joinGymAdapter, items, recyclerView, progressBar);

        joinDialog.show();
        joinDialog.getWindow().setAttributes(wlp);
    }
    /**
     * Shows the coaches already joined to a gym in a full-screen dialog, with no search or other
     * extra controls.
     */
    private void showJoinedCoaches(String gym_id) {
        Dialog coachDialog = new Dialog(getContext());
        coachDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        coachDialog.setContentView(R.layout.dialog_workout);
        coachDialog.setCancelable(true);

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(coachDialog.getWindow().getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;

        coachDialog.findViewById(R.id.btn_close).setOnClickListener(v -> dismissCoachDialog(coachDialog ,v));
        RecyclerView recyclerView = coachDialog.findViewById(R.id.recycler_view);

        ArrayList<CoachItem> items= new ArrayList<>();
        CoachAdapter coachAdapter = new CoachAdapter(getContext(), items);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        coachDialog.findViewById(R.id.action_search).setVisibility(View.GONE);
        coachDialog.findViewById(R.id.btn_submit).setVisibility(View.GONE);
        coachDialog.findViewById(R.id.img_filter).setVisibility(View.GONE);
        coachDialog.findViewById(R.id.img_help).setVisibility(View.GONE);

        ProgressBar progressBar = coachDialog.findViewById(R.id.progress_bar);

        loadJoinedCoaches(coachDialog, gym_id , coachAdapter, items, recyclerView, progressBar);

        coachDialog.show();
        coachDialog.getWindow().setAttributes(wlp);
    }

    /**
     * Loads join requests for one gym. Each CoachJoinItem needs the request's own "id" plus the
     * coach id and full name, so an object lacking any of the three is logged and skipped.
     */
    private void loadJoinRequests(Dialog dialog, String gym_id, JoinGymAdapter joinGymAdapter, ArrayList<CoachJoinItem> items, RecyclerView recyclerView, ProgressBar progressBar){
        helper.showLoading(Boolean.TRUE, recyclerView, progressBar);
        String url = getString(R.string.get_join_gym_url) + "?gym_id=" + gym_id;
        AndroidNetworking.get(url).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onError(ANError anError) {
                helper.showLoading(Boolean.FALSE, recyclerView, progressBar);
                helper.logError(anError);
                helper.showToast(getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(JSONArray response) {
                helper.showLoading(Boolean.FALSE, recyclerView, progressBar);
                Log.i(tag, response.toString());

                // Empty reply shows the no-request message in the dialog; the reversed, possibly
                // empty, list is then attached as usual.
                if (response.toString().equals("[]")) {
                    showMessage(dialog, R.drawable.ic_warning, "درخواست عضویتی وجود ندارد", "hide");
                }

                items.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);

                        CoachJoinItem coachJoinItem = new CoachJoinItem(
                                object.getString("id"),
                                object.getString(getString(R.string.key_coach_id)),
                                object.getString(getString(R.string.key_coach_full_name))
                        );

                        items.add(coachJoinItem);

                    } catch (JSONException ex) {
                        Log.e(tag, "Json parsing error: " + ex.getMessage());
                    }
                }

                Collections.reverse(items);
                recyclerView.setAdapter(joinGymAdapter);
            }
        });
    }

    /**
     * Fetches this coach's gyms and rebuilds the shared gyms list. A network error only hides the
     * loading view, so whatever the list showed before stays on screen and no message appears.
     */
    private  void loadGyms() {

        showLoading(Boolean.TRUE);

        // The coach id is read from MainActivity's static field at call time and appended to the
        // query string as is.
        String url = getString(R.string.my_gyms_url) + "?coach_id=" + MainActivity.coachId ;

        AndroidNetworking.get(url).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onError(ANError anError) {
                showLoading(Boolean.FALSE);
            }

            @Override
            public void onResponse(JSONArray response) {
                // The reply can arrive after the fragment has been detached, and getString needs
                // an attached context, so late replies are dropped.
                if (!isAdded()) return;
                showLoading(Boolean.FALSE);
                // An empty reply shows the empty state, and a later non-empty load hides it again.
                if (response.toString().equals("[]")) {
                    // For an empty array the loop below adds nothing, so the list is emptied and
                    // the empty-state view is shown.
                    showEmptyState(R.drawable.ic_warning, getString(R.string.no_gym));
                } else {
                    noItemLayout.setVisibility(View.GONE);
                }

                // Clears the list the adapter was built with, then refills it in place.
                gyms.clear();
                // Unlike the dialog loaders, the try wraps the whole loop, so a malformed object
                // stops parsing there. Gyms read before it stay in the list, but the reverse and
                // setAdapter steps are skipped.
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);

                        GymItem gymItem = new GymItem(
                                jsonObject.getString(getString(R.string.key_gym_id)),
                                jsonObject.getString(getString(R.string.key_gym_name)),
                                jsonObject.getString(getString(R.string.key_gym_image))
                        );
                        gyms.add(gymItem);
                    }
                    // Newest-last server order is shown newest-first; for example, [g1, g2, g3] is
                    // listed as g3, g2, g1.
                    Collections.reverse(gyms);
                    // Attached on every successful load, not once in onCreateView, so the list
                    // only appears after the first reply.
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the fragment's own empty-state view; the retry button is set INVISIBLE, so it keeps
     * its space in the layout.
     */
    private void showEmptyState(int res, String message) {
        iconView.setImageResource(res);
        noItemLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);

        contentText.setText(message);
    }

    // Slides the add button out of view while scrolling down and back in while scrolling up
    private void animateFab(boolean hide) {
        // Returns when the requested state equals the current one, so the many scroll events of
        // one gesture start the animation only once.
        if (fabHidden && hide || !fabHidden && !hide) {
            return;
        }
        fabHidden = hide;
        // Moving down by twice the button height takes it fully off the bottom; for example, a 56
        // px button moves 112 px, and 0 returns it to its resting place.
        int moveY = hide ? 2 * addButton.getHeight() : 0;
        addButton.animate().translationY(moveY).setStartDelay(100).setDuration(300).start();
    }

    /**
     * Starts false to match the button's initial on-screen position; only animateFab changes it.
     */
    private boolean fabHidden = false;
    /**
     * Creates the fragment with no arguments bundle; everything it needs comes from static fields
     * and the server.
     */
    public static GymListFragment newInstance() {
        GymListFragment fragment = new GymListFragment();

        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Clones the inflater with an AppCompat-themed context, so the layout inflates under that
        // theme whatever the host activity's theme is.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), androidx.appcompat.R.style.Theme_AppCompat);
        View view = inflater.cloneInContext(wrapper)
                .inflate(R.layout.activity_gym, container, false);

        // Needed for the fragment's onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);

        // Set before any load or click wiring below, since the callbacks use it.
        helper = new DialogHelper(getActivity());

        addButton = view.findViewById(R.id.fab_add);
        addButton.setOnClickListener(this::onAddGymClick);

        progressLayout = view.findViewById(R.id.lyt_progress);
        noItemLayout = view.findViewById(R.id.lyt_no_item);

        iconView = view.findViewById(R.id.img_icon);
        contentText = view.findViewById(R.id.txt_content);
        retryButton = view.findViewById(R.id.btn_retry);


        // The adapter is built over this list, and loadGyms refills it in place.
        gyms = new ArrayList<>();
        adapter = new GymListAdapter(getContext(),gyms , View.VISIBLE);

        //Setup SwipeRefreshLayout
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this::onRefresh);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // The layout manager is given the application context rather than the activity.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(AppController.appContext);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Negative dy means scrolling toward the top, which brings the button back;
                // positive dy hides it; zero changes nothing.
                if (dy < 0){
                    animateFab(false);
                }
                if (dy > 0){
                    animateFab(true);
                }
            }
        });

        adapter.setOnItemClickListener(this::onGymClick);
        adapter.setOnMenuItemClickListener(this::onGymMenuItemClick);
        showAddGymSpotlight(addButton,
                "افزودن باشگاه",
                "با لمس روی این دکمه وارد صفحه ی افزودن باشگاه خواهید شد و می توانید باشگاه هایی را که می شناسید ثبت کنید.",
                "add_your_gym",
                true);

        // The first load runs last, after every view field it touches has been bound.
        loadGyms();

        return view;
    }

    /**
     * Shows the refresh spinner, waits 2000 ms, then starts loadGyms and stops the spinner at
     * once. The spinner ends when the request is sent, not when the reply arrives.
     */
    public void refreshGyms() {
        setRefreshing(true);
        // The no-argument Handler binds to the calling thread's looper. The delayed task checks
        // isAdded because the fragment may be detached within the 2 seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                loadGyms();
                setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * Turning the spinner on is posted to the view's queue, so it runs after any pending layout;
     * turning it off happens immediately.
     */
    private void setRefreshing(final boolean refreshing) {
        if (refreshing == false) {
            swipeRefresh.setRefreshing(refreshing);
        } else {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(refreshing);
                }
            });
        }
    }

    /**
     * Toggles between the progress layout and the RecyclerView. The alpha is reset to 1 in both
     * branches before the progress layout is passed to ViewUtils.animateView.
     */
    private void showLoading(Boolean isLoading) {

        if (isLoading) {
            progressLayout.setVisibility(View.VISIBLE);
            progressLayout.setAlpha(1.0f);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
            progressLayout.setAlpha(1.0f);
            recyclerView.setVisibility(View.VISIBLE);

            ViewUtils.animateView(progressLayout);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();

        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Both submit and each keystroke re-filter the gym list; returning false keeps the
        // SearchView's default behavior.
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
    }

    /**
     * Fills and shows the empty-state views inside the given dialog, loading the typeface from
     * assets on each call. The action text goes on the retry button, which is then made invisible.
     */
    public void showMessage(Dialog dialog, int imageResource, String message, String action) {
        final ImageView mIcon = dialog.findViewById(R.id.img_icon);
        final TextView mContent = dialog.findViewById(R.id.txt_content);
        final LinearLayout mNoItem = dialog.findViewById(R.id.lyt_no_item);
        final Button mRetry = dialog.findViewById(R.id.btn_retry);

        final Typeface tfBold = Typeface.createFromAsset(getActivity().getAssets(), "IRANSansMobile.ttf");
        mContent.setTypeface(tfBold);
        mIcon.setImageResource(imageResource);

        mNoItem.setVisibility(View.VISIBLE);

        mContent.setText(message);
        mRetry.setText(action);
        mRetry.setVisibility(View.INVISIBLE);
    }


}
