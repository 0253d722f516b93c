/*
 * Lists the coach's gyms from the server in a RecyclerView and routes each gym's menu choices to
 * other activities or to two dialogs: one lists a gym's tuition prices, the other creates a new
 * tuition price. onCreate wires the views, the swipe and scroll listeners and the adapter
 * callbacks, then calls loadMyGyms. loadMyGyms refills the shared gyms list and only then attaches
 * gymsAdapter. Swiping a gym card left asks for confirmation before deleteGym passes the removal
 * to the adapter. The toolbar search view filters gymsAdapter, and the tuition-list dialog has its
 * own search view that filters its own adapter.
 */
package sfit.ir.bodybuilding_coach.activities.gym;

import app.adapter.GymListAdapter;
import app.adapter.TuitionPriceAdapter;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.CardItemTouchCallback;
import app.chat.DialogHelper;
import app.chat.PriceFormatter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.wooplr.spotlight.SpotlightView;

import java.util.ArrayList;
import java.util.Collections;

import locale.LocaleHelper;

import model.GymItem;
import model.TuitionItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.MainActivity;
import sfit.ir.bodybuilding_coach.activities.MyStudentsActivity;
import sfit.ir.bodybuilding_coach.control.AppController;

/**
 * Implements ItemSwipeListener so that the CardItemTouchCallback created in onCreate can report
 * swipes back to onItemSwiped.
 */
public class MyGymsListActivity extends AppCompatActivity implements CardItemTouchCallback.ItemSwipeListener
{

    /**
     * Used as the log tag when a tuition entry fails to parse in loadGymTuitionPrices.
     */
    private final String logTag = MyGymsListActivity.class.getSimpleName();
    private FloatingActionButton addGymFab;
    private GymListAdapter gymsAdapter;
    private RecyclerView gymsRecyclerView;
    /**
     * Records whether the FAB is currently slid away, so toggleFab can skip animating into the
     * state it is already in.
     */
    private boolean fabHidden = false;
    /**
     * noItemLayout, emptyText, retryButton and emptyIcon are the activity's own empty-state views,
     * filled by showEmptyState; the dialogs look up separate copies in showDialogEmptyState.
     */
    private LinearLayout noItemLayout;
    private TextView emptyText;
    private Button retryButton;
    private ImageView emptyIcon;
    private DialogHelper uiHelper;
    /**
     * This same list instance is handed to GymListAdapter in onCreate, so loadMyGyms refills it in
     * place with clear and add instead of replacing it.
     */
    private ArrayList<GymItem> gyms;

