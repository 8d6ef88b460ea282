/*
 * Shows a payment page in a WebView inside a dialog. On creation it requests an order from the
 * server, decodes the order's info field from Base64 into a URL and loads it into the WebView.
 * Links the page opens with a scheme other than http are handed to an external app through an
 * intent, and page scripts can close the dialog through the JavaScript bridge named xhWebUtils.
 * The order from the server is kept so that a dismissal listener can read it through getOrderBean
 * and query its status.
 */
package com.mz.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.libcommon.tools.ToastUitl;
import com.mz.libcommon.tools.encrypt.Base64;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.CheckOrderBean;
import com.mz.sdk.bean.OrderBean;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.tools.HttpApi;
import com.mz.sdk.view.WebViewBase;

import java.io.UnsupportedEncodingException;

/**
 * 充值界面
 */

public class DealDialog extends Dialog {

    /**
     * Progress overlay, hidden when a page finishes loading.
     */
    private View ll_progressBar;
    private WebViewBase mWebView;
    /**
     * Decoded payment URL; stays null if decoding fails on the first order.
     */
    String url = null;
    /**
     * Set only by a successful order response; getOrderBean returns null until then or after a
     * failed request.
     */
    private OrderBean orderBean;
    private LoadingDialog loadingDialog;

    public DealDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "mz_ThemeAppDialog"));
    }

    public OrderBean getOrderBean() {
        return orderBean;
    }

    public DealDialog setOrderBean(OrderBean orderBean) {
        this.orderBean = orderBean;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike BaseDialog, this dialog can be cancelled with the back key.
        setCancelable(true);// 设置点击外部区域是否可以取消
        Window window = getWindow();
        // A transparent window background lets only the layout's own content show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(getContext(), "mz_dialog_pay"));
        ll_progressBar = findViewById(ResourcesUtil.getIdId(getContext(), "ll_ProgressBar"));
        // The success callback loads into mWebView, which is assigned below, so the response must
        // be delivered after onCreate returns.
        getOrder();
        mWebView = findViewById(ResourcesUtil.getIdId(getContext(), "wb_pay"));
        // Fixed user-agent string that the page can use to recognise this client.
        mWebView.getSettings().setUserAgentString("Android XHWebView");
        mWebView.setWebViewClient(new MyWebViewClient());
        // Page scripts can call the @JavascriptInterface methods of JSInterface as
        // xhWebUtils.enClose() and xhWebUtils.paySuccess(...).
        mWebView.addJavascriptInterface(new JSInterface(), "xhWebUtils");

        WebSettings settings = mWebView.getSettings();
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);//支持获取手机本地文件
        // Cached resources are used whenever present, even if stale; the network is used only on a
        // cache miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存加载
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(false);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        settings.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setAllowContentAccess(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(true);
        }

        // Before API 19, image loading is deferred; onPageFinished switches it on after the first
        // page loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        loadingDialog = new LoadingDialog(getContext());
    }

    /**
     * Keeps http(s) navigation inside the WebView and sends every other scheme to an external app.
     */
    final class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("shouldOverrideUrlLoading : " + url);
            // Any URL starting with "http" covers https as well, so only other schemes, such as a
            // custom app scheme, enter this branch.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector makes the intent resolve only by action,
                    // category and data, so the app that registered the URL's scheme receives it.
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    // NEW_TASK starts the target app in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SDKManager.getInstance().getGameActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUitl.showShort("请先安装微信/支付宝APP");
                }
                // Returning true stops the WebView from trying to load the custom-scheme URL
                // itself.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after each page load, which also turns on image loading for API levels where it
            // was deferred.
            ll_progressBar.setVisibility(View.GONE);
            view.getSettings().setLoadsImagesAutomatically(true);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Bridge methods run on a WebView background thread, so dismissal is posted to the UI thread
     * through the game activity.
     */
    public class JSInterface {
        @JavascriptInterface
        public void enClose() {
            LogUtil.openLog(getClass().getName() + " enClose()");
            // JS 告诉app,关闭网页
            SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismissing fires any OnDismissListener, such as the one
                    // DialogManager.showPayListDialog installs to check the order.
                    DealDialog.this.dismiss();
                }
            });
            SDKManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }, 2000);
        }

        @JavascriptInterface
        public void paySuccess(String paySuccess) {
            LogUtil.openLog(getClass().getName() + " paySuccess()");
            // JS 告诉支付成功
            SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DealDialog.this.dismiss();
                }
            });
            SDKManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }, 2000);
        }
    }

    /**
     * Queries the order's status by my_order_no and passes the result to
     * SDKManager.handlePayCallBack. The loading dialog and this dialog are closed on success and
     * on error alike.
     */
    private void checkOrder() {
        HttpApi.checkOrder(new CallBack<CheckOrderBean>() {
            @Override
            public void onSuccess(CheckOrderBean response) {
                SDKManager.getInstance().handlePayCallBack(response, orderBean);
                loadingDialog.dismiss();
                DealDialog.this.dismiss();
            }

            @Override
            public void onError(String Message) {
                loadingDialog.dismiss();
                DealDialog.this.dismiss();
            }
        }, orderBean.data.my_order_no);
    }

    /**
     * A response with the success code stores the order and decodes its Base64 info field as the
     * page URL. Any other code, or a request error, only toasts the message and loads nothing.
     */
    public void getOrder() {
        HttpApi.payOrder(new CallBack<OrderBean>() {
            @Override
            public void onSuccess(OrderBean response) {
                if ((response.code) == SDKConstants.Codes.success) {
                    orderBean = response;
                    try {
                        url = new String(Base64.decode(orderBean.data.info));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    mWebView.loadUrl(url);
                } else {
                    ToastUitl.showShort(response.msg);
                }
            }

            @Override
            public void onError(String Message) {
                ToastUitl.showShort(Message);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time the window regains focus, for example after returning from an
        // external payment app, so the system bars are hidden again.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//布局位于状态栏下方
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION//布局位于导航栏下方
                    | View.SYSTEM_UI_FLAG_FULLSCREEN//全屏
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION//隐藏导航栏
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);//粘性沉浸模式，滑动边缘时临时显示系统栏
        }
    }

}
