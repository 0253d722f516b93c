/*
 * Shows the program's third-day exercises by loading with day value "third" once the base class
 * has set up the list.
 */
package app.workout.days;

import android.os.Bundle;
import android.view.View;

public class ThirdDayFragment extends ExerciseListFragment {
    public static ThirdDayFragment newInstance() {
        return new ThirdDayFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadExercises("third");
    }
}
