/*
 * Lets the user flip between exercise, food and supplement lists for a user id taken from the
 * intent. onCreate reads that id, builds the three tabs with tinted icons, then sets up the
 * toolbar. Tab tint tracks the selection: orange for the tab chosen and grey for the one left.
 * getStudentId returns the stored id. The help icon and the help menu item show the same three-part
 * help text.
 */
package sfit.ir.bodybuilding_coach.activities.program.preview_editable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabFragmentAdapter;
import app.chat.DialogHelper;
import locale.LocaleHelper;
import app.preview.ui.ExerciseListFragment;
import app.preview.ui.FoodListFragment;
import app.preview.ui.SupplementListFragment;

import com.google.android.material.tabs.TabLayout;

import sfit.ir.bodybuilding_coach.R;

/**
 * This activity contain a viewpagers which is contain 3 fragment for exercise,food and supplement program
 */
public class PreviewProgramsActivity extends AppCompatActivity{
   /**
    * Null unless the intent carried a value under the key_user_id string. getStudentId returns it
    * unchanged.
    */
   private  String userId;
   private ViewPager viewPager;
   private TabLayout tabLayout;
   private TabFragmentAdapter pagerAdapter;
   private DialogHelper presenter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate, so resource lookups here go through the context from
        // LocaleHelper.wrap.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_programs);
        presenter = new DialogHelper(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString(getString(R.string.key_user_id));
        }
        // Tabs are built before the toolbar. The tab code does not depend on the toolbar, so this
        // order has no effect on either.
        setupTabs();
        setupToolbar();
    }

    //setup Tabs
    private void setupTabs(){

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // The three pages must exist before the tab strip is linked, because the indexed calls
        // below expect exactly three tabs.
        setupViewPager(viewPager);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setupWithViewPager(viewPager);
        // Indices 0, 1 and 2 match the pages in the order setupViewPager adds them: exercise,
        // food, supplement. Adding, removing or reordering a page there means changing these lines
        // too.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_exercise);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_food);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_supplement);

        // The first tab starts orange and the other two grey, matching the pager's starting page
        // at index 0.
        tabLayout.getTabAt(0).getIcon().setColorFilter(
                getResources().getColor(R.color.deep_orange_500), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(
                getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(
                getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);

        //Tint the selected tab icon orange and the others grey
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Left empty, so this callback changes no tint.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Turns the given tab's icon grey. It uses the same colour and SRC_IN mode as the
                // initial grey tint above.
                tab.getIcon().setColorFilter(
                        getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Turns the given tab's icon orange, the same colour index 0 starts with.
                tab.getIcon().setColorFilter(
                        getResources().getColor(R.color.deep_orange_500), PorterDuff.Mode.SRC_IN);
            }
        });
    }
    //Setup ViewPagers
    private void setupViewPager(ViewPager viewPager) {

        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        // These titles are literal text rather than string resources, so they do not follow
        // resource changes.
        pagerAdapter.addFragment(ExerciseListFragment.newInstance(), "برنامه تمرینی");
        pagerAdapter.addFragment(FoodListFragment.newInstance(), "برنامه غذایی");
        pagerAdapter.addFragment(SupplementListFragment.newInstance(), "برنامه مکملی");
        viewPager.setAdapter(pagerAdapter);
    }
    //Set Toolbar
    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The navigation icon is set on the Toolbar before it becomes the support action bar.
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // The value from getSupportActionBar() is used without a null check, so this depends on setSupportActionBar
        // having run on the line above.
        getSupportActionBar().setTitle("پیش نمایش برنامه ها");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Returns the user id stored in onCreate, or null if the intent had none.
     */
    public String getStudentId() {
        return userId;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the action bar menu

        getMenuInflater().inflate(R.menu.menu_help, menu);
        MenuItem menuItem = menu.findItem(R.id.action_help);
        // The result is cast to ImageView, so menu_help must give action_help an ImageView action
        // view.
        ImageView iv=(ImageView) MenuItemCompat.getActionView(menuItem);
        iv.setImageResource(R.drawable.ic_help);
        iv.setPadding(30,0,30,0);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help text is the three help_preview strings joined with no separator. The
                // menu path below builds the identical text.
                presenter.showHelpDialog(getString(R.string.help_preview1)+getString(R.string.help_preview2)+getString(R.string.help_preview3));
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
                presenter.showHelpDialog(getString(R.string.help_preview1)+getString(R.string.help_preview2)+getString(R.string.help_preview3));
                break;
        }
        // The superclass result is returned even after home or help is handled above.
        return super.onOptionsItemSelected(item);
    }
}
