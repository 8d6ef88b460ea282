/*
 * Notice dialog whose single button ends the app process. Its body text comes from setMainBody,
 * and show is always posted to the main thread.
 */
package com.mz.channel.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.libcommon.tools.ResourcesUtil;

public class TipsDialog extends BaseDialog {
    private TextView tv_tips;
    /**
     * Read in initData, which runs on the first show, so setMainBody must be called before
     * showing. An empty value keeps the layout's own text.
     */
    private String mainBody;
    private Button bt_tips;
    private int bt_tips_id;

    public TipsDialog(Context context) {
        super(context);
    }

    public TipsDialog setMainBody(String mainBody) {
        this.mainBody = mainBody;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "mz_channel_dialog_tips");
    }

    @Override
    protected void initView() {
        tv_tips = findViewById(ResourcesUtil.getIdId(getContext(), "tv_tips"));
        bt_tips_id = ResourcesUtil.getIdId(getContext(), "bt_tips");
        bt_tips = findViewById(bt_tips_id);
        bt_tips.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(mainBody)) {
            tv_tips.setText(mainBody);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so that viewId holds the clicked id before it is compared.
        super.onClick(v);
        if (viewId == bt_tips_id) {
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
            dismiss();
        }
    }

    @Override
    public void show() {
        // 在主线程显示
        baseHandler.post(new Runnable() {
            @Override
            public void run() {
                TipsDialog.super.show();
            }
        });
    }
}
