/*
 * Shows a coach's orders in a searchable list and lets the coach open an order's details or send
 * the client a program for it. onCreate sets up the toolbar, then initViews creates the shared
 * orders list and its adapter, then loadOrders fetches the orders as JSON and refills that list.
 * The row menu leads to showSendOptionsSheet. Its image choice posts the program type through
 * setImageProgramType and opens SendProgramActivity. Its text choice leads to showNewProgramSheet,
 * which either opens a program-list fragment or a form whose insertProgram request chains into
 * setTextProgramType and then a Send*Activity. The sheets share the mBottomSheetDialog field, and
 * each new sheet overwrites it, so the order of cancel and show calls matters.
 */
package sfit.ir.bodybuilding_coach.activities;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.StringRequestListener;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.OrderAdapter;
import app.chat.DialogHelper;
import app.chat.PersianCalendar;

import model.OrderItem;

import com.androidnetworking.error.ANError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import util.ViewUtils;

import locale.LocaleHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import program.list.ExerciseProgramFragment;
import program.list.FoodProgramFragment;
import program.list.SupplementProgramFragment;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.program.SendExerciseActivity;
import sfit.ir.bodybuilding_coach.activities.program.SendFoodActivity;
import sfit.ir.bodybuilding_coach.activities.program.SendSupplementActivity;


/**
 * The activity's base context is wrapped by LocaleHelper, and every request URL and body key comes
 * from string resources, so changing those resources changes the wire format.
 */
public class OrdersActivity extends AppCompatActivity {
    /**
     * Created once in initViews and passed to the OrderAdapter constructor; loadOrders clears and
     * refills this same instance and then rebinds the adapter, and the field is never reassigned.
     */
    public ArrayList<OrderItem> orders;
    /**
     * These four views are looked up again each time showOrderDetails builds a dialog, so they
     * always point into the most recently opened details dialog.
     */
    private TextView goalText;
    private TextView paymentStateText;
    private TextView programStateText;
    private TextView exercisePlaceText;
    private RecyclerView recyclerView;
    private OrderAdapter orderAdapter;
    private SwipeRefreshLayout refreshLayout;
    private DialogHelper dialogHelper;
    /**
     * Behavior of the in-layout bottom_sheet view; both sheet-showing methods collapse it when it
     * is expanded before opening a modal sheet.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private View bottomSheetView;
    /**
     * Holds the most recently created modal sheet; each sheet method reassigns it, and the click
     * listeners read it when the click happens rather than when they were created.
     */
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Filled by the insert dialog's button from the form fields just before insertProgram is
     * called.
     */
    private String programTitle;
    private String programPeriod;
    private String programDescription;
    private final String TAG = OrdersActivity.class.getSimpleName();

