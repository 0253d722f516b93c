/*
 * Shows a coach's diet program as seven swipeable meal tabs, from breakfast to before sleep, under
 * a coloured toolbar and a tappable header image. The program id comes from the launching intent's
 * extras into programId, which getText returns for TextSource and which the header click and
 * export both pass along as the food type. Export first asks DialogHelper for storage permission
 * with request code 200; only when that check returns true does exportProgram request the program
 * details and open ProgramExporter's dialog with them.
 */
package sfit.ir.bodybuilding_coach.activities.program.coach_programs;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabFragmentAdapter;
import app.chat.DialogHelper;
import app.chat.ProgramExporter;
import app.chat.TextSource;
import locale.LocaleHelper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.google.android.material.tabs.TabLayout;

import meal.AfterExerciseFragment;
import meal.BeforeExerciseFragment;
import meal.BeforeSleepFragment;
import meal.BreakfastFragment;
import meal.DinnerFragment;
import meal.LunchFragment;
import meal.SnackFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;

public class FoodActivity extends AppCompatActivity implements TextSource {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Filled in onCreate from the intent extras and never changed later; null when the extras or
     * the key_program_id entry are absent.
     */
    private String programId;
    /**
     * Created in onCreate before any listener exists, so later clicks and network callbacks always
     * find them set.
     */
    private DialogHelper dialogHelper;
    private ProgramExporter programExporter;

    /**
     * Tab order follows insertion: breakfast, snack, lunch, before exercise, after exercise,
     * dinner, before sleep.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(BreakfastFragment.newInstance(), getString(R.string.breakfast));
        pagerAdapter.addFragment(SnackFragment.newInstance(), getString(R.string.snack));
        pagerAdapter.addFragment(LunchFragment.newInstance(), getString(R.string.lunch));
        pagerAdapter.addFragment(BeforeExerciseFragment.newInstance(), getString(R.string.before_exercise));
        pagerAdapter.addFragment(AfterExerciseFragment.newInstance(), getString(R.string.after_exercise));
        pagerAdapter.addFragment(DinnerFragment.newInstance(), getString(R.string.dinner));
        pagerAdapter.addFragment(BeforeSleepFragment.newInstance(), getString(R.string.before_sleep));
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupTabs() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Setting the adapter before setupWithViewPager lets the TabLayout build its tabs from the
        // page titles.
        setupViewPager(viewPager);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode keeps all seven tab labels readable by letting the strip scroll
        // sideways.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(ColorStateList.valueOf(getResources().getColor(R.color.white)));
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must become the action bar before it is read back; when null is returned the
        // styling block is skipped.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_right);
            actionBar.setTitle("");
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        findViewById(R.id.relative_layout).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }
    
    // Fetches the program details and hands them to the exporter
    public void exportProgram(final String programId, final String type) {
        // Each callback clears loading first, so the indicator never stays on after a response or
        // an error.
        dialogHelper.showProgress(Boolean.TRUE, findViewById(R.id.img_program_header));
        // With programId 7 and type food the query is ?program_id=7&type_of_program=food appended
        // to the base URL; the parameter hides the programId field.
        String url = getString(R.string.get_program_details_student_url) + "?" + "program_id=" + programId + "&" + "type_of_program=" + type;
        AndroidNetworking.get(url).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                dialogHelper.showProgress(Boolean.FALSE, findViewById(R.id.img_program_header));
                try {
                    // Reads only the first element; an empty array or a missing key raises
                    // JSONException, which is printed and told by a toast instead of the dialog.
                    JSONObject program = response.getJSONObject(0);
                    String date = program.getString(getString(R.string.key_program_date));
                    String title = program.getString(getString(R.string.key_title));
                    String description = program.getString(getString(R.string.key_program_description));
                    String period = program.getString(getString(R.string.key_period));
                    // Passes the food tag and the caller's id, followed by title, description,
                    // period and date.
                    programExporter.showExchangeDialog("food", programId, title, description, period, date);
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogHelper.showToast(getString(R.string.error), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(ANError anError) {
                dialogHelper.showProgress(Boolean.FALSE, findViewById(R.id.img_program_header));
                // Error display is left to DialogHelper after loading is cleared.
                dialogHelper.logError(anError);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Attaches the context returned by LocaleHelper.wrap rather than newBase, so the activity's
        // resources resolve through it.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the layout first is needed for every findViewById call made afterwards.
        setContentView(R.layout.activity_program);
        dialogHelper = new DialogHelper(this);
        programExporter = new ProgramExporter(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) programId = bundle.getString(getString(R.string.key_program_id));
        findViewById(R.id.img_program_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the programId field as it stands at click time, with an empty second
                // argument and the food type.
                dialogHelper.loadProgramDetails(programId, "", "food");
            }
        });
        setupToolbar();
        setupTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_export, menu);
        // Needs ImageView action views on both menu_export items; a different view type or a
        // missing item makes these lines fail.
        ImageView helpButton = (ImageView) menu.findItem(R.id.action_help).getActionView();
        ImageView exportButton = (ImageView) menu.findItem(R.id.action_export).getActionView();
        helpButton.setImageResource(R.drawable.ic_help);
        exportButton.setImageResource(R.drawable.ic_file_upload);
        helpButton.setPadding(30, 0, 30, 0);
        exportButton.setPadding(30, 0, 30, 0);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows only the first help string, without the numbered prefix.
                dialogHelper.showHelpDialog(getString(R.string.help_program));
            }
        });
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 200 code here must match the case in onRequestPermissionsResult; a grant
                // only shows a toast, so export needs another tap.
                if (dialogHelper.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 200))
                    exportProgram(programId, "food");
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Closes the screen on the home button and still returns the superclass result.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 200 is handled; any other code is ignored.
        switch (requestCode){
            case 200 :
                // A grant shows a toast; a cancelled request, with an empty results array, or a
                // denial shows the warning dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    dialogHelper.showToast("دسترسی مورد نظر داده شد",Toast.LENGTH_SHORT);
                else
                    dialogHelper.showWarning(R.drawable.ic_warning, "نیاز به دسترسی", "برای ادامه باید دسترسی Files and media را از بخش permissions به برنامه بدهید.", "تنظیمات برنامه");
                break;
            default:break;
        }
    }

    @Override
    public String getText() {
        return programId;
    }
}
