/*
 * Meal page for after exercise: once the base setup has built the list, it loads the current
 * program's foods for meal "after_exercise".
 */
package meal;

import android.os.Bundle;
import android.view.View;

public class AfterExerciseFragment extends MealFragment {
    public static AfterExerciseFragment newInstance() {
        AfterExerciseFragment fragment = new AfterExerciseFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchFoods("after_exercise");
    }
}
