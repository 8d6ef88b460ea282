/*
 * Exposes two JavaScript-callable methods to a WebView page; each only writes a debug log line.
 */
package com.mz.channel.web;

import android.webkit.JavascriptInterface;

import com.mz.libcommon.tools.LogUtil;

public class SdkWebJsInterface {

    @JavascriptInterface
    public void paySuccess(String orderNo){
        LogUtil.d("====paySuccess");
    }
    @JavascriptInterface
    public void enClose(){
        LogUtil.d("====enClose");
    }
}
