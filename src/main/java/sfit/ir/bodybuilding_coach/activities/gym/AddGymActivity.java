/*
 * The gymId extra decides the mode. When it is present, the form is first filled from
 * gym_information_url and submit posts to edit_gym_url. When it is absent, submit posts to
 * add_gym_url with the coach id from MainActivity. The state field suggests states from
 * LocationRepository, and every change to its text rebuilds the city suggestions for the matching
 * province. TYPES maps the spinner position to a server value both when loading and when sending,
 * and the screen closes only after the server answers with response_successful.
 */
package sfit.ir.bodybuilding_coach.activities.gym;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.chat.DialogHelper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.Arrays;

import locale.LocaleHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.MainActivity;
import utils.LocationRepository;

/*
adds a gym of the coach, or edits one when started with a gym_id: its name, type, state, city, address and
services; the toolbar shows the title extra
 */
public class AddGymActivity extends AppCompatActivity {

    /** The gym types in the order of R.array.gym_types. */
    private static final String[] TYPES = {"gentleman", "ladies", "ladies_and_gentleman"};

    /**
     * Null means add mode. The value comes from the key_gym_id extra.
     */
    private String gymId;
    private EditText nameText, addressText, servicesText;
    private AutoCompleteTextView stateText, cityText;
    private Spinner typeSpinner;
    private LocationRepository locations;
    private DialogHelper helper;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gym);
        helper = new DialogHelper(this);
        gymId = getIntent().getStringExtra(getString(R.string.key_gym_id));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        // The toolbar title is whatever the caller put in the extra named title.
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameText = findViewById(R.id.edt_gym_name);
        typeSpinner = findViewById(R.id.spinner_gym_type);
        stateText = findViewById(R.id.edt_gym_state);
        cityText = findViewById(R.id.edt_gym_city);
        addressText = findViewById(R.id.edt_gym_address);
        servicesText = findViewById(R.id.edt_gym_services);

        locations = new LocationRepository(this);
        // State suggestions are set once here; the city adapter is set only when the state text
        // changes.
        stateText.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, locations.getStates()));
        // the cities offered are those of the state written
        stateText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Builds a new adapter on every text change, looking the province up by the full
                // current text. Because setText also fires this watcher, loading a gym fills the
                // city suggestions for its state.
                cityText.setAdapter(new ArrayAdapter<>(AddGymActivity.this, android.R.layout.simple_dropdown_item_1line,
                        locations.getCities(locations.getProvinceId(s.toString()))));
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(v -> submitGym());
        // Only edit mode loads anything; add mode starts with an empty form.
        if (gymId != null) loadGym();
    }

    private void loadGym() {
        AndroidNetworking.get(getString(R.string.gym_information_url) + "?gym_id=" + gymId)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Only the first object of the returned array is used. An empty array
                            // throws JSONException and shows the error toast.
                            JSONObject gym = response.getJSONObject(0);
                            nameText.setText(gym.getString(getString(R.string.key_gym_name)));
                            // Maps the server type back to its spinner position, so ladies gives
                            // 1. A value not in TYPES gives -1, which is passed to setSelection as
                            // is.
                            typeSpinner.setSelection(Arrays.asList(TYPES).indexOf(gym.getString(getString(R.string.key_gym_type))));
                            // Set before the city, so the watcher has already rebuilt the city
                            // suggestions when the city text arrives.
                            stateText.setText(gym.getString(getString(R.string.key_gym_state)));
                            cityText.setText(gym.getString(getString(R.string.key_gym_city)));
                            addressText.setText(gym.getString(getString(R.string.key_gym_address)));
                            servicesText.setText(gym.getString(getString(R.string.key_gym_services)));
                        } catch (JSONException e) {
                            helper.showToast(getString(R.string.error), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        helper.logError(error);
                        // If the load fails on the network, the form stays as it was and the
                        // no-internet snackbar is shown.
                        helper.showNoInternetSnackbar();
                    }
                });
    }

    /** Adds the gym (add_gym_url, for the coach) or saves the edit (edit_gym_url, for gym_id). */
    private void submitGym() {
        // Add mode sends the coach id to add_gym_url; edit mode sends the gym id to edit_gym_url.
        // The remaining fields are the same in both modes.
        ANRequest.PostRequestBuilder request = gymId == null
                ? AndroidNetworking.post(getString(R.string.add_gym_url)).addBodyParameter(getString(R.string.key_coach_id), MainActivity.coachId)
                : AndroidNetworking.post(getString(R.string.edit_gym_url)).addBodyParameter(getString(R.string.key_gym_id), gymId);
        request.addBodyParameter(getString(R.string.key_gym_name), nameText.getText().toString())
                .addBodyParameter(getString(R.string.key_gym_type), TYPES[typeSpinner.getSelectedItemPosition()])
                .addBodyParameter(getString(R.string.key_gym_state), stateText.getText().toString())
                .addBodyParameter(getString(R.string.key_gym_city), cityText.getText().toString())
                .addBodyParameter(getString(R.string.key_gym_address), addressText.getText().toString())
                .addBodyParameter(getString(R.string.key_gym_services), servicesText.getText().toString())
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // the server explains a refusal in words, shown as they are
                        if (response.equals(getString(R.string.response_successful))) {
                            helper.showToast("باشگاه ثبت شد", Toast.LENGTH_SHORT);
                            // Closes only on success, so after a refusal the coach can correct the
                            // form and submit again.
                            finish();
                        } else {
                            helper.showToast(response, Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        helper.logError(error);
                        helper.showNoInternetSnackbar();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without saving.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
