/*
 * Shows the coach's own exercise, food and supplement programs in three tabs and lets the coach
 * start a new one. The add action opens a bottom sheet of program types, and picking one opens a
 * form dialog where a start date is required and blank text fields become "0". Submitting the form
 * calls insertProgram, which sends a PUT through AndroidNetworking. The server's reply either
 * closes the dialog, shows a warning, or is taken as the new program id and forwarded to
 * SendExerciseActivity, SendFoodActivity or SendSupplementActivity. The title, period and
 * description fields carry the submitted form values from the click handler into that request.
 */
package sfit.ir.bodybuilding_coach.activities.program.coach_programs;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.StringRequestListener;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabFragmentAdapter;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;
import app.chat.DialogHelper;

import com.androidnetworking.error.ANError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import util.ViewUtils;

import locale.LocaleHelper;


import program.list.ExerciseProgramFragment;
import program.list.FoodProgramFragment;
import program.list.SupplementProgramFragment;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.MainActivity;
import sfit.ir.bodybuilding_coach.activities.program.SendExerciseActivity;
import sfit.ir.bodybuilding_coach.activities.program.SendFoodActivity;
import sfit.ir.bodybuilding_coach.activities.program.SendSupplementActivity;

public class MyProgramsActivity extends AppCompatActivity  {

