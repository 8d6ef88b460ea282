/*
 * Provides a shared base for the SDK's full-screen dialogs. onCreate sets up the window, inflates
 * the subclass layout and looks up the optional header views (close, back, logo, title) by
 * resource name. It then calls initView followed by initData, so both can rely on the header
 * fields and the loading dialog already existing. Dialogs are opened and closed through
 * DialogStack, keyed on the game activity, and back/close clicks route to dismisDialog. The class
 * also offers input checks that toast their failure message, and a 60-second countdown for a
 * get-code button driven by a Timer thread and a Handler callback.
 */
package com.mz.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.libcommon.tools.ToastUitl;
import com.mz.sdk.SDKManager;
import com.mz.sdk.tools.CommonUtils;
import com.mz.sdk.tools.DialogStack;
import com.mz.sdk.widget.EditTextWithDel;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseDialog extends Dialog implements View.OnClickListener, Handler.Callback {
    private ImageView mz_close;
    private ImageView action_back;
    private TextView tv_title;
    private ImageView iv_head_logo;
    /**
     * Resource ids resolved by name in onCreate; onClick compares the clicked view's id against
     * the back and close ids.
     */
    private int iv_head_logo_id;
    private LoadingDialog loadingDialog;

    public int action_back_id;
    private int tv_title_id;
    public int mz_close_id;
    private LinearLayout ll_main_base;

    /**
     * Id of the most recently clicked view, stored by onClick so subclass onClick overrides can
     * branch on it after calling super.
     */
    public int viewId;
    /**
     * Arbitrary payload attached by callers; nothing in this class reads it.
     */
    private Object datas;

    public Object getDatas() {
        return datas;
    }

    /**
     * Returns this so a caller can chain it, e.g. new X(ctx).setDatas(d).showDialog().
     */
    public BaseDialog setDatas(Object datas) {
        this.datas = datas;
        return this;
    }

    public BaseDialog(Context context) {
        // The theme is looked up by name at run time, like every resource in this class.
        super(context, ResourcesUtil.getStyleId(context, "mz_ThemeAppDialog"));
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Layout resource inflated by onCreate, once per creation of the dialog.
     */
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window and cancel settings are applied before the content exists; with both cancel flags
        // false, neither the back key nor an outside touch closes the dialog, leaving the
        // back/close buttons or code.
        getWindow().setWindowAnimations(0); // 去掉进入退出动画
        setCancelable(false);// 设置点击外部区域是否可以取消
        setCanceledOnTouchOutside(false); //点击外部区域
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());

        // Header views are optional in subclass layouts, which is why mz_close and action_back are
        // null-checked before their listeners are attached.
        ll_main_base = findViewById(ResourcesUtil.getIdId(getContext(), "ll_main_base"));
        action_back_id = ResourcesUtil.getIdId(getContext(), "action_back");
        iv_head_logo_id = ResourcesUtil.getIdId(getContext(), "iv_head_logo");
        tv_title_id = ResourcesUtil.getIdId(getContext(), "tv_title");
        mz_close_id = ResourcesUtil.getIdId(getContext(), "mz_close");
        mz_close = findViewById(mz_close_id);
        if (null != mz_close) {
            mz_close.setOnClickListener(this);
        }

        action_back = findViewById(action_back_id);
        if (null != action_back) {
            action_back.setOnClickListener(this);
        }

        iv_head_logo = findViewById(iv_head_logo_id);
        tv_title = findViewById(tv_title_id);
        // One loading dialog per creation, reused by showLoading and dismisLoading.
        loadingDialog = new LoadingDialog(getContext());

        // initView runs before initData so that data binding can use the views it finds.
        initView();
        initData();
    }

    /**
     * An empty or null title hides the text and shows the logo instead; otherwise the reverse.
     * Unlike setTitleColor, this needs both tv_title and iv_head_logo to be in the layout.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
            iv_head_logo.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
            iv_head_logo.setVisibility(View.GONE);
        }

    }

    public void setTitleColor(int color) {
        if(null!=tv_title){
            tv_title.setTextColor(color);
        }
    }

    /**
     * Needs ll_main_base in the layout; there is no null check here.
     */
    public void setHeadBackground(int resid) {
        ll_main_base.setBackgroundResource(resid);
    }

    public void goneBack() {
        action_back.setVisibility(View.GONE);
    }

    public void goneHead() {
        // layout_title is looked up on each call and must exist in the layout.
        findViewById(ResourcesUtil.getIdId(getContext(), "layout_title")).setVisibility(View.GONE);
    }

    public void setCloseVisibility(boolean isibility) {
        mz_close.setVisibility(isibility ? View.VISIBLE : View.GONE);
    }

    /**
     * If the loading dialog is already up, it is closed and shown again. The title is applied
     * after show.
     */
    public void showLoading(String title) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        loadingDialog.show();
        loadingDialog.setTitle(title);
    }

    public void showLoading() {
        showLoading("");
    }

    public void dismisLoading() {
        loadingDialog.dismiss();
    }

    public String getString(int rId) {
        return getContext().getString(rId);
    }

    @Override
    public void show() {
        //显示前禁止获取焦点
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        //全屏沉浸式
        fullScreenImmersive(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void fullScreenImmersive(View v) {
        //沉浸式全屏，API 19以上才有用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            {
                // Hides both the status bar and the navigation bar while laying content out
                // beneath them; with IMMERSIVE_STICKY, an edge swipe shows the bars only for a
                // short time. IMMERSIVE_STICKY exists from API 19, hence the version check.
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                v.setSystemUiVisibility(uiOptions);
            }
        }
    }

    /**
     * 显示Toast
     *
     * @param conten
     */
    public void showShort(final String conten) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(conten)) {
            return;
        }

        // Posted to the SDK's main handler, so callers on any thread can use it.
        SDKManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), conten, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // viewId is stored before the checks, so subclasses see it even when the click was neither
        // back nor close.
        viewId = v.getId();
        if (viewId == action_back_id) {
            dismisDialog();
        } else if (viewId == mz_close_id) {
            dismisDialog();
        }
    }

    /**
     * 展示文本错误提示并定时消失
     *
     * @param textView
     * @param Message  提示内容
     */
    public void showErrorMessage(final TextView textView, String Message) {
        // The text becomes INVISIBLE after 2000 ms, which keeps its layout space. Each call queues
        // its own hide, so a second message shown 1.5 s after the first disappears 0.5 s later.
        // With no main handler, the text stays visible.
        Handler mainHandler = SDKManager.getInstance().getMainHandler();

        textView.setVisibility(View.VISIBLE);
        textView.setText(Message);
        if (null != mainHandler)
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    textView.setVisibility(View.INVISIBLE);
                }
            }, 2000);
    }

    public BaseDialog showDialog() {
        // Without a game activity this does nothing and still returns this.
        if (null != SDKManager.getInstance().getGameActivity())
            DialogStack.addDialog(SDKManager.getInstance().getGameActivity(), this);
        return this;
    }

    public void dismisDialog() {
        // Dismissal goes through DialogStack with the same activity that showDialog registered
        // against.
        DialogStack.dismissDialog(SDKManager.getInstance().getGameActivity(), this);
    }

    /**
     * 退出所有dialog
     */
    public void exitAllDialog() {
        DialogStack.exitAllDialog(SDKManager.getInstance().getGameActivity());
    }

    /**
     * 网络连接失败提示
     */
    public void networkConnectionFailed() {
        // The message is resolved by resource name rather than by a generated R id.
        int mz_network_connection_failed_id = ResourcesUtil.getStringId(getContext(), "mz_network_connection_failed");
        String mz_network_connection_failed = getString(mz_network_connection_failed_id);
        ToastUitl.showShort(mz_network_connection_failed);
    }

    /**
     * 检测账号
     *
     * @param account
     */
    public boolean checkAccount(String account) {
        // first says whether the name is valid; second is the message that is toasted when it is
        // not.
        Pair<Boolean, String> booleanStringPair = CommonUtils.validUserName_Login(account);

        if (!booleanStringPair.first) {//非法
            showShort(booleanStringPair.second);
        }
        return booleanStringPair.first;
    }

    /**
     * 检测密码
     *
     * @param password
     */
    public boolean checkPassword(String password) {
        Pair<Boolean, String> booleanStringPair = CommonUtils.validPassWord(password);
        if (!booleanStringPair.first) {//非法
            showShort(booleanStringPair.second);
        }

        return booleanStringPair.first;
    }

    /**
     * 检测手机号码
     *
     * @param phone
     */
    public boolean checkPhone(String phone) {
        // Unlike the other checks, the failure message here is fixed rather than supplied by the
        // validator.
        boolean mobileNo = CommonUtils.isMobileNo(phone);
        if (!mobileNo) {//非法
            showShort("手机号码格式有误");
        }
        return mobileNo;
    }

    /**
     * 检测验证码
     *
     * @param code
     */
    public boolean checkcode(String code) {
        // Only emptiness is checked, so a whitespace-only code such as " " passes.
        if (TextUtils.isEmpty(code)) {//非法
            showShort("验证码输入有误！");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检测真实姓名
     *
     * @param name
     */
    public boolean checkName(String name) {
        Pair<Boolean, String> booleanStringPair = CommonUtils.validRealname(name);
        if (!booleanStringPair.first) {//非法
            showShort(booleanStringPair.second);
        }
        return booleanStringPair.first;
    }

    /**
     * 检测身份证号
     *
     * @param id
     */
    public boolean checkId(String id) {
        Pair<Boolean, String> booleanStringPair = CommonUtils.validId(id);
        if (!booleanStringPair.first) {//非法
            showShort(booleanStringPair.second);
        }
        return booleanStringPair.first;
    }


    /**
     * 获取验证码
     */
    private TextView btnGetCode;
    /**
     * Timer and handler are created again by every refreshCodeText call; isStarGetCode tells
     * dismiss that they exist and must be stopped.
     */
    private Timer timer;
    private Handler handler;
    private boolean isStarGetCode = false;
    /**
     * Label restored on the button when a countdown reaches zero; refreshCodeText can replace it.
     */
    private String codeText = "重新获取";

    /**
     * Disables the button and starts a Timer that ticks every 1000 ms, the first tick at once.
     * Each tick runs on the timer thread and sends an empty message whose what is the button's id.
     * Handler(this) binds to the calling thread's Looper, so call this on a Looper thread such as
     * the main thread; handleMessage then updates the text there.
     */
    public void refreshCodeText(TextView textView, String codeText) {
        btnGetCode = textView;
        isStarGetCode = true;
        timer = new Timer();
        handler = new Handler(this);

        btnGetCode.setEnabled(false);
        if (!TextUtils.isEmpty(codeText))
            this.codeText = codeText;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(btnGetCode.getId());
            }
        }, 0, 1000);
    }

    /**
     * Remaining seconds, shared across countdowns; it is reset to 60 only when a countdown reaches
     * zero.
     */
    private int count = 60;

    /**
     * 检测cb勾选状态
     */
    public boolean checkckCheckBox(CheckBox ck) {
        // When unchecked, a toast asks the user to read and accept the agreement, and false is
        // returned.
        if (ck.isChecked()) {
            return true;
        } else {
            ToastUitl.showShort("请先阅读并同意协议");
            return false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == btnGetCode.getId()) {
            count--;
            if (count == 0) {
                btnGetCode.setEnabled(true);
                count = 60;
                timer.cancel();
                btnGetCode.setText(codeText);
            } else {
                btnGetCode.setText(count + "s");
            }
        }
        return false;
    }

    @Override
    public void dismiss() {
        // Cancels the timer and drops any queued tick, so no countdown message reaches the button
        // after the dialog closes.
        if (isStarGetCode) {
            timer.cancel();
            handler.removeMessages(btnGetCode.getId());
        }
        super.dismiss();
    }

    /*
     * 刷新界面数据
     */
    public void refreshData() {
    }

    /**
     * Toggles password visibility. When isShowing is true, the field is masked and false is
     * returned; otherwise the text is revealed and true is returned. The caller is expected to
     * keep the result and pass it back on the next tap. The cursor moves to the end of the trimmed
     * text: "ab  " (length 4) puts it at 2. If anything throws, the value reached so far is
     * returned.
     */
    public static boolean isShowPsw(boolean isShowing, Context ctx, EditTextWithDel mEditPassWord, ImageView imgSwitch) {
        boolean isShowingPsw = false;
        try {
            if (isShowing) {//是否显示密码
                mEditPassWord.setTransformationMethod(new PasswordTransformationMethod());
                imgSwitch.setImageDrawable(ctx.getDrawable(ResourcesUtil.getDrawableId(ctx,"mz_dl_login_disobserve_btn_nromal")));
                isShowingPsw = false;
                if (!TextUtils.isEmpty(mEditPassWord.getText().toString().trim())) {//密码输入框不为空
                    mEditPassWord.setSelection(mEditPassWord.getText().toString().trim().length());
                }

            } else {
                mEditPassWord.setTransformationMethod(null);
                imgSwitch.setImageDrawable(ctx.getDrawable(ResourcesUtil.getDrawableId(ctx, "mz_dl_login_observe_btn_normal")));
                isShowingPsw = true;
                if (!TextUtils.isEmpty(mEditPassWord.getText().toString().trim())) {//密码输入框不为空
                    mEditPassWord.setSelection(mEditPassWord.getText().toString().trim().length());
                }
            }

            return isShowingPsw;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return isShowingPsw;
        }

    }

    /**
     * 设置checkbox勾选样式
     *
     * @param select
     * @param cb
     * @return 是否是不勾选状态
     */
    public boolean setCheckBoxButtonDrawable(boolean select, CheckBox cb) {
        // The result is the opposite of select: true means the box was left unchecked.
        if (select) {//图标为勾选
            cb.setButtonDrawable(ResourcesUtil.getDrawableId(getContext(), "mz_sdk_checkbox_shape_bg_2"));
            cb.setChecked(true);
            return false;
        } else {//不勾选
            cb.setButtonDrawable(ResourcesUtil.getDrawableId(getContext(), "mz_sdk_checkbox_shape_bg_1"));
            cb.setChecked(false);
            return true;
        }
    }
}
