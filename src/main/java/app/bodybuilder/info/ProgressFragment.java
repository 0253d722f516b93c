/*
 * Builds a student-programs screen: a toolbar set as the host activity's action bar, and three
 * child fragments for exercise, food and supplement programs. The fragments are paged by a
 * ViewPager and labelled by a TabLayout. The host must be an AppCompatActivity, because
 * getActivity() is cast to that type.
 */
package app.bodybuilder.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabFragmentAdapter;
import app.program.ExerciseFragment;
import app.program.FoodFragment;
import app.program.SupplementFragment;

import com.google.android.material.tabs.TabLayout;

import sfit.ir.bodybuilding_coach.R;

/**
 * The student's programs: the exercise, food and supplement lists in tabs.
 */
public class ProgressFragment extends Fragment {

    /**
     * Takes no arguments and sets none, so the fragment needs no saved arguments when it is
     * recreated.
     */
    public static ProgressFragment newInstance() {
        return new ProgressFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The calls that follow cast getActivity() to AppCompatActivity, which throws
        // ClassCastException for any other host. getSupportActionBar() returns this toolbar only
        // after setSupportActionBar has run, so that call must come first.
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.student_programs));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The child fragment manager is used because the pages live inside this fragment, so their
        // lifecycle follows it.
        TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager());
        // The order of the addFragment calls is the tab order: exercise, then food, then
        // supplement.
        adapter.addFragment(ExerciseFragment.newInstance(), getString(R.string.exercise_programs));
        adapter.addFragment(FoodFragment.newInstance(), getString(R.string.food_programs));
        adapter.addFragment(SupplementFragment.newInstance(), getString(R.string.supplement_programs));
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // The adapter must be set before setupWithViewPager on the next line, so the tabs take
        // their titles from it.
        viewPager.setAdapter(adapter);
        ((TabLayout) view.findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        return view;
    }
}
