/*
 * Shows a tip dialog with a fixed black title and no back or close control, so its exit button is
 * the way out. That button clears every stacked dialog, dismisses this one and logs out through
 * MZImp. Text passed to setTips is written into tv_tips in initView and again each time show runs.
 */
package com.mz.sdk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.libcommon.api.MZImp;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.RealnameInfoBean;
import com.mz.sdk.tools.DialogStack;

public class DurationTips extends BaseDialog {

    /**
     * Resolved resource id of the exit button, kept so onClick can compare it with the clicked
     * view's id.
     */
    private  int bt_exit_game_id;
    private  Button bt_exit_game;
    private String tips;
    private TextView tv_tips;
    private RealnameInfoBean realnameInfoBean;

    public DurationTips(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "mz_ThemeAppDialog"));
    }

    @Override
    protected int getLayoutId() {
            return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_duration_tips");
    }

    @Override
    protected void initView() {
        setTitle("温馨提示");
        setTitleColor(Color.parseColor("#000000"));
        goneBack();
        setCloseVisibility(false);
        tv_tips = findViewById(ResourcesUtil.getIdId(getContext(), "tv_tips"));
        bt_exit_game_id = ResourcesUtil.getIdId(getContext(), "bt_exit_game");
        bt_exit_game = findViewById(bt_exit_game_id);
        bt_exit_game.setOnClickListener(this);
        // tips is still null here when setTips has not been called yet, so the layout's own text
        // stays in place.
        if (tv_tips != null & !TextUtils.isEmpty(tips)) {
            tv_tips.setText(tips);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Compares the inherited viewId, read after super.onClick has run, with the exit button
        // id.
        if (viewId == bt_exit_game_id) {
            // Order matters here: first close the game activity's dialog stack, then this dialog,
            // then log out using this dialog's context.
            DialogStack.removeAllDialog(SDKManager.getInstance().GameActivity);
            dismiss();
            MZImp.getInstance().logout(getContext());
        }
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public void show() {
        super.show();
        // Re-applies the text after super.show, so a setTips call made after initView still shows
        // up the next time the dialog opens.
        if (!TextUtils.isEmpty(tips) & tv_tips != null) {
            tv_tips.setText(tips);
        }
    }
}
