/*
 * Lists a coach's gyms of one type in a RecyclerView and filters them either by the toolbar search
 * text or by an advanced dialog on state, city and distance. fetchGyms downloads the gyms for
 * MainActivity.coachId, keeps those of the requested type in the shared gyms list and attaches a
 * fresh GymAdapter; subclasses supply the type and call it from onViewCreated and pull-to-refresh.
 * The dialog's location option registers a listener that writes each gym's distance into gyms, and
 * searchGyms compares those distances with the seekbar range held in minRadius and maxRadius.
 * Search results replace the adapter until the next successful fetch, and tapping a gym opens its
 * information screen.
 */
package app.gyms;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chat.DialogHelper;

import model.GymItem;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import utils.LocationRepository;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;

import app.adapter.GymAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.MainActivity;
import sfit.ir.bodybuilding_coach.activities.gym.GymInformationActivity;

/**
 * Implements the adapter's selection callback so a row tap reaches onGymSelected.
 */
public class GymListFragment2 extends Fragment  implements GymAdapter.OnGymSelectedListener{

    private final String logTag =GymListFragment2.class.getSimpleName();
    /**
     * Replaced by fetchGyms and showResults; whichever set it last is the adapter the toolbar
     * search filters.
     */
    private GymAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Shared by the first adapter, fetchGyms, the location listener and searchGyms; fetchGyms
     * clears and refills this same instance.
     */
    private ArrayList<GymItem> gyms;
    /**
     * Public so subclasses can attach their refresh listener in onViewCreated.
     */
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * progressLayout first holds the list's progress view and is repointed to the dialog's own
     * progress view by showAdvancedSearchDialog.
     */
    private LinearLayout progressLayout,noItemLayout;
    private ImageView iconView;
    private TextView contentText;
    private Button retryButton;
    private DialogHelper helper;
    private NestedScrollView searchLayout;
    /**
     * Inclusive distance bounds in meters for the location filter; both stay 0 until
     * onRadiusChanged first runs.
     */
    private int minRadius;
    private int maxRadius;
    /**
     * Kept as a field, unlike the state and city boxes, because the location callbacks and
     * searchGyms read or uncheck it after the dialog is built.
     */
    private CheckBox locationCheckBox;
    /**
     * Kept so onDestroy can remove the listener; it stays null until location is checked with
     * permission granted.
     */
    protected LocationManager locationManager;


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu,menuInflater);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        MenuItem menuItem = menu .findItem(R.id.action_search);
        androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) menuItem.getActionView();
        // getSystemService can return null, in which case the view works without searchable info.
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }
        // Removes the default width cap so the expanded field can take the whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // filter recycler view with the query
                adapter.getFilter().filter(s);
                // Returning false also lets the SearchView run its default submit handling.
                return false;
            }

            // Each keystroke refilters the adapter currently held in the field; after showResults
            // that is the result adapter, so typing narrows the search results rather than the
            // full list.
            @Override
            public boolean onQueryTextChange(String s) {
                // filter recycler view with the query
                adapter.getFilter().filter(s);
                return false;
            }
        });
    }
    /**
     * Enables or disables the city field.
     * @param field : city field
     * @param buttonView : CheckBox clicked
     * @param isChecked : true , when CheckBox is checked. otherwise false.
     */
    private static void setCityFieldEnabled(androidx.appcompat.widget.AppCompatAutoCompleteTextView field, CompoundButton buttonView, boolean isChecked) {
        // Only enables or disables the field; searchGyms decides from the check box itself, not
        // from this enabled state.
        field.setEnabled(isChecked);
    }
    /**
     * Enable the Location checking in the listener of the search Dialog.
     * @param buttonView : the checkBox which is clicked.
     * @param isLocationChecked : True, if checkBox is checked. Other wise false.
     */
    private void onLocationToggled(CrystalRangeSeekbar rangeSeekbar, CompoundButton buttonView, boolean isLocationChecked) {
        // Checking hides the form behind the dialog's progress view until the listener's first
        // fix; unchecking restores the form.
        if (isLocationChecked) {
            rangeSeekbar.setEnabled(true);
            if (helper.checkLocationPermission()) {
                locationManager = (LocationManager) requireContext()
                        .getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    // The form is hidden because the radius filter needs distances, which only the
                    // listener computes.
                    progressLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.INVISIBLE);
                    // Updates every 5000 ms or 10 m from the network provider. onDestroy removes
                    // the listener; until then distances keep being rewritten.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 5000, 10, locationListener);
                }else
                {
                    // Unchecking fires this same listener again with false, which disables the
                    // seekbar that was just enabled.
                    locationCheckBox.setChecked(false);
                }
            } else
            {
                // Without permission the box is unchecked again, which re-enters this method with
                // false.
                locationCheckBox.setChecked(false);
            }

        } else {
            rangeSeekbar.setEnabled(false);
            progressLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showLocationSettingsDialog() {
        // Shown from onProviderDisabled; it is not cancelable, so the user must pick one of the
        // two buttons.
        new AlertDialog.Builder(getActivity())
                .setMessage("برای تعیین موقعیت مکانی کنونی خود، باید gps گوشی را روشن کنید.")
                .setCancelable(false)
                .setPositiveButton("باشه", (dialog, which) -> openLocationSettings(dialog, which))
                .setNegativeButton("نه", (dialog, which) -> onLocationDenied(dialog, which))
                .create()
                .show();
    }
    /**
     * Open the Location Settings of the phone so that location can be turned on.
     * @param dialog : The dialog whose button was clicked.
     * @param which : Index of the button clicked.
     */
    private void openLocationSettings(DialogInterface dialog, int which) {
        // The location box stays checked and the listener stays registered, so a fix can still
        // arrive once location is on.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
    /**
     * This method is called when Location is not accessible at the time and the negative button is clicked.
     * Sets the Layout to be visible.
     * @param dialog : The dialog to be dismissed after closing the button.
     * @param which : Index of the button clicked.
     */
    private void onLocationDenied(DialogInterface dialog, int which) {
        // Restores the form hidden by onLocationToggled; unchecking the box also disables the
        // seekbar through its listener.
        progressLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        locationCheckBox.setChecked(false);
        dialog.cancel();
    }

    /**
     * Swaps the recycler with whichever view progressLayout currently holds.
     */
    private void showProgress(Boolean isVisible) {
        if (isVisible)
        {
            progressLayout.setVisibility(View.VISIBLE);
            progressLayout.setAlpha(1.0f);
            recyclerView.setVisibility(View.GONE);
        }
        else {
            progressLayout.setVisibility(View.GONE);
            progressLayout.setAlpha(1.0f);
            recyclerView.setVisibility(View.VISIBLE);
            ViewUtils.hide(progressLayout);
        }

    }
    /**
     * Used for both the network error and an empty search; the retry button stays invisible in
     * both, and the font is read from assets on every call.
     */
    private void showEmptyState(int icon, String message) {

        iconView.setImageResource(icon);
        iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_IN);
        contentText.setText(message);
        noItemLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"IRANSansMobile.ttf");
        contentText.setTypeface(font);
    }

    // Shows or hides the refresh indicator; showing is posted to the layout's queue.
    private void setRefreshing(final boolean refreshing) {
        if (!refreshing) {
            swipeRefreshLayout.setRefreshing(refreshing);
            return;
        }
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
    /**
     * Disabling the state field when the state checkBox is not checked.
     * @param field : state field
     * @param buttonView : CheckBox clicked
     * @param isChecked : true , when CheckBox is checked. otherwise false.
     */
    private static void setStateFieldEnabled(androidx.appcompat.widget.AppCompatAutoCompleteTextView field, CompoundButton buttonView, boolean isChecked) {
        // Same rule as the city field: searchGyms reads the check box, not the enabled state.
        field.setEnabled(isChecked);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Wraps the activity in the AppCompat theme so the layout inflates under that theme.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), androidx.appcompat.R.style.Theme_AppCompat);

        // clone the inflater using the ContextThemeWrapper
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

        // inflate the layout using the cloned inflater, not default inflater
        View view = localInflater.inflate(R.layout.recycler_view_no_toolbar, container, false);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        helper = new DialogHelper(getActivity());
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        noItemLayout = view.findViewById(R.id.lyt_no_item);
        iconView = view.findViewById(R.id.img_icon);
        contentText = view.findViewById(R.id.txt_content);
        retryButton = view.findViewById(R.id.btn_retry);
        progressLayout = view.findViewById(R.id.lyt_progress);
        // Created once here; fetchGyms clears and refills this instance rather than replacing it.
        gyms = new ArrayList<>();
        // This first adapter wraps the still empty list; fetchGyms swaps in a new one on success.
        adapter = new GymAdapter(gyms, this, getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location search's updates end with the fragment.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
    /**
     * Called from the subclasses' pull-to-refresh listeners.
     */
    public void refreshGyms(final String gymType)
    {
        // Shows the indicator, then waits 2000 ms on a Handler bound to the calling thread's
        // looper before fetching.
        setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed run can outlive the fragment, and fetchGyms needs it attached for
                // getString and view access.
                if (!isAdded()) return;

                fetchGyms(gymType);
                // The indicator is hidden as soon as the request starts, not when the response
                // arrives; fetchGyms shows its own progress view for the wait.
                setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * Called from each subclass's advance-search menu item; each call builds a new dialog and
     * rebinds the shared fields to its views.
     */
    public void showAdvancedSearchDialog() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_advance_search_gym);
        dialog.setCancelable(true);
        // Copies the window's current attributes so only width and height change; they are applied
        // after show() at the end.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        CheckBox stateCheckBox = (CheckBox) dialog.findViewById(R.id.chk_state);
        CheckBox cityCheckBox = (CheckBox) dialog.findViewById(R.id.chk_city);
         locationCheckBox = (CheckBox) dialog.findViewById(R.id.chk_location);
        androidx.appcompat.widget.AppCompatAutoCompleteTextView stateLayout = (androidx.appcompat.widget.AppCompatAutoCompleteTextView) dialog.findViewById(R.id.edt_state);
        androidx.appcompat.widget.AppCompatAutoCompleteTextView cityLayout = (androidx.appcompat.widget.AppCompatAutoCompleteTextView) dialog.findViewById(R.id.edt_city);
        TextView radiusText = (TextView) dialog.findViewById(R.id.txt_radius);

        CrystalRangeSeekbar rangeSeekbar = (CrystalRangeSeekbar) dialog.findViewById(R.id.rng_radius);
        // From here progressLayout and searchLayout point at this dialog's views, which
        // onLocationToggled, onLocationDenied and the location listener toggle.
        progressLayout=dialog.findViewById(R.id.lyt_progress);
        searchLayout=dialog.findViewById(R.id.lyt_search);

        Button searchButton = (Button) dialog.findViewById(R.id.btn_search);
        // The radius range stays disabled until the location box is checked.
        rangeSeekbar.setEnabled(false);
        stateCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                setStateFieldEnabled(stateLayout,buttonView,isChecked));

        cityCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                setCityFieldEnabled(cityLayout,buttonView,isChecked));
        locationCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                onLocationToggled(rangeSeekbar,buttonView,isChecked));

        dialog.findViewById(R.id.btn_close).setOnClickListener((view) -> dismissDialog(dialog,view));

        LocationRepository locationRepository =new LocationRepository(getActivity());
        ArrayAdapter stateAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line,locationRepository.getStates());
        stateAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        stateLayout.setAdapter(stateAdapter);

        // When the state adapter reports a change, the city adapter is rebuilt from the province
        // id looked up for the adapter's first item.
        stateAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                String selectedState = (String) stateAdapter.getItem(0);
                Log.d(logTag,"province id "+locationRepository.getProvinceId(selectedState));
                ArrayAdapter cityAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_dropdown_item_1line,
                        locationRepository.getCities(locationRepository.getProvinceId(selectedState)));
                cityAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                cityLayout.setAdapter(cityAdapter);
            }
        });

        // Each drag updates the shared minRadius and maxRadius that searchGyms reads.
        rangeSeekbar.setOnRangeSeekbarChangeListener((minNumber, maxNumber) ->
                onRadiusChanged(dialog,radiusText,minNumber,maxNumber));

        searchButton.setOnClickListener((View view) ->
                searchGyms(stateCheckBox,cityCheckBox,stateLayout,cityLayout,dialog,view));

        dialog.show();
        // Applies the full-width size built above to the shown window.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Dismiss the dialog declared in the method.
     * @param dialog : The dialog to be dismissed.
     * @param view : The dismiss button view.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }
    /**
     * Filters the loaded gyms by the checked options and shows the results.
     * @param dialog : the Dialog which is created in the app.
     * @param stateCheckBox : The checkBox which should be checked for state.
     * @param cityCheckBox : The checkBox for city.
     * @param stateLayout : The state which was chosen by user.
     * @param cityLayout : The city which was chosen by the state
     */
    private void searchGyms(CheckBox stateCheckBox, CheckBox cityCheckBox,
                            androidx.appcompat.widget.AppCompatAutoCompleteTextView stateLayout,
                            androidx.appcompat.widget.AppCompatAutoCompleteTextView cityLayout, Dialog dialog, View view) {
        // A fresh list per search, so results never mix with gyms or with earlier searches.
        ArrayList<GymItem> searchGyms =new ArrayList<>();
        searchGyms.clear();

        // With no box checked only the toast runs; no branch below matches, so the dialog stays
        // open.
        if (!stateCheckBox.isChecked() && !cityCheckBox.isChecked() && !locationCheckBox.isChecked())
        {
            helper.showToast("لطفا یکی از گزینه ها را برگزینید",Toast.LENGTH_SHORT);
        }
        // Branches are tried in order and the first match wins: all three boxes, then state with
        // city, then state alone, then city alone, then location alone. For example, state plus
        // location without city takes the state-only branch, so no radius test applies.
        if (stateCheckBox.isChecked() && cityCheckBox.isChecked() && locationCheckBox.isChecked())
        { /** get the gyms with state, city and radius*/
                for (int gymIndex = 0; gymIndex < gyms.size(); gymIndex++) {
                    // Matching is exact string equality with the field text. A gym whose distance
                    // was never computed keeps -1 and fails minRadius <= distance for any range
                    // starting at 0 or more.
                    if (gyms.get(gymIndex).getState().equals(stateLayout.getText().toString()) &&
                            gyms.get(gymIndex).getCity().equals(cityLayout.getText().toString()) && (minRadius <= gyms.get(gymIndex).getDistance() && gyms.get(gymIndex).getDistance() <= maxRadius)) {
                        Log.i(logTag, "gyms: " + gyms.get(gymIndex).getId());
                        searchGyms.add(gyms.get(gymIndex));
                    }
                }
            showResults(dialog,searchGyms);
        }else
        if (stateCheckBox.isChecked() && cityCheckBox.isChecked())
        { /** get the gyms with state and city*/
            for (int gymIndex = 0; gymIndex < gyms.size(); gymIndex++) {
                if (gyms.get(gymIndex).getState().equals(stateLayout.getText().toString()) &&
                        gyms.get(gymIndex).getCity().equals(cityLayout.getText().toString())) {
                    Log.i(logTag, "gyms: " + gyms.get(gymIndex).getId());
                    searchGyms.add(gyms.get(gymIndex));
                }
            }
            showResults(dialog,searchGyms);
        }
        else if (stateCheckBox.isChecked()) { /**only state*/
            for (int gymIndex = 0; gymIndex < gyms.size(); gymIndex++) {
                if (gyms.get(gymIndex).getState().equals(stateLayout.getText().toString())
                        ) {
                    Log.i(logTag, "gyms: " + gyms.get(gymIndex).getId());
                    searchGyms.add(gyms.get(gymIndex));
                }
            }
            showResults(dialog,searchGyms);
        } else if (cityCheckBox.isChecked()) { /**only city*/
            for (int gymIndex = 0; gymIndex < gyms.size(); gymIndex++) {
                if (gyms.get(gymIndex).getCity().equals(cityLayout.getText().toString()))
                {
                    Log.i(logTag, "gyms: " + gyms.get(gymIndex).getId());
                    searchGyms.add(gyms.get(gymIndex));
                }
            }
            showResults(dialog,searchGyms);
        } else if (locationCheckBox.isChecked()) { /**Location*/
            for (int gymIndex = 0; gymIndex < gyms.size(); gymIndex++) {
                // Worked example: with the range set to 500 to 2000, a gym at 1200.5 m passes, one
                // at 2500 m fails, and one still at -1 fails.
                if ((!gyms.get(gymIndex).getLatitude().equals("null")
                        || !gyms.get(gymIndex).getLongitude().equals("null")) && (minRadius <= gyms.get(gymIndex).getDistance() && gyms.get(gymIndex).getDistance() <= maxRadius)) {
                    searchGyms.add(gyms.get(gymIndex));
                }
            }
            Log.i(logTag, "gyms: " + searchGyms); /** get the gyms with location*/
            showResults(dialog,searchGyms);
        }

    }

    /**
     * Computes each gym's distance from the received location.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Each fix hides the dialog's progress view, so the form reappears once the first
            // location arrives.
            progressLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);

            // locationA is the device position; locationB is reused for every gym, with its
            // coordinates overwritten on each pass.
            Location locationA = new Location("point A");
            locationA.setLatitude(location.getLatitude());
            locationA.setLongitude(location.getLongitude());

            Location locationB = new Location("point B");

            for (int i = 0; i <gyms.size() ; i++) {
                // Only gyms with both coordinates get a distance; the others keep -1.
                if (!gyms.get(i).getLatitude().equals("null") && !gyms.get(i).getLongitude().equals("null")) {
                    locationB.setLatitude(Double.parseDouble(gyms.get(i).getLatitude()));
                    locationB.setLongitude(Double.parseDouble(gyms.get(i).getLongitude()));
                    // distanceTo gives meters, the same unit as the seekbar range; later fixes
                    // overwrite earlier distances.
                    gyms.get(i).setDistance(locationA.distanceTo(locationB));

                    // The log truncates to whole meters, while the stored distance keeps the
                    // fraction.
                    Log.i(logTag, "فاصله شما تا باشگاه " +gyms.get(i).getName()+" "
                            +(int)locationA.distanceTo(locationB)+" متر است");
                }
            }

        }

        @Override
        public void onStatusChanged(String provider, int i, Bundle extra) {
            Log.i(logTag, "onStatusChanged: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i(logTag, "onProviderEnabled: " + provider);

        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i(logTag, "onProviderDisabled: " + provider);
            // Asks the user to turn location on; the listener stays registered for a later fix.
            showLocationSettingsDialog();
        }
    };
    /**
     * Get the radius in bottom dialog seekbar.
     * @param dialog : the bottom Dialog.
     * @param radiusText : The text that should be changed.
     * @param minNumber : The minimum number in seekbar
     * @param maxNumber : The max number in seekbar
     */
    private void onRadiusChanged(Dialog dialog, TextView radiusText, Number minNumber, Number maxNumber) {
        ((TextView) dialog.findViewById(R.id.textMin2)).setText(String.valueOf(minNumber));
        ((TextView) dialog.findViewById(R.id.textMax2)).setText(String.valueOf(maxNumber));
        // For example, dragging to 300 and 1500 sets minRadius to 300 and maxRadius to 1500, and
        // the label shows both through DialogHelper.formatNumber.
        minRadius = Integer.parseInt(String.valueOf(minNumber));
        maxRadius = Integer.parseInt(String.valueOf(maxNumber));
        radiusText.setText( "از "+ DialogHelper.formatNumber(String.valueOf(minNumber)) + " متر تا " + DialogHelper.formatNumber(String
                .valueOf(maxNumber)) + " متر");
    }
    /**
     * Loads the coach's gyms of the given type from the server.
     * @param gymType : The gym type to keep.
     */

    public void fetchGyms(final String gymType)
    {
        // The progress view stays up until the response or error callback hides it.
        showProgress(true);

        // Requests all gyms of the coach in MainActivity.coachId; filtering by type happens on the
        // client.
        final String url = getString(R.string.gyms_url
        )+ "?coach_id=" + MainActivity.coachId;;
        AndroidNetworking.get(url).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                // Callbacks can land after the fragment is detached, when getString and the views
                // can no longer be used.
                if (!isAdded()) return;
                Log.i(logTag, "gyms: " + jsonArray);
                showProgress(false);
                // Clearing in place makes a fetch replace rather than append, and drops distances
                // set by the location listener.
                gyms.clear();
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonGym = jsonArray.getJSONObject(i);
                        // Keeps a row only if its type equals gymType and its coach id is not the
                        // text "null", which is how getString reads a JSON null. A missing key
                        // throws JSONException and ends the loop in the catch below, skipping the
                        // adapter swap.
                        if ((gymType.equals(jsonGym.getString(getString(R.string.key_gym_type)))) && (!jsonGym.getString(getString(R.string.key_coach_id)).equals("null")))
                        {
                                // Distance starts at -1 until the location listener computes it.
                                gyms.add(
                                        new GymItem(
                                                jsonGym.getString(getString(R.string.key_gym_id)),
                                                jsonGym.getString(getString(R.string.key_coach_id)),
                                                jsonGym.getString(getString(R.string.key_gym_name)),
                                                jsonGym.getString(getString(R.string.key_gym_type)),
                                                jsonGym.getString(getString(R.string.key_gym_state)),
                                                jsonGym.getString(getString(R.string.key_gym_city)),
                                                jsonGym.getString(getString(R.string.key_latitude)),
                                                jsonGym.getString(getString(R.string.key_longitude)),
                                                jsonGym.getString(getString(R.string.key_gym_image)),
                                                -1)
                                );

                        }
                    }


                    // Reverses the server order for display.
                    Collections.reverse(gyms);
                    // A new adapter over gyms is attached on every success, which redraws the full
                    // list, even after a search replaced it.
                    adapter = new GymAdapter(gyms, GymListFragment2.this, getActivity());
                    recyclerView.setAdapter(adapter);
                    // Hides any earlier empty state, such as a previous no-connection message.
                    noItemLayout.setVisibility(View.GONE);

                } catch (JSONException e) {
                    // On a parse failure the progress view is already hidden and the list keeps
                    // its previous adapter.
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(ANError anError) {
                if (!isAdded()) return;
                // handle error
                showProgress(false);
                // Replaces the list with the no-connection state; showEmptyState keeps the retry
                // button hidden.
                showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                helper.logError(anError);

            }
        });


    }

    /**
     * Displays the results of the search Dialog.
     * @param dialog : The dialog to be dismissed.
     * @param searchGyms : The gyms that would appear in the results.
     */
    private void showResults(Dialog dialog, ArrayList<GymItem> searchGyms)
    {
        // Both branches attach a new adapter over the results, so the list and the toolbar filter
        // work on them until the next successful fetch; only the empty case also shows the
        // not-found state.
        if (searchGyms.size()>0) {
            adapter = new GymAdapter(searchGyms, this, getActivity());
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
            noItemLayout.setVisibility(View.GONE);
        }
        else
        {
            adapter = new GymAdapter(searchGyms, this, getActivity());
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
            showEmptyState(R.drawable.ic_search,"باشگاهی یافت نشد!");
        }
        // Reached only when a search branch ran, so the dialog closes only after a search.
        dialog.dismiss();
    }

    // when an item of the recyclerView is clicked this method is called
    @Override
    public void onGymSelected(GymItem gym) {
        // The gym id is passed in all three cases; btn_name is added only when the coach id is not
        // "null".
        Intent intent = new Intent(getActivity(), GymInformationActivity.class);
        intent.putExtra("gym_id",gym.getId());
        // A coach id of "null" opens the screen with no button label; otherwise the label depends
        // on whether this gym is the one stored in MainActivity.gymId.
        if(gym.getCoachId().equals("null"))
            startActivity(intent);
        else if (!MainActivity.gymId.equals("null") && gym.getId().equals(MainActivity.gymId))
        {
            intent.putExtra("btn_name", "شهریه ها");
            startActivity(intent);
        }else {
            intent.putExtra("btn_name", "عضویت در باشگاه");
            startActivity(intent);
        }

    }

}