    /**
     * Log tag used when printing the raw insert response.
     */
    private final String tag = MyProgramsActivity.class.getSimpleName();
    private TabFragmentAdapter pagerAdapter;
    /**
     * Rebuilt on every showAddProgramSheet call and set back to null by its dismiss listener, so
     * it is non-null only while a sheet is showing.
     */
    private BottomSheetDialog bottomSheetDialog;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DialogHelper appHelper;
    private View bottomSheetView;
    /**
     * Taken from the layout's bottom_sheet view in onCreate; it is only used to collapse that
     * sheet before the add-program dialog sheet opens.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Written by the form's submit click, holding "0" for any field left blank, and then passed on
     * to insertProgram.
     */
    private String title, period, description;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every getString call in this activity resolves through the context returned by
        // LocaleHelper.wrap, because it replaces the base context before onCreate runs.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_programs);
        // Created before the tabs and toolbar so the menu and network callbacks always find a
        // DialogHelper to use.
        appHelper = new DialogHelper(this);
        bottomSheetView = findViewById(R.id.bottom_sheet);
        // Must be set here in onCreate, since showAddProgramSheet reads its state on the first tap
        // of the add button.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        setupTabs();
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);

        // The cast assumes menu_add gives action_add an ImageView action view. Taps on that view
        // go to the listener set below rather than to onOptionsItemSelected.
        ImageView img_add = (ImageView) menu.findItem(R.id.action_add).getActionView();

        img_add.setImageResource(R.drawable.fab_add);

        // setPadding takes raw pixels, so the 30 px horizontal gap is not scaled by screen
        // density.
        img_add.setPadding(30, 0, 30, 0);

        // spotlight hint for the add program button
        showSpotlight(img_add, "افزودن برنامه",
                "در این جا می توانید برای خود برنامه تمرینی، غذایی و مکملی تنظیم کنید.",
                "add_program", true);

        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddProgramSheet();
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // home is the navigation chevron installed in setupToolbar. action_add is handled here as
        // well, so the add sheet opens whichever path delivers the selection.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_help:
                appHelper.showHelpDialog(getString(R.string.help_my_program));
                break;
            case R.id.action_add:
                showAddProgramSheet();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Connects the three program pages to the tab strip and gives each tab an icon tinted grey_20.
     */
    private void setupTabs() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // The adapter must be on the ViewPager before setupWithViewPager, because the tabs are
        // created from the adapter's pages.
        setupViewPager(viewPager);

        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setupWithViewPager(viewPager);

        // Indexes 0 to 2 rely on setupViewPager adding exactly three pages. A missing page would
        // make getTabAt return null here.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_exercise);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_food);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_supplement);

        tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.grey_20),
                PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.grey_20),
                PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(getResources().getColor(R.color.grey_20),
                PorterDuff.Mode.SRC_IN);

        // Anonymous TabLayout.OnTabSelectedListener. onTabReselected does nothing, while
        // onTabUnselected and onTabSelected apply the same grey_20 SRC_IN tint to the given tab's icon.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter
                        (getResources().getColor(R.color.grey_20),
                                PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter
                        (getResources().getColor(R.color.grey_20),
                                PorterDuff.Mode.SRC_IN);
            }
        });
    }

    /**
     * setSupportActionBar must run before getSupportActionBar, since the unchecked calls below
     * rely on this toolbar having been installed.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getString(R.string.my_programs));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Sends a new program to insert_program_url with empty user and order ids and the coach id
     * from MainActivity.coachId. The dialog shows its progress bar until one of the two callbacks
     * arrives.
     */
    private void insertProgram(final Dialog dialog, String title, String period, String description,
                               String programDate, final String programType) {

        setDialogLoading(dialog, true);

        AndroidNetworking.put(getString(R.string.insert_program_url))
                .addBodyParameter(getString(R.string.key_user_id), "")
                .addBodyParameter(getString(R.string.key_order_id), "")
                .addBodyParameter(getString(R.string.key_coach_id), MainActivity.coachId)
                .addBodyParameter(getString(R.string.key_program_date), programDate)
                .addBodyParameter(getString(R.string.key_title), title)
                .addBodyParameter(getString(R.string.key_program_description), description)
                .addBodyParameter(getString(R.string.key_period), period)
                .addBodyParameter(getString(R.string.key_program_type), programType)
                .build().getAsString(new StringRequestListener() {
            // Runs with the ANError on request failure. It clears the dialog's loading state,
            // offers a retry snackbar and passes the error to appHelper.logError.
            @Override
            public void onError(ANError anError) {
                setDialogLoading(dialog, false);
                showNoInternetSnackbar();
                appHelper.logError(anError);
            }

            // Runs with the raw response string. The string is compared exactly against the two
            // known replies before it is treated as an id.
            @Override
            public void onResponse(String response) {
                Log.i(tag, "response: " + response);

                setDialogLoading(dialog, false);

                // A reply equal to the response_error string only closes the dialog and opens
                // nothing.
                if (response.equals(getString(R.string.response_error))) {
                    dialog.dismiss();
                }
                else if (response.equals("can not add program")) {
                    showWarningDialog(R.drawable.ic_warning, "توجه",
                            "شما قبلا با این تاریخ یک برنامه را ثبت کرده اید و باید" +
                                    " تاریخ دیگری را برای شروع برنامه خود انتخاب کنید.");
                }
                else {
                    // Any other reply is used as the new program id and stored under
                    // key_program_id. For example, "exercise" opens SendExerciseActivity. A
                    // programType matching no case opens nothing.
                    dialog.dismiss();
                    switch (programType) {
                        case "exercise": {
                            Intent intent = new Intent(MyProgramsActivity.this,
                                    SendExerciseActivity.class);
                            intent.putExtra(getString(R.string.key_program_id), response);
                            startActivity(intent);
                            break;
                        }
                        case "supplement": {
                            Intent intent = new Intent(MyProgramsActivity.this,
                                    SendSupplementActivity.class);
                            intent.putExtra(getString(R.string.key_program_id), response);
                            startActivity(intent);
                            break;
                        }
                        case "food": {
                            Intent intent = new Intent(MyProgramsActivity.this,
                                    SendFoodActivity.class);
                            intent.putExtra(getString(R.string.key_program_id), response);
                            startActivity(intent);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Switches the dialog between its progress bar and its icon. Both ids must exist in the
     * dialog's layout, and a null isLoading would throw when it is unboxed.
     */
    private void setDialogLoading(Dialog dialog, Boolean isLoading) {
        ImageView icon = (ImageView) dialog.findViewById(R.id.img_icon);
        ProgressBar progressBar = (ProgressBar)dialog.findViewById(R.id.progress_bar);

        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setAlpha(1);
            icon.setVisibility(View.GONE);
        }
        else {
            progressBar.setVisibility(View.GONE);
            progressBar.setAlpha(1);
            icon.setVisibility(View.VISIBLE);
            ViewUtils.hide(progressBar);
        }
    }

    /**
     * Shows a spotlight hint on target through the library's builder chain. It passes title, text,
     * the usage id and the arc flag, and loads IRANSansMobile.ttf from assets for the text.
     */
    private void showSpotlight(View target, String title, String text, String usageId,
                               boolean showArc) {
        new com.wooplr.spotlight.SpotlightView.Builder(this)
                .introAnimationDuration(100L)
                .enableRevealAnimation(false)
                .performClick(true)
                .fadeinTextDuration(100L)
                .headingTvColor(Color.parseColor("#eb273f"))
                .headingTvSize(18)
                .headingTvText(title)
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText(text)
                .maskColor(Color.parseColor("#dc000000"))
                .target(target)
                .targetPadding(0)
                .lineAnimDuration(100L)
                .lineAndArcColor(Color.parseColor("#eb273f"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId(usageId)
                .setTypeface(Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf"))
                .showTargetArc(showArc)
                .show();
    }

    /**
     * The order pages are added in fixes the tab indexes: 0 is exercise, 1 is food and 2 is
     * supplement. These indexes match the icons assigned in setupTabs.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());

        pagerAdapter.addFragment(ExerciseProgramFragment.newInstance(), getString(R.string.my_exercise));
        pagerAdapter.addFragment(FoodProgramFragment.newInstance(), getString(R.string.my_meal));
        pagerAdapter.addFragment(SupplementProgramFragment.newInstance(), getString(R.string.my_supplement));

        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Builds a new dialog sheet with one row for each program type every time the add action
     * fires.
     */
    private void showAddProgramSheet() {
        // collapse the bottom sheet if it is expanded
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_list_add_program, null);

        // The type strings passed here must match the cases in insertProgram's switch. Each row
        // opens the form first and then cancels the sheet, which also triggers the dismiss
        // listener.
        view.findViewById(R.id.lyt_exercise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInsertProgramDialog("exercise");
                bottomSheetDialog.cancel();
            }
        });

        view.findViewById(R.id.lyt_food).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInsertProgramDialog("food");
                bottomSheetDialog.cancel();
            }
        });

        view.findViewById(R.id.lyt_supplement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInsertProgramDialog("supplement");
                bottomSheetDialog.cancel();
            }
        });

        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        // The translucent status flag is only added on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        bottomSheetDialog.show();
        // The listener is attached after show() and clears the field, so a later call never reuses
        // a dismissed sheet.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomSheetDialog = null;
            }
        });
    }

    /**
     * Builds a cancelable, wrap-content dialog showing the given drawable, title and text. Both
     * btn_close and bt_close close it.
     */
    private void showWarningDialog(int iconId, String title, String content) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warning);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window's current attributes are copied, so only width and height change when they
        // are applied again after show().
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
        icon.setImageResource(iconId);

        TextView txt_title = (TextView) dialog.findViewById(R.id.title);
        txt_title.setText(title);

        TextView txt_content = (TextView) dialog.findViewById(R.id.content);
        txt_content.setText(content);

        Button bt_close = (Button) dialog.findViewById(R.id.bt_close);
        bt_close.setText("فهمیدم");

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Builds a full-screen form for one programType. It collects a date from a Persian date picker
     * plus title, period and description, then submits through insertProgram.
     */
    private void showInsertProgramDialog(final String programType) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_insert_program);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        final EditText edt_title = (EditText) dialog.findViewById(R.id.edt_title);
        final EditText edt_period = (EditText) dialog.findViewById(R.id.edt_period);
        final EditText edt_description = (EditText) dialog.findViewById(R.id.edt_description);
        final TextView date = (TextView) dialog.findViewById(R.id.txt_date);
        Button btn_insert_program = (Button) dialog.findViewById(R.id.btn_insert_program);

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PersianDatePickerDialog(MyProgramsActivity.this)
                        .setPositiveButtonString("تنظیم")
                        .setNegativeButton("لغو")
                        .setTodayButton("امروز")
                        .setTodayButtonVisible(true)
                        .setMaxYear(Color.WHITE)
                        .setActionTextColor(Color.GRAY)
                        .setListener(new ir.hamsaa.persiandatepicker.Listener() {
                            // Receives the picked PersianCalendar and writes it as year/month/day,
                            // adding a leading zero to a month or day from 1 to 9. For example,
                            // month 3 and day 15 become "03" and "15", and month 11 with day 4
                            // becomes "11" and "04".
                            @Override
                            public void onDateSelected(PersianCalendar persianCalendar) {

                                // zero-pad single digit month and day
                                if ((persianCalendar.getPersianDay() == 1 || persianCalendar.getPersianDay() == 2 || persianCalendar.getPersianDay() == 3 ||
                                        persianCalendar.getPersianDay() == 4 || persianCalendar.getPersianDay() == 5 || persianCalendar.getPersianDay() == 6 ||
                                        persianCalendar.getPersianDay() == 7 || persianCalendar.getPersianDay() == 8 || persianCalendar.getPersianDay() == 9) &&
                                        (persianCalendar.getPersianMonth() == 1 || persianCalendar.getPersianMonth() == 2 || persianCalendar.getPersianMonth() == 3 ||
                                        persianCalendar.getPersianMonth() == 4 || persianCalendar.getPersianMonth() == 5 || persianCalendar.getPersianMonth() == 6 ||
                                        persianCalendar.getPersianMonth() == 7 || persianCalendar.getPersianMonth() == 8 || persianCalendar.getPersianMonth() == 9)) {

                                    date.setText(persianCalendar.getPersianYear() + "/" + "0" + persianCalendar.getPersianMonth() + "/" + "0" + persianCalendar.getPersianDay());
                                }
                                else if (persianCalendar.getPersianMonth() == 1 || persianCalendar.getPersianMonth() == 2 || persianCalendar.getPersianMonth() == 3 ||
                                        persianCalendar.getPersianMonth() == 4 || persianCalendar.getPersianMonth() == 5 || persianCalendar.getPersianMonth() == 6 ||
                                        persianCalendar.getPersianMonth() == 7 || persianCalendar.getPersianMonth() == 8 || persianCalendar.getPersianMonth() == 9) {
                                    date.setText(persianCalendar.getPersianYear() + "/" + "0" + persianCalendar.getPersianMonth() + "/" + persianCalendar.getPersianDay());
                                }
                                else if (persianCalendar.getPersianDay() == 1 || persianCalendar.getPersianDay() == 2 || persianCalendar.getPersianDay() == 3 ||
                                        persianCalendar.getPersianDay() == 4 || persianCalendar.getPersianDay() == 5 || persianCalendar.getPersianDay() == 6 ||
                                        persianCalendar.getPersianDay() == 7 || persianCalendar.getPersianDay() == 8 || persianCalendar.getPersianDay() == 9) {
                                    date.setText(persianCalendar.getPersianYear() + "/" + persianCalendar.getPersianMonth() + "/" + "0" + persianCalendar.getPersianDay());
                                }
                                else {
                                    date.setText(persianCalendar.getPersianYear() + "/" + persianCalendar.getPersianMonth() + "/" + persianCalendar.getPersianDay());
                                }
                            }

                            // The picker's other callback, onDismissed, does nothing, so the date text stays
                            // unchanged.
                            @Override
                            public void onDismissed() {
                            }
                        })
                        .show();
            }
        });

        btn_insert_program.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty date puts an error on the date field and sends nothing. The date is the
                // only required input.
                if (date.getText().toString().isEmpty()) {
                    date.setError("لطفا تاریخ را مشخص کنید.");
                }
                else {
                    // Blank title, period or description is sent as "0". For example, an empty
                    // period field produces period "0".
                    if (edt_title.getText().toString().isEmpty()) {
                        title = "0";
                    } else {
                        title = edt_title.getText().toString();
                    }

                    if (edt_period.getText().toString().isEmpty()) {
                        period = "0";
                    } else {
                        period = edt_period.getText().toString();
                    }

                    if (edt_description.getText().toString().isEmpty()) {
                        description = "0";
                    } else {
                        description = edt_description.getText().toString();
                    }

                    // The form stays open while insertProgram's request is on its way; its reply
                    // closes it, or leaves it open to choose another date or try again.
                    insertProgram(dialog, title, period, description, date.getText().toString(), programType);
                }
            }
        });

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * The snackbar's retry finishes this activity and starts it again with the same intent, which
     * recreates the tabs from scratch.
     */
    private void showNoInternetSnackbar() {
        Snackbar.make(findViewById(android.R.id.content),
                getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    }
                }).show();
    }
}
