/*
 * Reads the current activity's screen rotation into a new ScreenState on each call. get takes the
 * default display's rotation constant through the activity's window manager and maps it to 0, 90,
 * 180 or 270 degrees.
 */
package app.device;

import android.app.Activity;
import android.view.Surface;

import app.files.AndroidHelper;

/**
 * 当前 Activity 的屏幕状态
 */
public class ScreenState {

    /**
     * 屏幕旋转角度: 0 / 90 / 180 / 270
     */
    public int rotation;

    /**
     * 读取当前 Activity 的屏幕旋转;没有当前 Activity 时为 0
     * @return 屏幕状态
     */
    public static ScreenState get() {
        ScreenState state = new ScreenState();
        Activity activity = AndroidHelper.getCurrentActivity();
        if (activity != null) {
            // Surface.ROTATION_0, or any value without a case, leaves rotation at its default of
            // 0. The same happens when there is no current activity.
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    state.rotation = 90;
                    break;
                case Surface.ROTATION_180:
                    state.rotation = 180;
                    break;
                case Surface.ROTATION_270:
                    state.rotation = 270;
                    break;
            }
        }
        return state;
    }
}
