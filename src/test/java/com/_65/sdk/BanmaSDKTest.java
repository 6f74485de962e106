/*
 * Robolectric tests of the whole flow: each test starts a fresh banmaSDK, builds
 * ExampleGameActivity, whose onCreate sets the listener and runs _65SDK.init, and starts BackEnd
 * on the port of the configured loginUrl. Results are checked through game.codes, calls to the
 * channel through the log lines tagged JzUnionSDK, and stored data through BackEnd's maps.
 * Asynchronous requests are waited for by idling the main looper with idleUntil.
 */
package com._65.sdk;

import static com._65.sdk.example.ExampleRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com._65.sdk.example.ExampleGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import server.BackEnd;

@RunWith(RobolectricTestRunner.class)
public class BanmaSDKTest {

    private ExampleGameActivity game;
    private banmaSDK sdk;
    private BackEnd backEnd;

    @Before
    public void setUp() throws Exception {
        // Clears banmaSDK's static instance by reflection so no test sees adapter state from an
        // earlier one; _65SDK's own instance is kept and is initialised again by the activity.
        Field instance = banmaSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        sdk = banmaSDK.getInstance();
        // The back end listens on the port of the loginUrl that init copied into the adapter, so
        // the settings decide where it runs.
        backEnd = new BackEnd(new URL(sdk.loginUrl).getPort());
    }

    @After
    public void tearDown() {
        backEnd.stop();
    }

    private static String lastChannelCall() {
        List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("JzUnionSDK");
        // Message of the latest JzUnionSDK log line; throws when none has been logged.
        return calls.get(calls.size() - 1).msg;
    }

    private void await(int codes) throws InterruptedException {
        // Waits until at least that many codes have arrived, counting the 1 from init; idleUntil
        // gives up after about 5 s without failing, so a timeout shows up in the assertions that
        // follow.
        idleUntil(() -> game.codes.size() >= codes);
    }

    private void pay(String orderId) {
        PayParams params = new PayParams();
        params.setOrderID(orderId);
        params.setPrice(600);
        sdk.pay(game, params);
    }

    @Test
    public void initHandsSuccessAndTheAdapterItsSettings() {
        assertEquals(Arrays.asList(1), game.codes);
        assertEquals("http://127.0.0.1:18765/sdk/login.php", sdk.loginUrl);
        assertEquals("1|banma|v1", sdk.gid + "|" + sdk.ctype + "|" + _65SDKAdapter2.cver);
        assertEquals("agreePrivacy", ShadowLog.getLogsForTag("JzUnionSDK").get(2).msg);
    }

    @Test
    public void lifecycleReachesTheChannel() {
        _65SDK.getInstance().onActivityResult(1, 2, null, game);
        assertEquals("onActivityResult", lastChannelCall());
    }

    @Test
    public void loginHandsSuccessAndTheSame65UidEachTime() throws InterruptedException {
        sdk.login(game);
        await(2);
        String uid = sdk.get65Uid();
        assertTrue(backEnd.uids.containsValue(uid));
        sdk.login(game);
        await(3);
        // Each login must add one code 3 and keep the same uid, because the back end keeps one 65
        // uid per gid and channel uid.
        assertEquals(Arrays.asList(1, 3, 3), game.codes);
        assertEquals(uid, sdk.get65Uid());
    }

    @Test
    public void loginWithTheBackEndUnreachableHandsFailure() throws InterruptedException {
        backEnd.stop();
        sdk.login(game);
        await(2);
        assertEquals(Arrays.asList(1, 4), game.codes);
        assertEquals("", sdk.get65Uid());
    }

    @Test
    public void payRecordsTheOrderAndReachesTheChannelOnceAnOrder() throws InterruptedException {
        sdk.login(game);
        await(2);
        pay("o1");
        await(3);
        assertEquals(Arrays.asList(1, 3, 11), game.codes);
        assertEquals(sdk.get65Uid(), backEnd.orders.get("o1").get("s_uid"));
        assertEquals("pay orderId=o1 price=600", lastChannelCall());
        // Paying again with the same order id must be refused with a toast and add no new code, so
        // the count stays 3.
        pay("o1");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("创建订单失败,请重新下单", ShadowToast.getTextOfLatestToast());
        assertEquals(3, game.codes.size());
    }

    @Test
    public void payBeforeLoginIsRefused() throws InterruptedException {
        // Without a login no order reaches the back end, and the refusal shows only as a toast.
        pay("o1");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前已经禁止支付,请联系客服", ShadowToast.getTextOfLatestToast());
        assertEquals(1, game.codes.size());
        assertTrue(backEnd.orders.isEmpty());
    }

    @Test
    public void roleDataReachesTheBackEndAndTheChannelWithItsType() throws InterruptedException {
        sdk.login(game);
        await(2);
        UserExtraData role = new UserExtraData();
        role.setRoleName("hero");
        role.setServerIDStr("s1");
        String types = "";
        // Types 2, 3, 4 and 9 must reach the channel as 1, 2, 3 and 3, read from the last
        // character of each log line, while the back end gets the raw value.
        for (int type : new int[]{2, 3, 4, 9}) {
            role.setDataType(type);
            sdk.submitExtraData(role);
            types += lastChannelCall().charAt(lastChannelCall().length() - 1);
        }
        assertEquals("1233", types);
        String uid = sdk.get65Uid();
        // The posts are asynchronous and the back end keeps only the latest form, so the wait is
        // for datatype 9, the last one sent.
        idleUntil(() -> backEnd.roles.containsKey(uid) && "9".equals(backEnd.roles.get(uid).get("datatype")));
        assertEquals("hero", backEnd.roles.get(uid).get("rolename"));
    }

    @Test
    public void logoutHandsSwitchThenLogout() {
        sdk.logout(game);
        // Logout must hand 35 and then 8, in that order.
        assertEquals(Arrays.asList(1, 35, 8), game.codes);
    }

    @Test
    public void exitEndsTheGameEvenBeforeRoleData() {
        sdk.exit();
        assertTrue(game.isFinishing());
    }

    @Test
    public void antiAddictionHands40() {
        sdk.onAntiAddiction();
        assertEquals(Arrays.asList(1, 40), game.codes);
    }
}
