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
    public static Context appContext;
    public static LayoutInflater inflater;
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

        // Java-heap memory chunks: the pipeline then needs no native memory library
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build();
        Fresco.initialize(this, config);
        ApiRequestBuilder.initialize(this);
        PushPole.initialize(this, true);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
