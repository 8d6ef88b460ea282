/*
 * Password reset dialog in two steps. At first only the phone field and a next button are visible;
 * next reveals the code and new-password inputs once checkPhone accepts the phone. Text watchers
 * keep the phone, code and password fields equal to the trimmed inputs. The get-code link requests
 * a findpwd verification code, and confirm checks all three values before sending the reset. A
 * successful reset clears the dialog stack and opens the account dialog.
 */
package com.mz.sdk.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.libcommon.tools.ToastUitl;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.BaseBean;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.tools.DialogStack;
import com.mz.sdk.tools.HttpApi;
import com.mz.sdk.widget.EditTextWithDel;

public class ForgetPasswordDialog extends BaseDialog {

    /**
     * Trimmed copies of the inputs, written by the watchers in initData. They stay null until the
     * user first edits the matching field.
     */
    private String phone;
    private String code;
    private EditTextWithDel edit_mz_phone;
    private EditTextWithDel edit_mz_pw;
    private EditTextWithDel edit_mz_code;
    /**
     * Resolved view ids, compared with viewId in onClick to route each click.
     */
    private int edit_mz_phone_id;
    private int edit_mz_code_id;
    private int edit_mz_pw_id;
    private TextView tv_error_message;
    private View fl_pw;
    private View fl_code;
    private Button bt_confirm;
    private TextView tv_getcode;
    private Button bt_next_step;
    private int bt_next_step_id;
    private int bt_confirm_id;
    private int tv_error_message_id;
    private int tv_getcode_id;
    private String password;


    public ForgetPasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_forget_password");
    }

    @Override
    protected void initView() {
        edit_mz_phone_id = ResourcesUtil.getIdId(getContext(), "edit_mz_phone");
        edit_mz_code_id = ResourcesUtil.getIdId(getContext(), "edit_mz_code");
        edit_mz_pw_id = ResourcesUtil.getIdId(getContext(), "edit_mz_pw");
        tv_error_message_id = ResourcesUtil.getIdId(getContext(), "tv_error_message");
        tv_getcode_id = ResourcesUtil.getIdId(getContext(), "tv_getcode");
        bt_next_step_id = ResourcesUtil.getIdId(getContext(), "bt_next_step");
        bt_confirm_id = ResourcesUtil.getIdId(getContext(), "bt_confirm");

        edit_mz_phone = findViewById(edit_mz_phone_id);
        edit_mz_code = findViewById(edit_mz_code_id);
        edit_mz_pw = findViewById(edit_mz_pw_id);

        tv_error_message = findViewById(tv_error_message_id);
        tv_getcode = findViewById(tv_getcode_id);
        tv_getcode.setOnClickListener(this);
        bt_next_step = findViewById(bt_next_step_id);
        bt_next_step.setOnClickListener(this);
        bt_confirm = findViewById(bt_confirm_id);
        bt_confirm.setOnClickListener(this);

        fl_code = findViewById(ResourcesUtil.getIdId(getContext(),"fl_code"));
        fl_pw = findViewById(ResourcesUtil.getIdId(getContext(),"fl_pw"));

        //初始隐藏验证码和密码的输入区域
        goneView(true);
    }

    @Override
    protected void initData() {
        // Each watcher stores the trimmed text after every change, so onClick and the requests
        // read the latest input without querying the views.
        edit_mz_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = s.toString().trim();
            }
        });

        edit_mz_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                code = s.toString().trim();
            }
        });

        edit_mz_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString().trim();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Next only reveals the hidden inputs. No request is sent until the user taps get-code or
        // confirm.
        if (viewId == bt_next_step_id) {
            if(!checkPhone(phone)){
                return;
            }
            goneView(false);
        } else if (viewId == bt_confirm_id) {
            resetPasswords();
        } else if (viewId == tv_getcode_id) {
            getCode();
        }
    }

    /**
     * Requests a findpwd code for the current phone. On a success code it passes the link to
     * refreshCodeText. Otherwise it shows the server message, or an empty string when the response
     * is null.
     */
    private void getCode() {
        if (!checkPhone(phone)) {
            return;
        }
        HttpApi.getCode(new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                if (response != null && response.getCode() == SDKConstants.Codes.success) {
                    refreshCodeText(tv_getcode, "");
                } else {
                    showErrorMessage(tv_error_message, response == null ? "" : response.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                networkConnectionFailed();
            }

        }, phone, SDKConstants.CodeType.findpwd);

    }

    /**
     * Checks run in the order phone, code, password and stop at the first failure, so loading
     * appears only for a complete form.
     */
    private void resetPasswords() {
        if (!checkPhone(phone)) {
            return;
        }
        if (!checkcode(code)) {
            return;
        }
        if (!checkPassword(password)) {
            return;
        }
        showLoading();
        HttpApi.resetPasswords(new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                // Loading is dismissed first on both the success and error paths, so it never
                // stays on screen after a reply.
                dismisLoading();
                if(response.code == SDKConstants.Codes.success){
                    ToastUitl.showShort("密码修改成功");
                    // Clears the dialog stack first, then opens the account dialog, then dismisses
                    // this one, so the account dialog is left as the visible one.
                    DialogStack.removeAllDialog(SDKManager.getInstance().getGameActivity());
                    DialogManager.getInstance().showAccountDialog();
                    dismiss();
                }else{
                    showErrorMessage(tv_error_message, response.getMsg());
                }

            }

            @Override
            public void onError(String response) {
                dismisLoading();
                networkConnectionFailed();
            }

        }, phone, "findpwd", code, password);
    }

    //点击下一步之后显示和消失的View
    public void goneView(boolean isGone){
        // true shows only the next button. false hides next and shows the code field, password
        // field and confirm button, so exactly one of next and confirm is ever visible.
        fl_code.setVisibility(isGone ? View.GONE : View.VISIBLE);
        fl_pw.setVisibility(isGone ? View.GONE : View.VISIBLE);
        bt_confirm.setVisibility(isGone ? View.GONE : View.VISIBLE);
        bt_next_step.setVisibility(isGone ? View.VISIBLE : View.GONE);
    }
}
