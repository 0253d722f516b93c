// Stand-in for Fast Android Networking (not served): only the members this app calls.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    private static Context context;

    private AndroidNetworking() {
    }

    /**
     * Only keeps the application context here; the library's initialize also sets up its OkHttp
     * client with a response cache.
     */
    public static void initialize(Context context) {
        AndroidNetworking.context = context.getApplicationContext();
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static ANRequest.PutRequestBuilder put(String url) {
        return new ANRequest.PutRequestBuilder(url);
    }

    public static ANRequest.DeleteRequestBuilder delete(String url) {
        return new ANRequest.DeleteRequestBuilder(url);
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    /** Requests with this tag that have not delivered yet deliver nothing. */
    public static void cancel(Object tag) {
        ANRequest.cancel(tag);
    }
}
