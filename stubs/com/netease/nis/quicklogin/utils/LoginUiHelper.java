// Stand-in for the one-click phone sign-in SDK's UI helper: only the custom-view click callback.
package com.netease.nis.quicklogin.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class LoginUiHelper {

    public interface CustomViewListener {
        void onClick(Context context, Activity activity, View view);
    }
}
