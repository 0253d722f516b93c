// Stand-in for Fast Android Networking (not served): only the members this app calls.
package com.androidnetworking.interfaces;

import org.json.JSONArray;
import com.androidnetworking.error.ANError;

public interface JSONArrayRequestListener {
    void onResponse(JSONArray response);

    void onError(ANError anError);
}
