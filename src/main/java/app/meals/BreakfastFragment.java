/*
 * Meal list screen that requests and shows the breakfast foods for the current order once its
 * views exist.
 */
package app.meals;

import android.os.Bundle;
import android.view.View;

public class BreakfastFragment extends MealListFragment {

    public static BreakfastFragment newInstance() {
        BreakfastFragment fragment = new BreakfastFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, which creates the views fetchMeal uses.
        fetchMeal("breakfast");
    }
}
