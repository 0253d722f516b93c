/*
 * Lists the exercises of day "third". onViewCreated requests them after the parent has set up the
 * views the load relies on.
 */
package workout;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

public class ThirdDayFragment extends ExerciseListFragment {

    public static ThirdDayFragment newInstance() {
        ThirdDayFragment fragment = new ThirdDayFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadExercises("third");
    }
}
