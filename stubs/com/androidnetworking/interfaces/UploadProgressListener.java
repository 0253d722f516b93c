// Stand-in for Fast Android Networking (not served): only the members this app calls.
package com.androidnetworking.interfaces;

public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
