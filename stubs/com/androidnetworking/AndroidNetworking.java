/*
 * Stand-in for the Fast Android Networking library, which no registry serves: only the file
 * download that MainActivity uses, done for real over HttpURLConnection on a background thread,
 * reporting on the main thread.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
