/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: HttpUtils.download fetches a URL
 * to a file over HttpURLConnection on a worker thread and reports to the callback on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int connectTimeout = 15000;
    private int readTimeout = 15000;

    public HttpUtils configTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        readTimeout = timeout;
        return this;
    }

    /**
     * Downloads url into target. autoResume is accepted for the callers' sake; the file is always
     * fetched whole.
     */
    public void download(final String url, final String target, boolean autoResume,
                         final RequestCallBack<File> callBack) {
        // This method returns nothing, so a caller has no handle to cancel the download; xUtils
        // returns an HttpHandler for that.
        mainHandler.post(callBack::onStart);
        new Thread(() -> {
            File file = new File(target);
            try {
                fetch(url, file, callBack);
                mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<>(file)));
            } catch (IOException e) {
                mainHandler.post(() -> callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage())));
            }
        }, "HttpUtils-download").start();
    }

    private void fetch(String url, File file, RequestCallBack<File> callBack) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            long total = connection.getContentLengthLong();
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long current = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    final long loaded = current;
                    mainHandler.post(() -> callBack.onLoading(total, loaded, false));
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
