// Stand-in for BetterVideoPlayer (not served): only the members this app calls; it plays nothing.
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A black box that keeps the source and the settings it is given. */
public class BetterVideoPlayer extends FrameLayout {

    private Uri source;
    private boolean autoPlay;
    private boolean loop;

    public BetterVideoPlayer(Context context) {
        this(context, null);
    }

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setSource(Uri source) {
        this.source = source;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /** Does nothing: there is no renderer. */
    public void start() {
    }
}
