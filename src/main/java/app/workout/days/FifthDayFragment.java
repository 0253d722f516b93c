/*
 * Shows the program's fifth-day exercises by loading with day value "fifth" once the base class
 * has set up the list.
 */
package app.workout.days;

import android.os.Bundle;
import android.view.View;

public class FifthDayFragment extends ExerciseListFragment {
    public static FifthDayFragment newInstance() {
        return new FifthDayFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadExercises("fifth");
    }
}
