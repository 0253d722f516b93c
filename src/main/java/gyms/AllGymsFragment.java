/*
 * Shows three gym lists as tabs: gentlemen's, ladies' and mixed gyms. Each list is a child
 * fragment paged by a ViewPager, and the pager is tied to a TabLayout that shows their titles.
 */
package gyms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabFragmentAdapter;
import app.gyms.GentlemanGymFragment;
import app.gyms.LadiesAndGentlemanGymFragment;
import app.gyms.LadiesGymFragment;

import com.google.android.material.tabs.TabLayout;

import sfit.ir.bodybuilding_coach.R;

/*
all gyms, one tab per type: gentlemen's, ladies' and mixed gyms
 */
public class AllGymsFragment extends Fragment {

    /**
     * Takes no arguments, so nothing needs to be restored from arguments.
     */
    public static AllGymsFragment newInstance() {
        return new AllGymsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_gyms, container, false);
        ViewPager viewPager = view.findViewById(R.id.view_pager_gym_types);
        // The child fragment manager is used because the pages are nested in this fragment and
        // follow its lifecycle.
        TabFragmentAdapter pagerAdapter = new TabFragmentAdapter(getChildFragmentManager());
        // The tab titles are literal Persian strings rather than string resources. Their order
        // here is the tab order.
        pagerAdapter.addFragment(GentlemanGymFragment.newInstance(), "آقایان");
        pagerAdapter.addFragment(LadiesGymFragment.newInstance(), "بانوان");
        pagerAdapter.addFragment(LadiesAndGentlemanGymFragment.newInstance(), "مختلط");
        // The adapter is set before setupWithViewPager on the next line, so the tabs read their
        // titles from it.
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) view.findViewById(R.id.tab_layout_gym_types)).setupWithViewPager(viewPager);
        return view;
    }
}
