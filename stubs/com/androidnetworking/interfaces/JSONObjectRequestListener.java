// Stand-in for Fast Android Networking (not served): only the members this app calls.
package com.androidnetworking.interfaces;

import org.json.JSONObject;
import com.androidnetworking.error.ANError;

public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
