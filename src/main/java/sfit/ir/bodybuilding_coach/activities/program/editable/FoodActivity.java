/*
 * Shows one editable nutrition program as seven meal tabs, from breakfast to before sleep, in the
 * shared program layout. The program id comes from the launching intent. A tap on the header image
 * sends that id with the "food" tag to the DialogHelper. getText returns the same id. setupToolbar
 * colours the bars, and setupTabs fills the pager and links the tab strip to it. The help icon and
 * the help menu item show the same single help string.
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
import meal.AfterExerciseFragment;
import meal.BeforeExerciseFragment;
import meal.BeforeSleepFragment;
import meal.BreakfastFragment;
import meal.DinnerFragment;
import meal.LunchFragment;
import meal.SnackFragment;

import com.google.android.material.tabs.TabLayout;

import sfit.ir.bodybuilding_coach.R;

public class FoodActivity extends AppCompatActivity implements TextSource {
    private DialogHelper presenter;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Stays null when the intent has no extras or lacks the key_program_id entry, and that null
     * flows to the header click and to getText.
     */
    private String programId ;
    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate, so all string and colour lookups in this activity go through
        // the context from LocaleHelper.wrap.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
        presenter= new DialogHelper(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The launching screen must use the same R.string.key_program_id text as the key,
            // because the lookup uses the resource's string value.
            programId = bundle.getString(getString(R.string.key_program_id));
        }
        findViewById(R.id.img_program_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read at click time. It goes in the first position with an empty second
                // argument, and "food" picks the program kind.
                presenter.loadProgramDetails(programId,"","food");
            }
        });
        setupToolbar();

        setupTabs();

    }

    private void setupTabs(){

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // The adapter is filled and attached first, because the tab strip takes its tabs and
        // titles from the pager's adapter.
        setupViewPager(viewPager);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable tabs keep seven meal titles readable. With fixed mode they would all be
        // squeezed into the screen width.
        tabLayout.setTabMode(tabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(ColorStateList.valueOf(getResources().getColor(R.color.white)));
    }
    private void setupToolbar(){

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // If getSupportActionBar() gives null, everything in this block is skipped, but the colouring after it still
        // runs.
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
        // Pages appear in the order added: breakfast, snack, lunch, before exercise, after
        // exercise, dinner, before sleep. Each is a new fragment made without arguments.
        pagerAdapter.addFragment(BreakfastFragment.newInstance(), getString(R.string.breakfast));
        pagerAdapter.addFragment(SnackFragment.newInstance(), getString(R.string.snack));
        pagerAdapter.addFragment(LunchFragment.newInstance(), getString(R.string.lunch));
        pagerAdapter.addFragment(BeforeExerciseFragment.newInstance(), getString(R.string.before_exercise));
        pagerAdapter.addFragment(AfterExerciseFragment.newInstance(), getString(R.string.after_exercise));
        pagerAdapter.addFragment(DinnerFragment.newInstance(), getString(R.string.dinner));
        pagerAdapter.addFragment(BeforeSleepFragment.newInstance(), getString(R.string.before_sleep));
        viewPager.setAdapter(pagerAdapter);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the action bar menu
        getMenuInflater().inflate(R.menu.menu_help, menu);
        MenuItem menuItem = menu.findItem(R.id.action_help);
        // The action view must be an ImageView, or this cast throws.
        ImageView iv=(ImageView) menuItem.getActionView();
        iv.setImageResource(R.drawable.ic_help);
        iv.setPadding(30,0,30,0);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog shows only help_program. The menu path in onOptionsItemSelected uses
                // the same string.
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
        // The superclass result is returned even when home or help was handled above.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public String getText() {
        // Returns the id stored in onCreate, or null if the intent carried none.
        return programId;
    }
}
