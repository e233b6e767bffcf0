// Stand-in for xUtils 2's HttpUtils (not served by any registry): a real HTTP download on a
// background thread, callbacks on the main thread. autoResume and autoRename are not supported.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void download(final String url, final String target, boolean autoResume, boolean autoRename,
            final RequestCallBack<File> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onStart();
                    }
                });
                // No parent folder is made for the target here, so a missing one makes the
                // download fail; xUtils' file handler creates it first.
                final File file = new File(target);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    if (code >= 300) {
                        throw new HttpException(code, connection.getResponseMessage());
                    }
                    final long total = connection.getContentLength();
                    long current = 0, last = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            current += n;
                            // Progress goes out every 64 KiB, plus once at the end; xUtils instead
                            // spaces onLoading calls by the callback's time rate.
                            if (current - last >= 64 * 1024) {
                                last = current;
                                loading(callBack, total, current);
                            }
                        }
                    }
                    loading(callBack, total, current);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<>(file));
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e),
                                    e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private void loading(final RequestCallBack<File> callBack, final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
