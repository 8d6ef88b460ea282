/*
 * A LinearLayout, horizontal by default, that inflates a layout found by resource name into itself
 * and binds an icon view and a title view found by id name. Its setters return this, so calls
 * chain, for example new ImageButton(ctx).setImage(id).setText("OK").
 */
package com.mz.sdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.libcommon.tools.ResourcesUtil;

public class ImageButton extends LinearLayout{

	public ImageButton(Context context) {
		super(context);
		initView();
	}
	
	private ImageView iv_icon;
	private TextView tv_title;
	
	private void initView(){
		// Inflating with this as the root attaches the layout and returns this, so the stored view
		// is the button itself.
		mz_view_image_button = LayoutInflater.from(getContext()).inflate(ResourcesUtil.getLayoutId(getContext(),"mz_view_image_button"), this);
		iv_icon = mz_view_image_button.findViewById(ResourcesUtil.getIdId(getContext(), "iv_icon"));
		tv_title = mz_view_image_button.findViewById(ResourcesUtil.getIdId(getContext(), "tv_title"));	
	}
	private View mz_view_image_button;
	public ImageButton setImageUrl(String imageUrl){
		if(!TextUtils.isEmpty(imageUrl)){
			if(iv_icon != null){
			}
		}
		return this;
	}
	
	public ImageButton setImage(int resId){
		// If the layout lacks the named id, findViewById leaves the field null and the setter does
		// nothing.
		if(iv_icon != null){
			iv_icon.setImageResource(resId);
		}
		return this;
	}
	
	public ImageButton setText(String text){
		// Null or empty text leaves the current title unchanged.
		if(!TextUtils.isEmpty(text)){
			if(tv_title != null){
				tv_title.setText(text);
			}
		}
		return this;
	}
	
}
