/*
 * Shows the account-and-password login dialog and sends credentials through HttpApi.accountLogin.
 * On load it fills the fields from the first locally stored user, and a dropdown lists every
 * stored user for picking or deleting. Text watchers copy the field contents into userName and
 * password, which the login click validates in turn before calling doinLogin. The dropdown popup
 * and its adapter are rebuilt each time the window gains focus. The agreement checkbox state lives
 * in select: it is reset on every show and can be replaced by the privacy is_check value from the
 * init config.
 */
package com.mz.sdk.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mz.libcommon.global.AppGlobals;
import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.libcommon.tools.database.SdkUser;
import com.mz.libcommon.tools.database.SdkUserTable;
import com.mz.sdk.SDKManager;
import com.mz.sdk.adapter.UserListAdapter;
import com.mz.sdk.bean.InitBean;
import com.mz.sdk.bean.LoginBean;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.tools.HttpApi;
import com.mz.sdk.widget.EditTextWithDel;

import java.util.ArrayList;
import java.util.List;

public class AccountDialog extends BaseDialog {
    private UserListAdapter userListAdapter;
    private View root;
    private int img_history_id;
    public int edit_mz_account_id;
    public EditTextWithDel edit_mz_account;
    public TextView tv_error_message;
    public int tv_error_message_id;
    public int edit_mz_pw_id;
    public EditTextWithDel edit_mz_pw;
    public Button bt_login;
    public int bt_login_id;

    private int tv_forget_password_id;
    private TextView tv_forget_password;
    private TextView tv_quick_login;
    private int tv_quick_login_id;
    private TextView tv_phone_login;
    private int tv_phone_login_id;
    private CheckBox ck_agreement;
    private int ck_agreement_id;
    private PopupWindow popupWindow;
    private int mz_eye_id;
    private ImageView mz_eye;
    private View popwindowView;
    private ListView userslistView;
    /**
     * Snapshot from the last readLocalUser call. The history button queries the table again
     * instead of reading this list.
     */
    private List<SdkUser> allSDKUsers;
    //用户名
    private String userName;
    //密码
    private String password;
    //标记是否显示密码
    private boolean isShowingPsw = false;
    /**
     * Agreement checkbox state. Every assignment stores the value returned by
     * setCheckBoxButtonDrawable, while the login click checks the CheckBox view itself through
     * checkckCheckBox.
     */
    private boolean select =false;
    private AgreementDialog agreementDialog;

