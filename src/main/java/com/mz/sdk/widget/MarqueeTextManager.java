/*
 * Shows a scrolling text banner as a separate window through the WindowManager. A lazily created
 * shared instance is returned by getInstance. Each showView call builds a new MarqueeTextView with
 * 15 sp text, a vertical coordinate of 50 and a scroll width equal to the screen width. It then
 * adds the view at the top of the screen, non-focusable, and keeps no reference to it.
 */
package com.mz.sdk.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.mz.libcommon.tools.PixUtils;
import com.mz.sdk.view.MarqueeTextView;

/**
 * 跑马灯类，提供显示功能
 */
public class MarqueeTextManager {

	private static MarqueeTextManager marqueeTextManager;

	public static MarqueeTextManager getInstance() {
		// The instance is created on the first call and returned unchanged on later calls.
		if (marqueeTextManager == null) {
			marqueeTextManager = new MarqueeTextManager();
		}
		return marqueeTextManager;
	}

	/**
	 * 显示文字跑马灯
	 * 
	 * @param context
	 *            上下文
	 * @param clickListener
	 *            调用方案设置view点击事件
	 * @param msgContent
	 *            显示内容
	 */
	public void showView(Context context, View.OnClickListener clickListener, String msgContent) {

		MarqueeTextView mv = new MarqueeTextView(context);
		mv.setText(msgContent);
		mv.setTextSize(15);
		mv.setCoordinateY(50.0F);
		mv.setScrollWidth(PixUtils.getScreenWidth());
		mv.setOnClickListener(clickListener);
		WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.format = PixelFormat.RGBA_8888;
		mLayoutParams.gravity = Gravity.START | Gravity.TOP;
		// NOT_TOUCH_MODAL passes touches outside this window to windows behind it; NOT_FOCUSABLE
		// leaves key input with the underlying window.
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// With START|TOP gravity, x and y are pixel offsets from the top-left corner: 300 to the
		// right and 0 down.
		mLayoutParams.x = 300;
		mLayoutParams.y = 0;
		mLayoutParams.width = PixUtils.getScreenWidth();
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.type=WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		
		// Each call adds a new window, so repeated calls stack separate banners.
		mWindowManager.addView(mv, mLayoutParams);
	}
}
