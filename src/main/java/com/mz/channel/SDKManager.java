/*
 * Holds the channel SDK's shared session state in one lazily created object: the game Activity,
 * the listener callbacks the game registers, and the beans received from init and login.
 * setInitBean decrypts the device field of the init response with the channel game key and parses
 * it into a Device. setLoginBean parses the user info JSON into a Uinfo and stores the access
 * token through SpUtils. handleLoginSuccess closes open dialogs, then reports to the login
 * listener, saving the login bean before it reads the uid back through getUinfo.
 */
package com.mz.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mz.channel.bean.BallConfigBean;
import com.mz.sdk.bean.Device;
import com.mz.sdk.bean.ExitGameBean;
import com.mz.channel.bean.InitBean;
import com.mz.channel.bean.LoginBean;
import com.mz.channel.bean.RealnameInfoBean;
import com.mz.channel.bean.SdkUserInfo;
import com.mz.channel.bean.Uinfo;
import com.mz.channel.constants.SDKConstants;
import com.mz.channel.dialog.LoginDialogTips;
import com.mz.channel.tools.ChannelConfig;
import com.mz.channel.tools.DialogStack;
import com.mz.libcommon.global.AppGlobals;
import com.mz.libcommon.listener.IExitListener;
import com.mz.libcommon.listener.IInitListener;
import com.mz.libcommon.listener.ILoginListener;
import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.listener.IPayListener;
import com.mz.libcommon.listener.ISwitchAccountListener;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.model.RoleInfo;
import com.mz.libcommon.model.UserInfo;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.SpUtils;
import com.mz.libcommon.tools.encrypt.EncryptUtils;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

public class SDKManager{
	public IExitListener iExitListener;
	private LoginDialogTips loginDialogTips;
	private ExitGameBean mExitGameBean;
	private boolean isLogin=false;
	private boolean isAdult;
	public static SDKManager instance;
	/**
	 * Synchronized so that two threads making the first call together create only one instance
	 * through this method.
	 */
	public static synchronized SDKManager getInstance(){
		if(instance==null){
			instance=new SDKManager();
		}
		return instance;
	}
	/**
	 * 用户实名信息
	 */
	private RealnameInfoBean realnameInfoBean;
	/**
	 * SDK uid的实体类
	 */
	private SdkUserInfo sdkUserInfo;
	/**
	 * 初始化的回调
	 */
	private IInitListener iInitListener;
	/**
	 * 登陆的回调
	 */
	private ILoginListener loginListener;
	/**
	 * 切换账号的回调
	 */
	private ISwitchAccountListener switchAccountListener;
	/**
	 * 登出的回调
	 */
	private ILogoutListener logoutListener;
	/**
	 * 支付的回调
	 */
	private IPayListener payListener;
	/**
	 * 游戏的Activity
	 */
	private Activity GameActivity;
	Handler mainHandler;
	public Handler getMainHandler(){
		// Creates the handler on first use, bound to the main looper, so anything posted to it
		// runs on the UI thread.
		return mainHandler==null?mainHandler=new Handler(Looper.getMainLooper()):mainHandler;
	}
	/**
	 * 创建悬浮球的信息
	 */
	private BallConfigBean ballConfigBean;
	// 初始化bean
	private InitBean initBean;
	// 登录bean
	private LoginBean loginBean;
	// 订单bean
	private OrderInfo orderInfo;
	// 角色信息
	private RoleInfo roleInfo;
	// device
	private Device device;
	// uinifo 包含uid
	private Uinfo uinfo;
	public Activity getGameActivity(){
		return GameActivity;
	}
	
	public void setGameActivity(Activity gameActivity){
		GameActivity = gameActivity;
	}
	
	public InitBean getInitBean(){
		return initBean;
	}
	
	public void setInitBean(InitBean initBean){
		// The device field is decrypted with the game key before it is parsed; if decoding or
		// parsing throws, the method exits before initBean is assigned, so the previous bean stays
		// in place.
		String deviceStr= EncryptUtils.decodeString(initBean.data.common.device, ChannelConfig.getXhGameKey());
		LogUtil.openLog("device: " +deviceStr);
		File cacheDir = AppGlobals.getApplication().getCacheDir();
		System.out.println("========》"+cacheDir.getPath());
		device = JSONObject.parseObject(deviceStr, Device.class);
		this.initBean=initBean;
	}
	
	public Device getDevice(){
		return device;
	}
	
	public BallConfigBean getBallConfigBean(){
		return ballConfigBean;
	}
	
	public void setBallConfigBean(BallConfigBean ballConfigBean){
		this.ballConfigBean = ballConfigBean;
	}
	
