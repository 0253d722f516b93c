/*
 * Dinner page: the base view setup must run first, because fetching "dinner" foods fills the list
 * and adapter it creates.
 */
package meal;

import android.os.Bundle;
import android.view.View;

public class DinnerFragment extends MealFragment {
    public static DinnerFragment newInstance() {
        DinnerFragment fragment = new DinnerFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchFoods("dinner");
    }
}
