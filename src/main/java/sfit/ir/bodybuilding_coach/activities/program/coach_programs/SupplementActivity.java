/*
 * Shows one supplement program, identified by the program id in the launching intent, as a single
 * tab and lets the user export it. Tapping the header asks appHelper to load the program details.
 * The export action first checks write-storage permission and then fetches the program with a GET
 * request. The first JSON object of the reply supplies the date, title, description and period,
 * which are handed to ProgramExporter.showExchangeDialog. The activity passes itself to
 * ProgramExporter as a TextSource, returning the same program id.
 */
package sfit.ir.bodybuilding_coach.activities.program.coach_programs;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabFragmentAdapter;
import app.chat.DialogHelper;
import app.chat.ProgramExporter;
import app.chat.TextSource;

import com.androidnetworking.error.ANError;
import com.google.android.material.tabs.TabLayout;

import locale.LocaleHelper;



import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.coach.CoachSupplementFragment;

import sfit.ir.bodybuilding_coach.R;

public class SupplementActivity extends AppCompatActivity implements TextSource {

    private ActionBar actionBar;
    private Toolbar toolbar;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Stays null when the intent has no extras, and is then passed on as null by the header click
     * and the export.
     */
    private String programId;
    private DialogHelper appHelper;
    private ProgramExporter programExporter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
        appHelper = new DialogHelper(this);
        // ProgramExporter receives this activity, so it can read the program id through getText.
        programExporter = new ProgramExporter(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            programId = extras.getString(getString(R.string.key_program_id));
        }

        findViewById(R.id.img_program_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is always "supplement", and the second argument is an empty string.
                appHelper.loadProgramDetails(programId, "", "supplement");
            }
        });

        setupToolbar();
        setupTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_export, menu);

        ImageView helpButton = (ImageView) menu.findItem(R.id.action_help).getActionView();
        ImageView exportButton = (ImageView) menu.findItem(R.id.action_export).getActionView();

        helpButton.setImageResource(R.drawable.ic_help);
        exportButton.setImageResource(R.drawable.ic_file_upload);

        helpButton.setPadding(30, 0, 30, 0);
        exportButton.setPadding(30, 0, 30, 0);

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.showHelpDialog(getString(R.string.help_program));
            }
        });

        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 200 must match the case in onRequestPermissionsResult. When
                // checkPermission returns false nothing is fetched, and a later grant only shows a
                // toast, so the user taps export again.
                if (appHelper.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 200)) {
                    fetchProgramDetails(programId, "supplement");
                }
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the navigation chevron is handled. Every item still reaches
        // super.onOptionsItemSelected.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 200: {
                // An empty grantResults array is treated as a denial, and the warning points the
                // user to the app's settings.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    appHelper.showToast("دسترسی مورد نظر داده شد", Toast.LENGTH_SHORT);
                }
                else {
                    appHelper.showWarning(R.drawable.ic_warning, "نیاز به دسترسی",
                            "برای ادامه باید دسترسی Files and media " +
                                    "را از بخش permissions به برنامه بدهید.",
                            "تنظیمات برنامه");
                }
                break;
            }
        }
    }

    private void setupTabs() {
        viewPager = (ViewPager)findViewById(R.id.view_pager);
        tabLayout = (TabLayout)findViewById(R.id.tab_layout);

        setupViewPager(viewPager);

        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setupWithViewPager(viewPager);
        // A single fixed-mode tab with white text for the supplement details page.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(ColorStateList.valueOf(getResources().getColor(R.color.white)));
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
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

    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(CoachSupplementFragment.newInstance(), getString(R.string.supplement_program));
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Builds the query by plain concatenation of program_id and type_of_program, without URL
     * encoding.
     */
    public void fetchProgramDetails(final String programId, final String programType) {
        appHelper.showProgress(true, findViewById(R.id.img_program_header));

        AndroidNetworking.get(getString(R.string.get_program_details_student_url) +
                "?program_id=" + programId + "&type_of_program=" + programType)
                .build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onError(ANError anError) {
                // The ANError callback only removes the header progress and logs the error, so
                // no dialog appears.
                appHelper.showProgress(false, findViewById(R.id.img_program_header));
                appHelper.logError(anError);
            }

            @Override
            public void onResponse(JSONArray response) {
                // The progress indicator is cleared before parsing, so it is gone even when
                // parsing fails.
                appHelper.showProgress(false, findViewById(R.id.img_program_header));

                try {
                    // An empty array or a missing field throws JSONException. The exception is
                    // caught and printed, and a toast shows instead of the export dialog.
                    JSONObject jsonObject = response.getJSONObject(0);

                    String programDate = jsonObject.getString(getString(R.string.key_program_date));
                    String title = jsonObject.getString(getString(R.string.key_title));
                    String description = jsonObject.getString(getString(R.string.key_program_description));
                    String period = jsonObject.getString(getString(R.string.key_period));

                    programExporter.showExchangeDialog("supplement", programId, title, description, period, programDate);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    appHelper.showToast(getString(R.string.error), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Returns the program id read in onCreate, or null if the intent had no extras.
     */
    @Override
    public String getText() {
        return programId;
    }
}
