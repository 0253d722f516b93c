/*
 * Lunch page: it builds the base list view, then requests the current program's "lunch" foods to
 * fill that list.
 */
package meal;

import android.os.Bundle;
import android.view.View;

public class LunchFragment extends MealFragment {
    public static LunchFragment newInstance() {
        LunchFragment fragment = new LunchFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchFoods("lunch");
    }
}
