/*
 * Shows the phone-number registration form. Three text watchers keep the trimmed phone, code and
 * password values current as the user types, and onClick sends each tapped view to its action by
 * comparing ids. Registering requires the BaseDialog validators to pass in a fixed order before
 * HttpApi.phoenRegister sends the three values. On a success code it closes every stacked dialog
 * and passes the LoginBean to SDKManager. Requesting a code checks only the phone number. initData
 * replaces the agreement box state with the privacy setting from SDKManager's init data, but only
 * when that whole chain is present.
 */
package com.mz.sdk.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.BaseBean;
import com.mz.sdk.bean.LoginBean;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.tools.DialogStack;
import com.mz.sdk.tools.HttpApi;
import com.mz.sdk.widget.EditTextWithDel;

/***
 * 手机注册弹窗
 */
public class PhoneRegisterDialog extends BaseDialog {
    /**
     * Ids are looked up by resource name at runtime through ResourcesUtil, so a layout that lacks
     * a view with this name breaks the lookup. onClick compares these stored ids against viewId.
     */
    public int bt_get_code_id;//获取验证码
    public TextView bt_get_code;//获取验证码
    public int bt_login_id;
    public TextView tv_error_message;
    private int tv_phone_login_id;
    private TextView tv_phone_login;
    private int tv_account_login_id;
    private TextView tv_account_login;
    public EditTextWithDel edit_mz_phone;
    public EditTextWithDel edit_mz_code;
    public EditTextWithDel edit_mz_pw;
    /**
     * These three values are written only in afterTextChanged, so each stays null until the user
     * first edits the matching field, and a null is what the validators receive.
     */
    private String phone;
    private String code;
    private String password;
    private CheckBox ck_agreement;
    private int ck_agreement_id;
    private AgreementDialog agreementDialog;

