/*
 * Downloads an image over HTTP on a new thread for each request and decodes it into a Bitmap. The
 * result, or null on any failure, goes to a listener on the main thread. downloadImage starts the
 * thread, load does the blocking fetch and decode, and the main-looper Handler posts the callback
 * back.
 */
package com.mz.sdk.tools.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步下载图片：后台线程下载解码，主线程回调；失败时回调 null
 */
public class AsyncImageLoader {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncImageLoader(Context context) {
        this.context = context;
    }

    public void downloadImage(final String url, final onImageLoaderListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener may be null; the download still runs and its result is
                        // dropped.
                        if (listener != null) {
                            listener.onImageLoader(bitmap, url);
                        }
                    }
                });
            }
        }, "AsyncImageLoader").start();
    }

    private static Bitmap load(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // Any status other than 200, for example 204 or 206, gives null without reading the
            // body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // decodeStream itself returns null when the bytes are not a decodable image, and
                // that null also reaches the listener.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Throwable e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public interface onImageLoaderListener {
        void onImageLoader(Bitmap bitmap, String url);
    }
}
