/*
 * Logs in by phone number and SMS code, with carrier one-click login when the quick-login key from
 * MZSDKConfig is non-empty. That one check picks the layout and decides whether QuickLogin is
 * initialised. Text watchers copy input into phone and code, and the buttons check it before
 * calling HttpApi. The one-click path runs init, prefetch, the QuickLogin UI, then onePass. Every
 * failure or cancel clears both quick-login keys, so a reopened phone dialog falls back to the SMS
 * layout. One login callback serves both paths.
 */
package com.mz.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.MZSDKConfig;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.BaseBean;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.tools.DialogStack;
import com.mz.sdk.tools.HttpApi;
import com.mz.sdk.widget.EditTextWithDel;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.nis.quicklogin.utils.LoginUiHelper;

public class PhoneLoginDialog extends BaseDialog {
    /**
     * Agreement checkbox state, replaced by the value returned from every
     * setCheckBoxButtonDrawable call.
     */
    private boolean select = false;


    private EditTextWithDel edit_mz_phone;
    /**
     * Stays null until the user first edits the field, so checkPhone may receive null.
     */
    private String phone;
    private EditTextWithDel edit_mz_code;
    private String code;
    private CheckBox ck_agreement;
    private int ck_agreement_id;

    private TextView bt_get_code;
    private int bt_get_code_id;
    private int tv_phone_register_id;
    private int tv_account_login_id;
    private Button bt_login;
    private int bt_login_id;

    private Button bt_quick_login;
    private int bt_quick_login_id;
    private AgreementDialog agreementDialog;

    private CallBack getCodeCallBack;
    private CallBack phoenLoginCallBack;
    /**
     * Set true only when prefetching the number succeeds; QuickLogin calls onePass only when it is
     * true.
     */
    private boolean prefetchResult;

