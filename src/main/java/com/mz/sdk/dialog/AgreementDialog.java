/*
 * Shows a web page in a dialog whose title follows the page's own title. The URL can be set before
 * or after the view exists: setUrl loads it at once when the WebView is already built, otherwise
 * it is kept and initData tries again.
 */
package com.mz.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mz.libcommon.tools.ResourcesUtil;

/**
 * AgreementDialog
 * <p>
 * 用户协议/隐私政策网页窗
 */
public class AgreementDialog extends BaseDialog {

    private WebView wb_agreement;
    private String url;

    public AgreementDialog(Context context) {
        super(context);
    }

    /** 设置要显示的网址；已创建时立即加载 */
    public AgreementDialog setUrl(String url) {
        this.url = url;
        loadUrl();
        return this;
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_agreement");
    }

    @Override
    protected void initView() {
        wb_agreement = findViewById(ResourcesUtil.getIdId(getContext(), "wb_agreement"));
        // Pages that rely on script need this to render in the dialog.
        wb_agreement.getSettings().setJavaScriptEnabled(true);
        wb_agreement.setWebViewClient(new WebViewClient());// 页面内跳转留在本窗口
        wb_agreement.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);// 标题取自所显示的页面
            }
        });
    }

    @Override
    protected void initData() {
        loadUrl();
    }

    private void loadUrl() {
        // Skipped while the WebView is not built or no URL is set, which is what lets both setUrl
        // and initData call it.
        if (wb_agreement != null && !TextUtils.isEmpty(url)) {
            wb_agreement.loadUrl(url);
        }
    }
}
