/*
 * Keeps one floating ball at a time: a FrameLayout with the ball image and a red-dot image, added
 * as a non-focusable window over an activity. The window sits at the left edge, centred
 * vertically. A lazily created singleton holds the window manager, the view and the dot between
 * calls. show first calls hide, so a second show replaces the ball rather than adding another.
 * Tapping the ball opens FloatDialogContent with the ball data.
 */
package com.mz.sdk.widget.roundview.ui;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.libcommon.tools.SpUtils;
import com.mz.sdk.bean.LoginBean;
import com.mz.sdk.dialog.FloatDialogContent;

/**
 * 悬浮球：贴在游戏窗口左侧，点击打开悬浮窗内容，右上角红点提示新消息
 */
public class RoundView {

    private static RoundView instance;

    private WindowManager windowManager;
    private FrameLayout view;
    private ImageView redDot;

    public static RoundView getInstance() {
        if (instance == null) {
            instance = new RoundView();
        }
        return instance;
    }

    /** 在 activity 的窗口上显示悬浮球（已显示则先移除） */
    public void show(final Activity activity, final LoginBean.DataBean.BallBean ball) {
        hide();
        view = new FrameLayout(activity);
        ImageView iv = new ImageView(activity);
        iv.setImageResource(ResourcesUtil.getDrawableId(activity, "mz_ball"));
        view.addView(iv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        redDot = new ImageView(activity);
        redDot.setImageResource(ResourcesUtil.getDrawableId(activity, "mz_ball_red_dot"));
        view.addView(redDot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        // 只有比已读版本新的红点才显示
        boolean unread = ball != null && ball.is_red && ball.red_version > (int) SpUtils.getValue("redDotVersion", 0);
        redDot.setVisibility(unread ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FloatDialogContent(activity).addDatas(ball).show();
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves key input with the activity's own window, and touches outside
        // the ball reach the windows behind it.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager = activity.getWindowManager();
        windowManager.addView(view, lp);
    }

    /** 移除悬浮球 */
    public void hide() {
        if (view != null && windowManager != null) {
            try {
                // Removal errors, such as the view no longer being attached, are swallowed. The
                // fields are cleared regardless, so hide can be called any number of times.
                windowManager.removeView(view);
            } catch (Exception ignored) {
            }
        }
        view = null;
        redDot = null;
        windowManager = null;
    }

    /** 隐藏红点 */
    public void hideRoundMsg() {
        if (redDot != null) {
            redDot.setVisibility(View.GONE);
        }
    }

    /** 当前显示的悬浮球，未显示时为 null */
    public View getView() {
        return view;
    }
}
