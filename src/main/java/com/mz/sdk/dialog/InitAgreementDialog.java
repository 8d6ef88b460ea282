/*
 * Consent dialog. It turns two phrases inside the layout's agreement text into blue,
 * non-underlined links, which open the user-agreement and privacy-policy urls from the PrivacyDTO
 * in separate AgreementDialogs. Disagree opens a follow-up tips dialog carrying the same
 * PrivacyDTO. Agree closes the dialogs, requests permissions and records consent under
 * SDKConstants.Protocol_state. setPrivacyDTO must be called before any link or button is tapped.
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

public class InitAgreementDialog extends BaseDialog {

    private TextView tv_agreement;
    private TextView bt_disagree;
    private Button bt_agree;
    private int tv_agreement_id;
    private int bt_disagree_id;
    private int bt_agree_id;
    private InitBean.DataDTO.UrlDTO.PrivacyDTO privacyDTO;
    /**
     * Child dialogs are created once in initView and reused on every tap.
     */
    private AgreementDialog agreementDialog1;
    private AgreementDialog agreementDialog2;
    private InitAgreementTipsDialog initAgreementTipsDialog;

    public InitAgreementDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "mz_ThemeAppDialog"));
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_init_agreement");
    }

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
        initAgreementTipsDialog = new InitAgreementTipsDialog(getContext());

    }

    @Override
    protected void initData() {
        // Spans are placed by position in the layout's own text, so that text must contain both
        // escaped four-character phrases. If one is missing, indexOf returns -1 and setSpan
        // throws.
        String protocolContent = tv_agreement.getText().toString();

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(protocolContent);
        ClickableSpan userProtocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                agreementDialog1.setUrl(privacyDTO.user_agreement_url).showDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the default underline without calling super, so the link color comes from
                // the separate ForegroundColorSpan.
                ds.setUnderlineText(false);
            }
        };
        // Example: if the first phrase starts at index 10, the span covers 10 to 14, the phrase's
        // four characters. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
        // span.
        ssb.setSpan(
                userProtocolSpan, protocolContent.indexOf("\u7528\u6237\u534f\u8bae"),
                protocolContent.indexOf("\u7528\u6237\u534f\u8bae") + 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        tv_agreement.setText(ssb);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF1990FF"));
        ssb.setSpan(
                foregroundColorSpan, protocolContent.indexOf("\u7528\u6237\u534f\u8bae"),
                protocolContent.indexOf("\u7528\u6237\u534f\u8bae") + 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        tv_agreement.setText(ssb);
        ClickableSpan PrivacyAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                agreementDialog2.setUrl(privacyDTO.privacy_policy_url)
                        .showDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ssb.setSpan(
                PrivacyAgreementSpan, protocolContent.indexOf("\u9690\u79c1\u653f\u7b56"),
                protocolContent.indexOf("\u9690\u79c1\u653f\u7b56") + 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        tv_agreement.setText(ssb);

        ForegroundColorSpan PrivacyColorSpan = new ForegroundColorSpan(Color.parseColor("#FF1990FF"));
        ssb.setSpan(
                PrivacyColorSpan, protocolContent.indexOf("\u9690\u79c1\u653f\u7b56"),
                protocolContent.indexOf("\u9690\u79c1\u653f\u7b56") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // This last setText carries the builder with all four spans applied.
        tv_agreement.setText(ssb);
        // LinkMovementMethod lets the ClickableSpans receive taps, and a fully transparent
        // highlight color avoids a tinted background while a link is pressed.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        tv_agreement.setHighlightColor(Color.parseColor("#00FBFBFB"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (viewId == bt_disagree_id) {
            // Disagree leaves this dialog open and shows the tips dialog over it.
            initAgreementTipsDialog.setPrivacyDTO(privacyDTO).showDialog();
        } else if (viewId == bt_agree_id) {
            // Calls exitAllDialog, starts the permission request through SDKManager, then stores
            // true under Protocol_state.
            exitAllDialog();
            SDKManager.getInstance().getPermissions();
            SpUtils.putValue(SDKConstants.Protocol_state, true);
        }
    }

    public InitBean.DataDTO.UrlDTO.PrivacyDTO getPrivacyDTO() {
        return privacyDTO;
    }

    /**
     * Returns this so it can be chained with showDialog. The value is read only when a link or
     * button is tapped, so setting it after initData still takes effect.
     */
    public InitAgreementDialog setPrivacyDTO(InitBean.DataDTO.UrlDTO.PrivacyDTO privacyDTO) {
        this.privacyDTO = privacyDTO;
        return this;
    }

}
