/*
 * Shows the exercises for the day sent as "sixth". Loading starts once the parent's onViewCreated
 * has prepared the list.
 */
package workout;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

public class SixthDayFragment extends ExerciseListFragment {

    public static SixthDayFragment newInstance() {
        SixthDayFragment fragment = new SixthDayFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadExercises("sixth");
    }
}
