/*
 * Meal page for before sleep: it runs the base view setup first, then loads the current program's
 * foods for "before_sleep".
 */
package meal;

import android.os.Bundle;
import android.view.View;

public class BeforeSleepFragment extends MealFragment {
    public static BeforeSleepFragment newInstance() {
        BeforeSleepFragment fragment = new BeforeSleepFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchFoods("before_sleep");
    }
}
