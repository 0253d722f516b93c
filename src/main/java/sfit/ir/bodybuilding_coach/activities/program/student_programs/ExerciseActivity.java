/*
 * Shows the exercise program of the order named in the starting intent as six read-only tabs, one
 * per training day; the shared host builds the screen and calls addPages once from onCreate, so
 * this class only supplies the pages.
 */
package sfit.ir.bodybuilding_coach.activities.program.student_programs;

import app.adapter.TabFragmentAdapter;

import sfit.ir.bodybuilding_coach.R;

import workout.FifthDayFragment;
import workout.FirstDayFragment;
import workout.FourthDayFragment;
import workout.SecondDayFragment;
import workout.SixthDayFragment;
import workout.ThirdDayFragment;

/**
 * An order's exercise program, read-only: one tab per training day.
 */
public class ExerciseActivity extends StudentProgramActivity {

    @Override
    void addPages(TabFragmentAdapter adapter) {
        // Fragments take no arguments; titles come from string resources read through this
        // activity's locale-wrapped context.
        adapter.addFragment(FirstDayFragment.newInstance(), getString(R.string.first_day));
        adapter.addFragment(SecondDayFragment.newInstance(), getString(R.string.second_day));
        adapter.addFragment(ThirdDayFragment.newInstance(), getString(R.string.third_day));
        adapter.addFragment(FourthDayFragment.newInstance(), getString(R.string.forth_day));
        adapter.addFragment(FifthDayFragment.newInstance(), getString(R.string.fifth_day));
        adapter.addFragment(SixthDayFragment.newInstance(), getString(R.string.sixth_day));
    }
}
