/*
 * Shows a banner at the top of the game activity naming the account that was logged in
 * automatically, with a button to switch accounts. The constructor inflates the layout and
 * prepares the window parameters. show() adds the view to the activity's WindowManager and slides
 * it down over ANIMATION_DURATION. When the slide ends, updateRunnable refreshes the window token
 * every 500 ms, and notifyRunnable calls dismiss() after LOGIN_SUCCEED_SHOW_INTERVAL. dismiss()
 * slides the banner up, removes it and calls PopOnCall.onFinish unless the switch button was
 * pressed.
 */
package com.mz.channel.tools;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.libcommon.tools.database.SdkUser;

/**
 * 自动登录显示是谁登录
 *
 */

public class LoginSucceedTip {

    public static final long ANIMATION_DURATION = 500; //动画时长

    /**
     * This is the delay from the end of the slide-in to the start of dismissal. With the two 500
     * ms animations, the banner is on screen for about 2000 ms in total.
     */
    public static final long LOGIN_SUCCEED_SHOW_INTERVAL = 1000;

    private PopOnCall popOnCall;
    private View layoutContent;
    private Activity mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private ImageView imgHead;
    private TextView txtTip;
    private View mViewFloat;
    private SdkUser sdkUser;
    /**
     * Handler() binds to the Looper of the thread that builds this object, so it must be built on
     * the UI thread for the posted runnables and view updates to run there.
     */
    private Handler mHandler = new Handler();
    /**
     * isChange starts true and becomes false once the switch button is clicked while a listener is
     * set. After that, dismissal does not also report onFinish.
     */
    private boolean isChange = true;//是否选择切换

    public LoginSucceedTip(Activity context) {
        mContext = context;
        initView();
    }

    /**
     * 显示自动登录tip
     */
    public void show(SdkUser sdkUser) {
        this.sdkUser = sdkUser;

        // The phone number is shown when it is non-empty; otherwise the login name is shown.
        txtTip.setText(TextUtils.isEmpty(sdkUser.phone) ? sdkUser.loginName : sdkUser.phone);
        try {
            // Measuring before addView gives the height used as the slide's start offset. For
            // example, a 120 px banner starts at translationY -120 and moves to 0.
            mViewFloat.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mWindowManager.addView(mViewFloat, mLayoutParams);
            ObjectAnimator translationUp = ObjectAnimator.ofFloat(layoutContent, "translationY", -mViewFloat.getMeasuredHeight(), 0.0F);
            translationUp.setInterpolator(new DecelerateInterpolator());
            translationUp.setDuration(ANIMATION_DURATION);
            translationUp.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both delays count from the end of the slide-in, so the first token refresh
                    // and the dismissal are 500 ms apart.
                    mHandler.postDelayed(updateRunnable, ANIMATION_DURATION);
                    mHandler.postDelayed(notifyRunnable, LOGIN_SUCCEED_SHOW_INTERVAL);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            translationUp.start();
        } catch (Exception e) {
            LogUtil.d("添加浮标出错");
        }
    }


    private void dismiss() {
        try {
            // Cancelling the token refresh first keeps updateRunnable from calling
            // updateViewLayout on the view that is removed when this animation ends.
            mHandler.removeCallbacks(updateRunnable);
            if (mWindowManager != null) {
                ObjectAnimator translationUp = ObjectAnimator.ofFloat(layoutContent, "translationY",  0.0F,-mViewFloat.getMeasuredHeight());
                translationUp.setInterpolator(new DecelerateInterpolator());
                translationUp.setDuration(ANIMATION_DURATION);
                translationUp.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view is removed before onFinish is reported, and onFinish is skipped
                        // if the switch button was used.
                        mWindowManager.removeView(mViewFloat);
                        if(popOnCall != null && isChange){
                            popOnCall.onFinish();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                translationUp.start();
            }
        } catch (Exception e) {

        }
    }

    private <T extends View> T findViewById(View rooView, int id) {
        return rooView.findViewById(id);
    }


    private void initView() {
        mViewFloat = View.inflate(mContext, ResourcesUtil.getLayoutId(mContext, "mz_channel_layout_auto_login"), null);
        layoutContent = findViewById(mViewFloat, ResourcesUtil.getIdId(mContext, "layoutContent"));
        imgHead = findViewById(mViewFloat, ResourcesUtil.getIdId(mContext, "imgHead"));
        txtTip = findViewById(mViewFloat, ResourcesUtil.getIdId(mContext, "txtTip"));
        Button btnChange = findViewById(mViewFloat, ResourcesUtil.getIdId(mContext, "btnChange"));
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popOnCall != null) {
                    popOnCall.onClick(v);
                    isChange = false;
                }
            }
        });
        mWindowManager = mContext.getWindowManager();
        mLayoutParams =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        // These flags replace the ones passed to the constructor. NOT_FOCUSABLE together with
        // NOT_TOUCH_MODAL lets key input and touches outside the banner reach the game window
        // underneath.
        mLayoutParams.flags =
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
    }


    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                View decorView = null;
                if (mContext != null)
                    decorView = mContext.getWindow().getDecorView();
                if (decorView != null) {
                    // The layout is set to the activity's current window token each time. The
                    // runnable then reschedules itself every ANIMATION_DURATION until dismiss
                    // removes it. Exceptions are only printed, so the loop keeps going.
                    mLayoutParams.token = decorView.getWindowToken();
                }
                mWindowManager.updateViewLayout(mViewFloat, mLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHandler.postDelayed(updateRunnable, ANIMATION_DURATION);
        }
    };

    public LoginSucceedTip setPopOnCall(PopOnCall popOnCall) {
        this.popOnCall = popOnCall;
        return this;
    }

    public interface PopOnCall {
        public void onClick(View view);

        public void onFinish();
    }
}
