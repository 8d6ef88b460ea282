/*
 * Methods that page JavaScript can call through a WebView bridge to report payment success,
 * failure, dismissal or closing, some with an order state code.
 */
package com.mz.channel.interfaces;

import android.webkit.JavascriptInterface;

public interface WebInterfaces {

    @JavascriptInterface
    void paySuccess();

    @JavascriptInterface
    void paySuccess(int orderState);

    @JavascriptInterface
    void payFail();

    @JavascriptInterface
    void payFail(int orderState);

    @JavascriptInterface
    void payDismiss(int orderState);

    @JavascriptInterface
    void payClose();

    @JavascriptInterface
    void enClose();
}
