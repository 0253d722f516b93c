/*
 * Shows the program's sixth-day exercises by loading with day value "sixth" once the base class
 * has set up the list.
 */
package app.workout.days;

import android.os.Bundle;
import android.view.View;

public class SixthDayFragment extends ExerciseListFragment {
    public static SixthDayFragment newInstance() {
        return new SixthDayFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadExercises("sixth");
    }
}
