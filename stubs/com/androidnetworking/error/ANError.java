/*
 * Stand-in for the Fast Android Networking library, which no registry serves: only the file
 * download that MainActivity uses, done for real over HttpURLConnection on a background thread,
 * reporting on the main thread.
 */
package com.androidnetworking.error;

/**
 * Holds only a cause, unlike the library's, which also has code and body.
 */
public class ANError extends Exception {
    public ANError(Throwable cause) {
        super(cause);
    }
}
