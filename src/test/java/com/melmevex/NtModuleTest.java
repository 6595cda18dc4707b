/*
 * Exercises NtModule's static bridge to the game under Robolectric and reads what it sends from
 * the UnitySendMessage log tag. The tests cover the exit and no-network dialogs after a full SDK
 * start, the auth-info message and when it is held back, and the network, device-id, MD5 and log
 * helpers. They also cover answers given before startup, clipboard round trips, and how the SDK
 * listener turns a login into a token. Sdk.reset runs first wherever a test needs the state from
 * before startup.
 */
package com.melmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanlatec.sdkserver.SdkServer;
import com.pelvavik.twentypk.warprinces.R;
import com.tordador.ClipboardTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NtModuleTest {

    @Test
    public void exitDialogsShowTheirTexts() throws Exception {
        Sdk.reset();
        // The local server is needed only while Sdk.start runs, so it is stopped right after and
        // the dialogs are checked without it.
        SdkServer server = Device.serve("200", "", 25, 0, null);
        try {
            Sdk.start();
        } finally {
            server.stop();
        }
        // showExit reports true here and leaves the exit dialog as the latest alert.
        assertTrue(NtModule.showExit());
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // The expected texts come from the activity held in UnityPlayer.currentActivity, which
        // after startup is the game's main activity.
        Activity main = com.unity3d.player.UnityPlayer.currentActivity;
        assertEquals(main.getString(R.string.exitprompt), shadowOf(exit).getTitle());
        assertEquals(main.getString(R.string.exityes), exit.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(main.getString(R.string.exitno), exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        // The no-network dialog has one confirm button, and its texts are fixed strings rather
        // than resources.
        NtModule.noNetAndExit();
        AlertDialog noNet = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("no network invalid, click confirm to exit", shadowOf(noNet).getMessage());
        assertEquals("ok", noNet.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void setAuthInfoSendsTheChannelUnlessATypeIsZero() throws Exception {
        Activity main = Device.launch();
        NtModule.SetAuthInfo();
        // Exactly one message goes to the game: UpdateRealAuthType with authType 2, payType 3 and
        // authName pubu as JSON.
        assertEquals(Collections.singletonList("NtModule.UpdateRealAuthType({\"authType\":2,\"payType\":3,\"authName\":\"pubu\"})"),
                Device.logs("UnitySendMessage"));

        // Sets payType to 0 in the app's manifest meta-data, which is where SetAuthInfo reads it.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName())
                .applicationInfo.metaData.putInt("payType", 0);
        NtModule.SetAuthInfo();
        // Still one message, so the second call sent nothing once a type was zero.
        assertEquals(1, Device.logs("UnitySendMessage").size());
    }

    @Test
    public void deviceHelpersAnswerFromTheDeviceAndNothingBeforeStartup() throws Exception {
        Sdk.reset();
        Activity main = Device.launch();
        assertTrue(NtModule.isNetworkAvailable(main));
        assertTrue(NtModule.isNetworkConnected(main));
        // With no active network both checks give false, and a null context also gives false
        // instead of throwing.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NtModule.isNetworkAvailable(main));
        assertFalse(NtModule.isNetworkConnected(main));
        assertFalse(NtModule.isNetworkConnected(null));

        // getIMEI asks for pid 0 and uid 0, which on a device is root and holds every permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(0, 0, Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // With the permission held and a device id present, getIMEI returns the device id.
        assertEquals("860000000000001", NtModule.getIMEI());
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // With no device id, getIMEI returns the ANDROID_ID setting instead.
        assertEquals("9774d56d682e549c", NtModule.getIMEI());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(0, 0, Manifest.permission.READ_PHONE_STATE);
        // Without the permission, getIMEI returns an empty string and neither id.
        assertEquals("", NtModule.getIMEI());

        // getMD5 returns the digest of abc as 32 lowercase hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", NtModule.getMD5("abc"));
        NtModule.SendUnityLog("loaded");
        NtModule.SendUnityErrorLog("broken");
        // Each helper calls the game's NtModule method, log or logError, with the text as its
        // argument, in call order.
        assertEquals(Arrays.asList("NtModule.log(loaded)", "NtModule.logError(broken)"), Device.logs("UnitySendMessage"));

        // After Sdk.reset and before startup, the pay and auth queries answer false or an empty
        // string. The two role reports return without throwing.
        assertFalse(NtModule.iapCanMakePayments());
        assertFalse(NtModule.authIsLogined());
        assertFalse(NtModule.authIsGuest());
        assertEquals("", NtModule.authGetNickname());
        assertEquals("", NtModule.iapGetPlatformUserInfo());
        NtModule.OnRoleEnterGame(ReportData.Instance());
        NtModule.OnRoleLevelChanged(ReportData.Instance());
    }

    @Test
    public void clipboardGivesBackTheCopiedText() throws Exception {
        Activity main = Device.launch();
        ClipboardTools tools = new ClipboardTools();
        // An empty clipboard reads back as the four-letter text null, not a null reference.
        assertEquals("null", tools.getTextFromClipboard());
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("data", "code-7"));
        // Reading returns the text of the primary clip.
        assertEquals("code-7", tools.getTextFromClipboard());
        tools.copyTextToClipboard("invite-42");
        // Copying completes asynchronously, so the test runs the main loop until the text reads
        // back, for up to 20 seconds.
        Device.runUntil(() -> "invite-42".equals(tools.getTextFromClipboard()));
        // the copying thread ends once the text is copied
        Device.runUntil(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(ClipboardTools.class.getName())));
    }

    @Test
    public void sdkListenerSendsUserNameAndUserIdAsTheToken() {
        // The callback name is set directly, so the login answer goes to the game's
        // NtModule.OnLogin.
        NtModuleSDK.authLogin_callback = "OnLogin";
        // The token joins the first and third arguments with a colon, so abc and 42 give abc:42.
        // The middle argument is not sent, and result is the text 0.
        SDKListener.instance.onLoginSuccessful("abc", "secret", "42");
        assertEquals(Collections.singletonList("NtModule.OnLogin({\"token\":\"abc:42\",\"result\":\"0\"})"),
                Device.logs("UnitySendMessage"));
    }
}
