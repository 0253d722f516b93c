/*
 * Shows the program's fourth-day exercises by loading with day value "forth" once the base class
 * has set up the list.
 */
package app.workout.days;

import android.os.Bundle;
import android.view.View;

public class FourthDayFragment extends ExerciseListFragment {
    public static FourthDayFragment newInstance() {
        return new FourthDayFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadExercises("forth");
    }
}
