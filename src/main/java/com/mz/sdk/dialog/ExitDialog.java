/*
 * Exit dialog. initData takes the exit-game bean from SDKManager, and a tap on the image opens
 * that bean's url. The cancel and confirm buttons report to whatever exit listener SDKManager
 * holds at the moment of the tap.
 */
package com.mz.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mz.libcommon.listener.IExitListener;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.ExitGameBean;
import com.mz.sdk.tools.Utils;

/**
 * ExitDialog
 * <p>
 * 退出游戏/退出游戏广告窗
 */
public class ExitDialog extends BaseDialog {

    private Button mz_cancel;
    private Button mz_confirm;
    /**
     * Resolved ids of the two buttons, matched against viewId in onClick to tell cancel from
     * confirm.
     */
    private int mz_cancel_id;
    private int mz_confirm_id;
    /**
     * Filled in initData and null when SDKManager holds no bean; until then taps on the image do
     * nothing.
     */
    public ExitGameBean exitGameBean;
    public ImageView mz_iv_exit;

    public ExitDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_exitgame");
    }

    @Override
    protected void initView() {
        mz_iv_exit = findViewById(ResourcesUtil.getIdId(getContext(), "mz_iv_exit"));
        mz_iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Image taps are ignored until initData has supplied a bean.
                if (exitGameBean != null) {
                    Utils.loadUrl(exitGameBean.data.url);
                }
            }
        });

        mz_cancel_id = ResourcesUtil.getIdId(getContext(), "mz_cancel");
        mz_cancel = findViewById(mz_cancel_id);
        mz_cancel.setOnClickListener(this);
        mz_confirm_id = ResourcesUtil.getIdId(getContext(), "mz_confirm");
        mz_confirm = findViewById(mz_confirm_id);
        mz_confirm.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        exitGameBean = SDKManager.getInstance().getmExitGameBean();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Looked up on every click rather than stored, so the result goes to the listener
        // registered at that moment.
        IExitListener iExitListener = SDKManager.getInstance().getiExitListener();
        // Cancel reports failure with an empty message and closes the dialog. Confirm reports
        // success without dismissing here.
        if (viewId == mz_cancel_id) {
            iExitListener.onFailed("");
            dismiss();
        } else if (viewId == mz_confirm_id) {
            iExitListener.onSuccess();
        }
    }
}
