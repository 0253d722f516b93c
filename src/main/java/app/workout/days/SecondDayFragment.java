/*
 * Shows the program's second-day exercises by loading with day value "second" after the base
 * setup, and first logs view creation under its own tag.
 */
package app.workout.days;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class SecondDayFragment extends ExerciseListFragment {
    public static SecondDayFragment newInstance() {
        return new SecondDayFragment();
    }

    private String logTag = SecondDayFragment.class.getSimpleName();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(logTag, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        loadExercises("second");
    }
}
