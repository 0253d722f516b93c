/*
 * Shows the coach's gyms and all gyms in two swipeable tabs under a toolbar. onCreate reads the
 * coach's gym id from shared preferences into a public static field, then builds the toolbar and
 * tabs. setupPager adds the two fragments in the order setupTabs relies on when it sets and tints
 * the tab icons. The selected tab sets a flag that onCreateOptionsMenu reads to show or hide the
 * filter menu item.
 */
package sfit.ir.bodybuilding_coach.activities.gym;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabFragmentAdapter;

import com.google.android.material.tabs.TabLayout;

import gyms.AllGymsFragment;
import app.gyms.GymListFragment;

import app.chat.DialogHelper;

import locale.LocaleHelper;

import sfit.ir.bodybuilding_coach.R;

/**
 * Shows two tabs: the gyms of the coach and all gyms.
 */
public class GymListActivity2 extends AppCompatActivity {
    /**
     * Shows the help dialog from the options menu.
     */
    private DialogHelper messenger;

    /**
     * Tabbed activity parameters ...
     */
    private ViewPager viewPager;
    private TabFragmentAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * True while the second tab is selected, and read only when the options menu is built.
     */
    private boolean filterMenuVisible;
    /**
     * Static, so it holds the last value any instance loaded from preferences.
     */
    public static String coachGymId;
    /**
     * A gym type; GymListAdapter hides the edit and delete entries of gyms of this type. Nothing
     * sets it.
     */
    public static String selectedType;


    //UI Control Methods Block
    //Toolbar ...
    private void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.gyms));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void setupTabs() {
        //Defining ViewPager + adapter
        viewPager = findViewById(R.id.view_pager);
        //Defining layout
        tabLayout = findViewById(R.id.tab_layout);
        // adding Fragments
        setupPager(viewPager);
        // setupPager must run first so setupWithViewPager can create one tab per fragment.
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary)); // set tab lyout background color
        tabLayout.setupWithViewPager(viewPager); // link tab layout with the pager view
        tabLayout.setTabMode(TabLayout.MODE_FIXED);// fixed tab mode

        //Add Icons
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_gym);
        // Positions 0 and 1 match the fragment order in setupPager; getTabAt returns null if fewer
        // tabs exist.
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_loyalty);

        // The first tab is selected at start, so it is tinted white and the other grey; the
        // listener below keeps this in step with later selections.
        tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);

        //set listener to get Selected/Unselected tabs
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                tab.getIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                // Only the second tab, all gyms, allows the filter menu item.
                if (tab.getPosition() == 1) {
                    filterMenuVisible = true;
                } else {
                    filterMenuVisible = false;
                }
                // The menu is built again, so the filter item follows the flag.
                invalidateOptionsMenu();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void setupPager(ViewPager viewPager) {
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        // The order fixes the tab positions: the coach's gyms at 0 and all gyms at 1.
        pagerAdapter.addFragment(GymListFragment.newInstance(), "باشگاه های من");
        pagerAdapter.addFragment(AllGymsFragment.newInstance(), "همه ی باشگاه ها");
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    //Activity Lifecycle Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gym_list_2);
        messenger = new DialogHelper(this);
        SharedPreferences preferences = getSharedPreferences(getString(R.string.shared_preference), MODE_PRIVATE);
        // "Not Available" is stored when no coach gym id is saved.
        coachGymId = preferences.getString(getString(R.string.key_coach_gym_id), "Not Available");
        setupToolbar();
        setupTabs();
    }

    //Menu and Navigation Block
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the options menu from XML
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_gym_search_filter, menu);
        // Item 1 of the inflated menu is shown or hidden from filterMenuVisible, which is false
        // until the second tab is selected.
        menu.getItem(1).setVisible(this.filterMenuVisible);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.action_search:
                return true;
            case R.id.action_advance_search:
                // Returning false leaves the advanced search item unhandled here.
                return false;
            case R.id.action_help:
                messenger.showHelpDialog(getString(R.string.help_gyms1) + getString(R.string.help_gyms2));
                break;
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
