/*
 * Wraps WebView so that every constructor runs the same setup. That setup enables JavaScript, file
 * access, DOM storage, database storage and an application cache, and turns off page caching. Some
 * settings are called by name through ReflectionUtil, and a few of those only on older API levels.
 * A focus listener resets the platform's private default-scale field each time the view gains
 * focus. The isUseGPU flag, changed by setEnableHardwareAccelerated, is checked in onDraw to move
 * drawing to a software layer. The static clearWebviewCache recursively deletes the cache
 * directory's contents and two WebView database files.
 */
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
		// Only this constructor sets the tag to the WebView class object; the attribute-based
		// constructors leave the tag unset.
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
		WebSettings webSettings = getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setNeedInitialFocus(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		// Settings passed to ReflectionUtil are looked up by method name at run time rather than
		// linked at compile time.
		ReflectionUtil.invoke(webSettings, "setPluginsEnabled", new Object[]{true});
		webSettings.setBuiltInZoomControls(false); // 不使用内置缩放控件
		webSettings.setSupportZoom(true);
		// 设置WebView显示模式
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAllowFileAccess(true);
		// 启用Web存储
		ReflectionUtil.invoke(webSettings, "setDomStorageEnabled", new Object[]{true});
		// setNavDump is applied only below Honeycomb (API 11), and setPageCacheCapacity only below
		// Jelly Bean (API 16).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			ReflectionUtil.invoke(webSettings, "setNavDump", new Object[]{true});
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			ReflectionUtil.invoke(webSettings, "setPageCacheCapacity", new Object[]{20});
		}
		ReflectionUtil.invoke(webSettings, "setDatabaseEnabled", new Object[]{true});
		ReflectionUtil.invoke(webSettings, "setDatabasePath", new Object[]{getDataBasePath()});
		// 8388608 bytes is 8 × 1024 × 1024, an 8 MB limit for the application cache.
		ReflectionUtil.invoke(webSettings, "setAppCacheMaxSize", new Object[]{8388608L});
		ReflectionUtil.invoke(webSettings, "setAppCacheEnabled", new Object[]{true});
		String appCachePath = getAppCachePath();
		ReflectionUtil.invoke(webSettings, "setAppCachePath", new Object[]{appCachePath});
		setOnFocusChangeListener(new View.OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus){
				if (hasFocus){ //获取焦点时需要重置比例，避免测试发现，比率会有误差
					try{
						// Any exception, such as the private field being absent on this platform
						// version, is swallowed and the scale is left as it was.
						Field field = WebView.class.getDeclaredField("mDefaultScale");
						field.setAccessible(true);
						field.setFloat(WebViewBase.this, 1.0F);
					}catch (Exception e){
						
					}
				}
			}
		});
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected  void onDraw(Canvas canvas) {
		// The flag is read on every draw, so a change made through setEnableHardwareAccelerated
		// takes effect on the next frame.
		if(!isUseGPU) {
			disableGPU(canvas);
		}
		super.onDraw(canvas);
	}
	
	/**
	 * 设置是否启动硬件加速
	 */
	public void setEnableHardwareAccelerated(boolean enabled) {
		// Nothing here changes the layer type; only the false case acts, through disableGPU in
		// onDraw.
		if(isUseGPU != enabled) {
			isUseGPU = enabled;
		} 
	}
	
	/**
	 * 清除缓存
	 */
	public static void clearWebviewCache(Context context) {
		// With numDays 0 the cutoff equals the current time, so every file last modified before
		// now is deleted, including subdirectories.
		clearCacheFolder(context.getCacheDir(), 0);
		System.out.println("cache = " +context.getCacheDir());
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void disableGPU(Canvas canvas) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The layer is switched only while the canvas is hardware accelerated; later draws on
			// the software layer skip the switch.
			if (canvas.isHardwareAccelerated()){
				this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} 
		}
	}
	private String getAppCachePath(){
		return getContext().getApplicationContext().getCacheDir().getAbsolutePath();
	}
	private String getDataBasePath(){
		// getDir returns, creating it if needed, a private directory named "database" in the app's
		// data area.
		return getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
	}
	private static int clearCacheFolder(File dir, int numDays) {
		int deletedFiles = 0;
		if (dir!= null && dir.isDirectory()) {
			try {
				File[] files = dir.listFiles();
				// A null result from listFiles (an I/O error or not a directory) and an empty
				// folder both return 0 deleted.
				if((files==null)||(files.length==0)){
					return 0;
				}
				long cur = new Date().getTime();
				// The 24L keeps the product in long arithmetic, so large day counts do not
				// overflow int; for example, numDays 2 gives a cutoff 172,800,000 ms before now.
				long expired = cur - (numDays * 24L * 60 * 60 * 1000);
				for (File child:files) {
					if (child.isDirectory()) {
						// The subdirectory is emptied first so the delete attempt below can
						// succeed, since File.delete fails on a non-empty directory.
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < expired) {
						// The count includes only files and directories whose delete returned
						// true.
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