    public PhoneLoginDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // After a failed login or a cancelled quick login the key has been cleared, so the
        // reopened dialog inflates mz_dialog_phone_login instead.
        if (!MZSDKConfig.getQUICK_LOGIN().isEmpty()) {
            return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_phone_quick_login");
        }
        return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_phone_login");
    }

    @Override
    protected void initView() {
        edit_mz_phone = findViewById(ResourcesUtil.getIdId(getContext(), "edit_mz_phone"));
        edit_mz_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged fires on every edit, so phone always mirrors the field.
                phone = s.toString();
            }
        });
        edit_mz_code = findViewById(ResourcesUtil.getIdId(getContext(), "edit_mz_code"));
        edit_mz_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                code = s.toString();
            }
        });

        bt_get_code_id = ResourcesUtil.getIdId(getContext(), "bt_get_code");
        bt_get_code = findViewById(bt_get_code_id);
        bt_get_code.setOnClickListener(this);
        tv_phone_register_id = ResourcesUtil.getIdId(getContext(), "tv_phone_register");
        TextView tv_phone_register = findViewById(tv_phone_register_id);
        tv_phone_register.setOnClickListener(this);
        tv_account_login_id = ResourcesUtil.getIdId(getContext(), "tv_account_login");
        TextView tv_account_login = findViewById(tv_account_login_id);
        tv_account_login.setOnClickListener(this);
        bt_login_id = ResourcesUtil.getIdId(getContext(), "bt_login");
        bt_login = findViewById(bt_login_id);
        bt_login.setOnClickListener(this);
        // Its id is not cached; onClick looks the id up again on every click.
        TextView tv_agreement = findViewById(ResourcesUtil.getIdId(getContext(), "tv_agreement"));
        tv_agreement.setOnClickListener(this);
        //设置字体加下划线  0：没有下划线、 Paint.UNDERLINE_TEXT_FLAG：下划线、 Paint.STRIKE_THRU_TEXT_FLAG：删除线
        tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 设置抗锯齿
        tv_agreement.getPaint().setAntiAlias(true);
        TextView tv_privacy = findViewById(ResourcesUtil.getIdId(getContext(), "tv_privacy"));
        tv_privacy.setOnClickListener(this);
        //设置字体加下划线  0：没有下划线、 Paint.UNDERLINE_TEXT_FLAG：下划线、 Paint.STRIKE_THRU_TEXT_FLAG：删除线
        tv_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 设置抗锯齿
        tv_privacy.getPaint().setAntiAlias(true);
        ck_agreement_id = ResourcesUtil.getIdId(getContext(), "ck_agreement");
        ck_agreement = findViewById(ck_agreement_id);
        ck_agreement.setOnClickListener(this);
        // Applies the initial unchecked state; initData may override it with the server's
        // is_check.
        select = setCheckBoxButtonDrawable(select, ck_agreement);
        agreementDialog = new AgreementDialog(getContext());
        // Same check as getLayoutId, so bt_quick_login is looked up only when the quick-login
        // layout was inflated.
        if (!MZSDKConfig.getQUICK_LOGIN().isEmpty()) {
            bt_quick_login_id = ResourcesUtil.getIdId(getContext(), "bt_quick_login");
            bt_quick_login = findViewById(bt_quick_login_id);
            // Uses the game activity, not the dialog context, for the QuickLogin library.
            QuickLoginInit(SDKManager.getInstance().getGameActivity());
        }
    }

    @Override
    protected void initData() {
        // On a success code the get-code button is passed to refreshCodeText; any other code shows
        // the server message, and a transport error shows the network failure notice.
        getCodeCallBack = new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                if (response.code == SDKConstants.Codes.success) {
                    refreshCodeText(bt_get_code, "");
                } else {
                    showShort(response.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                networkConnectionFailed();
            }
        };
        // On success, every dialog on DialogStack for the game activity is removed before this one
        // is dismissed. On a failure code, both quick-login keys are cleared and the phone dialog
        // reopens in SMS mode.
        phoenLoginCallBack = new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                if (response.code == SDKConstants.Codes.success) {
                    dismisLoading();
                    DialogStack.removeAllDialog(SDKManager.getInstance().getGameActivity());
                    dismisDialog();
                } else {
                    dismisLoading();
                    showShort(response.getMsg());
                    MZSDKConfig.setQUICK_LOGIN("");
                    MZSDKConfig.setONECLICK_LOGIN("");
                    dismisDialog();
                    DialogManager.getInstance().showPhoneLoginDialog();
                }
            }

            @Override
            public void onError(String response) {
                dismisLoading();
                networkConnectionFailed();
            }
        };
        // Each link of the chain may be null; if any is missing, the checkbox keeps the state set
        // in initView.
        if (SDKManager.getInstance().getInitBean() != null
                && SDKManager.getInstance().getInitBean().data != null
                && SDKManager.getInstance().getInitBean().data.url != null
                && SDKManager.getInstance().getInitBean().data.url.privacy != null) {
            select = setCheckBoxButtonDrawable(SDKManager.getInstance().getInitBean().data.url.privacy.is_check, ck_agreement);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (viewId == tv_phone_register_id) {
            DialogManager.getInstance().showPhoneRegisterDialog();
        } else if (viewId == tv_account_login_id) {
            // Reloads MZSDKConfig, then reopens the phone login dialog so the layout choice is
            // made again from the reloaded key.
            MZSDKConfig.loadConfig();
            dismisDialog();
            DialogManager.getInstance().showPhoneLoginDialog();
        } else if (viewId == bt_get_code_id) {
            // Each check returns early on failure, so no request is sent with a bad number.
            if (!checkPhone(phone)) return;
            HttpApi.getCode(getCodeCallBack, phone, SDKConstants.CodeType.quick_login);
        } else if (viewId == bt_login_id) {
            if (!checkPhone(phone)) return;
            if (!checkcode(code)) return;
            // Login needs a valid phone, a valid code and an accepted agreement, in that order.
            // showLoading comes first because every callback path dismisses it.
            if (!checkckCheckBox(ck_agreement)) return;
            showLoading();
            HttpApi.phoenLogin(phoenLoginCallBack, phone, code);
        } else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_agreement")) {
            if (SDKManager.getInstance().getInitBean() != null
                    && SDKManager.getInstance().getInitBean().data != null
                    && SDKManager.getInstance().getInitBean().data.url != null
                    && SDKManager.getInstance().getInitBean().data.url.privacy != null) {
                new AgreementDialog(getContext()).setUrl(SDKManager.getInstance().getInitBean().data.url.privacy.user_agreement_url)
                        .showDialog();
            }
        } else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_privacy")) {
            if (SDKManager.getInstance().getInitBean() != null
                    && SDKManager.getInstance().getInitBean().data != null
                    && SDKManager.getInstance().getInitBean().data.url != null
                    && SDKManager.getInstance().getInitBean().data.url.privacy != null) {
                new AgreementDialog(getContext()).setUrl(SDKManager.getInstance().getInitBean().data.url.privacy.privacy_policy_url)
                        .showDialog();
            }
        } else if (viewId == ck_agreement_id) {
            // A tap on the checkbox passes the current state to setCheckBoxButtonDrawable and
            // keeps what it returns.
            select = setCheckBoxButtonDrawable(select, ck_agreement);
        }
    }


    private QuickLogin quickLogin;

    /**
     * Initialises QuickLogin with the configured key and starts prefetching the number. Success
     * sets prefetchResult before calling QuickLogin, so onePass runs. Failure clears both keys,
     * closes the library's activity and all dialogs, then shows the account dialog.
     */
    private void QuickLoginInit(Context context) {
        quickLogin = QuickLogin.getInstance();
        quickLogin.init(context, MZSDKConfig.getQUICK_LOGIN());
        quickLogin.setDebugMode(true);
        quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, final String mobileNumber) {
                prefetchResult = true;
                LogUtil.openLog(getClass().getName() + "quickLogin: 预取号成功");
                QuickLogin(context, mobileNumber);
            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                LogUtil.openLog(getClass().getName() + "quickLogin: 预取号失败");
                MZSDKConfig.setQUICK_LOGIN("");
                MZSDKConfig.setONECLICK_LOGIN("");
                quickLogin.quitActivity();
                exitAllDialog();
                dismisDialog();
                DialogManager.getInstance().showAccountDialog();
            }
        });
    }

    /**
     * Thin wrapper over ContextCompat.getDrawable, used for the login button background.
     */
    public static Drawable getDrawableFromXml(Context context, int drawableResId) {
        return ContextCompat.getDrawable(context, drawableResId);
    }

    /**
     * 一键登陆
     */
    public void QuickLogin(Context context, String mobileNumber) {
        // An id of 0 means initView never resolved it; the toast reports that and the lookup is
        // done again here.
        if (bt_quick_login_id == 0) {
            Toast.makeText(context, "bt_quick_login_id==0", Toast.LENGTH_SHORT).show();
            bt_quick_login_id = ResourcesUtil.getIdId(context, "bt_quick_login");
            bt_quick_login = findViewById(bt_quick_login_id);
        }
        UnifyUiConfig.Builder builder = new UnifyUiConfig.Builder();
        builder.addCustomView(
                bt_quick_login, bt_quick_login_id + "",
                0, new LoginUiHelper.CustomViewListener() {
                    @Override
                    public void onClick(Context context, Activity activity, View view) {
                        quickLogin.quitActivity();
                        MZSDKConfig.setQUICK_LOGIN("");
                        MZSDKConfig.setONECLICK_LOGIN("");
                        dismisDialog();
                        DialogManager.getInstance().showAccountDialog();
                    }
                }
        );

        builder.setDialogMode(
                true, 330,
                350, 0, 0, false);
        builder.setProtocolDialogMode(true);
        builder.setLoginBtnBackgroundDrawable(getDrawableFromXml(
                context, ResourcesUtil.getDrawableId(getContext(), "mz_sdk_shape_pay_list_bg")));
        builder.setLoginBtnTextColor(Color.parseColor("#FFDDCF96"));
        builder.setLoginBtnBottomYOffset(145);

        builder.setMaskNumberTopYOffset(40);
        builder.setSloganTopYOffset(75);
        builder.setNavigationHeight(40);
        builder.setProtocolPageNavHeight(40);
        builder.setNavigationTitle("手机快捷登录");
        builder.setNavigationIconGravity(
                Gravity.LEFT);
        // Checkbox images and backgrounds are passed as drawable resource names, not ids, so the
        // library resolves them itself.
        builder.setCheckedImageName("mz_sdk_checkbox_shape_bg_2");
        builder.setUnCheckedImageName("mz_sdk_checkbox_shape_bg_1");
        builder.setPrivacyCheckBoxWidth(15);
        builder.setPrivacyCheckBoxHeight(15);
        builder.setPrivacyMarginLeft(20);
        builder.setProtocolBackgroundImage("mz_sdk_shape_main");
        builder.setBackgroundImage("mz_sdk_shape_main");

        //设置隐私条款check box 的勾选状态
        builder.setPrivacyState(false);

        // The config must be set before onePass so the library's page uses this look.
        quickLogin.setUnifyUiConfig(builder.build(context));
        if (prefetchResult) {
            quickLogin.onePass(new QuickLoginTokenListener() {

                @Override
                public void onGetTokenSuccess(String YDToken, final String accessCode) {
                    // Stores the access code as the one-click key and sends the login with the
                    // prefetched number and the token. This dialog is dismissed before the
                    // response; phoenLoginCallBack handles the result.
                    quickLogin.quitActivity();
                    MZSDKConfig.setONECLICK_LOGIN(accessCode);
                    HttpApi.phoenLogin(phoenLoginCallBack, mobileNumber, YDToken);
                    dismisDialog();
                }

                @Override
                public void onGetTokenError(String YDToken, int code, String msg) {
                    //获取token失败
                    quickLogin.quitActivity();
                    // Token failure falls back to the account dialog, while a cancel below reopens
                    // the phone dialog, which with the cleared key uses the SMS layout.
                    LogUtil.openLog(getClass().getName() + "quickLogin: " + msg);
                    MZSDKConfig.setQUICK_LOGIN("");
                    MZSDKConfig.setONECLICK_LOGIN("");
                    dismisDialog();
                    DialogManager.getInstance().showAccountDialog();
                }

                @Override
                public void onCancelGetToken() {
                    quickLogin.quitActivity();
                    LogUtil.openLog(getClass().getName() + "quickLogin: 取消一键登录");
                    MZSDKConfig.setQUICK_LOGIN("");
                    MZSDKConfig.setONECLICK_LOGIN("");
                    dismisDialog();
                    DialogManager.getInstance().showPhoneLoginDialog();
                }

            });
        }
    }
}
