/*
 * Shows a coach's exercise program as six swipeable day tabs under a coloured toolbar and a
 * tappable header image. The program id arrives in the launching intent's extras and is kept in
 * programId, which getText exposes through TextSource and which the header click and the export
 * button also use. Export runs in two stages: the export button asks DialogHelper for storage
 * permission with request code 200, and only when that check returns true does exportProgram fetch
 * the details and pass them to ProgramExporter's dialog.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;

import workout.FifthDayFragment;
import workout.FirstDayFragment;
import workout.FourthDayFragment;
import workout.SecondDayFragment;
import workout.SixthDayFragment;
import workout.ThirdDayFragment;

public class ExerciseActivity extends AppCompatActivity implements TextSource {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Set once in onCreate from the intent extras; it stays null when the intent has no extras or
     * no value under key_program_id, and is then passed on as null.
     */
    private String programId;
    /**
     * Both helpers are created in onCreate before any listener is registered, so click handlers
     * and network callbacks can use them without null checks.
     */
    private DialogHelper dialogHelper;
    private ProgramExporter programExporter;

    /**
     * Tabs appear in the order the fragments are added, so day one through day six, each labelled
     * with its string resource.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(FirstDayFragment.newInstance(), getString(R.string.first_day));
        pagerAdapter.addFragment(SecondDayFragment.newInstance(), getString(R.string.second_day));
        pagerAdapter.addFragment(ThirdDayFragment.newInstance(), getString(R.string.third_day));
        pagerAdapter.addFragment(FourthDayFragment.newInstance(), getString(R.string.forth_day));
        pagerAdapter.addFragment(FifthDayFragment.newInstance(), getString(R.string.fifth_day));
        pagerAdapter.addFragment(SixthDayFragment.newInstance(), getString(R.string.sixth_day));
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupTabs() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The adapter is attached first so that setupWithViewPager finds titled pages to turn into
        // tabs.
        setupViewPager(viewPager);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode lets the six tabs run past the screen width instead of being squeezed
        // into it.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(ColorStateList.valueOf(getResources().getColor(R.color.white)));
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is registered as the action bar before the action bar is read back; the null
        // check skips the styling when none is returned.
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
        // Loading is switched on here and off at the start of both callbacks, so every request
        // clears it whether it succeeds or fails.
        dialogHelper.showProgress(Boolean.TRUE, findViewById(R.id.img_program_header));
        // Plain concatenation: programId 42 and type exercise give the base URL plus
        // ?program_id=42&type_of_program=exercise. The programId parameter shadows the field.
        String url = getString(R.string.get_program_details_student_url) + "?" + "program_id=" + programId + "&" + "type_of_program=" + type;
        AndroidNetworking.get(url).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                dialogHelper.showProgress(Boolean.FALSE, findViewById(R.id.img_program_header));
                try {
                    // Only the first array element is read; an empty array or a missing key throws
                    // JSONException, which is printed and told by a toast instead of the dialog.
                    JSONObject program = response.getJSONObject(0);
                    String date = program.getString(getString(R.string.key_program_date));
                    String title = program.getString(getString(R.string.key_title));
                    String description = program.getString(getString(R.string.key_program_description));
                    String period = program.getString(getString(R.string.key_period));
                    // The dialog gets the exercise tag, the caller's programId and the four
                    // fetched strings in title, description, period, date order.
                    programExporter.showExchangeDialog("exercise", programId, title, description, period, date);
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogHelper.showToast(getString(R.string.error), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(ANError anError) {
                dialogHelper.showProgress(Boolean.FALSE, findViewById(R.id.img_program_header));
                dialogHelper.logError(anError);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The incoming context is passed through LocaleHelper.wrap before attaching, so resources this
        // activity loads come from the returned context.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below and in setupToolbar and
        // setupTabs.
        setContentView(R.layout.activity_program);
        dialogHelper = new DialogHelper(this);
        programExporter = new ProgramExporter(this);
        setTitle("");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) programId = bundle.getString(getString(R.string.key_program_id));
        findViewById(R.id.img_program_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field at click time and passes an empty second argument with the
                // exercise type.
                dialogHelper.loadProgramDetails(programId, "", "exercise");
            }
        });
        setupToolbar();
        setupTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_export, menu);
        // The menu_export items must carry ImageView action views; otherwise the cast or the calls
        // below fail.
        ImageView helpButton = (ImageView) menu.findItem(R.id.action_help).getActionView();
        ImageView exportButton = (ImageView) menu.findItem(R.id.action_export).getActionView();
        helpButton.setImageResource(R.drawable.ic_help);
        exportButton.setImageResource(R.drawable.ic_file_upload);
        helpButton.setPadding(30, 0, 30, 0);
        exportButton.setPadding(30, 0, 30, 0);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins a "1- " prefix, the first help string, a newline and the second help
                // string.
                dialogHelper.showHelpDialog("1- " + getString(R.string.help_program) + "\n" + getString(R.string.help_program2));
            }
        });
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same 200 code that onRequestPermissionsResult handles; when the check
                // returns false nothing is exported, and after a grant the user must tap export
                // again.
                if (dialogHelper.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 200))
                    exportProgram(programId, "exercise");
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Finishes on the home button but still falls through to the superclass, whose result
            // is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 200 :
                // An empty grantResults array, as when the request is cancelled, takes the warning
                // branch.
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
