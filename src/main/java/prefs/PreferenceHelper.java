/*
 * Thin wrapper over the app's single named SharedPreferences file. Each getInstance call builds a
 * new wrapper, and writes use apply, so they are saved asynchronously.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import sfit.ir.bodybuilding_coach.R;

/*
the app's shared preferences as booleans and ints by key; an int never stored reads as -1
 */
public class PreferenceHelper {

    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(context.getString(R.string.shared_preference), Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * A stored -1 and a missing key both read as -1.
     */
    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
