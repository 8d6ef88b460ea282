/*
 * Shows a login-success banner as an overlay view added through the host Activity's WindowManager,
 * pinned to the top centre of the screen. The constructor inflates the layout and builds the
 * window parameters once. show() fills in the user's phone or login name, adds the view and slides
 * it down from above. When the slide-in ends, a 500 ms refresh loop and a 1 s dismiss timer start.
 * dismiss() ends the loop, slides the content back up, removes the view, and calls onFinish unless
 * the change button was pressed.
 */
package com.mz.sdk.tools;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.libcommon.tools.database.SdkUser;

/**
 * 登录成功提示组件
 */
public class LoginSucceedTip {
    private Activity mContext;

    /**
     * Created on the constructing thread's Looper, so both runnables below run on that thread; the
     * constructor needs a thread with a Looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Starts true and is cleared once a btnChange click reaches the callback; after that, dismiss
     * removes the view without calling onFinish.
     */
    private boolean isChange = true;
    private PopOnCall popOnCall;//按钮回调

    /**
     * 界面变量
     **/
    private View mViewFloat;
    private ImageView imgHead;
    private TextView txtTip;
    private View layoutContent;

    /**
     * 用户数据
     **/
    private SdkUser sdkUser;

    /**
     * WindowManager用于在setContentView上面添加一层显示
     **/
    private WindowManager mWindowManager;

    /**
     * WindowManager的布局参数，用于设置漂浮窗口的特征
     **/
    private WindowManager.LayoutParams mLayoutParams;

    /**
     * 登陆成功后提醒显示时间持续1秒
     */
    public static final long LOGIN_SUCCEED_SHOW_INTERVAL = 1000;

    /**
     * 动画时长
     **/
    public static final long ANIMATION_DURATION = 500;

    public interface PopOnCall {
        /**
         * 按钮点击回调
         */
        void onClick(View view);

        /**
         * 结束界面回调
         */
        void onFinish();
    }

    public LoginSucceedTip(Activity activity) {
        this.mContext = activity;
        initView();
    }

    /**
     * 提示显示结束后关闭
     */
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * 定时刷新浮窗布局
     */
    private Runnable updateRunnable = new Runnable() {
        // Copies the decor view's current window token into the params and re-applies them to the
        // overlay; it keeps reposting itself until dismiss removes it.
        @Override
        public void run() {
            View rootView = null;
            try {
                rootView = mContext.getWindow().getDecorView();
                if (rootView != null) {
                    mLayoutParams.token = rootView.getWindowToken();
                }
                mWindowManager.updateViewLayout(mViewFloat, mLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reposted even after an exception, so only removeCallbacks in dismiss ends the loop.
            mHandler.postDelayed(updateRunnable, ANIMATION_DURATION);
        }
    };

    public void show(SdkUser sdkUser) {
        this.sdkUser = sdkUser;
        // Uses phone unless it is null or empty, then falls back to loginName; sdkUser itself must
        // be non-null because this line is outside the try.
        txtTip.setText(TextUtils.isEmpty(sdkUser.phone) ? sdkUser.loginName : sdkUser.phone);
        try {
            // Passing 0 for both specs measures UNSPECIFIED, so getMeasuredHeight has the natural
            // height before any layout pass; the slide offsets below depend on it.
            mViewFloat.measure(0, 0);
            mWindowManager.addView(mViewFloat, mLayoutParams);
            // With a measured height of 120 px, the content starts 120 px above its place and
            // decelerates to 0 over 500 ms.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layoutContent, "translationY", -mViewFloat.getMeasuredHeight(), 0.0F);
            objectAnimator.setInterpolator(new DecelerateInterpolator());
            objectAnimator.setDuration(ANIMATION_DURATION);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both timers start only after the slide-in: the first refresh comes 500 ms
                    // later and dismiss 1000 ms later, so the banner is visible about 2 s counting
                    // both slides.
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
            objectAnimator.start();
        } catch (Exception e) {
            // If addView or the animation setup throws, nothing is scheduled, so dismiss and
            // onFinish never run for this call.
            LogUtil.d("添加浮标出错");
        }
    }

    private void dismiss() {
        try {
            // Stopped first so no refresh runs against the view once it is removed.
            mHandler.removeCallbacks(updateRunnable);

            if (mWindowManager != null) {
                // Mirror of the show animation, from 0 back up to minus the height measured in
                // show.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layoutContent, "translationY", 0.0F, -mViewFloat.getMeasuredHeight());
                objectAnimator.setInterpolator(new DecelerateInterpolator());
                objectAnimator.setDuration(ANIMATION_DURATION);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view leaves the window only after the slide-out has finished.
                        mWindowManager.removeView(mViewFloat);
                        if (popOnCall != null && isChange) {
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
                objectAnimator.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The return type is inferred from the assignment target, so the callers need no cast.
     */
    private <T extends View> T findViewById(View rooView, int id) {
        return rooView.findViewById(id);
    }

    private void initView() {
        // Layout and view ids are resolved by name through ResourcesUtil at runtime.
        mViewFloat = View.inflate(mContext, ResourcesUtil.getLayoutId(mContext, "mz_layout_auto_login"), null);

        layoutContent = findViewById(mViewFloat, ResourcesUtil.getIdId(mContext, "layoutContent"));
        imgHead = findViewById(mViewFloat, ResourcesUtil.getIdId(mContext, "imgHead"));
        txtTip = findViewById(mViewFloat, ResourcesUtil.getIdId(mContext, "txtTip"));

        Button btnChange = findViewById(mViewFloat, ResourcesUtil.getIdId(mContext, "btnChange"));
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is forwarded, and isChange cleared, only when a callback has been set.
                if (popOnCall != null) {
                    popOnCall.onClick(view);
                    isChange = false;
                }
            }
        });

        // 赋值WindowManager&LayoutParam.
        mWindowManager = mContext.getWindowManager();
        // The flags given here are replaced two lines below by a set that adds
        // FLAG_NOT_TOUCH_MODAL and FLAG_FULLSCREEN, so touches outside the banner still reach the
        // Activity.
        mLayoutParams = new WindowManager.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                LayoutParams.TYPE_APPLICATION,
                LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        // 设置属性
        mLayoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_FULLSCREEN;
        // Top centre with zero offsets; the slide is done by translating layoutContent, not by
        // moving the window.
        mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
    }

    /**
     * Returns this for chaining; the callback must be set before dismiss runs to receive onFinish.
     */
    public LoginSucceedTip setPopOnCall(PopOnCall popOnCall) {
        this.popOnCall = popOnCall;
        return this;
    }
}
