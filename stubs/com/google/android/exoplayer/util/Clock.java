// Stand-in for ExoPlayer r1's Clock (not served): a time source in milliseconds.
package com.google.android.exoplayer.util;

public interface Clock {
    long elapsedRealtime();
}
