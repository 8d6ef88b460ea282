/*
 * Wraps AsyncImageLoader to fetch a bitmap by URL and hand the result to one of two callback
 * methods. A non-null bitmap goes to onSuccess, anything else to onFail. Each step is printed to
 * standard output with an "openImage-->" prefix.
 */
package com.mz.sdk.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.mz.sdk.tools.image.AsyncImageLoader;

public class OpenImageUtils {

    private AsyncImageLoader imageLoader;

    public OpenImageUtils(Context context) {
        printLog("初始化");
        imageLoader = new AsyncImageLoader(context);
    }

    public void loadBitmap(String url, final OpenImageCallback callback) {
        printLog("加载图片");
        imageLoader.downloadImage(url, new AsyncImageLoader.onImageLoaderListener() {
            @Override
            public void onImageLoader(Bitmap bitmap, String url) {
                // A null bitmap is the only failure signal; callback must be non-null, or this
                // throws.
                if (bitmap != null) {
                    callback.onSuccess(bitmap, url);
                } else {
                    callback.onFail(url);
                }
            }
        });
    }


    public interface OpenImageCallback {
        void onSuccess(final Bitmap bitmap, String url);

        void onFail(String url);
    }


    public void printLog(String msg) {
        System.out.println("openImage-->" + msg);
    }
}
