/*
 * Shows one editable exercise program as six swipeable day tabs under a toolbar and tab strip in
 * the primary colour. onCreate reads the program id from the launching intent and wires the header
 * image to ask the DialogHelper for that program's details. It then builds the toolbar and the
 * tabs. getText hands back the same id to anything holding this activity as a TextSource. The help
 * icon and the help menu item open the same two-part help dialog.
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
import app.workout.days.FifthDayFragment;
import app.workout.days.FirstDayFragment;
import app.workout.days.FourthDayFragment;
import app.workout.days.SecondDayFragment;
import app.workout.days.SixthDayFragment;
import app.workout.days.ThirdDayFragment;

import com.google.android.material.tabs.TabLayout;

import sfit.ir.bodybuilding_coach.R;

public class ExerciseActivity extends AppCompatActivity implements TextSource {
    private DialogHelper presenter;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Set once in onCreate. It stays null when the intent has no extras or no entry under the key,
     * and that null is what the header click and getText pass on.
     */
    private String programId ;

    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate, so every later getString and getResources call in this
        // activity resolves against the context that LocaleHelper.wrap returns.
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
            // The extra's key is itself a string resource, so the launching screen must store the
            // id under the same R.string.key_program_id text.
            programId = bundle.getString(getString(R.string.key_program_id));
        }
        findViewById(R.id.img_program_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // programId is read when the click happens, so it is whatever onCreate stored. The
                // id goes first, the second argument is empty, and the "exercise" tag comes last.
                presenter.loadProgramDetails(programId,"","exercise");
            }
        });

        setupToolbar();

        setupTabs();

    }
    private void setupTabs(){

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // The pages and their titles are added before the tab strip is linked to the pager,
        // because the tabs are built from them.
        setupViewPager(viewPager);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode lets six titles keep their natural width and scroll sideways instead of
        // being squeezed to the screen width.
        tabLayout.setTabMode(tabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(ColorStateList.valueOf(getResources().getColor(R.color.white)));
    }
    private void setupToolbar(){

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The calls inside are skipped when getSupportActionBar() gives null. The toolbar and layout colouring below
        // runs either way.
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
        // Tab order follows the order of the addFragment calls, first day to sixth. Each
        // newInstance call takes no arguments, so no page receives programId from here.
        pagerAdapter.addFragment(FirstDayFragment.newInstance(), getString(R.string.first_day));
        pagerAdapter.addFragment(SecondDayFragment.newInstance(), getString(R.string.second_day));
        pagerAdapter.addFragment(ThirdDayFragment.newInstance(), getString(R.string.third_day));
        pagerAdapter.addFragment(FourthDayFragment.newInstance(), getString(R.string.forth_day));
        pagerAdapter.addFragment(FifthDayFragment.newInstance(), getString(R.string.fifth_day));
        pagerAdapter.addFragment(SixthDayFragment.newInstance(), getString(R.string.sixth_day));
        viewPager.setAdapter(pagerAdapter);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the action bar menu
        getMenuInflater().inflate(R.menu.menu_help, menu);
        MenuItem menuItem = menu.findItem(R.id.action_help);
        // The cast needs menu_help to give action_help an ImageView action view. Any other view
        // type throws here.
        ImageView iv=(ImageView) menuItem.getActionView();
        iv.setImageResource(R.drawable.ic_help);
        iv.setPadding(30,0,30,0);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog text is "1- ", then help_program, a newline, then help_program2.
                // onOptionsItemSelected builds the same text, so change both together.
                presenter.showHelpDialog("1- " + getString(R.string.help_program)+"\n"+getString(R.string.help_program2));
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
                presenter.showHelpDialog("1- " + getString(R.string.help_program)+"\n"+getString(R.string.help_program2));
                break;
        }
        // Even after handling home or help, the return value comes from the superclass.
        return super.onOptionsItemSelected(item);
    }



    @Override
    public String getText() {
        // Returns the id stored in onCreate, or null if none was supplied.
        return programId;
    }
}
