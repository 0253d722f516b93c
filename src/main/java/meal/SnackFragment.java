/*
 * Snack page: after the base class sets up the list and adapter, it fetches the current program's
 * "snack" foods.
 */
package meal;

import android.os.Bundle;
import android.view.View;

public class SnackFragment extends MealFragment {
    public static SnackFragment newInstance() {
        SnackFragment fragment = new SnackFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchFoods("snack");
    }
}
