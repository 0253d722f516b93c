/*
 * Meal list screen that requests and shows the snack foods for the current order once its views
 * exist.
 */
package app.meals;

import android.os.Bundle;
import android.view.View;

public class SnackFragment extends MealListFragment {
    public static SnackFragment newInstance() {
        SnackFragment fragment = new SnackFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, which creates the views fetchMeal uses.
        fetchMeal("snack");
    }
}