    public PhoneRegisterDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_phone_register");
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
            public void afterTextChanged(Editable editable) {
                // The value is trimmed here, so the validators and the request never see leading
                // or trailing spaces.
                phone = editable.toString().trim();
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
            public void afterTextChanged(Editable editable) {
                code = editable.toString().trim();
            }
        });

        edit_mz_pw = findViewById(ResourcesUtil.getIdId(getContext(), "edit_mz_pw"));
        edit_mz_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                password = editable.toString().trim();
            }
        });

        bt_get_code_id = ResourcesUtil.getIdId(getContext(), "bt_get_code");
        bt_get_code = findViewById(bt_get_code_id);
        bt_get_code.setOnClickListener(this);

        bt_login_id = ResourcesUtil.getIdId(getContext(), "bt_login");
        findViewById(bt_login_id).setOnClickListener(this);

        tv_error_message = findViewById(ResourcesUtil.getIdId(getContext(), "tv_error_message"));
        tv_phone_login_id = ResourcesUtil.getIdId(getContext(), "tv_phone_login");
        tv_phone_login = findViewById(tv_phone_login_id);
        tv_phone_login.setOnClickListener(this);

        tv_account_login_id = ResourcesUtil.getIdId(getContext(), "tv_account_login");
        tv_account_login = findViewById(tv_account_login_id);
        tv_account_login.setOnClickListener(this);

        ck_agreement_id = ResourcesUtil.getIdId(getContext(), "ck_agreement");
        ck_agreement = findViewById(ck_agreement_id);
        ck_agreement.setOnClickListener(this);
        // The value setCheckBoxButtonDrawable returns becomes the new select, and the next box
        // click passes it back in. Here that starting value is false.
        select = setCheckBoxButtonDrawable(select, ck_agreement);

        agreementDialog = new AgreementDialog(getContext());
        TextView tv_agreement = findViewById(ResourcesUtil.getIdId(getContext(), "tv_agreement"));
        tv_agreement.setOnClickListener(this);
        tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_agreement.getPaint().setAntiAlias(true);

        TextView tv_privacy = findViewById(ResourcesUtil.getIdId(getContext(), "tv_privacy"));
        tv_privacy.setOnClickListener(this);
        tv_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_privacy.getPaint().setAntiAlias(true);
    }

    /**
     * Holds the agreement box state between calls. initView, initData and each box click overwrite
     * it with the result of setCheckBoxButtonDrawable.
     */
    private boolean select = false;

    @Override
    protected void initData() {
        // Every link in the chain is checked before privacy is read. If the init data has not
        // arrived, the box keeps the state initView gave it.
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
        // The branches compare against viewId from BaseDialog, which is read only after
        // super.onClick(v) has run.
        if (viewId == bt_get_code_id) {
            getCode();
        } else if (viewId == bt_login_id) {
            doinPhoneLogin();
        } else if (viewId == tv_phone_login_id) {
            // The phone login dialog opens without this one being dismissed or removed from the
            // stack.
            DialogManager.getInstance().showPhoneLoginDialog();
        } else if (viewId == tv_account_login_id) {
            // The game activity's dialog stack is cleared first, then the account dialog is shown,
            // and only after that is this dialog dismissed.
            DialogStack.removeAllDialog(SDKManager.getInstance().getGameActivity());
            DialogManager.getInstance().showAccountDialog();
            dismiss();
        } else if (viewId == ck_agreement_id) {
            select = setCheckBoxButtonDrawable(select, ck_agreement);
        } else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_agreement")) {
            if (SDKManager.getInstance().getInitBean() != null
                    && SDKManager.getInstance().getInitBean().data != null
                    && SDKManager.getInstance().getInitBean().data.url != null
                    && SDKManager.getInstance().getInitBean().data.url.privacy != null) {
                // Each click builds a fresh AgreementDialog with the user-agreement URL. If any
                // link in the init-data chain is null, the click does nothing.
                new AgreementDialog(getContext()).setUrl(SDKManager.getInstance().getInitBean().data.url.privacy.user_agreement_url).showDialog();
            }
        } else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_privacy")) {
            if (SDKManager.getInstance().getInitBean() != null
                    && SDKManager.getInstance().getInitBean().data != null
                    && SDKManager.getInstance().getInitBean().data.url != null
                    && SDKManager.getInstance().getInitBean().data.url.privacy != null) {
                // Same as the agreement link, but it loads the privacy-policy URL.
                new AgreementDialog(getContext()).setUrl(SDKManager.getInstance().getInitBean().data.url.privacy.privacy_policy_url).showDialog();
            }

        } else if (viewId == ck_agreement_id) {
            select = setCheckBoxButtonDrawable(select, ck_agreement);
        }
    }

    /**
     * 手机注册
     */
    public void doinPhoneLogin() {
        // The checks run in order: phone, then code, then password, then the agreement box. The
        // first one that fails ends the method, so no loading indicator and no request appear.
        if (!checkPhone(phone)) {
            return;
        }
        if (!checkcode(code)) {
            return;
        }
        if (!checkPassword(password)) {
            return;
        }
        if (!checkckCheckBox(ck_agreement)) {
            return;
        }
        // Loading is shown only after every check has passed, and both callbacks dismiss it before
        // doing anything else.
        showLoading();
        HttpApi.phoenRegister(new CallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                dismisLoading();
                // On a success code, all stacked dialogs are closed before SDKManager handles the
                // login. Any other code shows the server message as a short toast.
                if (loginBean.getCode() == SDKConstants.Codes.success) {
                    DialogStack.closeAll(SDKManager.getInstance().getGameActivity());
                    SDKManager.getInstance().handleLoginSuccess(loginBean);
                } else {
                    showShort(loginBean.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                dismisLoading();
                // A transport failure gets the generic network message instead of a server
                // message.
                networkConnectionFailed();
            }
        }, phone, code, password);
    }

    /**
     * 获取验证码
     */
    public void getCode() {
        // Only the phone number is validated. The request is sent with the registration code type,
        // SDKConstants.CodeType.reg.
        if (!checkPhone(phone)) {
            return;
        }
        HttpApi.getCode(new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                // A null reply or a non-success code is shown inline in tv_error_message instead
                // of as a toast. A null reply shows an empty string.
                if (response == null || response.getCode() != SDKConstants.Codes.success) {
                    showErrorMessage(tv_error_message, response == null ? "" : response.getMsg());
                } else {
                    // On success, the code button is handed to refreshCodeText together with an
                    // empty string.
                    PhoneRegisterDialog.this.refreshCodeText(bt_get_code, "");
                }
            }

            @Override
            public void onError(String response) {
                networkConnectionFailed();
            }
        }, phone, SDKConstants.CodeType.reg);
    }

}
