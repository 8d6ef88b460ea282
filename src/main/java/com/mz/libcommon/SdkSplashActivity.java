/*
 * Base splash activity that shows the mz_activity_splash layout. SPLASH_TIME milliseconds after
 * onCreate, it calls the subclass's onSplashStop on the main thread.
 */
package com.mz.libcommon;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mz.libcommon.tools.ResourcesUtil;

/**
 * 闪屏:显示闪屏图片,到时后调用 onSplashStop
 */
public abstract class SdkSplashActivity extends Activity {

    /** 闪屏显示时长(毫秒) */
    public static final long SPLASH_TIME = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "mz_activity_splash"));
        // Nothing here removes this posted callback, so onSplashStop fires 1500 ms after onCreate
        // regardless of later lifecycle calls.
        handler.postDelayed(this::onSplashStop, SPLASH_TIME);
    }

    /**
     * 闪屏结束
     */
    public abstract void onSplashStop();
}
