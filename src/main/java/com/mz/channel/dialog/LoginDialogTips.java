/*
 * Shows a web page in a dialog, driven by a LoginDialogBean: state 0 suppresses the dialog,
 * interval 0 shows it at once, and a positive interval delays it by that many minutes on the SDK
 * main handler. A back value of 0 makes the back key do nothing.
 */
package com.mz.channel.dialog;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.mz.channel.SDKManager;
import com.mz.channel.bean.LoginDialogBean;
import com.mz.libcommon.tools.ResourcesUtil;

public class LoginDialogTips extends BaseDialog implements Runnable {
    public LoginDialogBean loginDialogBean;
    public WebView mz_wb;

    public LoginDialogTips(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {

        return ResourcesUtil.getLayoutId(getContext(), "mz_channel_dialog_logintips");
    }

    @Override
    protected void initView() {
        int mz_wb_id = ResourcesUtil.getIdId(getContext(), "mz_wb");
        mz_wb = findViewById(mz_wb_id);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            mz_wb.getSettings().setTextZoom(100);
        }
    }

    @Override
    protected void initData() {
        // initData runs during onCreate on the first show, so loginDialogBean must already be set.
        // show(LoginDialogBean) sets it; calling the plain show() first would read a null bean.
        mz_wb.loadUrl(loginDialogBean.dataX.url);
    }

    public void show(LoginDialogBean loginDialogBean) {
        if (loginDialogBean == null) {
            return;
        }
        // state 0 returns before the bean is stored, so a later back press sees no bean.
        if (loginDialogBean.dataX.state == 0) {
            return;
        }
        this.loginDialogBean = loginDialogBean;
        // A negative interval matches neither branch, so the bean is stored but the dialog is
        // never shown.
        if (loginDialogBean.dataX.interval == 0) {
            super.show();
        } else if (loginDialogBean.dataX.interval > 0) {
            // Minutes are converted to milliseconds; for example, an interval of 3 posts this
            // runnable for 180000 ms later.
            SDKManager.getInstance().getMainHandler().postDelayed(this, loginDialogBean.dataX.interval * 60000);
        }
    }


    @Override
    public void run() {
        // Goes through BaseDialog.show, so the delayed display also gets immersive mode, without
        // being added to DialogStack.
        super.show();
    }

    @Override
    public void onBackPressed() {

        // With back equal to 0 the key is ignored. Otherwise, or when no bean was stored, the
        // dialog closes through DialogStack.
        if (loginDialogBean != null && loginDialogBean.dataX.back == 0) {
            return;
        }
        dismisDialog();
    }
}