    @Override
    protected void attachBaseContext(Context context)
    {
        super.attachBaseContext(LocaleHelper.wrap(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gym);

        // uiHelper must exist before loadMyGyms runs, because progress display and toasts both go
        // through it.
        uiHelper = new DialogHelper(this);

        addGymFab = findViewById(R.id.fab_add);
        addGymFab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Adding a gym passes only a title extra, while the edit path in
                // onGymMenuItemClick also passes gym_id.
                Intent addGymAct = new Intent(MyGymsListActivity.this, AddGymActivity.class);
                addGymAct.putExtra("title", "افزودن باشگاه");
                startActivity(addGymAct);
            }
        });

        noItemLayout = (LinearLayout) findViewById(R.id.lyt_no_item);
        emptyIcon = findViewById(R.id.img_icon);
        emptyText = findViewById(R.id.txt_content);
        retryButton = findViewById(R.id.btn_retry);

        gyms = new ArrayList<>();
        // The adapter is built over the still-empty list but is not attached here; loadMyGyms
        // attaches it once a response has been parsed.
        gymsAdapter = new GymListAdapter(MyGymsListActivity.this, gyms, View.VISIBLE);
        gymsRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        gymsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppController.appContext);
        gymsRecyclerView.setLayoutManager(layoutManager);

        CardItemTouchCallback cardItemTouchCallback = new CardItemTouchCallback(0, ItemTouchHelper.LEFT, this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(cardItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(gymsRecyclerView);

        // extra swipe callback; its handlers do nothing
        ItemTouchHelper.SimpleCallback touchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT)
        {
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
            {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target)
            {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
            {
            }
        };
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchHelperCallback);
        touchHelper.attachToRecyclerView(gymsRecyclerView);

        gymsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling with negative dy brings the FAB back and positive dy hides it, while a
                // dy of 0 changes nothing; toggleFab ignores repeated calls in the same direction.
                if (dy < 0)
                {
                    toggleFab(false);
                }

                if (dy > 0)
                {
                    toggleFab(true);
                }
            }
        });

        // Both adapter callbacks are routed to private methods, so every row action receives the
        // tapped GymItem and its position.
        gymsAdapter.setOnItemClickListener((view, gymItem, position) -> onGymClick(view, gymItem, position));
        gymsAdapter.setOnMenuItemClickListener((view, gymItem, item, position) -> onGymMenuItemClick(view, gymItem, item, position));

        // The final true shows the target arc, and the id string is passed through to the
        // spotlight builder unchanged.
        showSpotlight(addGymFab, "افزودن باشگاه", "با لمس روی این دکمه وارد صفحه ی افزودن باشگاه خواهید شد و می توانید باشگاه هایی را که می شناسید ثبت کنید.", "add_your_gym", true);

        setupToolbar();
        // Runs last so that the toolbar, the adapter and the listeners are ready before the
        // response can arrive.
        loadMyGyms();

    }

    /**
     * Requests the gyms of MainActivity.coachId and rebuilds the list from the returned JSON
     * array. The callback's onError receives an ANError and only hides the progress view, so a
     * failed request leaves the list unchanged and shows no empty state.
     */
    private void loadMyGyms()
    {
        uiHelper.showProgress(true, gymsRecyclerView);

        // The coach id is read from MainActivity's static field when the request is built.
        String url = getString(R.string.my_gyms_url) + "?coach_id=" + MainActivity.coachId;

        AndroidNetworking.get(url).build().getAsJSONArray(new JSONArrayRequestListener()
        {
            @Override
            public void onError(ANError anError)
            {
                uiHelper.showProgress(false, gymsRecyclerView);
            }

            @Override
            public void onResponse(JSONArray gymsJsonArray)
            {
                uiHelper.showProgress(false, gymsRecyclerView);
                // An empty array shows the warning empty state, but execution continues: the loop
                // runs zero times and the empty adapter is still attached.
                if (gymsJsonArray.length() == 0)
                {
                    showEmptyState(R.drawable.ic_warning, getString(R.string.no_gym));
                }
                // Parsing and attaching share one try block, so a JSONException on any entry ends
                // the loop and skips the reverse and setAdapter, keeping only the entries added
                // before it.
                try
                {
                    // Clearing first stops a repeated load from appending duplicates to the list
                    // the adapter shares.
                    gyms.clear();
                    for (int index = 0; index < gymsJsonArray.length(); index++)
                    {
                        JSONObject gym = gymsJsonArray.getJSONObject(index);

                        // Every JSON key comes from a string resource, and a key missing from an
                        // entry throws JSONException.
                        gyms.add(
                                new GymItem(gym.getString(getString(R.string.key_gym_id)),
                                        gym.getString(getString(R.string.key_gym_name)),
                                        gym.getString(getString(R.string.key_gym_image))));
                    }
                    // Reverses the server order, so entries received as A, B, C are displayed as
                    // C, B, A.
                    Collections.reverse(gyms);
                    gymsRecyclerView.setAdapter(gymsAdapter);
                } catch (JSONException exc)
                {
                    exc.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a new full-screen dialog with its own tuitions list and TuitionPriceAdapter on every
     * call, so nothing carries over between openings. loadGymTuitionPrices fills that list and
     * attaches the adapter when data arrives.
     */
    private void showGymTuitionList(String gymId)
    {
        final Dialog gymTuitionDialog = new Dialog(this);
        gymTuitionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gymTuitionDialog.setContentView(R.layout.dialog_workout);
        gymTuitionDialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        // The layout params copy the dialog window's current attributes and are widened to
        // MATCH_PARENT here, but they are applied only after show() at the end of this method.
        lp.copyFrom(gymTuitionDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        gymTuitionDialog.findViewById(R.id.btn_close).setOnClickListener(view -> closeGymTuitionDialog(gymTuitionDialog, view));

        final RecyclerView tuitionsRecyclerView = gymTuitionDialog.findViewById(R.id.recycler_view);
        final ArrayList<TuitionItem> tuitions = new ArrayList<>();
        final TuitionPriceAdapter adapter = new TuitionPriceAdapter(this, tuitions, View.VISIBLE);
        tuitionsRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        tuitionsRecyclerView.setLayoutManager(linearLayoutManager);

        tuitionsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = gymTuitionDialog.findViewById(R.id.action_search);
        // If the search service is null, the searchable info is not set, but the listener below
        // still filters the list.
        if (null != searchManager)
        {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        // Raising the max width to Integer.MAX_VALUE lifts the search view's width cap so it can
        // span the dialog.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Both callbacks feed the received text into the adapter's filter and return false.
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String text)
            {
                adapter.getFilter().filter(text);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text)
            {
                adapter.getFilter().filter(text);
                return false;
            }
        }
        ;

        searchView.setOnQueryTextListener(queryTextListener);

        // The shared dialog_workout layout carries submit, filter and help controls that this
        // read-only list does not use.
        gymTuitionDialog.findViewById(R.id.btn_submit).setVisibility(View.GONE);
        gymTuitionDialog.findViewById(R.id.img_filter).setVisibility(View.GONE);
        gymTuitionDialog.findViewById(R.id.img_help).setVisibility(View.GONE);

        ProgressBar progress = (ProgressBar) gymTuitionDialog.findViewById(R.id.progress_bar);
        LinearLayout emptyLayout = (LinearLayout) gymTuitionDialog.findViewById(R.id.lyt_no_item);

        // The progress bar and empty layout are looked up here and handed over, so the loader
        // toggles this dialog's own views and not the activity's.
        loadGymTuitionPrices(gymTuitionDialog, gymId, adapter, tuitions, tuitionsRecyclerView, progress, emptyLayout);

        gymTuitionDialog.show();
        gymTuitionDialog.getWindow().setAttributes(lp);
    }

    // setting up the toolbar for this activity
    private void setupToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("باشگاه های من");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Loads one gym's tuition prices into the caller's list and attaches the caller's adapter. On
     * failure the callback's onError, which receives an ANError, hides the loading view, logs the
     * error and shows the no-connection toast, and the dialog stays open.
     */
    private void loadGymTuitionPrices(final Dialog dialog, String gymId, final TuitionPriceAdapter adapter, final ArrayList<TuitionItem> tuitions, RecyclerView recyclerView, ProgressBar progress, LinearLayout emptyLayout)
    {
        uiHelper.showLoading(true, recyclerView, progress);

        // The gym id is appended as the only query parameter.
        String url = getString(R.string.get_gym_tuition_prices_url) + "?gym_id=" + gymId;

        AndroidNetworking.get(url)
                .build().
                getAsJSONArray(new JSONArrayRequestListener()
                {
                    @Override
                    public void onError(ANError anError)
                    {
                        uiHelper.showLoading(false, recyclerView, progress);
                        uiHelper.logError(anError);
                        uiHelper.showToast(getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(JSONArray tuitionArray)
                    {
                        uiHelper.showLoading(false, recyclerView, progress);
                        Log.i("TAG", tuitionArray.toString());
                        // Emptiness is tested on the serialized text, so only an array that prints
                        // exactly as [] counts as empty. After the empty state is shown, the loop
                        // still runs zero times and the adapter is still attached.
                        if (tuitionArray.toString().equals("[]"))
                        {
                            showDialogEmptyState(dialog, R.drawable.ic_warning, "شهریه ای وارد نشده است", "hide");
                        }
                        tuitions.clear();
                        for (int index = 0; index < tuitionArray.length(); index++)
                        {
                            // Each entry has its own try block, so one malformed entry is logged
                            // and skipped while the rest still appear; in loadMyGyms, by contrast,
                            // one failure ends the whole list.
                            try
                            {
                                JSONObject tuition = tuitionArray.getJSONObject(index);
                                tuitions.add(
                                        new TuitionItem(
                                                tuition.getString("id"),
                                                tuition.getString("tuition_name"),
                                                tuition.getString("price"),
                                                tuition.getString("duration_time")));
                            } catch (JSONException exc)
                            {
                                Log.e(logTag, "Json parsing error: " + exc.getMessage());
                            }

                        }
                        // Same reversal as the gym list: the last entry the server sent is shown
                        // first.
                        Collections.reverse(tuitions);
                        recyclerView.setAdapter(adapter);
                    }
                });
    }

    /**
     * Fills the empty-state views inside the given dialog, whose layout must contain img_icon,
     * txt_content, lyt_no_item and btn_retry. The button text is set but the button is then made
     * invisible, so the label passed in, such as "hide", is never seen.
     */
    public void showDialogEmptyState(Dialog dialog, int icon, String content, String buttonText)
    {
        ImageView imageView = (ImageView) dialog.findViewById(R.id.img_icon);
        TextView emptyContent = (TextView) dialog.findViewById(R.id.txt_content);
        LinearLayout noItemLayout = (LinearLayout) dialog.findViewById(R.id.lyt_no_item);
        Button retryButton = (Button) dialog.findViewById(R.id.btn_retry);

        // The font is loaded from the app's assets on every call.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf");

        emptyContent.setTypeface(typeface);

        imageView.setImageResource(icon);

        noItemLayout.setVisibility(View.VISIBLE);

        emptyContent.setText(content);

        retryButton.setText(buttonText);
        retryButton.setVisibility(View.INVISIBLE);
    }

    private static void closeGymTuitionDialog(Dialog gymTuitionDialog, View view)
    {
        gymTuitionDialog.dismiss();
    }

    /**
     * Opens the detail screen for the tapped gym and passes only its id; the view and position
     * arguments are not used.
     */
    private void onGymClick(View view, GymItem gymItem, int position)
    {
        Intent gymInfoActivity = new Intent(this, GymInformationActivity.class);
        gymInfoActivity.putExtra("gym_id", gymItem.getId());
        startActivity(gymInfoActivity);
    }

    /**
     * Every branch passes the gym's id under the same "gym_id" key. Two actions open dialogs in
     * this activity instead of a new screen, and a menu id not listed here has no effect.
     */
    private void onGymMenuItemClick(View view, GymItem gymItem, MenuItem item, int position)
    {
        switch (item.getItemId())
        {
            case R.id.action_student_list:
                Intent myStudentsAct = new Intent(this, MyStudentsActivity.class);
                myStudentsAct.putExtra("gym_id", gymItem.getId());
                startActivity(myStudentsAct);
                break;
            case R.id.action_submit_gym_tuition:
                Intent submitCashGymTuitionAct = new Intent(this, SubmitCashGymTuitionActivity.class);
                submitCashGymTuitionAct.putExtra("gym_id", gymItem.getId());
                startActivity(submitCashGymTuitionAct);
                break;
            case R.id.action_gym_tuition_list:
                showGymTuitionList(gymItem.getId());
                break;
            case R.id.action_gym_tuition_payment_history:
                Intent gymTuitionAct = new Intent(this, GymTuitionActivity.class);
                gymTuitionAct.putExtra("gym_id", gymItem.getId());
                startActivity(gymTuitionAct);
                break;
            case R.id.action_submit_check_in_check_out:
                Intent submitCheckInAct = new Intent(this, SubmitCheckInCheckOut.class);
                submitCheckInAct.putExtra("gym_id", gymItem.getId());
                startActivity(submitCheckInAct);
                break;
            case R.id.action_check_in_check_out_history:
                Intent checkInOutHistoryAct = new Intent(this, CheckInCheckOutActivity.class);
                checkInOutHistoryAct.putExtra("gym_id", gymItem.getId());
                startActivity(checkInOutHistoryAct);
                break;
            case R.id.action_create_tuition:
                showSetTuitionPriceDialog(gymItem.getId());
                break;
            case R.id.action_edit:
                Intent editGymAct = new Intent(this, AddGymActivity.class);
                editGymAct.putExtra("gym_id", gymItem.getId());
                editGymAct.putExtra("title", "ویرایش باشگاه");
                startActivity(editGymAct);
                break;
        }
    }


    /**
     * Builds a full-screen dialog for creating one tuition price for gymId. The submit button
     * passes the spinner, the dialog and the name field to submitTuitionPrice, which looks up the
     * price field itself from the dialog.
     */
    private void showSetTuitionPriceDialog(String gymId)
    {
        final Dialog setTuitionPriceDialog = new Dialog(this);
        setTuitionPriceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTuitionPriceDialog.setContentView(R.layout.dialog_set_gym_tuition_price);
        setTuitionPriceDialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(setTuitionPriceDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        final AppCompatEditText gymTuitionNameEdt = setTuitionPriceDialog.findViewById(R.id.edt_gym_tuition_name);
        final EditText gymTuitionPriceEdt = (AppCompatEditText) setTuitionPriceDialog.findViewById(R.id.edt_gym_tuition_price);
        final TextView gymTuitionPriceTxt = setTuitionPriceDialog.findViewById(R.id.txt_gym_tuition_price);

        // Only afterTextChanged acts. After every edit it formats the whole field text into the
        // preview TextView with a unit suffix, so the field itself keeps the raw digits that
        // submitTuitionPrice parses later.
        gymTuitionPriceEdt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                PriceFormatter pf = new PriceFormatter();
                gymTuitionPriceTxt.setText(pf.format(editable.toString()) + " تومان");
            }
        });

        setTuitionPriceDialog.findViewById(R.id.btn_close).setOnClickListener(view -> closeSetPriceDialog(setTuitionPriceDialog, view));
        setTuitionPriceDialog.findViewById(R.id.btn_help).setOnClickListener(view -> showCreateTuitionHelp(view));

        Spinner spinnerDurationTuition = (Spinner) setTuitionPriceDialog.findViewById(R.id.spinner_type_gym_tuition);

        // The spinner labels come from R.array.duration_time. They must match the labels in
        // submitTuitionPrice's switch exactly, or the selection is sent as Monthly.
        ArrayAdapter adapter = ArrayAdapter.createFromResource(AppController.appContext,
                R.array.duration_time,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDurationTuition.setAdapter(adapter);

        setTuitionPriceDialog.findViewById(R.id.btn_submit_price).setOnClickListener(view -> submitTuitionPrice(spinnerDurationTuition, setTuitionPriceDialog, gymTuitionNameEdt, gymId, view));
        // Opens the tuition-list dialog on top of this one, which stays open underneath.
        setTuitionPriceDialog.findViewById(R.id.btn_list).setOnClickListener(view -> onTuitionListClick(gymId, view));

        setTuitionPriceDialog.show();
        setTuitionPriceDialog.getWindow().setAttributes(lp);
    }

    private void onTuitionListClick(String gymId, View view)
    {
        showGymTuitionList(gymId);
    }

    private static void closeSetPriceDialog(Dialog dialog, View view)
    {
        dialog.dismiss();
    }

    /**
     * Checks the name and the price, converts the spinner label to the duration value sent to the
     * server, and then calls submitGymTuitionPrice. If a check fails, it only shows a toast and
     * the dialog stays open.
     */
    private void submitTuitionPrice(Spinner spinnerDurationTuition, Dialog dialog, final AppCompatEditText gymTuitionNameEdt, String gymId, View view)
    {
        String durationTime = spinnerDurationTuition.getSelectedItem().toString();
        // This default covers any label the switch below does not match.
        String durationTimeStr = "Monthly";

        switch (durationTime)
        {
            case "روزانه":
                durationTimeStr = "Daily";
                break;
            case "ماهانه":
                durationTimeStr = "Monthly";
                break;
            case "بیمه ورزشی(سالانه)":
                durationTimeStr = "Insurance";
        }

        EditText gymTuitionPriceEdt = dialog.findViewById(R.id.edt_gym_tuition_price);
        // The raw text is what gets sent; the number parsed below is used only for the minimum
        // check.
        final String gymTuitionPrice = gymTuitionPriceEdt.getText().toString();

        // Only an empty name is rejected, so a name made only of spaces passes.
        if (!gymTuitionNameEdt.getText().toString().isEmpty())
        {
            int price = 0;
            try
            {
                // For example, "12000" parses to 12000 and is submitted, and "4500" fails the
                // minimum. Both "" and "9999999999" (beyond int range) throw, leave price at 0,
                // and are rejected as well.
                price = Integer.parseInt(gymTuitionPrice);
            } catch (NumberFormatException exc)
            {
                // an empty or non-numeric price counts as below the minimum
            }
            if (price >= 5000)
            {
                submitGymTuitionPrice(dialog, gymId, gymTuitionNameEdt.getText().toString(), gymTuitionPrice, durationTimeStr);
            }
            else
            {
                uiHelper.showToast("حداقل مقدار وارد شده باید 5 هزار تومان باشد", Toast.LENGTH_SHORT);
            }
        } else {
            uiHelper.showToast("لطفا نام شهریه را وارد نمایید", Toast.LENGTH_SHORT);
        }
    }

    private void showCreateTuitionHelp(View view)
    {
        uiHelper.showHelpDialog(getString(R.string.help_create_tuition1) + getString(R.string.help_create_tuition2));
    }

    /**
     * Sends the gym id, the tuition name, the raw price text and the duration under keys taken
     * from resources. The callback's onError receives an ANError, then logs it, shows a toast and
     * dismisses the dialog. Its onResponse receives the response text: only the exact string
     * "successful" counts as success and closes the dialog, while any other text keeps the dialog
     * open so the user can try again.
     */
    private void submitGymTuitionPrice(final Dialog dialog, String gymId, String gymTuitionName, final String gymTuitionPrice, String durationTimeStr)
    {
        AndroidNetworking.post(getString(R.string.submit_gym_tuition_price_url))
                .addBodyParameter(getString(R.string.key_gym_id), gymId)
                .addBodyParameter(getString(R.string.key_tuition_name), gymTuitionName)
                .addBodyParameter(getString(R.string.key_price), gymTuitionPrice)
                .addBodyParameter(getString(R.string.key_duration_time), durationTimeStr)
                .build()
                .getAsString(new StringRequestListener()
                {
                    @Override
                    public void onError(ANError anError)
                    {
                        uiHelper.logError(anError);
                        uiHelper.showToast(getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        if (response.equals("successful"))
                        {
                            uiHelper.showToast("شهریه مورد نظر وارد شد", Toast.LENGTH_SHORT);
                            dialog.dismiss();
                        } else
                        {
                            uiHelper.showToast("مشکلی پیش آمده است. لطفا بعدا امتحان کنید", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_search_help, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search view is the action view of the action_search item inflated from
        // menu_search_help.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        if (null != searchManager)
        {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Both callbacks pass the text to gymsAdapter's filter, so the main gym list narrows as
        // the query changes.
        final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String text)
            {
                gymsAdapter.getFilter().filter(text);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text)
            {
                gymsAdapter.getFilter().filter(text);
                return false;
            }
        };

        // listening to search query text change
        searchView.setOnQueryTextListener(queryTextListener);

        return true;
    }

    /**
     * Home finishes the activity and then still falls through to super, search is consumed here by
     * returning true, and help shows five help strings joined together.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_search:
                // search action
                return true;
            case R.id.action_help:
                uiHelper.showHelpDialog(getString(R.string.help_my_gym1) +
                        getString(R.string.help_my_gym2) +
                        getString(R.string.help_my_gym3) +
                        getString(R.string.help_my_gym4) +
                        getString(R.string.help_my_gym5));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Slides the FAB down by twice its height to hide it, or back to 0 to show it. The early
     * return skips a call that matches the current state, such as a second hide while fabHidden is
     * true. For example, a FAB 56 px tall moves to translationY 112 after a 100 ms delay over 300
     * ms.
     */
    private void toggleFab(boolean hide)
    {
        if (fabHidden && hide || !fabHidden && !hide)
        {
            return;
        }

        fabHidden = hide;
        int y = hide ? addGymFab.getHeight() * 2 : 0;
        addGymFab.animate().translationY(y).setStartDelay(100).setDuration(300).start();
    }

    /**
     * Only gym card holders trigger the confirmation. The yes answer runs deleteGym with the
     * holder and the swiped position, and the no answer calls doNothing.
     */
    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position)
    {
        if (viewHolder instanceof GymListAdapter.GymViewHolder)
        {
            DialogInterface.OnClickListener onPositiveAnswerListener = (dialog, which) -> deleteGym(viewHolder, position, dialog, which);
            DialogInterface.OnClickListener onNegativeAnswerListener = (dialog, which) -> doNothing(dialog, which);

            AlertDialog.Builder builder = new AlertDialog.Builder(MyGymsListActivity.this);
            builder.setMessage("باشگاه مورد نظر حذف شود؟");
            builder.setPositiveButton("بله", onPositiveAnswerListener);
            builder.setNegativeButton("خیر", onNegativeAnswerListener);
            builder.create().show();
        }
    }

    /**
     * Empty handler for the no answer, so choosing it changes no data.
     */
    private static void doNothing(DialogInterface dialog, int which)
    {
    }

    /**
     * The gym is read from the adapter's shown rows, which a search may have narrowed, before
     * gymsAdapter.deleteGym runs, because the Snackbar text is built after that call.
     */
    private void deleteGym(RecyclerView.ViewHolder holder, int position, DialogInterface dialogInterface, int i)
    {
        // remove the item from recycler view
        String gymName = gymsAdapter.getGym(holder.getAdapterPosition()).getName();
        gymsAdapter.deleteGym(position, gymsAdapter.getGym(position).getId());
        // showing snack bar with Undo option
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "باشگاه " + gymName + " از لیست حذف شد", Snackbar.LENGTH_LONG);
        snackbar.setAction("برگرداندن", null);
        snackbar.show();
    }

    /**
     * Configures a SpotlightView hint targeting view with the given title and content, using the
     * same font file as the dialog empty state; id and showTargetArc are passed to the builder
     * unchanged.
     */
    private void showSpotlight(View view, String title, String content, String id, boolean showTargetArc)
    {
        new SpotlightView.Builder(this)
                .introAnimationDuration(100)
                .enableRevealAnimation(false)
                .performClick(true)
                .fadeinTextDuration(100)
                .headingTvColor(Color.parseColor("#eb273f"))
                .headingTvSize(18)
                .headingTvText(title)
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText(content)
                .maskColor(Color.parseColor("#dc000000"))
                .target(view)
                .targetPadding(0)
                .lineAnimDuration(100)
                .lineAndArcColor(Color.parseColor("#eb273f"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId(id)
                .setTypeface(Typeface.createFromAsset(this.getAssets(), "IRANSansMobile.ttf"))
                .showTargetArc(showTargetArc)
                .show();
    }

    /**
     * Fills the activity's own empty-state views and keeps the retry button invisible, so this
     * empty state offers no action.
     */
    private void showEmptyState(int icon, String message)
    {
        emptyIcon.setImageResource(icon);
        noItemLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        emptyText.setText(message);
    }
}