	public LoginBean getLoginBean(){
		return loginBean;
	}
	
	public void setLoginBean(LoginBean loginBean){
		this.loginBean=loginBean;
		Log.i("MZHY"," uinfo json :" + loginBean.data.getUinfoJson());
		LogUtil.d(" uinfo json :" + loginBean.data.getUinfoJson());
		// Each login replaces uinfo with a fresh parse of that login's JSON, so getUinfo reflects
		// the most recent successful login.
		uinfo = new Uinfo().parseUinfo(loginBean.data.getUinfoJson());
		// The token is stored under the SDKConstants.token key, so getLasetToken can return it
		// later, independent of this object's fields.
		SpUtils.putValue(SDKConstants.token,loginBean.data.access_token);
	}
	
	public Uinfo getUinfo(){
		return uinfo;
	}
	public String getLasetToken(){
		// Returns the stored token, or an empty string when none has been saved.
		return (String)SpUtils.getValue(SDKConstants.token,"");
	}
	
	public SdkUserInfo getSdkUserInfo(){
		return sdkUserInfo;
	}
	
	public IInitListener getiInitListener(){
		return iInitListener;
	}
	
	public void setiInitListener(IInitListener iInitListener){
		this.iInitListener = iInitListener;
	}
	
	public ILoginListener getLoginListener(){
		return loginListener;
	}
	
	public void setLoginListener(ILoginListener loginListener){
		this.loginListener = loginListener;
	}
	
	public ISwitchAccountListener getSwitchAccountListener(){
		return switchAccountListener;
	}
	
	public void setSwitchAccountListener(ISwitchAccountListener switchAccountListener){
		this.switchAccountListener = switchAccountListener;
	}
	
	public ILogoutListener getLogoutListener(){
		return logoutListener;
	}
	
	public void setLogoutListener(ILogoutListener logoutListener){
		this.logoutListener = logoutListener;
	}
	
	public IPayListener getPayListener(){
		return payListener;
	}
	
	public void setPayListener(IPayListener payListener){
		this.payListener = payListener;
	}
	
	public IExitListener getiExitListener(){
		return iExitListener;
	}
	
	public void setiExitListener(IExitListener iExitListener){
		this.iExitListener = iExitListener;
	}
	/*
	 *
	 * 这里处理登录结果
	 */
	public void handleLoginSuccess(LoginBean loginBean){
		// 关闭所有弹窗
		DialogStack.closeAll(getInstance().getGameActivity());
		// A null bean still counts as a failure: dialogs are already closed, and the listener gets
		// an empty message.
		if(loginBean==null){
			if(loginListener!=null){
				loginListener.onLoginFailed("");
			}
			return;
		}
		// Any code other than success is reported with the server's message, and isLogin is left
		// unchanged.
		if(loginBean.getCode()!= SDKConstants.Codes.success){
			if(loginListener!=null){
				loginListener.onLoginFailed(loginBean.getMsg());
			}
		}else{
			// The flag and the bean are set before the listener is notified, so code running
			// inside onLoginSuccess sees the session as logged in and can read the new uinfo.
			setLogin(true);
			// 保存登录信息
			setLoginBean(loginBean);
			// 通知使用者登陆成功
			if(loginListener!=null){
				UserInfo userInfo=new UserInfo();
				userInfo.setToken(loginBean.data.access_token);
				// The uid comes from the uinfo that setLoginBean parsed just above, which is why
				// setLoginBean must run first.
				userInfo.setUid(getUinfo().uid);
				loginListener.onLoginSuccess(userInfo);
			}
		}
	}
	
	public OrderInfo getOrderInfo(){
		return orderInfo;
	}
	
	public void setOrderInfo(OrderInfo orderInfo){
		this.orderInfo = orderInfo;
	}
	
	public RoleInfo getRoleInfo(){
		return roleInfo;
	}
	
	public void setRoleInfo(RoleInfo roleInfo){
		this.roleInfo = roleInfo;
	}
	public ExitGameBean getmExitGameBean(){
		return mExitGameBean;
	}
	
	/**
	 * Defaults to false until setAdult is called.
	 */
	public boolean isAdult(){
		return isAdult;
	}
	
	public void setAdult(boolean adult){
		isAdult = adult;
	}
	
	public boolean isLogin(){
		return isLogin;
	}
	
	/**
	 * In this class, only handleLoginSuccess sets the flag (to true); any reset to false has to be
	 * made by calling this setter from outside.
	 */
	public void setLogin(boolean login){
		isLogin = login;
	}

}
