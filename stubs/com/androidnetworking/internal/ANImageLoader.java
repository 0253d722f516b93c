// Stand-in for Fast Android Networking's image loader (not served): only the cache type this app names.
package com.androidnetworking.internal;

public class ANImageLoader {
    public interface ImageCache {
    }
}
