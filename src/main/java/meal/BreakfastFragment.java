/*
 * Breakfast page: the base class builds the list and adapter first, then the program's foods for
 * "breakfast" are fetched into it.
 */
package meal;

import android.os.Bundle;
import android.view.View;

public class BreakfastFragment extends MealFragment {
    public static BreakfastFragment newInstance() {
        BreakfastFragment fragment = new BreakfastFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchFoods("breakfast");
    }
}
