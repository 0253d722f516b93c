/*
 * Base of the read-only program screens: onCreate inflates the tabbed layout, stores the intent's
 * order id, makes the toolbar an up-arrow action bar, and has the subclass fill the adapter via
 * addPages before the adapter goes to the ViewPager and the TabLayout is bound to it.
 */
package sfit.ir.bodybuilding_coach.activities.program.student_programs;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabFragmentAdapter;
import app.chat.TextSource;

import com.google.android.material.tabs.TabLayout;

import locale.LocaleHelper;

import sfit.ir.bodybuilding_coach.R;

/**
 * One order's program of one kind, read-only, in tabs: the pages read the order id (the intent's
 * key_order_id) from this host. The title is the activity's label.
 */
abstract class StudentProgramActivity extends AppCompatActivity implements TextSource {

    /**
     * Null until onCreate runs, and null afterwards if the intent has no extra under that key.
     */
    private String orderId;

    /** Adds the pages of this kind of program. */
    abstract void addPages(TabFragmentAdapter adapter);

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_program);
        // The extra's key is the text of a string resource, so the sender must use the same
        // resource.
        orderId = getIntent().getStringExtra(getString(R.string.key_order_id));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
        // Pages are added before setAdapter, so the pager and tabs start from the full list.
        addPages(adapter);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes this screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getText() {
        return orderId;
    }
}
