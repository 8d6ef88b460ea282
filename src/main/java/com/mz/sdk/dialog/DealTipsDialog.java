/*
 * Shows a payment result message with an OK button. tips must be set through setTips before the
 * dialog is first shown, because initData reads it only during onCreate; an empty value shows a
 * default failure text instead.
 */
package com.mz.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.libcommon.tools.ResourcesUtil;

/**
 * 支付结果提示
 */

public class DealTipsDialog extends BaseDialog {
    private TextView tv_tips;
    private Button bt_ok;
    private int bt_ok_id;
    public String tips;

    public DealTipsDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_pay_tips");
    }

    @Override
    protected void initView() {
        tv_tips = findViewById(ResourcesUtil.getIdId(getContext(), "tv_tips"));
        bt_ok_id = ResourcesUtil.getIdId(getContext(), "bt_ok");
        bt_ok = findViewById(bt_ok_id);
        // The dialog itself is the listener, so OK clicks reach onClick below.
        bt_ok.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (TextUtils.isEmpty(tips)) {
            tv_tips.setText("支付失败,订单状态未知");
        } else {
            tv_tips.setText(tips);
        }
    }

    public DealTipsDialog setTips(String tips) {
        this.tips = tips;
        return this;
    }

    @Override
    public void onClick(View v) {
        // super.onClick records viewId and handles back/close. OK calls dismiss directly rather
        // than going through DialogStack.
        super.onClick(v);
        if (viewId == bt_ok_id) {
            dismiss();
        }
    }
}
