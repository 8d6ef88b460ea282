/*
 * Shows the real-name verification form and decides when it must appear. loadRealname fetches the
 * user's verification status and stores it in SDKManager. If the user is unverified and the config
 * requires verification, it shows the dialog at once or posts this object, as a Runnable, to the
 * main handler after a delay given in minutes. Pressing verify shows loading and, one second
 * later, validates the name and ID number and sends them to HttpApi.checkIdCard. The result
 * decides between logging out, saving the new token and heartbeat interval, or showing duration
 * tips.
 */
package com.mz.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mz.libcommon.api.MZImp;
import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.libcommon.tools.SpUtils;
import com.mz.libcommon.tools.ToastUitl;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.DurationBean;
import com.mz.sdk.bean.RealnameConfigBean;
import com.mz.sdk.bean.RealnameInfoBean;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.tools.DialogStack;
import com.mz.sdk.tools.HttpApi;
import com.mz.sdk.tools.ReportOnlineDurationUtil;
import com.mz.sdk.widget.EditTextWithDel;

/**
 * 实名认证弹窗
 */
public class RealnameDialog extends BaseDialog implements Runnable {
    /**
     * The name and ID fields are cleared in show() every time the dialog opens.
     */
    public EditTextWithDel edit_mz_name;
    public int bt_verification_id;
    public Button bt_verification;
    public EditTextWithDel edit_mz_id_card;
    private int mz_close_id;
    private ImageView mz_close;

    public RealnameDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_realname");
    }

    @Override
    protected void initView() {
        // The title is set in code as a literal.
        setTitle("实名认证");


        mz_close_id = ResourcesUtil.getIdId(getContext(), "mz_close");
        mz_close = findViewById(mz_close_id);
        mz_close.setOnClickListener(this);

        edit_mz_name = findViewById(ResourcesUtil.getIdId(getContext(), "edit_mz_name"));
        edit_mz_id_card = findViewById(ResourcesUtil.getIdId(getContext(), "edit_mz_id_card"));
        bt_verification_id = ResourcesUtil.getIdId(getContext(), "bt_verification");
        bt_verification = findViewById(bt_verification_id);

        bt_verification.setOnClickListener(this);
    }


    @Override
    protected void initData() {
    }

    /**
     * Reads the realname config SDKManager already holds and dereferences its data, so that config
     * must be set before this reply arrives.
     */
    public void loadRealname() {
        HttpApi.getRealnameInfo(new CallBack<RealnameInfoBean>() {
            @Override
            public void onSuccess(RealnameInfoBean response) {
                // The reply is stored only on a success code. Any other code, like onError, leaves
                // the dialog hidden.
                if (response.code == SDKConstants.Codes.success) {
                    SDKManager.getInstance().setRealnameInfoBean(response);
                    if (!response.data.is_auth) {
                        RealnameConfigBean realnameConfigBean = SDKManager.getInstance().getRealnameConfigBean();
                        // If the config does not require verification, the dialog never appears
                        // even for an unverified user.
                        if (!realnameConfigBean.data.need_auth) {
                            return;
                        }
                        // With delay 0 the dialog shows at once. With delay 5 the wait is 5 × 1000
                        // × 60 = 300000 ms, and the long literals make that product a long. A
                        // negative delay posts nothing.
                        if (realnameConfigBean.data.delay == 0) {
                            RealnameDialog.super.showDialog();
                        } else if (realnameConfigBean.data.delay > 0) {
                            SDKManager.getInstance().getMainHandler().postDelayed(RealnameDialog.this, realnameConfigBean.data.delay * 1000l * 60l);
                        }
                    }
                }
            }

            @Override
            public void onError(String response) {
            }
        });
    }

    /**
     * The main handler calls this once the verification delay has passed.
     */
    @Override
    public void run() {
        showDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (viewId == bt_verification_id) {
            // Loading appears immediately, while doinRealname runs one second later on the main
            // handler.
            showLoading();
            SDKManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doinRealname();
                }
            }, 1000);
        } else if (viewId == mz_close_id) {
            // Closing when the duration data says the user may not enter the game also reports a
            // logout. If the duration data is null, or entry is allowed, the dialog is only
            // dismissed.
            DurationBean durationBean = SDKManager.getInstance().getDurationBean();
            if (durationBean != null && durationBean.data.enter_game == false) {
                dismisDialog();
                SDKManager.getInstance().getLogoutListener().onLogoutSuccess();
            } else {
                dismisDialog();
            }
        }
    }

    /**
     * 实名认证
     */
    public void doinRealname() {
        // The fields are read when the delayed task runs, so this is their text one second after
        // the tap.
        String real_name = edit_mz_name.getText().toString().trim();
        String id_card = edit_mz_id_card.getText().toString().trim();
        // Loading was shown in onClick, so each failed check has to dismiss it before returning.
        if (!checkName(real_name)) {
            dismisLoading();
            return;
        }
        if (!checkId(id_card)) {
            dismisLoading();
            return;
        }
        HttpApi.checkIdCard(new CallBack<RealnameInfoBean>() {
            @Override
            public void onSuccess(RealnameInfoBean realnameInfoBean) {

                // Loading is dismissed through the main handler for every successful reply, before
                // the result is examined.
                SDKManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        dismisLoading();
                    }
                });

                // A non-success code shows the server message, and the dialog stays open.
                if (realnameInfoBean.code == SDKConstants.Codes.success) {
                    SDKManager.getInstance().setRealnameInfoBean(realnameInfoBean);
                    if (realnameInfoBean.data.enter_game) {
                        // The single bar is the non-short-circuit boolean OR, so both comparisons
                        // run. Results 0 or 2 count as failure and log out. Results 1 or 3 count
                        // as passed. Any other value leaves the dialog open.
                        if (realnameInfoBean.data.auth_result == 0 | realnameInfoBean.data.auth_result == 2) {
                            ToastUitl.showShort("认证失败");
                            DialogStack.closeAll(SDKManager.getInstance().getGameActivity());
                            RealnameDialog.this.dismiss();
                            MZImp.getInstance().logout(getContext());
                        } else if (realnameInfoBean.data.auth_result == 1 | realnameInfoBean.data.auth_result == 3) {
                            if(realnameInfoBean.data.heartbeat!=null){
                                // step is parsed with Long.parseLong, which throws
                                // NumberFormatException on non-numeric text. A null heartbeat
                                // leaves the interval unchanged.
                                ReportOnlineDurationUtil.getInstance().timeIntervalLimit = Long.parseLong(realnameInfoBean.data.heartbeat.step);
                            }
                            // The new access token is saved under the SDKConstants.token key
                            // before the dialog closes.
                            SpUtils.putValue(SDKConstants.token, realnameInfoBean.data.access_token);
                            dismisDialog();
                        }
                    } else {
                        // When entry is refused, this dialog closes and the server's error_msg is
                        // shown as duration tips.
                        dismisDialog();
                        DialogManager.getInstance().showDurationTips(realnameInfoBean.data.error_msg);
                    }
                } else {
                    ToastUitl.showShort(realnameInfoBean.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                // A transport failure shows the generic network message and clears loading through
                // the main handler.
                networkConnectionFailed();
                SDKManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        dismisLoading();
                    }
                });
            }
        }, real_name, id_card);
    }

    @Override
    public void show() {
        // Both fields are cleared only once initView has found them, so a dialog shown again
        // starts with empty inputs.
        if (edit_mz_name != null && edit_mz_id_card != null) {
            edit_mz_name.setText("");
            edit_mz_id_card.setText("");
        }
        super.show();
    }
}
