/*
 * Runs the own SDK's first start with agreementAlert returning true, so the init answer asks for
 * the privacy agreement. Init still reports initSuccess while InitAgreementDialog is on top.
 * Agreeing stores Protocol_state and requests permissions, and the links in the agreement text
 * open AgreementDialog on the URL from the init bean. Disagreeing shows InitAgreementTipsDialog,
 * whose agree button stores the same state. Once the agreement is accepted, a further init shows
 * no new dialog.
 */
package com.mz.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.mz.libcommon.tools.SpUtils;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.dialog.AgreementDialog;
import com.mz.sdk.dialog.InitAgreementDialog;
import com.mz.sdk.dialog.InitAgreementTipsDialog;
import com.mz.testing.OwnSdkTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** First start: the init answer asks for the privacy agreement, which is not yet accepted. */
@RunWith(RobolectricTestRunner.class)
public class OwnSdkAgreementTest extends OwnSdkTestBase {

    /**
     * Hook read by OwnSdkTestBase; returning true makes the init answer ask for the agreement.
     */
    @Override
    protected boolean agreementAlert() {
        return true;
    }

    @Test
    public void agreeingSavesTheStateAndAsksForPermissions() {
        Dialog agreement = top();
        assertTrue(agreement instanceof InitAgreementDialog);
        assertEquals("initSuccess", game.events.get(0));
        // Agreeing closes the dialog, saves Protocol_state as true and makes the player request at
        // least one permission.
        click(agreement, "bt_agree");
        assertFalse(agreement.isShowing());
        assertEquals(true, SpUtils.getValue(SDKConstants.Protocol_state, false));
        assertTrue(shadowOf(player).getLastRequestedPermission().requestedPermissions.length > 0);
    }

    @Test
    public void theAgreementLinksOpenTheirPagesAndDisagreeingShowsTheTips() {
        Dialog agreement = top();
        TextView text = view(agreement, "tv_agreement");
        Spanned spanned = (Spanned) text.getText();
        String content = spanned.toString();
        // Takes the clickable span that covers the first character of "隐私政策" in the agreement
        // text.
        ClickableSpan[] privacy = spanned.getSpans(content.indexOf("隐私政策"), content.indexOf("隐私政策") + 1, ClickableSpan.class);
        privacy[0].onClick(text);
        Dialog page = top();
        assertTrue(page instanceof AgreementDialog);
        String url = ((ShadowWebView) shadowOf((android.webkit.WebView) view(page, "wb_agreement"))).getLastLoadedUrl();
        // The page loads the privacy-policy URL taken from the init bean.
        assertEquals(SDKManager.getInstance().getInitBean().data.url.privacy.privacy_policy_url, url);
        TextView title = view(page, "tv_title");
        // The title starts empty and is filled in only when the chrome client receives the page's
        // title.
        assertEquals("", title.getText().toString());
        WebView web = view(page, "wb_agreement");
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "隐私政策");// the page's <title>, as the browser hands it on
        assertEquals("隐私政策", title.getText().toString());
        // The page is closed before the agreement dialog is used again.
        click(page, "mz_close");

        click(agreement, "bt_disagree");
        Dialog tips = top();
        assertTrue(tips instanceof InitAgreementTipsDialog);
        // Agreeing from the tips dialog saves the same state as the main agree button and closes
        // the tips.
        click(tips, "bt_agree");
        assertEquals(true, SpUtils.getValue(SDKConstants.Protocol_state, false));
        assertFalse(tips.isShowing());
    }

    @Test
    public void anAcceptedAgreementIsNotShownAgain() throws Exception {
        // agreed() stores acceptance first. Clearing the events and counting shown dialogs lets
        // the second init be checked for adding none.
        agreed();
        game.events.clear();
        int shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        sdk.init(player, game);
        waitUntil(() -> game.has("init"));
        assertEquals(shown, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
    }
}
