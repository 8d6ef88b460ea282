/*
 * Wraps OpenImageUtils so callers load bitmaps through ImageUtil's own ImageCallback, which
 * receives each success or failure unchanged.
 */
package com.mz.sdk.tools;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageUtil {
  public interface ImageCallback {
    void onSuccess(Bitmap bitmap, String url);
    void onFail(String message);
  }
  private OpenImageUtils imageLoader;//图片加载器

  public ImageUtil(Context context) {
    printLog("初始化");
    imageLoader = new OpenImageUtils(context);
  }

  /**
   * The bitmap and url, or the failure message, from the loader are passed straight to callback.
   */
  public void loadBitmap(String url, final ImageCallback callback) {
    printLog("加载图片");
    imageLoader.loadBitmap(
        url, new OpenImageUtils.OpenImageCallback() {
          @Override
          public void onSuccess(Bitmap bitmap, String url) {
            callback.onSuccess(bitmap , url);
          }
          @Override
          public void onFail(String message) {
            callback.onFail(message);
          }

        });
  }



  /**
   * Writes to standard output with a fixed prefix, so the messages can be filtered from other
   * output.
   */
  public void printLog(String log) {
    System.out.println("framework-->ImageUtils-->" + log);
  }
}
