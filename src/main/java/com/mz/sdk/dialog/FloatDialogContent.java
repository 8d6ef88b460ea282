/*
 * Hosts the floating-ball web page in a dialog whose size and anchor depend on orientation.
 * Landscape gives a half-width window on the left; portrait gives a half-height window at the
 * bottom. onCreate sizes the window, initView builds a WebView with scripting, storage and file
 * access enabled, and initData casts the object from addDatas to a ball bean, loads its url and
 * clears its red-dot state. Pages call back through the JSInterface bridge, whose methods hop to
 * the game activity's UI thread to dismiss or log out. MyWebViewClient hands non-http links to
 * other apps.
 */
package com.mz.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.PixUtils;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.libcommon.tools.SpUtils;
import com.mz.libcommon.tools.ToastUitl;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.LoginBean;
import com.mz.sdk.openapi.BasePluginLogic;
import com.mz.sdk.view.WebViewBase;
import com.mz.sdk.widget.roundview.ui.RoundView;

public class FloatDialogContent extends Dialog {

    /**
     * Set through addDatas before the dialog is shown. initData casts it to a ball bean, so it
     * must be one, and non-null, by the time onCreate runs.
     */
    private Object datas;
    private LoginBean.DataBean.BallBean ballBean;
    private WebViewBase wb_floating;

    public FloatDialogContent(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "Transparent_test2"));
    }

    /**
     * Returns this so the call can be chained before show.
     */
    public FloatDialogContent addDatas(Object object) {
        this.datas = object;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCancelable(true);
        Window window = getWindow(); // 将窗口设置固定大小

        WindowManager.LayoutParams windowparams = window.getAttributes();
        Rect rect = new Rect();
        View view = window.getDecorView();
        // Orientation is read once at creation, so the window size does not follow a later
        // rotation.
        boolean isLandScreen = isScreenChange();
        view.getWindowVisibleDisplayFrame(rect);
        // Example: with a screen reported as 1920 wide and 1080 high in landscape, the window is
        // 960 wide and 1080 high. In portrait the same method gives full width and half height.
        windowparams.height = isLandScreen ? PixUtils.getScreenHeight() : PixUtils.getScreenHeight() / 2;
        windowparams.width = isLandScreen ? PixUtils.getScreenWidth() / 2 : PixUtils.getScreenWidth();
        // A transparent window background means only the inflated layout is drawn inside the sized
        // area.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(windowparams);
        window.setGravity(isLandScreen ? Gravity.LEFT : Gravity.BOTTOM);// 横屏靠左，竖屏靠底
        super.onCreate(savedInstanceState);
        initView(isLandScreen);
        initData();


    }

    /**
     * Returns true only for landscape. Portrait and any undefined orientation both give false, so
     * they get the bottom-anchored half-height layout.
     */
    public boolean isScreenChange() {
        Configuration mConfiguration = getContext().getResources().getConfiguration();
        int ori = mConfiguration.orientation; // 获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    /**
     * Inflates the layout and configures the WebView into wb_floating. onCreate ignores the
     * returned view and initData uses the field.
     */
    private WebView initView(boolean isLandScreen) {
        /** 布局显示区域内容 */
        setContentView(ResourcesUtil.getLayoutId(getContext(), "mz_dialog_floating"));
        int wb_floating_id = ResourcesUtil.getIdId(getContext(), "wb_floating");
        wb_floating = findViewById(wb_floating_id);
        wb_floating.getSettings().setUserAgentString("Android XHWebView");// 设置UA
        wb_floating.setEnableHardwareAccelerated(false);// 关闭硬件加速
        wb_floating.setWebViewClient(new MyWebViewClient());
        // Pages reach the JSInterface methods through a global object named xhWebUtils.
        wb_floating.addJavascriptInterface(new JSInterface(), "xhWebUtils");// 设置js抛出内容到浏览器
        // Database files go under the game activity's files directory, so getGameActivity must
        // already return an activity when the dialog is created.
        String cacheDirPath = SDKManager.getInstance().getGameActivity().getFilesDir().getAbsolutePath() + "/UserCenter";
        wb_floating.getSettings().setDatabasePath(cacheDirPath);// 设置数据库路径
        WebSettings settings = wb_floating.getSettings();
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        // Cached resources are used even when stale; the network is only used when nothing is
        // cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);// 自适应屏幕
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBuiltInZoomControls(true);
        // Each of these settings is applied only on API levels that provide it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setAllowContentAccess(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(true);
        }
        // Images load automatically from KitKat up; below KitKat automatic image loading is turned
        // off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        return wb_floating;
    }

    /*初始化数据*/
    private void initData() {
        // Throws ClassCastException if addDatas got another type, and NullPointerException if it
        // was never called.
        ballBean = (LoginBean.DataBean.BallBean) datas;
        wb_floating.loadUrl(ballBean.url);

        // Clears the red-dot flag on the shared bean, hides the ball's message badge and persists
        // red_version under the redDotVersion key.
        ballBean.is_red = false;
        RoundView.getInstance().hideRoundMsg();
        SpUtils.putValue("redDotVersion", ballBean.red_version);

    }


    /**
     * JS互交事件回调
     */
    public class JSInterface {

        /**
         * Methods marked JavascriptInterface are called on a WebView background thread, so each
         * one posts its work to the game activity's UI thread before touching the dialog.
         */
        @JavascriptInterface
        public void enClose() {
            SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });

        }

        @JavascriptInterface
        public void bindMobile(String message) {
            SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }

        @JavascriptInterface
        public void changeMobile(String message) {
            SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }

        /**
         * Logs out through BasePluginLogic only when SDKManager holds a logout listener, then
         * dismisses the dialog either way.
         */
        @JavascriptInterface
        public void modifyPassWord(String message) {
            SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ILogoutListener logoutListener = SDKManager.getInstance().getLogoutListener();
                    if (logoutListener != null) {
                        BasePluginLogic.logout();
                    }
                    dismiss();

                }
            });

        }

        @JavascriptInterface
        public void switchAccount() {
            SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ILogoutListener logoutListener = SDKManager.getInstance().getLogoutListener();
                    if (logoutListener != null) {
                        BasePluginLogic.logout();
                    }
                    dismiss();

                }
            });
        }

    }


    /**
     * WebViewClient事件回调
     */
    final class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            LogUtil.d("shouldOverrideUrlLoading : " + url);
            if (!url.startsWith("http") && !url.startsWith("https")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SDKManager.getInstance().getGameActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUitl.showShort("请先安装微信/支付宝APP");
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }


}
