/*
 * Shows the program's first-day exercises by loading with day value "first" once the base class
 * has set up the list.
 */
package app.workout.days;

import android.os.Bundle;
import android.view.View;

public class FirstDayFragment extends ExerciseListFragment {
    public static FirstDayFragment newInstance() {
        return new FirstDayFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadExercises("first");
    }
}