    /**
     * Maps the three send menu ids to the type strings "exercise", "food" and "supplement"; these
     * literals are the keys every later switch in this class matches, and any other id does
     * nothing.
     */
    private OrderAdapter.OnOrderMenuItemListener onSendMenuItemSelectedListener = new OrderAdapter.OnOrderMenuItemListener() {
        @Override
        public void onOrderMenuItemClick(View view, OrderItem obj, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_send_exercise:
                    showSendOptionsSheet("exercise", obj.getUserId(), obj.getOrderId());
                    break;
                case R.id.action_send_food:
                    showSendOptionsSheet("food", obj.getUserId(), obj.getOrderId());
                    break;
                case R.id.action_send_supplement:
                    showSendOptionsSheet("supplement", obj.getUserId(), obj.getOrderId());
                    break;
            }
        }
    };

    /**
     * A long press opens the read-only details dialog for the pressed order.
     */
    private OrderAdapter.OnOrderLongClickListener onOrderLongClickListener = new OrderAdapter.OnOrderLongClickListener() {
        @Override
        public void onOrderLongClick(View view, OrderItem obj, int position) {
            showOrderDetails(obj);
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped before super attaches it, so every resource lookup in this
        // activity goes through LocaleHelper's wrapped context.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        dialogHelper = new DialogHelper(this);
        bottomSheetView = findViewById(R.id.bottom_sheet);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the view is a child of a
        // CoordinatorLayout, so activity_orders must keep that structure.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        // Order matters: initViews must run before loadOrders, because the response callback uses
        // recyclerView, orders and orderAdapter. dialogHelper must exist before any callback logs
        // an error.
        setupToolbar();
        initViews();
        loadOrders();
    }

    @Override
    protected void onPause() {
        // Only defers to the superclass; no request is cancelled here.
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help_search, menu);
        // Retrieve the SearchView and plug it into SearchManager
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        // The listener below calls orderAdapter, which initViews created during onCreate, before
        // the options menu is built.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Only the SearchManager is null-checked; the SearchView is assumed to be present in
        // menu_help_search.
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        // Removing the default maximum width lets the expanded search field span the whole
        // toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Both submit and each keystroke forward the text to the adapter's filter, so the list
        // narrows while typing; returning false leaves SearchView's default handling in place.
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                orderAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                orderAdapter.getFilter().filter(newText);
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish() is followed by break, so super.onOptionsItemSelected still runs for the
                // home item.
                finish();
                break;
            case R.id.action_search:
                // Returning true consumes the search item so the superclass does not handle it;
                // expansion is left to the SearchView action view.
                return true;
            case R.id.action_help:
                // The help text is built by joining eleven string resources, help_orders0 through
                // help_orders10, in that order.
                dialogHelper.showHelpDialog(getString(R.string.help_orders0) +
                        getString(R.string.help_orders1) +
                        getString(R.string.help_orders2) +
                        getString(R.string.help_orders3) +
                        getString(R.string.help_orders4) +
                        getString(R.string.help_orders5) +
                        getString(R.string.help_orders6) +
                        getString(R.string.help_orders7) +
                        getString(R.string.help_orders8) +
                        getString(R.string.help_orders9) +
                        getString(R.string.help_orders10));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the order id, program type and the "text" marker to set_program_type_url; programId is
     * not sent and is only forwarded to the Send*Activity on success. It is called by
     * insertProgram with that request's response as programId. For example, a response of 42 for a
     * food order opens SendFoodActivity with key_program_id set to 42.
     */
    private void setTextProgramType(final String programId, final String type, final String orderId) {
        AndroidNetworking.post(getString(R.string.set_program_type_url))
                .addBodyParameter(getString(R.string.key_order_id), orderId)
                .addBodyParameter(getString(R.string.key_program_type), type)
                .addBodyParameter(getString(R.string.key_type), "text")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        // A failed request shows the retry snackbar and logs the error; no screen
                        // is opened.
                        showNoInternetSnackbar();
                        dialogHelper.logError(error);
                    }

                    @Override
                    public void onResponse(String response) {
                        // Only an exact match with response_successful opens a screen, and only
                        // response_error gives the retry toast; any other body is shown word for
                        // word in the warning dialog.
                        if (response.equals(getString(R.string.response_successful))) {
                            // A type outside the three literals starts no activity even on
                            // success.
                            switch (type) {
                                case "exercise":
                                    Intent intent = new Intent(OrdersActivity.this, SendExerciseActivity.class);
                                    intent.putExtra(getString(R.string.key_program_id), programId);
                                    startActivity(intent);
                                    break;
                                case "food":
                                    Intent intent1 = new Intent(OrdersActivity.this, SendFoodActivity.class);
                                    intent1.putExtra(getString(R.string.key_program_id), programId);
                                    startActivity(intent1);
                                    break;
                                case "supplement":
                                    Intent intent2 = new Intent(OrdersActivity.this, SendSupplementActivity.class);
                                    intent2.putExtra(getString(R.string.key_program_id), programId);
                                    startActivity(intent2);
                                    break;
                            }

                        } else if (response.equals(getString(R.string.response_error))) {
                            Toast.makeText(OrdersActivity.this,
                                    "لطفا دوباره امتحان کنید.",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            showWarningDialog(
                                    R.drawable.ic_warning,
                                    "توجه",
                                    response);
                        }
                    }
                });
    }

    /**
     * Uses the same endpoint as setTextProgramType with the "image" marker instead of "text". On
     * success every known type opens SendProgramActivity, and the three branches differ only in
     * the key_type_of_program extra.
     */
    private void setImageProgramType(final String type, final String userId, final String orderId) {
        AndroidNetworking.post(getString(R.string.set_program_type_url))
                .addBodyParameter(getString(R.string.key_order_id), orderId)
                .addBodyParameter(getString(R.string.key_program_type), type)
                .addBodyParameter(getString(R.string.key_type), "image")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        showNoInternetSnackbar();
                        dialogHelper.logError(error);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.equals(getString(R.string.response_successful))) {
                            switch (type) {
                                case "exercise":
                                    // The user id, order id and type string are passed so
                                    // SendProgramActivity can upload without another lookup in
                                    // this list.
                                    Intent intent = new Intent(OrdersActivity.this, SendProgramActivity.class);
                                    intent.putExtra(getString(R.string.key_user_id), userId);
                                    intent.putExtra(getString(R.string.key_order_id), orderId);
                                    intent.putExtra(getString(R.string.key_type_of_program), "exercise");
                                    startActivity(intent);
                                    break;
                                case "food":
                                    Intent intent1 = new Intent(OrdersActivity.this, SendProgramActivity.class);
                                    intent1.putExtra(getString(R.string.key_user_id), userId);
                                    intent1.putExtra(getString(R.string.key_order_id), orderId);
                                    intent1.putExtra(getString(R.string.key_type_of_program), "food");
                                    startActivity(intent1);
                                    break;
                                case "supplement":
                                    Intent intent2 = new Intent(OrdersActivity.this, SendProgramActivity.class);
                                    intent2.putExtra(getString(R.string.key_user_id), userId);
                                    intent2.putExtra(getString(R.string.key_order_id), orderId);
                                    intent2.putExtra(getString(R.string.key_type_of_program), "supplement");
                                    startActivity(intent2);
                                    break;
                            }

                        } else if (response.equals(getString(R.string.response_error))) {
                            Toast.makeText(OrdersActivity.this,
                                    "لطفا دوباره امتحان کنید.",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            showWarningDialog(
                                    R.drawable.ic_warning,
                                    "توجه",
                                    response);
                        }
                    }
                });
    }

    /**
     * Offers the choice of sending the program as an image or as text. The image row posts the
     * type right away, and the text row opens the second sheet from showNewProgramSheet.
     */
    private void showSendOptionsSheet(final String type, final String userId, final String orderId) {
        // Collapsing the in-layout sheet first means only the modal sheet is open while the choice
        // is made.
        if (bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(bottomSheetBehavior.STATE_COLLAPSED);
        }
        // Inflated without a parent because BottomSheetDialog.setContentView attaches it to the
        // dialog's own container.
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_list_send_program, null);

        final View.OnClickListener onImageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is asynchronous, so cancelling the sheet after starting it does not
                // affect the response handling.
                setImageProgramType(type, userId, orderId);
                mBottomSheetDialog.cancel();
            }
        };
        view.findViewById(R.id.lyt_image).setOnClickListener(onImageClickListener);

        final View.OnClickListener onTextClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel has to come before showNewProgramSheet, because that call reassigns
                // mBottomSheetDialog; cancelling afterwards would close the new sheet instead of
                // this one.
                mBottomSheetDialog.cancel();
                showNewProgramSheet(type, userId, orderId);
            }
        };
        view.findViewById(R.id.lyt_text).setOnClickListener(onTextClickListener);

        // Assigned before show, so the listeners above find this sheet in the field when a row is
        // tapped.
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        // The translucent status flag is added only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mBottomSheetDialog.show();
    }

    /**
     * Reuses the send-options layout with both row labels replaced. The image row now opens the
     * form for a new program, and the text row opens the list of the coach's saved programs for
     * the same type.
     */
    private void showNewProgramSheet(final String type, final String userId, final String orderId) {
        if (bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(bottomSheetBehavior.STATE_COLLAPSED);
        }
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_list_send_program, null);

        // Only the labels change; the row ids lyt_image and lyt_text keep their click targets, so
        // the image row means a new program and the text row means an existing one.
        TextView imageText = (TextView) view.findViewById(R.id.txt_image);
        imageText.setText("فرستادن برنامه جدید");

        TextView textText = (TextView) view.findViewById(R.id.txt_text);
        textText.setText("انتخاب از لیست برنامه های من");

        final View.OnClickListener onImageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each known case passes its own literal on; an unknown type opens no dialog but
                // the sheet is still cancelled.
                switch (type) {
                    case "exercise":
                        showInsertProgramDialog("exercise", userId, orderId);
                        break;
                    case "food":
                        showInsertProgramDialog("food", userId, orderId);
                        break;
                    case "supplement":
                        showInsertProgramDialog("supplement", userId, orderId);
                        break;
                }
                mBottomSheetDialog.cancel();
            }
        };
        view.findViewById(R.id.lyt_image).setOnClickListener(onImageClickListener);

        final View.OnClickListener onTextClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row does not cancel the sheet itself; openProgramFragment cancels
                // mBottomSheetDialog after adding the fragment.
                openProgramFragment(userId, orderId, type, v);
            }
        };
        view.findViewById(R.id.lyt_text).setOnClickListener(onTextClickListener);

        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mBottomSheetDialog.show();
        // Registered after show; cancelling or dismissing this sheet clears the shared field,
        // which showSendOptionsSheet's listener never does.
        mBottomSheetDialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mBottomSheetDialog = null;
                    }
                });
    }

    /**
     * Passes user_id, order_id and type under literal keys rather than string resources, and adds
     * the matching list fragment over android.R.id.content. Because the fragment is added rather
     * than replaced and goes on the back stack, Back removes it and shows the order list again
     * underneath. An unknown type adds nothing but still cancels the sheet.
     */
    private void openProgramFragment(String userId, String orderId, String type, View v) {
        Bundle arg = new Bundle();

        arg.putString("user_id", userId);
        arg.putString("order_id", orderId);
        arg.putString("type", type);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        switch (type) {
            case "exercise":
                Fragment exercise = new ExerciseProgramFragment();
                exercise.setArguments(arg);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.add(android.R.id.content, exercise).addToBackStack(null).commit();
                break;
            case "food":
                Fragment food = new FoodProgramFragment();
                food.setArguments(arg);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.add(android.R.id.content, food).addToBackStack(null).commit();
                break;
            case "supplement":
                Fragment supplement = new SupplementProgramFragment();
                supplement.setArguments(arg);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.add(android.R.id.content, supplement).addToBackStack(null).commit();
                break;
        }

        // Runs after the commit is scheduled, so the sheet closes as the fragment appears.
        mBottomSheetDialog.cancel();
    }

    /**
     * Shows a small dialog with the given icon, title and body. setTextProgramType and
     * setImageProgramType use it to show an unexpected server response word for word.
     */
    private void showWarningDialog(int icon_id, String header, String content) {
        final Dialog warningDialog = new Dialog(this);
        warningDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        warningDialog.setContentView(R.layout.dialog_warning);
        warningDialog.setCancelable(true);

        // The size is copied from the dialog window, changed to wrap content and applied after
        // show(), the same sequence the other dialogs here use.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(warningDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        warningDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDialog.dismiss();
            }
        });

        ImageView iconImageView = (ImageView) warningDialog.findViewById(R.id.icon);
        iconImageView.setImageResource(icon_id);
        TextView headerTextView = (TextView) warningDialog.findViewById(R.id.title);
        headerTextView.setText(header);

        TextView contentTextView = (TextView) warningDialog.findViewById(R.id.content);
        contentTextView.setText(content);

        // bt_close is the same button that got the dismiss listener above; this lookup only
        // changes its label.
        Button okButton = (Button) warningDialog.findViewById(R.id.bt_close);
        okButton.setText("فهمیدم");

        warningDialog.show();
        warningDialog.getWindow().setAttributes(lp);
    }

    /**
     * Opens a full-screen form for a new program of the given type for this order; the date row is
     * hidden and the date is taken automatically.
     */
    private void showInsertProgramDialog(final String type, final String userId, final String orderId) {
        final Dialog dialog_program = new Dialog(this);
        dialog_program.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_program.setContentView(R.layout.dialog_insert_program);
        dialog_program.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog_program.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        View layout_date = dialog_program.findViewById(R.id.lyt_date);
        layout_date.setVisibility(View.GONE);

        final EditText edtTitle = (EditText) dialog_program.findViewById(R.id.edt_title);
        final EditText edtPeriod = (EditText) dialog_program.findViewById(R.id.edt_period);
        final EditText edtDescription = (EditText) dialog_program.findViewById(R.id.edt_description);

        final Button insert = (Button) dialog_program.findViewById(R.id.btn_insert_program);
        PersianCalendar persianCalendar = new PersianCalendar();
        // The date is read once when the dialog opens, not when Insert is pressed; a form opened
        // before midnight and sent after it carries the earlier day.
        final String date = persianCalendar.todayProvider.getToday();
        insert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields are sent as "0"
                if (edtTitle.getText().toString().isEmpty()) {
                    programTitle = "0";
                } else {
                    programTitle = edtTitle.getText().toString();
                }
                if (edtPeriod.getText().toString().isEmpty()) {
                    programPeriod = "0";
                } else {
                    programPeriod = edtPeriod.getText().toString();
                }
                if (edtDescription.getText().toString().isEmpty()) {
                    programDescription = "0";
                } else {
                    programDescription = edtDescription.getText().toString();
                }

                // Passes the dialog so insertProgram can toggle its progress bar; the dialog is
                // dismissed right after the request starts, and the result is handled in
                // insertProgram's callback.
                insertProgram(dialog_program, userId, orderId, programTitle, programPeriod, programDescription, date, type);
                dialog_program.dismiss();
            }
        });

        View close = dialog_program.findViewById(R.id.btn_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_program.dismiss();
            }
        });

        dialog_program.show();
        dialog_program.getWindow().setAttributes(lp);
    }

    /**
     * Posts the user, coach, order, date, title, description, period and type to
     * insert_program_url. Any response except response_error is taken as the new program's id and
     * handed to setTextProgramType, which makes a second request. The chain is insert, then set
     * type, then open the editing screen. With all three fields left empty, title, period and
     * description are each sent as "0".
     */
    private void insertProgram(final Dialog dialog, final String userId, final String orderId, String title, String period, String description, String date, final String type) {
        setDialogLoading(dialog, true);
        AndroidNetworking.post(getString(R.string.insert_program_url))
                .addBodyParameter(getString(R.string.key_user_id), userId)
                .addBodyParameter(getString(R.string.key_coach_id), MainActivity.coachId)
                .addBodyParameter(getString(R.string.key_order_id), orderId)
                .addBodyParameter(getString(R.string.key_program_date), date)
                .addBodyParameter(getString(R.string.key_title), title)
                .addBodyParameter(getString(R.string.key_program_description), description)
                .addBodyParameter(getString(R.string.key_period), period)
                .addBodyParameter(getString(R.string.key_program_type), type)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        showNoInternetSnackbar();
                        dialogHelper.logError(error);
                    }

                    @Override
                    public void onResponse(String response) {
                        // The progress bar is reset only here; the error path only shows the
                        // snackbar and logs.
                        setDialogLoading(dialog, false);
                        if (response.equals(getString(R.string.response_error))) {
                            Toast.makeText(OrdersActivity.this,
                                    "لطفا دوباره امتحان کنید.",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // The raw response body becomes programId with no parsing, so the
                            // server must answer with the bare id on success.
                            setTextProgramType(response, type, orderId);
                        }
                    }
                });
    }

    /**
     * Turns a server goal code into a display label; any unmatched code, including an empty one,
     * gets the fallback label. A null argument would throw NullPointerException from the string
     * switch.
     */
    private String getGoalLabel(String goal) {
        switch (goal) {
            case "increased_muscle":
                return "افزایش حجم";
            case "fitness":
                return "تناسب اندام";
            case "weight_loss":
                return "کاهش وزن";
            case "weight_gain":
                return "افزایش وزن";
            case "muscle_breakdown":
                return "تفکیک ماهیچه ها";
            case "increased_muscle_weight":
                return "افزایش وزن و حجم";
            case "competition":
                return "آمادگی برای مسابقه";
            case "depend_on_coach":
                return "طبق نظر شما مربی گرامی";
            default:
                return "نامشخص";
        }
    }

    /**
     * Same mapping scheme as getGoalLabel, applied to the exercise place code, with the same
     * fallback.
     */
    private String getExercisePlaceLabel(String place) {
        switch (place) {
            case "gym":
                return "باشگاه";
            case "home":
                return "خانه";
            case "outdoor":
                return "فضای آزاد";
            case "workplace":
                return "محل کار";
            default:
                return "نامشخص";
        }
    }

    /**
     * Fills the details dialog from one order. Payment and program state each recognize two values
     * and leave the layout's default text and colour for anything else.
     */
    private void showOrderDetails(OrderItem order) {
        final Dialog dialog_order = new Dialog(this);
        dialog_order.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_order.setContentView(R.layout.dialog_order_details);
        dialog_order.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog_order.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        goalText = (TextView) dialog_order.findViewById(R.id.txt_goal);
        exercisePlaceText = (TextView) dialog_order.findViewById(R.id.txt_exercise_place);
        paymentStateText = (TextView) dialog_order.findViewById(R.id.txt_payment_state);
        programStateText = (TextView) dialog_order.findViewById(R.id.txt_program_state);

        goalText.setText(getGoalLabel(order.getGoal()));
        exercisePlaceText.setText(getExercisePlaceLabel(order.getExercisePlace()));

        // Paid shows green and unpaid shows red; the program state below uses the same colour rule
        // for sent and not sent.
        if (order.getPaymentState().equals("paid")) {
            paymentStateText.setText("تسویه حساب شده");
            paymentStateText.setTextColor(getResources().getColor(R.color.green_300));
        } else if (order.getPaymentState().equals("unpaid")) {
            paymentStateText.setText("تسویه حساب نشده");
            paymentStateText.setTextColor(getResources().getColor(R.color.red_300));
        }

        if (order.getProgramState().equals("sent")) {
            programStateText.setText("فرستاده شده");
            programStateText.setTextColor(getResources().getColor(R.color.green_300));
        } else if (order.getProgramState().equals("not_sent")) {
            programStateText.setText("فرستاده نشده");
            programStateText.setTextColor(getResources().getColor(R.color.red_300));
        }

        // The literal "null" is checked because Android's org.json getString returns "null" for a
        // JSON null, and loadOrders stores descriptions through getString.
        if (order.getDescription().equals("null") || order.getDescription().isEmpty()) {
            View description_layout = dialog_order.findViewById(R.id.lyt_description);
            description_layout.setVisibility(View.GONE);
        } else {
            TextView descriptionTextView = (TextView) dialog_order.findViewById(R.id.txt_description);
            descriptionTextView.setText(order.getDescription());
        }

        dialog_order.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_order.dismiss();
            }
        });

        dialog_order.show();
        // Full-screen size is applied only after show(), matching the insert dialog.
        dialog_order.getWindow().setAttributes(lp);
    }

    /**
     * Reveals the activity's empty-state panel with the given icon and text. It serves both for a
     * failed load and for a load that yields no orders, and the retry button stays INVISIBLE,
     * which keeps its space in the layout.
     */
    private void showEmptyState(int iconId, String text) {
        LinearLayout lytNoItem = (LinearLayout) findViewById(R.id.lyt_no_item);
        ImageView img_icon = (ImageView) findViewById(R.id.img_icon);
        TextView txt_content = (TextView) findViewById(R.id.txt_content);
        Button btt_retry = (Button) findViewById(R.id.btn_retry);

        img_icon.setImageResource(iconId);
        lytNoItem.setVisibility(View.VISIBLE);
        txt_content.setText(text);
        btt_retry.setVisibility(View.INVISIBLE);
    }

    /**
     * The snackbar's retry action restarts the whole activity instead of calling loadOrders, so
     * the toolbar, views and adapter are rebuilt too.
     */
    private void showNoInternetSnackbar() {
        View view = findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar
                .make(view, getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        restartActivity(view);
                    }
                });
        snackbar.show();
    }

    /**
     * Reuses the launching intent, so the recreated activity gets the same extras; finish comes
     * first so this instance leaves the back stack.
     */
    private void restartActivity(View view) {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Turning the indicator on is posted to the view's message queue and runs on a later pass of
     * the main thread; turning it off happens at once.
     */
    private void setRefreshing(final boolean refreshing) {
        if (refreshing) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(refreshing);
                }
            });
        } else {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Swaps the progress panel and the list. Alpha is reset to 1 in both branches so a fade
     * started earlier cannot leave the panel transparent when it is shown again.
     */
    private void setListLoading(final Boolean refreshing) {
        LinearLayout lytProgress = (LinearLayout) findViewById(R.id.lyt_progress);
        if (refreshing) {
            lytProgress.setVisibility(View.VISIBLE);
            lytProgress.setAlpha(1.0f);
            recyclerView.setVisibility(View.GONE);
        } else {
            lytProgress.setVisibility(View.GONE);
            lytProgress.setAlpha(1.0f);
            recyclerView.setVisibility(View.VISIBLE);
            ViewUtils.fadeOut(lytProgress);
        }
    }

    /**
     * Same swap as setListLoading but inside a dialog: the dialog's layout must contain img_icon
     * and progress_bar, or the lookups return null.
     */
    private void setDialogLoading(final Dialog dialog, final Boolean refreshing) {
        ImageView iconImageView = (ImageView) dialog.findViewById(R.id.img_icon);
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
        if (refreshing) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setAlpha(1.0f);
            iconImageView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            progressBar.setAlpha(1.0f);
            iconImageView.setVisibility(View.VISIBLE);
            ViewUtils.fadeOut(progressBar);
        }
    }

    /**
     * Shows the swipe spinner, waits 2000 ms on the main thread's Handler, then starts loadOrders
     * and hides the spinner. The spinner is hidden once the request is sent, not when it
     * completes; the list's own progress panel covers the wait.
     */
    private void onRefresh() {
        setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadOrders();
                setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * Fetches the coach's orders with coach_id in the query string and expects an object with an
     * "order" array. An order is kept only when at least one of its exercise, food or supplement
     * fields equals "yes". For example, exercise "no", food "yes", supplement "no" is kept, and
     * three "no" values are dropped.
     */
    private void loadOrders() {
        setListLoading(true);
        AndroidNetworking.get(getString(R.string.requests_for_coach_url) + "?coach_id="
                + MainActivity.coachId).build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // On a network failure the list is made visible again with whatever it held
                // before, and the empty-state panel is shown over it.
                setListLoading(false);
                dialogHelper.logError(error);
                showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response : " + response);
                setListLoading(false);
                try {
                    // The list is cleared before parsing so a refresh replaces rows instead of
                    // appending duplicates. If parsing then throws JSONException, the list is
                    // bound empty and the no-connection empty state is shown.
                    orders.clear();

                    JSONObject orders_list = new JSONObject(response);
                    JSONArray userOrderListArray = orders_list.getJSONArray("order");
                    for (int i = 0; i < userOrderListArray.length(); i++) {
                        JSONObject userOrderObject = userOrderListArray.getJSONObject(i);
                        // getString throws JSONException when any listed key is missing, which
                        // sends the whole response to the catch block instead of skipping one
                        // entry.
                        if (userOrderObject.getString(getString(R.string.key_exercise)).equals("yes") ||
                                userOrderObject.getString(getString(R.string.key_food)).equals("yes") ||
                                userOrderObject.getString(getString(R.string.key_supplement)).equals("yes")) {
                            OrderItem itemOrder = new OrderItem(
                                    userOrderObject.getString(getString(R.string.key_order_id)),
                                    userOrderObject.getString(getString(R.string.key_user_id)),
                                    userOrderObject.getString(getString(R.string.key_exercise)),
                                    userOrderObject.getString(getString(R.string.key_food)),
                                    userOrderObject.getString(getString(R.string.key_supplement)),
                                    userOrderObject.getString(getString(R.string.key_goal)),
                                    userOrderObject.getString(getString(R.string.key_exercise_place)),
                                    userOrderObject.getString(getString(R.string.key_description)),
                                    userOrderObject.getString(getString(R.string.key_price)),
                                    userOrderObject.getString(getString(R.string.key_order_date)),
                                    userOrderObject.getString(getString(R.string.key_new_order)),
                                    userOrderObject.getString(getString(R.string.key_payment_state)),
                                    userOrderObject.getString(getString(R.string.key_program_state)),
                                    userOrderObject.getString(getString(R.string.key_user_full_name)),
                                    userOrderObject.getString(getString(R.string.key_device_id)),
                                    userOrderObject.getString(getString(R.string.key_user_profile_photo)));
                            orders.add(itemOrder);
                        }
                    }
                    // The kept orders are reversed, so a server order of A, B, C is shown as C, B,
                    // A.
                    Collections.reverse(orders);
                    Log.i(TAG, "orders : " + orders);
                    // With zero kept orders the no-order panel is shown; otherwise the panel is
                    // hidden, which also clears a panel left over from an earlier failed load.
                    if (orders.size() == 0) {
                        showEmptyState(R.drawable.ic_warning, getString(R.string.no_order));
                    } else {
                        findViewById(R.id.lyt_no_item).setVisibility(View.GONE);
                    }
                    // Setting the adapter again makes the RecyclerView redraw from the refilled
                    // list; no notify call is made.
                    recyclerView.setAdapter(orderAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Entries added before the failing one are dropped, so a partly parsed
                    // response never shows.
                    orders.clear();
                    recyclerView.setAdapter(orderAdapter);
                    showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                }
            }

        });
    }

    /**
     * Builds the list, the adapter and all row listeners, and creates the orders list that
     * loadOrders later fills.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The qualifier is needed because the listener's own method is also named
                // onRefresh; an unqualified call would call the listener again instead of the
                // activity's method.
                OrdersActivity.this.onRefresh();
            }
        });
        // Created before the adapter so the adapter is built with this list.
        orders = new ArrayList<>();
        //set data and list adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new OrderAdapter(this, orders);


        orderAdapter.setOnItemClickListener(new OrderAdapter.OnOrderClickListener() {
            @Override
            public void onOrderClick(View view, OrderItem obj, int position) {
                // A row tap opens the client's information screen with the user id and profile
                // photo.
                Intent intent = new Intent(OrdersActivity.this, BodybuilderInformationActivity.class);
                intent.putExtra(getString(R.string.key_user_id), obj.getUserId());
                intent.putExtra(getString(R.string.key_user_profile_photo), obj.getUserProfilePhoto());
                startActivity(intent);
            }
        });

        // The row's menu goes through onSendMenuItemSelectedListener, which starts the send flow.
        orderAdapter.setOnMoreClickListener(onSendMenuItemSelectedListener);

        orderAdapter.setOnItemLongClickListener(onOrderLongClickListener);
    }

    /**
     * Installs the toolbar as the action bar with a right-pointing chevron as its up icon;
     * onOptionsItemSelected handles that icon's home id by finishing the activity.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.requests));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
