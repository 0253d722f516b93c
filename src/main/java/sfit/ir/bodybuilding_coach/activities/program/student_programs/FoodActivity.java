/*
 * Shows the food program of the order named in the starting intent as seven read-only tabs, one
 * per meal from breakfast through before-sleep; the host activity does the rest of the screen
 * setup and calls addPages once during onCreate.
 */
package sfit.ir.bodybuilding_coach.activities.program.student_programs;

import app.adapter.TabFragmentAdapter;
import app.meals.AfterExerciseFragment;
import app.meals.BeforeExerciseFragment;
import app.meals.BeforeSleepFragment;
import app.meals.BreakfastFragment;
import app.meals.DinnerFragment;
import app.meals.LunchFragment;
import app.meals.SnackFragment;

import sfit.ir.bodybuilding_coach.R;

/**
 * An order's food program, read-only: one tab per meal.
 */
public class FoodActivity extends StudentProgramActivity {

    @Override
    void addPages(TabFragmentAdapter adapter) {
        // Meal fragments are created without arguments; each tab title is a string resource,
        // resolved via getString on this activity.
        adapter.addFragment(BreakfastFragment.newInstance(), getString(R.string.breakfast));
        adapter.addFragment(SnackFragment.newInstance(), getString(R.string.snack));
        adapter.addFragment(LunchFragment.newInstance(), getString(R.string.lunch));
        adapter.addFragment(BeforeExerciseFragment.newInstance(), getString(R.string.before_exercise));
        adapter.addFragment(AfterExerciseFragment.newInstance(), getString(R.string.after_exercise));
        adapter.addFragment(DinnerFragment.newInstance(), getString(R.string.dinner));
        adapter.addFragment(BeforeSleepFragment.newInstance(), getString(R.string.before_sleep));
    }
}
