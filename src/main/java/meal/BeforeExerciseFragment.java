/*
 * Meal page for before exercise: after the base setup builds the list and adapter, it requests the
 * program's foods for "before_exercise".
 */
package meal;

import android.os.Bundle;
import android.view.View;

public class BeforeExerciseFragment extends MealFragment {
    public static BeforeExerciseFragment newInstance() {
        BeforeExerciseFragment fragment = new BeforeExerciseFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchFoods("before_exercise");
    }
}
