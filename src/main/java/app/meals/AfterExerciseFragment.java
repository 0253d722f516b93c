/*
 * Meal list screen that requests and shows the after-exercise foods for the current order once its
 * views exist.
 */
package app.meals;

import android.os.Bundle;
import android.view.View;

public class AfterExerciseFragment extends MealListFragment {

    public static AfterExerciseFragment newInstance() {
        AfterExerciseFragment fragment = new AfterExerciseFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, which creates the views fetchMeal uses.
        fetchMeal("after_exercise");
    }
}
