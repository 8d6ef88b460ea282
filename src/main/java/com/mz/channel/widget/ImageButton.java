/*
 * A compound view that inflates an icon-and-title layout into itself, resolving the layout and
 * child ids by name at runtime. Its setters return the view, so calls can be chained.
 */
package com.mz.channel.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.libcommon.tools.ResourcesUtil;

public class ImageButton extends LinearLayout {
    private View mz_view_image_button;
    private ImageView iv_icon;
    private TextView tv_title;

    public ImageButton (Context context) {
        super(context);
        initView();
    }

    private void initView () {
        // With this view as root, the layout is attached to it and inflate returns this view, so
        // the lookups below search its children.
        mz_view_image_button = LayoutInflater.from(getContext()).inflate(ResourcesUtil.getLayoutId(getContext(), "mz_channel_view_image_button"), this);
        iv_icon = mz_view_image_button.findViewById(ResourcesUtil.getIdId(getContext(), "iv_icon"));
        tv_title = mz_view_image_button.findViewById(ResourcesUtil.getIdId(getContext(), "tv_title"));
    }

    public ImageButton setImageUrl (String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl) && iv_icon != null) {
            //暂不支持通过url加载图片
        }
        return this;
    }


    public ImageButton setImage (int resId) {
        if (iv_icon != null) {
            iv_icon.setImageResource(resId);
        }
        return this;
    }

    public ImageButton setText (String text) {
        // A null or empty text leaves the current title as it is instead of clearing it.
        if (!TextUtils.isEmpty(text) && tv_title != null) {
            tv_title.setText(text);
        }
        return this;
    }
}
