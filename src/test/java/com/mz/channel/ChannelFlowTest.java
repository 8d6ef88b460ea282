/*
 * Drives the game-facing PluginUtils singleton through init, channel login, role reports, pay,
 * logout and exit under Robolectric, while the server from ServerTestBase answers the HTTP calls
 * and records what it received. The Recorder registered in setUp turns each listener callback into
 * a string in game.events, so the assertions read events by index in the order the flow produces
 * them. waitUntil polls until asynchronous callbacks or server logs arrive. Tests that change the
 * server's init error or MiCommplatform's login code rely on tearDown to put them back for the
 * next test.
 */
package com.mz.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mz.channel.bean.CheckEnterGameBean;
import com.mz.channel.interfaces.CallBack;
import com.mz.channel.tools.HttpApi;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.tools.DeviceUtil;
import com.mz.libcommon.tools.MZSDKConfig;
import com.mz.libcommon.tools.PixUtils;
import com.mz.libcommon.tools.PluginUtils;
import com.mz.libcommon.tools.SpUtils;
import com.mz.libnetwork.ApiService;
import com.mz.channel.constants.SDKConstants;
import com.mz.sdkserver.SdkServer;
import com.mz.statistics.StatisticsPlugin;
import com.mz.testing.Recorder;
import com.mz.testing.ServerTestBase;
import com.pellalix.unity.NirvanaPlayerActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.HashMap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** The game's calls through PluginUtils into the channel plug-in, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ChannelFlowTest extends ServerTestBase {

    /**
     * PluginUtils is a shared singleton, so setUp registers the listeners again for each test;
     * that way callbacks reach this test's Recorder.
     */
    private final PluginUtils sdk = PluginUtils.getInstance();
    /**
     * Implements the game listeners and appends one entry per callback, so index 0 is the first
     * callback the test triggers.
     */
    private final Recorder game = new Recorder();
    private NirvanaPlayerActivity player;

    @Before
    public void setUp() {
        player = startPlayer();
        sdk.setLoginListener(game);
        sdk.setLogoutListener(game);
        sdk.setPayListener(game);
        sdk.setExitListener(game);
    }

    @After
    public void tearDown() {
        // Clears the injected init error and sets the login code back to 0, so a failure set up by
        // one test does not leak into the next.
        server.setInitError(null);
        MiCommplatform.setLoginCode(0);
    }

    /**
     * sdk.init answers asynchronously, so waiting for an init event makes sure later steps run
     * against an initialised SDK.
     */
    private void init() throws Exception {
        sdk.init(player, game);
        waitUntil(() -> game.has("init"));
    }

    @Test
    public void initDecodesTheDeviceAndReportsIt() throws Exception {
        // The log count is taken before init, so the log this init sends sits at that index even
        // if earlier tests left entries behind.
        int devices = server.getDeviceLogs().size();
        init();
        assertEquals("initSuccess", game.events.get(0));
        // Right after init the decoded device is not marked as logged in.
        assertFalse(SDKManager.getInstance().getDevice().login);
        waitUntil(() -> server.getDeviceLogs().size() > devices);
        Map<String, String> log = server.getDeviceLogs().get(devices);
        assertEquals(String.valueOf(PixUtils.getScreenWidth()), log.get("wpi"));
        assertEquals(String.valueOf(PixUtils.getScreenHeight()), log.get("hpi"));
        // Init must also tell the statistics plug-in that the device report succeeded.
        assertTrue(StatisticsPlugin.calls.contains("onDeviceSuccessfully"));
    }

    @Test
    public void initFailuresReachTheGameOrTheToast() throws Exception {
        // With an init error set, the server's message reaches the game after "initFailed ".
        server.setInitError("服务维护中");
        init();
        assertEquals("initFailed 服务维护中", game.events.get(0));

        // With the property cleared and ApiService aimed at port 1 on localhost, every request
        // fails to connect. This exercises the network-failure path: a toast with the resource
        // text and an initFailed event beginning with the network-failure message.
        System.clearProperty(MZSDKConfig.API_URL_PROPERTY);
        ApiService.init("http://127.0.0.1:1", null);
        sdk.init(player, game);
        waitUntil(() -> "网络连接失败，请重新尝试~".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(game.events.get(1).startsWith("initFailed 网络请求失败"));
        // Pay fails with the same network-failure prefix while no server is reachable, so an empty
        // OrderInfo is enough.
        sdk.pay(player, new OrderInfo(), role());
        waitUntil(() -> game.has("pay"));
        assertTrue(game.events.get(2).startsWith("payFailed 网络请求失败"));
        // Restores the server URL and reinitialises ApiService, so later tests reach the test
        // server again.
        System.setProperty(MZSDKConfig.API_URL_PROPERTY, server.getBaseUrl());
        ApiService.init("", null);
    }

    @Test
    public void channelLoginGivesTheServersUidAndTokenAndPayFailsUnpaid() throws Exception {
        init();
        sdk.login(player);
        waitUntil(() -> game.has("login"));
        // Looks up the server's account under the uid that partnerUid computes. The login event
        // must carry that account's uid and the token the game received.
        SdkServer.Account account = server.getAccount(partnerUid());
        assertEquals("loginSuccess " + account.uid + " " + game.user.getToken(), game.events.get(1));
        // The token is also persisted under SDKConstants.token.
        assertEquals(game.user.getToken(), SpUtils.getValue(SDKConstants.token, ""));

        sdk.enterGame(player, role());
        sdk.createNewRole(player, role());
        sdk.roleLevelUp(player, role());
        // The three role reports arrive asynchronously and possibly in any order, so their actions
        // go into a sorted set before they are compared.
        waitUntil(() -> server.getRoleLogs().size() == 3);
        Set<String> actions = new TreeSet<>();
        for (SdkServer.RoleLog log : server.getRoleLogs()) {
            actions.add(log.action);
            assertEquals(account.uid, log.uid);
            assertTrue(log.roleInfo.contains("\"role_name\":\"勇者\""));
        }
        assertEquals("[enterGame, roleCreate, roleUplevel]", actions.toString());

        OrderInfo order = new OrderInfo();
        order.cpOrderId = "cp-9";
        order.goodsName = "月卡";
        order.price = 30;
        sdk.pay(player, order, role());
        waitUntil(() -> game.has("pay"));
        // An unpaid order ends as "payFailed 购买失败 " followed by the order number, so cutting off
        // that fixed prefix leaves the number to look up on the server.
        String orderNo = game.events.get(2).substring("payFailed 购买失败 ".length());
        SdkServer.Order created = server.getOrder(orderNo);
        // The server stored the price as amt and the CP order id as game_order_no, and the order
        // is still unpaid.
        assertEquals("30", created.params.get("amt"));
        assertEquals("cp-9", created.params.get("game_order_no"));
        assertFalse(created.paid);

        // A zero price is rejected with "金额错误" and an empty detail, which becomes event index 3.
        order.price = 0;
        sdk.pay(player, order, role());
        waitUntil(() -> game.events.size() > 3);
        assertEquals("payFailed 金额错误 ", game.events.get(3));

        sdk.logout(player);
        waitUntil(() -> game.has("logout"));
        assertFalse(SDKManager.getInstance().isLogin());
    }

    private String partnerUid() {
        // Builds the expected channel uid: "mi" followed by the absolute hash of the device id, so
        // a hash of -42 gives "mi42".
        return "mi" + Math.abs(DeviceUtil.getDeviceID().hashCode());
    }

    @Test
    public void aRefusedSignInTellsTheGame() throws Exception {
        init();
        // A non-zero login code from MiCommplatform makes the sign-in fail, and the game gets
        // "loginFailed " with an empty message.
        MiCommplatform.setLoginCode(-102);
        sdk.login(player);
        waitUntil(() -> game.has("login"));
        assertEquals("loginFailed ", game.events.get(1));

        // The server refuses a sign-in without a session.
        HashMap<String, Object> partner = new HashMap<>();
        // A partner_data with an empty session is refused by the server, and the server's message
        // reaches the game as the login failure.
        partner.put("partner_data", "{\"uid\":\"mi1\",\"session\":\"\"}");
        HttpApi.channelLogin(null, partner);
        waitUntil(() -> game.events.size() > 2);
        assertEquals("loginFailed partner_data缺少uid或session", game.events.get(2));
        assertFalse(SDKManager.getInstance().isLogin());
    }

    @Test
    public void exitCheckEnterGameAndIds() throws Exception {
        // exitGame is called before any init here, and exitSuccess is still the first event.
        sdk.exitGame();
        waitUntil(() -> game.has("exit"));
        assertEquals("exitSuccess", game.events.get(0));

        // A one-slot array lets the anonymous callback hand its answer back to the test thread,
        // where waitUntil polls it.
        CheckEnterGameBean[] answer = new CheckEnterGameBean[1];
        CallBack<CheckEnterGameBean> callBack = new CallBack<CheckEnterGameBean>() {
            @Override
            public void onSuccess(CheckEnterGameBean response) {
                answer[0] = response;
            }

            @Override
            public void onError(String response) {
            }
        };
        HttpApi.checkEnterGame(callBack);
        waitUntil(() -> answer[0] != null);
        assertTrue(answer[0].data.enter);

        // PID and GID come from ServerTestBase, and PluginUtils returns them unchanged.
        assertEquals(PID, sdk.getPid());
        assertEquals(GID, sdk.getGid());
        init();
        // Until Protocol_state is stored as true, init leaves the OAID empty; a second init after
        // storing it fills the OAID in.
        assertEquals("", sdk.getOAID());
        SpUtils.putValue(SDKConstants.Protocol_state, true);
        sdk.init(player, game);
        waitUntil(() -> !sdk.getOAID().isEmpty());

        // The same init error also makes checkEnterGame answer enter=false, with the error as its
        // message.
        server.setInitError("服务维护中");
        answer[0] = null;
        HttpApi.checkEnterGame(callBack);
        waitUntil(() -> answer[0] != null);
        assertFalse(answer[0].data.enter);
        assertEquals("服务维护中", answer[0].getMsg());
    }
}
