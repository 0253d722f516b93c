/*
 * Meal list screen that requests and shows the lunch foods for the current order once its views
 * exist.
 */
package app.meals;

import android.os.Bundle;
import android.view.View;

public class LunchFragment extends MealListFragment {

    public static LunchFragment newInstance() {
        LunchFragment fragment = new LunchFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, which creates the views fetchMeal uses.
        fetchMeal("lunch");
    }
}
