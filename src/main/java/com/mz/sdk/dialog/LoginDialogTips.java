/*
 * Shows a web page in a dialog, driven by a LoginDialogBean. show(bean) stores the bean and shows
 * the dialog at once, or posts this Runnable to the main handler to show it later. It does nothing
 * for a null bean or a closed state. initData loads the bean's URL, so the bean must be set before
 * the dialog builds its views.
 */
package com.mz.sdk.dialog;

import android.content.Context;
import android.webkit.WebView;

import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.LoginDialogBean;

public class LoginDialogTips extends BaseDialog implements Runnable {

    public LoginDialogBean loginDialogBean;
    public WebView mz_wb;

    public LoginDialogTips(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_logintips");
    }

    @Override
    protected void initView() {
        int mz_wb_id = ResourcesUtil.getIdId(getContext(), "mz_wb");
        mz_wb = findViewById(mz_wb_id);
    }


    @Override
    protected void initData() {
        mz_wb.loadUrl(loginDialogBean.data.url);
    }

    public void show(LoginDialogBean loginDialogBean) {
        if (loginDialogBean == null) {//防止空弹窗
            return;
        }
        if (loginDialogBean.data.state == 0) {//state 0 关闭 1开启
            return;
        }
        this.loginDialogBean = loginDialogBean;
        // Interval is in minutes, so 5 gives 5*60*1000 = 300000 ms of delay; the product is int,
        // and a negative interval matches neither branch, so nothing is shown.
        if (loginDialogBean.data.interval == 0) {//interval 时间间隔  0立即打开  ＞0  根据单位分钟决定
            super.show();
        } else if (loginDialogBean.data.interval > 0) {
            SDKManager.getInstance().getMainHandler().postDelayed(this, loginDialogBean.data.interval * 60 * 1000);
        }
    }

    @Override
    public void run() {
        super.show();
    }

    @Override
    public void onBackPressed() {
        // When back is 0 the key is swallowed; with no bean, or back set to anything else, the
        // dialog closes.
        if (loginDialogBean != null && loginDialogBean.data.back == 0)//back 0不给返回操作， 1可返回
            return;
        dismisDialog();
    }
}
