// Stand-in for ExoPlayer r1's Allocator (not served): only the members this app calls.
package com.google.android.exoplayer.upstream;

public interface Allocator {
    void trim(int targetSize);

    int getTotalBytesAllocated();
}
