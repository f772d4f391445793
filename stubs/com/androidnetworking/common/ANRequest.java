/*
 * Stand-in for the Fast Android Networking library, which no registry serves: only the file
 * download that MainActivity uses, done for real over HttpURLConnection on a background thread,
 * reporting on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download: written to a .part file beside the target, which replaces the target only once
 * complete, so a failed download leaves the previous file as it was.
 */
public class ANRequest {
    private final DownloadBuilder builder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadProgressListener progressListener;

    private ANRequest(DownloadBuilder builder) {
        this.builder = builder;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    /**
     * Unlike the library, which queues requests on its own executor, each download here gets a new
     * thread; the tag only names that thread, and nothing can cancel the download.
     */
    public void startDownload(final DownloadListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(builder.dirPath, builder.fileName);
                File part = new File(builder.dirPath, builder.fileName + ".part");
                try {
                    download(part);
                    if (!part.renameTo(target)) {
                        throw new IOException("Cannot write " + target);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (final IOException e) {
                    part.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new ANError(e));
                        }
                    });
                }
            }
        }, String.valueOf(builder.tag));
        thread.setPriority(builder.priority.threadPriority);
        thread.start();
    }

    private void download(File part) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.url).openConnection();
        try {
            int code = connection.getResponseCode();
            // Any status but 200 is treated as failure. The listener gets an ANError wrapping the
            // IOException, not an error built from the response, so no error code or body is
            // passed on.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + builder.url);
            }
            // When the server sends no length, total is -1, and progress is still reported with
            // that value.
            final long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    reportProgress(done, total);
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private void reportProgress(final long done, final long total) {
        if (progressListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressListener.onProgress(done, total);
                }
            });
        }
    }

    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
