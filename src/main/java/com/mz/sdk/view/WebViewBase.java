package com.mz.sdk.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mz.sdk.tools.ReflectionUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

public class WebViewBase extends WebView{

	private boolean isUseGPU = true;
	
	public WebViewBase(Context context) {
		super(context);
		// Only this constructor tags the view with WebView.class; views inflated from XML keep no
		// tag.
		setTag(WebView.class);
		init();
	}
	public WebViewBase(Context context,AttributeSet attrs){
		super(context,attrs);
		init();
	}
	public WebViewBase(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init(){
		this.setInitialScale(0);
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		this.requestFocusFromTouch();
		this.requestFocus();
		this.setFocusable(true);
		WebSettings localWebSettings = getSettings();
		localWebSettings.setDefaultTextEncodingName("utf-8");
		localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		localWebSettings.setNeedInitialFocus(true);
		localWebSettings.setSaveFormData(false);
		localWebSettings.setSavePassword(false);
		// Optional settings are called by name, so this compiles even where the platform class
		// lacks the method.
		ReflectionUtil.invoke(localWebSettings, "setPluginsEnabled", new Object[]{true});
		localWebSettings.setBuiltInZoomControls(false); // 不使用内置缩放控件
		localWebSettings.setSupportZoom(true);
		// 设置WebView显示模式
		localWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		localWebSettings.setAllowFileAccess(true);
		// 启用Web存储
		ReflectionUtil.invoke(localWebSettings, "setDomStorageEnabled", new Object[]{true});
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			ReflectionUtil.invoke(localWebSettings, "setNavDump", new Object[]{true});
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			ReflectionUtil.invoke(localWebSettings, "setPageCacheCapacity", new Object[]{20});
		}
		ReflectionUtil.invoke(localWebSettings, "setDatabaseEnabled", new Object[]{true});
		ReflectionUtil.invoke(localWebSettings, "setDatabasePath", new Object[]{getDataBasePath()});
		// 8388608 bytes is 8 MiB (8 × 1024 × 1024).
		ReflectionUtil.invoke(localWebSettings, "setAppCacheMaxSize", new Object[]{8388608L});
		ReflectionUtil.invoke(localWebSettings, "setAppCacheEnabled", new Object[]{true});
		String appCachePath = getAppCachePath();
		ReflectionUtil.invoke(localWebSettings, "setAppCachePath", new Object[]{appCachePath});
		setOnFocusChangeListener(new View.OnFocusChangeListener(){
			public void onFocusChange(View paramView, boolean paramBoolean){
				// Field lookup by name fails where the field is absent; the exception is swallowed
				// and the scale stays as it was.
				if (paramBoolean){ //获取焦点时需要重置比例，避免测试发现，比率会有误差
					try{
						Field localField = WebView.class.getDeclaredField("mDefaultScale");
						localField.setAccessible(true);
						localField.setFloat(WebViewBase.this, 1.0F);
					}catch (Exception localException){
						
					}
				}
			}
		});
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected  void onDraw(Canvas canvas) {
		// This only ever moves the view to a software layer; setting the flag back to true later
		// does not restore the previous layer type.
		if(!isUseGPU) {
			disableGPU(canvas);
		}
		super.onDraw(canvas);
	}
	
	/**
	 * 设置是否启动硬件加速
	 */
	public void setEnableHardwareAccelerated(boolean enabled) {
		if(isUseGPU != enabled) {
			isUseGPU = enabled;
		} 
	}
	
	/**
	 * 清除缓存
	 */
	public static void clearWebviewCache(Context context) {
		// With numDays 0 the cutoff is now, so every file modified before this call is removed.
		clearCacheFolder(context.getCacheDir(), 0);
		System.out.println("cache = " +context.getCacheDir());
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void disableGPU(Canvas canvas) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (canvas.isHardwareAccelerated()){
				this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} 
		}
	}
	private String getAppCachePath(){
		return getContext().getApplicationContext().getCacheDir().getAbsolutePath();
	}
	private String getDataBasePath(){
		return getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
	}
	private static int clearCacheFolder(File dir, int numDays) {
		int deletedFiles = 0;
		if (dir!= null && dir.isDirectory()) {
			try {
				File[] arrayOfFiles = dir.listFiles();
				// listFiles() returns null for an unreadable directory; both null and empty count
				// as nothing deleted.
				if((arrayOfFiles==null)||(arrayOfFiles.length==0)){
					return 0;
				}
				long cur = new Date().getTime();
				// The 24L keeps the product in long arithmetic; for example, 1 day gives
				// 86,400,000 ms and 30 days 2,592,000,000 ms, which would overflow an int.
				long expired = cur - (numDays * 24L * 60 * 60 * 1000);
				for (File child:arrayOfFiles) {
					if (child.isDirectory()) {
						// Children are cleared first so this directory can be deleted below; a
						// directory that still holds files fails to delete and is not counted.
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < expired) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}
}
