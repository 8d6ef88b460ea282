/*
 * Runs purchases through the own SDK's pay dialog and its embedded page, then follows failed
 * orders through rechecks. A purchase first quick-registers and enters the game, then waits until
 * the dialog's WebView has loaded its order page. The test drives the page by calling its
 * JavaScript bridge object, named xhWebUtils, through reflection. An unpaid order is saved under a
 * preference key built from orderTarget and the order number. FailedOrderManagement.checkOrder
 * then rechecks it against the server and either reports it, counts a failure or drops it.
 */
package com.mz.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.tools.SpUtils;
import com.mz.sdk.dialog.DealDialog;
import com.mz.sdk.dialog.DealTipsDialog;
import com.mz.sdk.tools.FailedOrderManagement;
import com.mz.statistics.StatisticsPlugin;
import com.mz.testing.OwnSdkTestBase;
import com.xh.sdk.openapi.XhSdkPluginLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Base64;

/** Pay through the own SDK (device.play): the pay page, the order check and failed orders. */
@RunWith(RobolectricTestRunner.class)
public class OwnSdkPayTest extends OwnSdkTestBase {

    /** The pay dialog, once its order's page is loaded. */
    private static DealDialog openedDealDialog() throws Exception {
        // Both conditions are needed: the dialog can be on top before its WebView has loaded any
        // URL.
        waitUntil(() -> top() instanceof DealDialog
                && shadowOf((WebView) view(top(), "wb_pay")).getLastLoadedUrl() != null);
        return (DealDialog) top();
    }

    /** A logged-in player in the game pays; the pay dialog once its order's page is loaded. */
    private DealDialog pay(String goods, int price) throws Exception {
        quickRegister();
        sdk.enterGame(player, role());
        OrderInfo order = new OrderInfo();
        order.cpOrderId = "cp-" + goods;
        order.goodsName = goods;
        order.price = price;
        sdk.pay(player, order, role());
        return openedDealDialog();
    }

    /** Pays an order that the billing stand-in leaves unpaid; returns its number. */
    private String payUnpaid() throws Exception {
        DealDialog deal = pay("礼包", 12);
        String orderNo = deal.getOrderBean().data.my_order_no;
        ShadowWebView page = shadowOf((WebView) view(deal, "wb_pay"));
        // The order's info field is the Base64 of the pay URL in UTF-8. The page must have loaded
        // exactly that URL, and the URL must carry the order number.
        String url = new String(Base64.getDecoder().decode(deal.getOrderBean().data.info), "UTF-8");
        assertEquals(url, page.getLastLoadedUrl());
        assertTrue(url.contains(orderNo));

        // The stand-in pay page closes without paying.
        Object bridge = page.getJavascriptInterface("xhWebUtils");
        // Calls the bridge's close method, as the page would, and then waits for any pay event.
        ReflectionHelpers.callInstanceMethod(bridge, "enClose");
        waitUntil(() -> game.has("pay"));
        return orderNo;
    }

    @Test
    public void anUnpaidOrderIsReportedKeptAndReportedOnceThePaidRecheck() throws Exception {
        String orderNo = payUnpaid();
        assertEquals("payFailed 支付未完成 " + orderNo, game.events.get(game.events.size() - 1));
        assertTrue(top() instanceof DealTipsDialog);
        // The server received the order's price of 12 in its amt parameter.
        assertEquals(12, Integer.parseInt(server.getOrder(orderNo).params.get("amt")));
        String key = FailedOrderManagement.orderTarget + orderNo;
        // The unpaid order was kept in preferences under its key.
        assertFalse(String.valueOf(SpUtils.getValue(key, "")).isEmpty());

        server.markPaid(orderNo);
        StatisticsPlugin.calls.clear();
        // Once the server marks the order paid, a recheck removes the saved order, sends the
        // payment to statistics and logs a behaviour entry that names the order.
        FailedOrderManagement.getInstance().checkOrder();
        waitUntil(() -> String.valueOf(SpUtils.getValue(key, "")).isEmpty());
        assertTrue(StatisticsPlugin.calls.contains("setPayment  12.0"));
        waitUntil(() -> server.getBehaviorLogs().size() > 0);
        assertTrue(server.getBehaviorLogs().get(0).toString().contains(orderNo));
    }

    @Test
    public void threeFailedRechecksDropTheOrder() throws Exception {
        String orderNo = payUnpaid();
        String key = FailedOrderManagement.orderTarget + orderNo;
        // Each failed recheck raises the stored JSON's count by one: it reads 1, then 2, then 3.
        for (int count = 1; count <= 3; count++) {
            String counted = "\"count\":" + count;
            FailedOrderManagement.getInstance().checkOrder();
            waitUntil(() -> String.valueOf(SpUtils.getValue(key, "")).contains(counted));
        }
        // The fourth recheck removes the key before it returns, so the check follows at once with
        // no wait.
        FailedOrderManagement.getInstance().checkOrder();
        assertEquals("", SpUtils.getValue(key, ""));
    }

    @Test
    public void aPaidOrderReachesThePayListener() throws Exception {
        DealDialog deal = pay("月卡", 30);
        String orderNo = deal.getOrderBean().data.my_order_no;
        server.markPaid(orderNo);
        ReflectionHelpers.callInstanceMethod(shadowOf((WebView) view(deal, "wb_pay")).getJavascriptInterface("xhWebUtils"),
                "paySuccess", ReflectionHelpers.ClassParameter.from(String.class, "ok"));
        waitUntil(() -> game.has("pay"));
        assertEquals("paySuccess 支付成功 " + orderNo, game.events.get(game.events.size() - 1));

        // A second pay page whose order is refused checks no earlier order when closed.
        game.events.clear();
        OrderInfo free = new OrderInfo();
        free.cpOrderId = "cp-free";
        free.goodsName = "免费";
        // No price is set on this order, and the server's refusal shows only a toast.
        new XhSdkPluginLogic().pay(player, free, role());
        waitUntil(() -> "金额错误".equals(toast()));
        top().dismiss();
        waitUntil(() -> true);
        // The first waitUntil runs the looper once, the sleep lets background answers arrive, and
        // the second waitUntil delivers them. Only then is it safe to check that closing the
        // refused page raised no pay event.
        Thread.sleep(500);
        waitUntil(() -> true);
        assertFalse(game.has("pay"));
    }

    @Test
    public void payWithoutARoleOnlyToasts() throws Exception {
        // With a null role the pay call stops at a toast and opens no pay dialog.
        new XhSdkPluginLogic().pay(player, new OrderInfo(), null);
        waitUntil(() -> "角色信息为空！".equals(toast()));
        assertFalse(top() instanceof DealDialog);
    }
}
