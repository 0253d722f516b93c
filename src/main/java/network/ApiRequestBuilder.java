package network;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest.GetRequestBuilder;
import com.androidnetworking.common.ANRequest.PostRequestBuilder;
import com.androidnetworking.common.ANRequest.DeleteRequestBuilder;
import com.androidnetworking.common.ANRequest.PutRequestBuilder;

/*
static entry points for creating and cancelling network requests
 */
public class ApiRequestBuilder {

    public static GetRequestBuilder newGetRequest(String url) {
        return AndroidNetworking.get(url);
    }

    public static PostRequestBuilder newRequest(String url, String method, String body) {
        return new PostRequestBuilder(url, method).addStringBody(body);
    }

    public static PutRequestBuilder newPutRequest(String url) {
        return AndroidNetworking.put(url);
    }

    public static DeleteRequestBuilder newDeleteRequest(String url) {
        return AndroidNetworking.delete(url);
    }

    /**
     * Requests tagged with the subscriber deliver nothing more.
     */
    public static void unregister(Object subscriber) {
        AndroidNetworking.cancel(subscriber);
    }

    /**
     * Call once before building any request. Only the application context is stored, never the
     * given one.
     */
    public static void initialize(Context context) {
        AndroidNetworking.initialize(context.getApplicationContext());
    }

}
