/*
 * Shows the exercise part of a program found by order id as six day tabs, using the same layout as
 * the editable screens. onCreate reads the order id from the intent and makes the header tap pass
 * it to the DialogHelper with "exercise". It then builds the toolbar and day tabs. getText returns
 * the order id. There is no help menu here. Home closes the screen, and any other selected item
 * only shows a short toast of its title.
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
import app.workout.days.FifthDayFragment;
import app.workout.days.FirstDayFragment;
import app.workout.days.FourthDayFragment;
import app.workout.days.SecondDayFragment;
import app.workout.days.SixthDayFragment;
import app.workout.days.ThirdDayFragment;
import app.chat.DialogHelper;
import app.chat.TextSource;
import locale.LocaleHelper;

import com.google.android.material.tabs.TabLayout;

import sfit.ir.bodybuilding_coach.R;

public class ExerciseActivity extends AppCompatActivity implements TextSource{
    private DialogHelper presenter;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Null unless the intent carried a value under the key_order_id string. This screen never
     * reads a program id.
     */
    private String orderId ;
    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate, so getString and getResources here use the context from
        // LocaleHelper.wrap.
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
            orderId = bundle.getString(getString(R.string.key_order_id));
        }
        findViewById(R.id.img_program_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id goes in the second position and the first is left empty, so details
                // are looked up by order.
                presenter.loadProgramDetails("",orderId,"exercise");
            }
        });
        setupToolbar();


        setupTabs();
    }

    private void setupTabs(){

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // The adapter is set first, because the tab strip builds its tabs and titles from the
        // pager's adapter.
        setupViewPager(viewPager);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode keeps six day titles at their natural width.
        tabLayout.setTabMode(tabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(ColorStateList.valueOf(getResources().getColor(R.color.white)));
    }
    private void setupToolbar(){

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The block runs only when getSupportActionBar() gives a non-null value. The colouring after it always runs.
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
        // Day pages come from the exercise packages and are added in order, first to sixth. Each
        // is a new instance made without arguments.
        pagerAdapter.addFragment(FirstDayFragment.newInstance(), getString(R.string.first_day));
        pagerAdapter.addFragment(SecondDayFragment.newInstance(), getString(R.string.second_day));
        pagerAdapter.addFragment(ThirdDayFragment.newInstance(), getString(R.string.third_day));
        pagerAdapter.addFragment(FourthDayFragment.newInstance(), getString(R.string.forth_day));
        pagerAdapter.addFragment(FifthDayFragment.newInstance(), getString(R.string.fifth_day));
        pagerAdapter.addFragment(SixthDayFragment.newInstance(), getString(R.string.sixth_day));
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Home closes the activity. Every other item falls to the else branch and shows its title
        // as a short toast.
        if (id == android.R.id.home) {
            finish();
        }else
            Toast.makeText(getApplicationContext(),item.getTitle(),Toast.LENGTH_SHORT).show();

        // The superclass result is returned in both branches.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getText() {
        // Returns the order id from the intent, or null when absent.
        return orderId;
    }
}
