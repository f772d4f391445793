/*
 * Stand-in for the Fast Android Networking library, which no registry serves: only the file
 * download that MainActivity uses, done for real over HttpURLConnection on a background thread,
 * reporting on the main thread.
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError error);
}
