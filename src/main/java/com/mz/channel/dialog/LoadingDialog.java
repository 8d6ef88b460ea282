/*
 * Minimal loading dialog: it inflates a layout found by resource name and shows a title text in
 * it.
 */
package com.mz.channel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.mz.libcommon.tools.ResourcesUtil;

public class LoadingDialog extends Dialog {
    private TextView loading_title;

    public LoadingDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "mz_channel_ThemeAppDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(getContext(), "mz_channel_dialog_loading"));
        // loading_title is assigned only here, and onCreate first runs on show. setTitle therefore
        // needs the dialog to have been shown once, which is why BaseDialog.showLoading calls show
        // before setting the title.
        loading_title = this.findViewById(ResourcesUtil.getIdId(getContext(), "loading_title"));
    }

    public LoadingDialog setTitle(String title) {
        loading_title.setText(title);
        return this;
    }


}
