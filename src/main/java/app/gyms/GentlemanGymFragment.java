/*
 * Shows the shared gym list limited to the "gentleman" type. The first load and each
 * pull-to-refresh pass that type to the base class, and the advance-search menu item opens the
 * base class's filter dialog.
 */
package app.gyms;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import sfit.ir.bodybuilding_coach.R;

public class GentlemanGymFragment extends GymListFragment2 {

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_advance_search) {
            showAdvancedSearchDialog();
            return true;
        }
        // Any other menu item is reported as not handled.
        return false;
    }
    private void refreshGentlemanGyms()
    {
        refreshGyms("gentleman");
    }

    public static GentlemanGymFragment newInstance() {
        GentlemanGymFragment fragment = new GentlemanGymFragment();

        return fragment;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // swipeRefreshLayout is assigned in the base onCreateView, so it is set once super has
        // run.
        swipeRefreshLayout.setOnRefreshListener(() -> refreshGentlemanGyms());

        fetchGyms("gentleman");

    }


}
