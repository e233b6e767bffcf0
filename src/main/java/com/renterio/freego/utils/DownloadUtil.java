/*
 * Streams a URL's body into saveDir/saveName using OkHttp's asynchronous call, and reports
 * progress, success or failure to an OnDownloadListener. One lazily created instance shares a
 * single OkHttpClient. Each download ends in exactly one onDownloadSuccess or onDownloadFailed,
 * after any onDownloading calls. These run on OkHttp's callback thread, except that a malformed
 * URL fails on the caller's thread.
 */
package com.renterio.freego.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file over HTTP into a folder, reporting progress in percent; the listener is called
 * on OkHttp's thread.
 */
public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
    }

    public void download(final String url, final String saveDir, final String saveName, final OnDownloadListener listener) {
        Request request;
        try {
            // The builder throws IllegalArgumentException for a malformed URL. It is reported
            // before any network call is made.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onDownloadFailed(e);
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(saveDir, saveName);
                try {
                    // Non-2xx responses become an IOException, so the catch below reports them
                    // before any file is opened.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + url);
                    }
                    // Creates saveDir if it is missing. FileOutputStream then overwrites an
                    // existing file.
                    file.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends no length. In that case no
                    // progress is reported.
                    long total = response.body().contentLength();
                    long sum = 0;
                    byte[] buf = new byte[8192];
                    int len;
                    try (InputStream is = response.body().byteStream();
                         OutputStream fos = new FileOutputStream(file)) {
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                // Percent written, computed in long. For example, 3,000 of 12,000
                                // bytes gives 25.
                                listener.onDownloading((int) (sum * 100 / total));
                            }
                        }
                    }
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                    return;
                } finally {
                    // Runs on both the success path and the failure path.
                    response.close();
                }
                // Reached only after the whole body was written without exception.
                listener.onDownloadSuccess(file.getAbsolutePath());
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(String filePath);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
