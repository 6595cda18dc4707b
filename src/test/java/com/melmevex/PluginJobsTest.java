/*
 * Drives the plugin's sign-in, logout, pay and role-report jobs through NtModule's static calls.
 * It checks the answers in the Unity message log, the "tmkj" and "tkzj" logs and the started
 * activities. Each test resets the SDK's static state, starts a local SDK server before Sdk.start,
 * and stops it afterwards. The plugin pages shown under stubs sign in at once and answer unpaid,
 * which fixes what each test can expect.
 */
package com.melmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.lanlatec.gamejar.HostInterfaceManager;
import com.lanlatec.gamejar.InnerController;
import com.lanlatec.gamejar.PubuPay;
import com.lanlatec.gamejar.bean.SelfPayOrderInfo20pk;
import com.lanlatec.sdkserver.SdkServer;
import com.talvadex.dynamicload.DLProxyActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {

    /**
     * Product passed to iapBuyProduct; its price "6" becomes the order's money, and the same
     * product priced "6.99" is refused.
     */
    private static final String GEMS = "{\"productName\":\"60 gems\",\"productID\":\"gems60\",\"price\":\"6\"}";

    private SdkServer server;

    @Before
    public void startServer() throws Exception {
        Sdk.reset();
        // Answers "200" with plugin version 25 and no forced update, the version the copied plugin
        // already has, so startup loads it without a download.
        server = Device.serve("200", "", 25, 0, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Throws IndexOutOfBoundsException when nothing was sent yet, so call it only once an answer
     * is expected.
     */
    private static String lastUnityMessage() {
        List<String> messages = Device.logs("UnitySendMessage");
        return messages.get(messages.size() - 1);
    }

    /**
     * Counts exact matches only, so an answer given more than once shows as a count above one.
     */
    private static long count(String tag, String message) {
        return Device.logs(tag).stream().filter(message::equals).count();
    }

    /** The token that the plugin's sign-in holds now. */
    private static String token() {
        // Reads the same "gamedmw_account" preferences the sign-in page writes; after a logout
        // removes vtoken, the token reads "uid:null".
        SharedPreferences account = UnityPlayer.currentActivity.getSharedPreferences("gamedmw_account", 0);
        return account.getString("uid", null) + ":" + account.getString("vtoken", null);
    }

    @Test
    public void loginAndGuestLoginAnswerWithThisSignInsToken() {
        Sdk.start();
        NtModule.authLogin("{}", "OnLogin");
        // The sign-in runs in a DLProxyActivity that finishes as soon as it has answered the login
        // listener.
        Activity page = Device.openNext();
        assertTrue(page instanceof DLProxyActivity && page.isFinishing());
        String first = token();
        assertEquals("NtModule.OnLogin({\"token\":\"" + first + "\",\"result\":\"0\"})", lastUnityMessage());

        NtModule.authLoginAnonymous("{}", "OnGuest");
        Device.openNext();
        assertEquals("NtModule.OnGuest({\"token\":\"" + token() + "\",\"result\":\"0\"})", lastUnityMessage());
        // The vtoken is new on every sign-in but the uid kept for the device stays, so the two
        // tokens differ only after the colon.
        assertFalse(first.equals(token()));
        assertEquals(first.split(":")[0], token().split(":")[0]);
    }

    @Test
    public void logoutAndSwitchAccountTellTheGameAndTheNextLoginAnswersTheSwitch() {
        Sdk.start();
        NtModule.authLogin("{}", "OnLogin");
        Device.openNext();
        NtModule.authLoginout("{}", "OnLogout");
        // Logout answers the fixed _OnLoginOut callback, not the OnLogout name the game passed.
        assertEquals("NtModule._OnLoginOut()", lastUnityMessage());
        assertTrue(token().endsWith(":null"));

        NtModule.authSwitchAccount("{}", "OnSwitch");
        // Switching account logs out first, hence a second _OnLoginOut; the sign-in that
        // PubuPay.login then starts answers to the OnSwitch callback.
        assertEquals(2, count("UnitySendMessage", "NtModule._OnLoginOut()"));
        PubuPay.login(HostInterfaceManager.getInstance().getOnLoginListener());
        Device.openNext();
        assertEquals("NtModule.OnSwitch({\"token\":\"" + token() + "\",\"result\":\"0\"})", lastUnityMessage());
    }

    @Test
    public void ownPayPageGetsTheOrderAndAnswersUnpaid() throws Exception {
        Sdk.start();
        // selectServer records role r1 and server s1, which the pay order then carries.
        NtModule.authHandleExtraData("{\"statusType\":\"selectServer\",\"roleID\":\"r1\",\"zoneID\":\"s1\"}");
        assertTrue(NtModule.iapBuyProduct(GEMS, "order-1", "OnPay"));
        // peekNextStartedActivity does not consume the intent, so Device.openNext can still open
        // the pay page afterwards.
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals("com.lanlatec.gamedmw.activity.PayWebActivity", pay.getStringExtra("extra.class"));
        SelfPayOrderInfo20pk order = (SelfPayOrderInfo20pk) pay.getSerializableExtra("PayOrderInfo20pk");
        assertEquals(Arrays.asList("r1", "s1", "placeholder-appkey", "6"),
                Arrays.asList(order.getRoleId(), order.getServerId(), order.getAppKey(), order.getMoney()));
        Device.openNext();
        // The pay page answers onPayFail with the game's order id, not the product id.
        assertEquals(1, count("tmkj", "onPayFail: order-1"));

        // A non-whole price makes the call return false and start no page.
        assertFalse(Sdk.module().iapBuyProduct(GEMS.replace("\"6\"", "\"6.99\""), "order-2", "OnPay"));
        assertNull(Device.openNext());
    }

    @Test
    public void googlePlayConnectsOnceFansOutAndConsumesUpdatedPurchases() throws Exception {
        // PayByGoogle set to 1 sends purchases to Google Play instead of the pay page, so nothing
        // opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putInt("PayByGoogle", 1);
        Sdk.start();
        NtModule.iapBuyProduct(GEMS, "order-1", "OnPay");
        NtModule.iapBuyProduct(GEMS, "order-2", "OnPay");
        assertNull(Device.openNext());
        // A single setup answer shows the billing client is built once for both purchases.
        assertEquals(1, count("tmkj", "onBillingClientSetupFinished: "));
        // the module is registered once a purchase: one answer for the first, two for the second
        assertEquals(3, count("tmkj", "onPayFail: gems60"));

        // Two listeners are registered by now, so consuming token-1 is answered twice.
        Sdk.module().onPurchasesUpdated(new Purchase("token-1"));
        assertEquals(2, count("tmkj", "onConsumeFinished: token-1"));

        // Once destroyed, a consume reaches no listener and logs nothing.
        InnerController.getInstance().destroyGooglePlayPay();
        PubuPay.consumeAsync("token-2");
        assertEquals(0, count("tmkj", "onConsumeFinished: token-2"));
    }

    @Test
    public void loginAndUpgradeReportTheRoleOtherStatusesOnlyRecord() {
        Sdk.start();
        NtModule.authHandleExtraData("{\"statusType\":\"login\",\"roleID\":\"r1\",\"zoneID\":\"s1\",\"roleLevel\":\"9\",\"power\":\"1500\"}");
        // upgrade keeps the role and server from login; the power "1.5k" is no number and is
        // reported as 0.
        NtModule.authHandleExtraData("{\"statusType\":\"upgrade\",\"roleLevel\":\"10\",\"power\":\"1.5k\"}");
        // levelEnd only sets ReportData's status type and sends no report.
        NtModule.authHandleExtraData("{\"statusType\":\"levelEnd\",\"roleLevel\":\"11\"}");
        assertEquals(Arrays.asList("role r1 server s1 level 9 power 1500", "role r1 server s1 level 10 power 0"),
                Device.logs("GameUserInfoSubmit"));
        assertEquals(Collections.nCopies(2, "onSubmitSuccess"), Device.logs("tkzj"));
        assertEquals(ReportData.eStatisticsType.LevelEnd, ReportData.instance.statusType);
    }
}
