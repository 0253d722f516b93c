/*
 * Shows the nutrition part of a program found by order id as seven meal tabs in the shared program
 * layout. onCreate clears the title and reads the order id from the intent. It makes the header
 * tap request details for that order with the "food" tag, then sets up the toolbar and tabs.
 * getText exposes the order id. Home closes the screen, and any other item only toasts its title.
 */
package sfit.ir.bodybuilding_coach.activities.program.preview_editable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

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

/**
 *
 * This is the activity that show the preview mode of the user program
 * This activity only show one (exercise, nutrition, supplement) program at one time
 *
 */

public class FoodActivity extends AppCompatActivity implements TextSource {
    private DialogHelper presenter;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Null when the intent has no extras or no value under the key_order_id string.
     */
    private String orderId ;
    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate, so the string and colour lookups below use the context
        // LocaleHelper.wrap returns.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
        presenter= new DialogHelper(this);

        setTitle("");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra is looked up by the text of R.string.key_order_id, so the caller must use
            // that same text as the key.
            orderId = bundle.getString(getString(R.string.key_order_id));
        }
        findViewById(R.id.img_program_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty first argument and orderId in the second position make the lookup go
                // by order, not by program.
                presenter.loadProgramDetails("",orderId,"food");
            }
        });
        setupToolbar();

          setupTabs();
    }

    private void setupTabs(){

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // Pages and titles are added before the tab strip is linked to the pager, because it takes
        // its tabs from the pager's adapter.
        setupViewPager(viewPager);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setupWithViewPager(viewPager);
        // Seven meal titles scroll sideways instead of being compressed to the screen width.
        tabLayout.setTabMode(tabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(ColorStateList.valueOf(getResources().getColor(R.color.white)));
    }
    private void setupToolbar(){

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // When getSupportActionBar() gives null these calls are skipped. The toolbar and layout background are still
        // coloured.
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
        // Meal tabs appear in the order added, breakfast through before sleep. Each page is a new
        // fragment made without arguments.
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
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Only home is handled. Any other item shows its title in a short toast.
        if (id == android.R.id.home) {
            finish();
        }else
            Toast.makeText(getApplicationContext(),item.getTitle(),Toast.LENGTH_SHORT).show();

        // The superclass result is returned whatever branch ran.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public String getText() {
        // Returns the order id from the intent, or null if none was given.
        return orderId;
    }
}
