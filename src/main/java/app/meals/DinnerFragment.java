/*
 * Meal list screen that requests and shows the dinner foods for the current order once its views
 * exist.
 */
package app.meals;

import android.os.Bundle;
import android.view.View;

public class DinnerFragment extends MealListFragment {

    public static DinnerFragment newInstance() {
        DinnerFragment fragment = new DinnerFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, which creates the views fetchMeal uses.
        fetchMeal("dinner");
    }
}
