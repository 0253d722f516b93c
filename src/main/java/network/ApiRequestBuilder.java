package network;

import android.content.Context;

import core.ContextHolder;
import core.CoreSetup;
import core.RequestQueue;

import requests.NetworkClient.ApiRequest;
import requests.NetworkClient.CustomRequest;
import requests.NetworkClient.DeleteRequest;
import requests.NetworkClient.PutRequest;

/*
static entry points for creating and cancelling network requests
 */
public class ApiRequestBuilder {

    public static ApiRequest newGetRequest(String url) {
        return new ApiRequest(url);
    }

    public static CustomRequest newRequest(String url, String method, String body) {
        return new CustomRequest(url, method, body);
    }

    public static PutRequest newPutRequest(String url) {
        return new PutRequest(url);
    }

    public static DeleteRequest newDeleteRequest(String url) {
        return new DeleteRequest(url);
    }

    /**
     * Passes true along with the subscriber to the queue's cancel.
     */
    public static void unregister(Object subscriber) {
        RequestQueue.getInstance().cancel(subscriber, true);
    }

    /**
     * Call once before building any request. Only the application context is stored, never the
     * given one. Keep the order: the context is set before RequestQueue and CoreSetup initialize.
     */
    public static void initialize(Context context) {
        ContextHolder.setContext(context.getApplicationContext());
        RequestQueue.initialize();
        CoreSetup.initialize();
    }

}
