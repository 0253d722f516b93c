/*
 * Shows one editable supplement program on a single tab of the shared program layout. The program
 * id is read from the launching intent. The header image click passes that id with the
 * "supplement" tag to the DialogHelper. Toolbar and tab setup run after that listener is set, and
 * getText returns the same id. Help opens a dialog with the help_program string.
 */
package sfit.ir.bodybuilding_coach.activities.program.editable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabFragmentAdapter;
import app.chat.DialogHelper;
import app.chat.TextSource;
import locale.LocaleHelper;
import app.coach.CoachSupplementFragment;

import com.google.android.material.tabs.TabLayout;

import sfit.ir.bodybuilding_coach.R;

public class SupplementActivity extends AppCompatActivity implements TextSource {
    private DialogHelper presenter;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Null unless the launching intent put a value under the key_program_id string.
     */
    private String programId ;
    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs ahead of onCreate, so later resource lookups use the context from
        // LocaleHelper.wrap.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
        presenter= new DialogHelper(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            programId = bundle.getString(getString(R.string.key_program_id));
        }
        findViewById(R.id.img_program_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // programId is read when the header is tapped. An empty second argument and the
                // "supplement" tag follow it.
                presenter.loadProgramDetails(programId,"","supplement");
            }
        });
        setupToolbar();

        setupTabs();

    }
    private void setupTabs(){

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // The single page must be in the adapter before the tab strip is linked to the pager,
        // which builds its tabs from the adapter.
        setupViewPager(viewPager);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode spreads tabs across the full width, so the one supplement tab fills the
        // strip.
        tabLayout.setTabMode(tabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(ColorStateList.valueOf(getResources().getColor(R.color.white)));
    }
    private void setupToolbar(){

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // When getSupportActionBar() gives null these calls are skipped. The toolbar and layout background are
        // coloured regardless.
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
        // The only page, a new CoachSupplementFragment made without arguments and titled with
        // supplement_program.
        pagerAdapter.addFragment(CoachSupplementFragment.newInstance(), getString(R.string.supplement_program));
        viewPager.setAdapter(pagerAdapter);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the action bar menu
        getMenuInflater().inflate(R.menu.menu_help, menu);
        MenuItem menuItem = menu.findItem(R.id.action_help);
        // menu_help must give action_help an ImageView action view, or this cast throws.
        ImageView iv=(ImageView) menuItem.getActionView();
        iv.setImageResource(R.drawable.ic_help);
        iv.setPadding(30,0,30,0);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same help string as the menu-item path below.
                presenter.showHelpDialog(getString(R.string.help_program));
            }
        });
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
                presenter.showHelpDialog(getString(R.string.help_program));
                break;
        }
        // The return value comes from the superclass, even when a case above already acted.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getText() {
        // Returns the id stored in onCreate, or null when none was supplied.
        return programId;
    }
}
