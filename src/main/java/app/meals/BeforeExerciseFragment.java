/*
 * Meal list screen that requests and shows the before-exercise foods for the current order once
 * its views exist.
 */
package app.meals;

import android.os.Bundle;
import android.view.View;

public class BeforeExerciseFragment extends MealListFragment {

    public static BeforeExerciseFragment newInstance() {
        BeforeExerciseFragment fragment = new BeforeExerciseFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, which creates the views fetchMeal uses.
        fetchMeal("before_exercise");
    }
}
