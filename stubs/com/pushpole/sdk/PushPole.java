// Stand-in for the PushPole push service (not served): only the members this app calls.
package com.pushpole.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushPole {

    private static final String PREFS = "pushpole";
    private static final String KEY_ID = "id";

    private PushPole() {
    }

    /** Does nothing: there is no push service behind this stand-in. */
    public static void initialize(Context context, boolean showDialog) {
    }

    /** A per-install id: a random UUID made on first use and kept in this class's own preferences file. */
    public static String getId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
