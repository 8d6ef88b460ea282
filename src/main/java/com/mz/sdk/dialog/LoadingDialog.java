/*
 * Shows a loading dialog with a changeable title and keeps the navigation bar hidden. onCreate
 * hides the bar once, and a visibility listener reapplies full-screen flags whenever the system
 * shows the bars again.
 */
package com.mz.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mz.libcommon.tools.ResourcesUtil;

public class LoadingDialog extends Dialog {
    private TextView loading_title;

    public LoadingDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "mz_ThemeAppDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(getContext(), "mz_dialog_loading"));
        loading_title = findViewById(ResourcesUtil.getIdId(getContext(), "loading_title"));
        //这样可以隐藏底部的"返回键和主页键", 点击屏幕,还可以把"返回键和主页键"重新显示
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        //监听虚拟导航键显示或者隐藏的监听,一旦虚拟导航键显示,我们把虚拟导航键再隐藏掉
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                // The layout flags keep content laid out as if the bars were absent, so hiding
                // them does not resize the dialog; IMMERSIVE_STICKY lets a swipe reveal the bars
                // only briefly.
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
    }

    public LoadingDialog setTitle(String title) {
        create();// 未显示过时先建好视图
        // Safe before the first show because create() runs onCreate, which finds loading_title;
        // later calls just replace the text.
        loading_title.setText(title);
        return this;
    }
}
