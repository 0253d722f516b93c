// Stand-in for Fast Android Networking (not served): only the members this app calls.
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
