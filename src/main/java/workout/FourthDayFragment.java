/*
 * Lists the day sent as "forth". The request starts in onViewCreated, after the parent has created
 * the adapter and views.
 */
package workout;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

public class FourthDayFragment extends ExerciseListFragment {

    public static FourthDayFragment newInstance() {
        FourthDayFragment fragment = new FourthDayFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadExercises("forth");
    }
}
