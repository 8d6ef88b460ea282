/*
 * Shows the startup agreement prompt and turns the phrases 用户协议 and 隐私政策, already present in the
 * layout text, into tappable blue links. Each link opens an AgreementDialog with a URL taken from
 * privacyDTO. Tapping disagree ends the process. Tapping agree closes the dialogs, asks for
 * permissions and records that the protocol was accepted. initData relies on the views found in
 * initView, and setPrivacyDTO must be called before either link is tapped.
 */
package com.mz.sdk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.libcommon.tools.SpUtils;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.InitBean;
import com.mz.sdk.constants.SDKConstants;

public class InitAgreementTipsDialog extends BaseDialog {
    /**
     * 直接用TextView 设置text  "用户协议"  可点击
     */
    private TextView tv_agreement;
    /**
     * Resolved ids are kept so onClick can match the clicked view by id.
     */
    private int tv_agreement_id;
    private TextView bt_disagree;
    private int bt_disagree_id;
    private Button bt_agree;
    private int bt_agree_id;

    /**
     * Read only inside the span click handlers, so a tap before setPrivacyDTO has been called
     * dereferences null.
     */
    private InitBean.DataDTO.UrlDTO.PrivacyDTO privacyDTO;

    public InitAgreementTipsDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "mz_ThemeAppDialog"));
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_init_agreement_tips");
    }

    /**
     * Both are created once in initView and reused on every tap: the first shows the user
     * agreement, the second the privacy policy.
     */
    private AgreementDialog agreementDialog1;
    private AgreementDialog agreementDialog2;

    @Override
    protected void initView() {
        tv_agreement_id = ResourcesUtil.getIdId(getContext(), "tv_agreement");
        bt_disagree_id = ResourcesUtil.getIdId(getContext(), "bt_disagree");
        bt_agree_id = ResourcesUtil.getIdId(getContext(), "bt_agree");
        tv_agreement = findViewById(tv_agreement_id);
        bt_disagree = findViewById(bt_disagree_id);
        bt_agree = findViewById(bt_agree_id);
        bt_disagree.setOnClickListener(this);
        bt_agree.setOnClickListener(this);
        agreementDialog1 = new AgreementDialog(getContext());
        agreementDialog2 = new AgreementDialog(getContext());
    }

    @Override
    protected void initData() {
        // The layout text must contain both phrases, because indexOf returns -1 for a missing
        // phrase and setSpan then rejects the negative start.
        String protocolContent = tv_agreement.getText().toString();// 拿到这个textview 文本信息
        SpannableStringBuilder ssb = new SpannableStringBuilder();// 样式
        ssb.append(protocolContent);
        ClickableSpan userProtocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                agreementDialog1.setUrl(privacyDTO.user_agreement_url)
                        .showDialog();
                //跳转到WebView  加载用户协议地址即可
            }

            // 可在此处修改样式
            @Override
            public void updateDrawState(TextPaint ds) {
                // 去掉下划线
                ds.setUnderlineText(false);
            }
        };
        // 指定可点击的范围  indexOf() :在串中的位置
        ssb.setSpan(userProtocolSpan, protocolContent.indexOf("用户协议"),
                protocolContent.indexOf("用户协议") + 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_agreement.setText(ssb);
        // 指定 "用户协议" 开始和结束设置颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF1990FF"));
        // Each span covers the four characters of its phrase with an exclusive end: in 请阅读《用户协议》
        // the phrase starts at index 4, so the click and color spans both cover indices 4 to 8.
        ssb.setSpan(foregroundColorSpan, protocolContent.indexOf("用户协议"),
                protocolContent.indexOf("用户协议") + 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_agreement.setText(ssb);

        ClickableSpan PrivacyAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                agreementDialog2.setUrl(privacyDTO.privacy_policy_url)
                        .showDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 去掉下划线
                ds.setUnderlineText(false);
            }
        };
        ssb.setSpan(PrivacyAgreementSpan, protocolContent.indexOf("隐私政策"),
                protocolContent.indexOf("隐私政策") + 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_agreement.setText(ssb);
        ForegroundColorSpan PrivacyColorSpan = new ForegroundColorSpan(Color.parseColor("#FF1990FF"));
        ssb.setSpan(PrivacyColorSpan, protocolContent.indexOf("隐私政策"),
                protocolContent.indexOf("隐私政策") + 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This final setText applies the builder with all four spans in place.
        tv_agreement.setText(ssb);

        // Without LinkMovementMethod, taps are not dispatched to ClickableSpan.onClick; the
        // highlight color's alpha is 00, so a tapped phrase gets no visible highlight.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        tv_agreement.setHighlightColor(Color.parseColor("#00FBFBFB"));

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Disagree stops the whole process, host app included; agree closes every dialog, requests
        // permissions through SDKManager and stores Protocol_state as true.
        if (viewId == bt_disagree_id) {
            System.exit(0);
        } else if (viewId == bt_agree_id) {
            exitAllDialog();
            SDKManager.getInstance().getPermissions();
            SpUtils.putValue(SDKConstants.Protocol_state, true);
        }
    }

    public InitBean.DataDTO.UrlDTO.PrivacyDTO getPrivacyDTO() {
        return privacyDTO;
    }

    public InitAgreementTipsDialog setPrivacyDTO(InitBean.DataDTO.UrlDTO.PrivacyDTO privacyDTO) {
        this.privacyDTO = privacyDTO;
        return this;
    }
}
