/*
 * Shows three icon tabs that swap a fragment into the main_fragment container, with the info
 * fragment placed there first. onCreate reads a user id and photo from the launching intent's
 * extras, colours the status bar and then builds the tabs. The two public getters return those
 * values to any code holding this activity. Selecting a tab tints its icon orange, replaces the
 * shown fragment with a new instance for that position and refreshes the main layout. Unselecting
 * tints the icon grey, and reselecting changes nothing.
 */
package sfit.ir.bodybuilding_coach.activities;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import app.bodybuilder.info.BodybuilderInfoFragment;
import app.bodybuilder.info.ProgramFiguresFragment;
import app.bodybuilder.info.ProgressFragment;

import util.StatusBarUtils;
import util.ViewUtils;

import locale.LocaleHelper;

import sfit.ir.bodybuilding_coach.R;

public class BodybuilderInformationActivity extends AppCompatActivity {

    private String userId;
    private String userPhoto;

    private LinearLayout mainLayout;
    private TabLayout tabLayout;
    /**
     * Looked up once when the activity object is created and reused by every showFragment call.
     */
    private final androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();

    private void setupTabs() {

        // Fragment tabs
        mainLayout = findViewById(R.id.lyt_main);
        tabLayout = findViewById(R.id.tab_layout);
        // Create Tabs
        TabLayout.Tab bodybuilderInfoTab = tabLayout.newTab();
        bodybuilderInfoTab.setIcon(R.drawable.ic_info);
        // Tabs are added at explicit positions 0, 1 and 2, and the switch in onTabSelected maps
        // these same numbers to fragments, so both must change together.
        tabLayout.addTab(bodybuilderInfoTab, 0);

        TabLayout.Tab figuresTab = tabLayout.newTab();
        figuresTab.setIcon(R.drawable.ic_joft_bazu);
        tabLayout.addTab(figuresTab, 1);

        TabLayout.Tab progressTab = tabLayout.newTab();
        progressTab.setIcon(R.drawable.ic_view_list);
        tabLayout.addTab(progressTab, 2);

        //Change tab icons color
        tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.deep_orange_500), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.grey_60), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(getResources().getColor(R.color.grey_60), PorterDuff.Mode.SRC_IN);

        // Set default fragment
        showFragment(BodybuilderInfoFragment.newInstance());

        // Add tab listener
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Colorize icon
                tab.getIcon().setColorFilter(getResources().getColor(R.color.deep_orange_500), PorterDuff.Mode.SRC_IN);

                // Each selection builds a fresh fragment, so nothing from the previous tab's
                // fragment is carried over; a position outside 0 to 2 shows nothing new.
                switch (tab.getPosition()) {
                    case 0:
                        // Show bodybuilder info fragment
                        showFragment(BodybuilderInfoFragment.newInstance());
                        break;
                    case 1:
                        // Show program figures fragment
                        showFragment(ProgramFiguresFragment.newInstance());
                        break;
                    case 2:
                        // Show progress fragment
                        showFragment(ProgressFragment.newInstance());
                        break;
                }

                ViewUtils.updateLayout(mainLayout);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab){

                // De-colorize icon
                if (tab.getIcon() != null)
                    tab.getIcon().setColorFilter(getResources().getColor(R.color.grey_60), PorterDuff.Mode.SRC_IN);
            }

            @Override

            public void onTabReselected(TabLayout.Tab tab) {
                // do nothing
            }
        });
    }

    private void setStatusBarColor() {
        StatusBarUtils.setColor(this, R.color.colorPrimary);
    }

    private void showFragment(androidx.fragment.app.Fragment fragment) {
        // replace removes whatever fragment the container holds before adding this one; commit
        // schedules the transaction rather than running it at once.
        fragmentManager.beginTransaction().replace(R.id.main_fragment, fragment).commit();
    }

    /**
     * Returns userId, which stays null when the intent had no extras or no value under the user id
     * key.
     */
    public String getStudentId() {
        return this.userId;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context goes through LocaleHelper.wrap before the activity uses it, as
        // LoginActivity also does.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bodybuilder_informations);

        // User id and photo
        Bundle extras = getIntent().getExtras();
        // Without extras both userId and userPhoto stay null.
        if (extras != null) {
            userId = extras.getString(getString(R.string.key_user_id));
            userPhoto = extras.getString(getString(R.string.key_user_profile_photo));
        }

        setStatusBarColor();
        setupTabs();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home button closes this screen; the item is still passed to the superclass
        // afterwards.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
