/*
 * Shows a quick-registration form. initData asks the server for a random account and fills in the
 * account and password fields. Pressing register reads both fields directly, trims them, and runs
 * the account, password and agreement checks before HttpApi.accountRegister. A success reply
 * dismisses this dialog, closes the dialog stack and passes the LoginBean to SDKManager. The other
 * links go back to the previous dialog, open phone login, or open the agreement and privacy pages
 * built from SDKManager's init data.
 */
package com.mz.sdk.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.libcommon.tools.ToastUitl;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.LoginBean;
import com.mz.sdk.bean.RandomAccounBean;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.tools.DialogStack;
import com.mz.sdk.tools.HttpApi;
import com.mz.sdk.widget.EditTextWithDel;

/**
 * 快速登录弹窗
 */
public class QuickLoginDialog extends BaseDialog {

    public int edit_mz_account_id;
    public int edit_mz_pw_id;
    public EditTextWithDel edit_mz_account;
    public EditTextWithDel edit_mz_pw;
    public Button bt_register;
    public TextView tv_error_message;
    public int bt_register_id;
    public int tv_error_message_id;
    private String userName;
    private String password;
    private CheckBox ck_agreement;
    private int ck_agreement_id;
    private AgreementDialog agreementDialog;

    public QuickLoginDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_quick_login");
    }

    @Override
    protected void initView() {

        // All four ids are resolved before any view lookup, so the id fields compared in onClick
        // are filled in as soon as the listeners exist.
        edit_mz_account_id = ResourcesUtil.getIdId(getContext(), "edit_mz_account");
        edit_mz_pw_id = ResourcesUtil.getIdId(getContext(), "edit_mz_pw");
        bt_register_id = ResourcesUtil.getIdId(getContext(), "bt_register");
        tv_error_message_id = ResourcesUtil.getIdId(getContext(), "tv_error_message");


        edit_mz_account = findViewById(edit_mz_account_id);
        edit_mz_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher stores the raw text without trimming. onClick reads and trims the
                // fields itself, so the register path does not depend on these watchers.
                userName = editable.toString();
            }
        });
        edit_mz_pw = findViewById(edit_mz_pw_id);
        edit_mz_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                userName = editable.toString();
            }
        });
        // tv_error_message is found and stored, but only the register request's result is
        // reported, and that goes through toasts.
        tv_error_message = findViewById(tv_error_message_id);
        bt_register = findViewById(bt_register_id);
        bt_register.setOnClickListener(this);

        findViewById(ResourcesUtil.getIdId(getContext(), "tv_account_login")).setOnClickListener(this);
        findViewById(ResourcesUtil.getIdId(getContext(), "tv_phone_login")).setOnClickListener(this);

        TextView tv_agreement = findViewById(ResourcesUtil.getIdId(getContext(), "tv_agreement"));
        tv_agreement.setOnClickListener(this);
        tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_agreement.getPaint().setAntiAlias(true);

        TextView tv_privacy = findViewById(ResourcesUtil.getIdId(getContext(), "tv_privacy"));
        tv_privacy.setOnClickListener(this);
        tv_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_privacy.getPaint().setAntiAlias(true);

        ck_agreement_id = ResourcesUtil.getIdId(getContext(), "ck_agreement");
        ck_agreement = findViewById(ck_agreement_id);
        ck_agreement.setOnClickListener(this);
        // The box starts from select's initial false, and initData may replace that state
        // afterwards.
        select = setCheckBoxButtonDrawable(select, ck_agreement);

        agreementDialog = new AgreementDialog(getContext());

    }

    private boolean select = false;

    @Override
    protected void initData() {
        // The fields are filled only when the reply is non-null with a success code. Calling
        // setText also fires the text watchers. On any other reply the fields stay as the user
        // left them.
        HttpApi.getRandomAccount(new CallBack<RandomAccounBean>() {
            @Override
            public void onSuccess(RandomAccounBean response) {
                if (response != null && response.getCode() == SDKConstants.Codes.success) {
                    edit_mz_account.setText(response.data.uname);
                    edit_mz_pw.setText(response.data.password);
                }
            }

            @Override
            public void onError(String response) {
                // This uses the Context overload defined below, not the no-argument version.
                networkConnectionFailed(getContext());
            }
        });

        // The box's state is taken from the privacy setting only when every link in the init-data
        // chain is present.
        if (SDKManager.getInstance().getInitBean() != null
                && SDKManager.getInstance().getInitBean().data != null
                && SDKManager.getInstance().getInitBean().data.url != null
                && SDKManager.getInstance().getInitBean().data.url.privacy != null) {
            select = setCheckBoxButtonDrawable(SDKManager.getInstance().getInitBean().data.url.privacy.is_check, ck_agreement);
        }

    }

    /**
     * Looks up the network-failure string by resource name for the given context and shows it as a
     * short toast.
     */
    public void networkConnectionFailed(Context context) {
        ToastUitl.showShort(ResourcesUtil.getString(context, ResourcesUtil.getStringId(context, "mz_network_connection_failed")));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (viewId == bt_register_id) {
            // The text is read straight from the fields at click time. That way, values filled in
            // from the random account or typed by the user are both used, trimmed of surrounding
            // spaces.
            userName = edit_mz_account.getText().toString().trim();
            password = edit_mz_pw.getText().toString().trim();
            // Account, then password, then the agreement box. The first failed check returns
            // before loading is shown.
            if (!checkAccount(userName)) {
                return;
            }
            if (!checkPassword(password)) {
                return;
            }

            if (!checkckCheckBox(ck_agreement)) {
                return;
            }

            doinRegistet(userName, password);
        } else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_account_login")) {
            // Returns to the previous dialog on the game activity's dialog stack instead of
            // opening a new one.
            DialogStack.showPrevious(SDKManager.getInstance().getGameActivity());
        } else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_phone_login")) {
            // Opens phone login without dismissing this dialog.
            DialogManager.getInstance().showPhoneLoginDialog();
        } else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_agreement")) {
            if (SDKManager.getInstance().getInitBean() != null
                    && SDKManager.getInstance().getInitBean().data != null
                    && SDKManager.getInstance().getInitBean().data.url != null
                    && SDKManager.getInstance().getInitBean().data.url.privacy != null) {
                // A fresh AgreementDialog loads the user-agreement URL. If the init-data chain is
                // incomplete, nothing opens.
                new AgreementDialog(getContext()).setUrl(SDKManager.getInstance().getInitBean().data.url.privacy.user_agreement_url).showDialog();
            }
        } else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_privacy")) {
            if (SDKManager.getInstance().getInitBean() != null
                    && SDKManager.getInstance().getInitBean().data != null
                    && SDKManager.getInstance().getInitBean().data.url != null
                    && SDKManager.getInstance().getInitBean().data.url.privacy != null) {
                new AgreementDialog(getContext()).setUrl(SDKManager.getInstance().getInitBean().data.url.privacy.privacy_policy_url).showDialog();
            }
        } else if (viewId == ck_agreement_id) {
            select = setCheckBoxButtonDrawable(select, ck_agreement);
        }
    }

    /**
     * 快速注册
     */
    public void doinRegistet(String userName, String pw) {
        // Loading is shown before the request, and both callbacks dismiss it first.
        showLoading();
        HttpApi.accountRegister(new CallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                dismisLoading();
                // A null reply produces a toast with an empty message. A non-success code shows
                // the server's message, and the dialog stays open for another try.
                if (response == null || response.getCode() != SDKConstants.Codes.success) {
                    showShort(response == null ? "" : response.getMsg());
                } else {
                    // This dialog is dismissed, then the rest of the stack is closed, and then
                    // SDKManager handles the login.
                    dismiss();
                    DialogStack.closeAll(SDKManager.getInstance().getGameActivity());
                    SDKManager.getInstance().handleLoginSuccess(response);
                }
            }

            @Override
            public void onError(String response) {
                dismisLoading();
                networkConnectionFailed(getContext());
            }
        }, userName, pw);
    }


}