    public AccountDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(),"mz_dialog_account_login");
    }

    @Override
    protected void initView() {
        goneBack();
        img_history_id = ResourcesUtil.getIdId(getContext(),"img_history");
        //历史
        findViewById(img_history_id).setOnClickListener(this);
        edit_mz_account_id = ResourcesUtil.getIdId(getContext(),"edit_mz_account");
        edit_mz_pw_id = ResourcesUtil.getIdId(getContext(),"edit_mz_pw");
        tv_error_message_id = ResourcesUtil.getIdId(getContext(),"tv_error_message");
        edit_mz_account = findViewById(edit_mz_account_id);
        tv_error_message = findViewById(tv_error_message_id);
        edit_mz_pw =  findViewById(edit_mz_pw_id);
        //明文
        mz_eye_id = ResourcesUtil.getIdId(getContext(),"mz_eye");
        mz_eye = findViewById(mz_eye_id);
        mz_eye.setOnClickListener(this);
        tv_forget_password_id = ResourcesUtil.getIdId(getContext(),"tv_forget_password");
        tv_forget_password = findViewById(tv_forget_password_id);
        //忘记密码
        tv_forget_password.setOnClickListener(this);
        bt_login_id = ResourcesUtil.getIdId(getContext(),"bt_login");
        bt_login = findViewById(bt_login_id);
        //登陆
        bt_login.setOnClickListener(this);

        //快速登陆
        tv_quick_login_id = ResourcesUtil.getIdId(getContext(),"tv_quick_login");
        tv_quick_login = findViewById(tv_quick_login_id);
        // The quick-login link is hidden only when the init config and its data have loaded and
        // accountReg is false. If there is no config yet, the link stays visible.
        InitBean initBean = SDKManager.getInstance().getInitBean();
        if (initBean != null&&initBean.data!=null) {
            if (!initBean.data.common.accountReg){
                tv_quick_login.setVisibility(View.GONE);
            }
        }

        tv_quick_login.setOnClickListener(this);
        tv_phone_login_id = ResourcesUtil.getIdId(getContext(),"tv_phone_login");
        tv_phone_login = findViewById(tv_phone_login_id);
        tv_phone_login.setOnClickListener(this);
        root = findViewById(ResourcesUtil.getIdId(getContext(),"root"));


        //协议
        TextView tv_agreement = findViewById(ResourcesUtil.getIdId(getContext(),"tv_agreement"));
        tv_agreement.setOnClickListener(this);
        tv_agreement.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG);
        tv_agreement.getPaint().setAntiAlias(true);
        //隐私
        TextView tv_privacy = findViewById(ResourcesUtil.getIdId(getContext(),"tv_privacy"));
        tv_privacy.setOnClickListener(this);
        tv_privacy.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG);
        tv_privacy.getPaint().setAntiAlias(true);

        //是否勾选协议按钮
        ck_agreement_id = ResourcesUtil.getIdId(getContext(),"ck_agreement");
        ck_agreement = findViewById(ck_agreement_id);
        ck_agreement.setOnClickListener(this);
        // Starts from select's field default of false. initData may later replace this from the
        // server's privacy setting.
        select = setCheckBoxButtonDrawable(select, ck_agreement);

        agreementDialog = new AgreementDialog(getContext());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on each focus gain, so every gain builds a fresh popup, list and adapter. The popup
        // width is root's measured width, which has a real value only once layout has run, e.g.
        // 600 px wide root gives a 600 px dropdown.
        if(hasFocus){
            popwindowView = View.inflate(getContext(), ResourcesUtil.getLayoutId(getContext(),"mz_layout_login_popwindow"),null);
            // The true argument makes the popup focusable. Root is only the constructor's content
            // view and is swapped out below.
            popupWindow = new PopupWindow(root, root.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,true){
                // Calls PopupWindow's own one-argument showAsDropDown, skipping the override
                // below, so the override can show the popup after it adjusts the height.
                public void superShowAsDropDown(View anchor) {
                    super.showAsDropDown(anchor);
                }

                @Override
                public void showAsDropDown(final View anchor) {
                    // On API 24 and up, the popup height is capped at the bottom edge of the
                    // anchor's visible rectangle. Below that level, or when the rectangle can't be
                    // obtained, the height is left unset or set to wrap content.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Rect outRect = new Rect();
                        if (anchor.getGlobalVisibleRect(outRect)) {
                            // 设置高度
                            final View view = getContentView();
                            int height = view.getMeasuredHeight();
                            // Example: if the anchor's visible bottom is 700 px and the content
                            // measured 900 px, the height becomes 700. If the content measured 400
                            // px, or was never measured (0), it wraps content and is rechecked
                            // after layout.
                            if (height >= outRect.bottom) {
                                setHeight(outRect.bottom);
                            } else {
                                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Waits for the first layout that gives the content a non-zero
                                // height, then removes itself so the check runs once. It calls
                                // update() only when the real height reaches the cap.
                                ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        int height = view.getHeight();
                                        if (height > 0) {
                                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                            if (height >= outRect.bottom) {
                                                setHeight(outRect.bottom);
                                                update();
                                            }
                                        }
                                    }
                                };
                                view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                            }
                        } else {
                            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    }
                    // Always reached, so the popup is shown whichever height branch ran.
                    superShowAsDropDown(anchor);
                }
            };
            popupWindow.setOutsideTouchable(true);
            // Replaces root, which was passed to the constructor, with the inflated list layout as
            // the popup's content.
            popupWindow.setContentView(popwindowView);
            userslistView = popwindowView.findViewById(ResourcesUtil.getIdId(getContext(),"listView"));
            userListAdapter = new UserListAdapter(getContext());
            userslistView.setAdapter(userListAdapter);
            userslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A null item leaves the fields unchanged and the list open. Otherwise setText
                    // fires the text watchers, so userName and password follow the chosen entry.
                    SdkUser item = (SdkUser) userListAdapter.getItem(position);
                    if (item!=null) {
                        edit_mz_account.setText(item.loginName);
                        edit_mz_pw.setText(item.password);
                        popupWindow.dismiss();
                    }

                }
            });

            userListAdapter.setDeleteUserListener(new UserListAdapter.DeleteUserListener() {
                @Override
                public void onDelete(int position) {

                    // When the adapter is empty, both fields are cleared and the list closes.
                    // Otherwise refreshUser fills the fields from the first remaining entry.
                    if (userListAdapter.getCount()==0){
                        edit_mz_account.setText("");
                        edit_mz_pw.setText("");
                        popupWindow.dismiss();
                    }else {
                        refreshUser();
                    }

                }
            });
        }
    }

    private void refreshUser() {
        // Reads position 0, which onDelete guarantees exists because it calls this only when the
        // adapter's count is non-zero.
        SdkUser item = (SdkUser) userListAdapter.getItem(0);
        if(item!=null) {
            edit_mz_account.setText(item.loginName);
            edit_mz_pw.setText(item.password);
        }
    }

    @Override
    protected void initData() {
        edit_mz_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("edit_mz_account", "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("edit_mz_account", "onTextChanged: ");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher is the only place userName is assigned. The login click reads the
                // field value, so text placed by setText reaches login only through this callback.
                userName = s.toString();
            }
        });
        edit_mz_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("edit_mz_pw", "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("edit_mz_pw", "onTextChanged: ");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same role as the account watcher: password is only ever assigned here.
                password = s.toString();
            }
        });
        // Runs after both watchers are attached, so the prefilled account and password flow into
        // userName and password.
        readLocalUser();
        // Each link of the init config is checked for null. Only a present privacy block replaces
        // the checkbox state with the server's is_check value.
        if (SDKManager.getInstance().getInitBean()!=null&&SDKManager.getInstance().getInitBean().data!=null&&SDKManager.getInstance().getInitBean().data.url!=null&&SDKManager.getInstance().getInitBean().data.url.privacy!=null){
            select = setCheckBoxButtonDrawable(SDKManager.getInstance().getInitBean().data.url.privacy.is_check, ck_agreement);
        }
    }
    /**
     * 读取本地登陆用户
     */
    private void readLocalUser() {
        allSDKUsers = SdkUserTable.getInstance(AppGlobals.getApplication()).getAllSDKUsers();
        if (allSDKUsers!=null&&allSDKUsers.size()>0){
            // Prefills from the table's first entry. The order of getAllSDKUsers comes from
            // SdkUserTable.
            SdkUser sdkUser = allSDKUsers.get(0);
            if (edit_mz_account!=null&&edit_mz_pw!=null) {
                edit_mz_account.setText(sdkUser.loginName);
                edit_mz_pw.setText(sdkUser.password);
                //保存的密码以密文显示
                isShowingPsw = isShowPsw(true, getContext(), edit_mz_pw, mz_eye);
            }
        }else {
            // With no stored users, both fields are emptied, which through the watchers also
            // resets userName and password to empty strings.
            if (edit_mz_account!=null&&edit_mz_pw!=null) {
                edit_mz_account.setText("");
                edit_mz_pw.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs three checks in order: account, password, then the agreement box. The first check
        // that returns false stops the click before any network call.
        if (viewId == bt_login_id) {// 登陆
            //检查账号
            if (!checkAccount(userName)) {
                return;
            }
            //检查密码
            if (!checkPassword(password)) {
                return;
            }

            if (!checkckCheckBox(ck_agreement)) {
                return;
            }

            doinLogin(userName, password);
        } else if (viewId == tv_quick_login_id) {
            new QuickLoginDialog(getContext()).showDialog();

        } else if (viewId == tv_phone_login_id) {
            //显示手机快速登陆弹框
            new PhoneLoginDialog(getContext()).showDialog();
        } else if (viewId == tv_forget_password_id) {
            //显示忘记密码dialog
            DialogManager.getInstance().showForgetPasswordDialog();
        } else if (viewId == img_history_id) {
            //查询本地登陆用户列表
            ArrayList<SdkUser> allSDKUsers = (ArrayList<SdkUser>) SdkUserTable.getInstance(AppGlobals.getApplication()).getAllSDKUsers();
            // Each click reloads the adapter from the table, so entries deleted or added elsewhere
            // show up.
            if (userListAdapter!=null){
                userListAdapter.addDatas(allSDKUsers);
            }

            int [] location = new int[2];
            edit_mz_account.getLocationOnScreen(location);
            // The dropdown opens only when at least one stored user exists. The y offset is root's
            // measured height minus its laid-out height, e.g. 0 when both are 480 px.
            if (allSDKUsers!=null&&allSDKUsers.size()>0) {
                popupWindow.showAsDropDown(root, 0, -root.getMeasuredHeight() + root.getHeight());
            }
        } else if (viewId == mz_eye_id) {
            isShowingPsw = isShowPsw(isShowingPsw, getContext(), edit_mz_pw, mz_eye);
        } else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_agreement")) {//用户协议
            // Without init config privacy data, the click does nothing. With it, a new
            // AgreementDialog opens for the matching link.
            if(SDKManager.getInstance().getInitBean()!=null&&SDKManager.getInstance().getInitBean().data!=null&&SDKManager.getInstance().getInitBean().data.url!=null&&SDKManager.getInstance().getInitBean().data.url.privacy!=null) {
                new AgreementDialog(getContext()).
                        setUrl(SDKManager.getInstance().getInitBean().data.url.privacy.user_agreement_url).
                        showDialog();
            }
        } else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_privacy")) {//隐私政策
            if(SDKManager.getInstance().getInitBean()!=null&&SDKManager.getInstance().getInitBean().data!=null&&SDKManager.getInstance().getInitBean().data.url!=null&&SDKManager.getInstance().getInitBean().data.url.privacy!=null) {
                new AgreementDialog(getContext()).
                        setUrl(SDKManager.getInstance().getInitBean().data.url.privacy.privacy_policy_url).
                        showDialog();
            }
        } else if (viewId == ck_agreement_id) {//勾选栏
            // Clicking the checkbox feeds the current select value back through
            // setCheckBoxButtonDrawable and stores the result.
            select = setCheckBoxButtonDrawable(select,ck_agreement);
        }
    }

    public void doinLogin(String userNme, String pw) {
        // The loading indicator is hidden in both callbacks, so it closes on success, on a failed
        // code and on a network error.
        showLoading();
        HttpApi.accountLogin(new CallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                dismisLoading();
                // A code of 200 closes every SDK dialog. Any other code keeps this dialog open and
                // shows the server's message.
                if (response.getCode() == SDKConstants.Codes.success) {
                    exitAllDialog();
                }else {
                    showShort(response.getMsg());
                }

            }

            @Override
            public void onError(String response) {
                dismisLoading();
                networkConnectionFailed();
            }
        },userNme,pw);
    }

    /**
     * Refills the fields from the current first stored user, or clears them if the table has no
     * users.
     */
    @Override
    public void refreshData() {
        //重新展示本地已登陆用户
        readLocalUser();
    }

    @Override
    public void show() {
        //每次显示时将勾选框重置为未勾选
        if (ck_agreement!=null) {
            // select is forced to false before the drawable call, and the returned value is
            // stored. The state therefore doesn't carry over from the last time the dialog was
            // shown.
            select = false;
            select = setCheckBoxButtonDrawable(select, ck_agreement);
        }
        // The checkbox reset runs before the dialog becomes visible. The null check skips it when
        // initView has not yet assigned ck_agreement.
        super.show();
    }

}
