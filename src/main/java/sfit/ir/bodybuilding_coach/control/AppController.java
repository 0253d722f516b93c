/*
 * Application class that, in onCreate, publishes itself, the application context and a layout
 * inflater through static fields, then starts the image pipeline, the API request builder and push
 * messaging. The Volley queue is made lazily and shared through the single instance. All the
 * static fields stay null until onCreate has run.
 */
package sfit.ir.bodybuilding_coach.control;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.pushpole.sdk.PushPole;

import network.ApiRequestBuilder;

/*
the application: holds the app-wide context, inflater and Volley queue, and starts the libraries
 */
public class AppController extends Application {

    public static AppController instance;
    public static Context context;
    /**
     * The same application context as context, under a second name.
     */
    public static Context appContext;
    public static LayoutInflater inflater;
    /**
     * The same inflater object as inflater.
     */
    public static LayoutInflater layoutInflater;
    private RequestQueue requestQueue;

    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        appContext = getApplicationContext();
        inflater = LayoutInflater.from(this);
        layoutInflater = inflater;

        // Java-heap memory chunks and Java decoding: the pipeline then needs none of its native libraries
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config);
        ApiRequestBuilder.initialize(this);
        PushPole.initialize(this, true);
    }

    public RequestQueue getRequestQueue() {
        // Built on first use with the application context, so the queue is not tied to any
        // activity.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
