/*
 * Supplies the shared frame for SDK dialogs. Subclasses give a layout id, then initView and
 * initData fill it during onCreate, after the base class has found the header views by resource
 * name. Showing and hiding normally go through showDialog and dismisDialog, which hand the dialog
 * to DialogStack along with the current game activity, and show applies full-screen immersive
 * mode. The class also owns a loading overlay, toast-backed input checks built on CommonUtils, and
 * a 60-second verification code countdown driven by a Timer and a Handler that dismiss tears down.
 */
package com.mz.channel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mz.channel.SDKManager;
import com.mz.sdk.tools.CommonUtils;
import com.mz.channel.tools.DialogStack;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.libcommon.tools.ToastUitl;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseDialog extends Dialog implements View.OnClickListener, Handler.Callback {
    private ImageView action_back;
    /**
     * Header view ids are resolved by name in onCreate and kept so that onClick can compare the
     * clicked view's id against them.
     */
    private int action_back_id;
    private ImageView iv_head_logo;
    private int iv_head_logo_id;

    private TextView tv_title;
    private int tv_title_id;

    private ImageView mz_close;// 关闭按钮
    private int mz_close_id;// 关闭按钮

    private LinearLayout ll_main_base;

    private LoadingDialog loadingDialog;

    //获取验证码相关
    private TextView btnGetCode;
    /**
     * Countdown state. timer and handler exist only after refreshCodeText, and isStarGetCode
     * records that they do.
     */
    private Timer timer;
    private Handler handler;
    private boolean isStarGetCode = false;
    private String codeText = "重新获取";
    /**
     * Seconds left in the countdown. handleMessage resets it to 60 when it reaches zero.
     */
    private int count = 60;

    /**
     * Id of the last clicked view, stored by onClick so that subclass overrides can test it after
     * calling super.onClick.
     */
    public int viewId;
    /**
     * Set only by the one-argument constructor. The theme constructor leaves it null, so code that
     * posts to it must use the one-argument form.
     */
    public Handler baseHandler;// 主线程handle

    public BaseDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "mz_channel_ThemeAppDialog"));
        baseHandler = new Handler(Looper.getMainLooper());
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();



    /**
     * setCancelable and setCanceledOnTouchOutside make the dialog close only through code or its
     * own buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // window 动画0
        getWindow().setWindowAnimations(0);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());

        // Views missing from a subclass layout come back null. Only the close and back views are
        // null-checked; title, logo and ll_main_base are used unchecked by later setters.
        ll_main_base = findViewById(ResourcesUtil.getIdId(this.getContext(), "ll_main_base"));

        action_back_id = ResourcesUtil.getIdId(getContext(), "action_back");
        iv_head_logo_id = ResourcesUtil.getIdId(getContext(), "iv_head_logo");
        tv_title_id = ResourcesUtil.getIdId(getContext(), "tv_title");
        mz_close_id = ResourcesUtil.getIdId(getContext(), "mz_close");

        mz_close = findViewById(mz_close_id);
        if (mz_close != null) {
            mz_close.setOnClickListener(this);
        }
        action_back = findViewById(action_back_id);
        if (action_back != null) {
            action_back.setOnClickListener(this);
        }

        iv_head_logo = findViewById(iv_head_logo_id);
        tv_title = findViewById(tv_title_id);
        // loadingDialog is created here, so showLoading and dismisLoading only work after onCreate
        // has run.
        loadingDialog = new LoadingDialog(getContext());
        // initView and initData run last, so subclasses can use the header views and the loader
        // when they run.
        initView();
        initData();

    }

    /**
     * 设置标题
     * 这里标题为空，就显示头部 logo
     */
    public void setTitle(String title) {
        // An empty or null title shows the logo instead. Both tv_title and iv_head_logo must exist
        // in the layout, since neither is null-checked here, unlike in setTitleColor.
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
        if (tv_title != null) {
            tv_title.setTextColor(color);
        }
    }

    public void setHeadBackground(int resid) {
        // Requires the layout to contain ll_main_base.
        ll_main_base.setBackgroundResource(resid);

    }

    public void goneBack() {
        // Requires an action_back view; the close and title helpers below likewise need their
        // views to exist.
        action_back.setVisibility(View.GONE);
    }

    public void goneHead() {
        this.findViewById(ResourcesUtil.getIdId(getContext(), "layout_title")).setVisibility(View.GONE);
    }

    public void setCloseVisibility(boolean isibility) {
        mz_close.setVisibility(isibility ? View.VISIBLE : View.GONE);
    }

    public void showLoading(String title) {
        // An overlay that is already showing is dismissed and reopened, so repeated calls still
        // leave a single visible loader.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
        // The title is set after show because LoadingDialog finds its title view in onCreate,
        // which first runs on show. Setting it earlier would hit a null view.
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
        // The window is made unfocusable while it appears and gets immersive flags, and only then
        // regains focus. This keeps the hidden system bars from coming back when the dialog first
        // takes focus.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        );// 1
        // 设置窗口隐藏虚拟按键用
        super.show();// 2
        fullScreenImmersive(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);// 3
    }

    /**
     * 设置dialog隐藏手机顶部栏
     */
    public void fullScreenImmersive(View view) {
        // Immersive sticky mode exists from API 19. On older devices no system UI flags are
        // changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    public void showShort(String conten) {
        Toast.makeText(getContext(), conten, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View v) {
        // Both the back button and the close button leave through dismisDialog, so the dialog
        // stack stays in step with what is shown.
        viewId = v.getId();
        //返回或关闭
        if (viewId == action_back_id) {
            dismisDialog();
        } else if (viewId == mz_close_id) {
            dismisDialog();
        }
    }

    /**
     * 显示错误信息
     */
    public void showErrorMessage(final TextView textView, String Message) {
        // After 2000 ms the message is hidden with INVISIBLE, which keeps its layout space. If the
        // SDK has no main handler, the message stays visible.
        Handler mainHandler = SDKManager.getInstance().getMainHandler();
        textView.setVisibility(View.VISIBLE);
        textView.setText(Message);
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    textView.setVisibility(View.INVISIBLE);
                }
            }, 2000);
        }
    }

    /**
     * 将dialog显示在堆栈中
     */
    public BaseDialog showDialog() {
        // Without a game activity, nothing is shown or stacked, and the dialog is simply returned.
        // The return value allows chained calls.
        if (SDKManager.getInstance().getGameActivity() != null) {
            DialogStack.addDialog(SDKManager.getInstance().getGameActivity(), this);
            return this;
        }
        return this;
    }

    /**
     * 隐藏当前dialog
     */
    public void dismisDialog() {
        DialogStack.dismissDialog(SDKManager.getInstance().getGameActivity(), this);
    }

    /**
     * 网络连接失败
     */
    public void networkConnectionFailed() {
        // Resolves the failure text by resource name and shows it through ToastUitl, not through
        // showShort.
        int mz_network_connection_failed_id = ResourcesUtil.getStringId( getContext(), "mz_network_connection_failed");
        String mz_network_connection_failed = getString(mz_network_connection_failed_id);
        ToastUitl.showShort( mz_network_connection_failed);
    }

    /**
     * 检测账号
     */
    public boolean checkAccount(String account) {
        // CommonUtils returns a validity flag and a message. The message is toasted only when the
        // flag is false, and the flag is returned. The password, name and ID checks below follow
        // the same pattern.
        Pair<Boolean, String> booleanStringPair = CommonUtils.validUserName_Login(account);
        if (!booleanStringPair.first) {
            showShort(booleanStringPair.second);
        }
        return booleanStringPair.first;
    }

    /**
     * 检测密码
     */
    public boolean checkPassword(String password) {
        Pair<Boolean, String> booleanStringPair = CommonUtils.validPassWord(password);
        if (!booleanStringPair.first) {
            showShort(booleanStringPair.second);
        }
        return booleanStringPair.first;
    }

    /**
     * 验证手机号码
     */
    public boolean checkPhone(String phone) {
        // checkPhone uses a fixed error text instead of one returned by CommonUtils.
        boolean mobileNo = CommonUtils.isMobileNo(phone);
        if (!mobileNo) {
            showShort("手机号码格式有误");
        }
        return mobileNo;
    }

    public boolean checkcode(String code) {
        // Only emptiness is checked, so null and "" fail and any other text passes.
        if (TextUtils.isEmpty(code)) {
            showShort("验证码输入有误！");
            return false;
        }
        return true;
    }


    public boolean checkName(String name) {
        Pair<Boolean, String> booleanStringPair = CommonUtils.validRealname(name);
        if (!booleanStringPair.first) {
            showShort(booleanStringPair.second);
        }
        return booleanStringPair.first;
    }


    public boolean checkId(String id) {
        Pair<Boolean, String> booleanStringPair = CommonUtils.validId(id);
        if (!booleanStringPair.first) {
            showShort(booleanStringPair.second);
        }
        return booleanStringPair.first;
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void refreshData() {

    }

    /**
     * Starts the countdown: disables the button and adopts codeText as the final label if it is
     * non-empty, otherwise keeping "重新获取". new Handler(this) binds to the calling thread's looper,
     * so this must be called on a looper thread for the views to be updated there.
     */
    public void refreshCodeText(TextView textView, String codeText) {
        this.btnGetCode = textView;
        isStarGetCode = true;
        timer = new Timer();
        handler = new Handler(this);
        btnGetCode.setEnabled(false);
        if (!TextUtils.isEmpty(codeText)) {
            this.codeText = codeText;
        }
        // The first tick fires at once and then one fires every 1000 ms. The timer thread only
        // sends a message whose what is the button's id, so view changes happen in handleMessage
        // on the handler's thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(btnGetCode.getId());

            }
        }, 0, 1000);
    }


    public boolean checkckCheckBox(CheckBox checkBox) {
        // An unchecked box shows the agreement toast and returns false.
        if (checkBox.isChecked()) {
            return true;
        } else {
            ToastUitl.showShort( "请同意协议");
            return false;
        }

    }


    @Override
    public boolean handleMessage(Message msg) {
        // Example: the first tick turns 60 into 59 and shows "59s". The tick at 58 s shows "1s".
        // The tick at 59 s reaches zero, re-enables the button, resets count to 60, cancels the
        // timer and restores codeText.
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
        // Returning false lets the Handler go on to its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    public void dismiss() {
        // Only touches timer and handler when a countdown was started, since both are null
        // otherwise. Pending tick messages are removed so that none reach a dismissed dialog.
        if (isStarGetCode) {
            timer.cancel();
            handler.removeMessages(btnGetCode.getId());
        }
        super.dismiss();
    }

    //设置dialog checkBox 样式
    public boolean setCheckBoxButtonDrawable(boolean select, CheckBox checkBox) {
        if (select) {
            checkBox.setButtonDrawable(ResourcesUtil.getDrawableId(getContext(), "mz_sdk_checkbox_shape_bg_2"));
            return false;
        } else {
            checkBox.setButtonDrawable(ResourcesUtil.getDrawableId(getContext(), "mz_sdk_checkbox_shape_bg_1"));
            return true;
        }
    }


    /**
     * Arbitrary payload attached by callers. setDatas returns this so it can be chained with
     * showDialog.
     */
    private Object datas;

    public Object getDatas() {
        return datas;
    }

    public BaseDialog setDatas(Object datas) {
        this.datas = datas;
        return this;
    }


}
