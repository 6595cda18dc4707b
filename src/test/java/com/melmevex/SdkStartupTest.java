/*
 * Runs NtModule.applicationStartup against a local SDK server that answers the latest plugin
 * version and serves the plugin file, and checks how startup reacts. It covers loading the copied
 * plugin, downloading a newer one on Wi-Fi, asking first on a mobile network, refusing on a server
 * error, and failing on a missing, invalid or unanswered download. Each test creates its own
 * server, since the answer differs per test. Results are read from the "tmkj" log, toasts, dialogs
 * and the plugin file.
 */
package com.melmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lanlatec.sdkserver.SdkServer;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.utils.DLUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkStartupTest {

    private SdkServer server;

    /**
     * Only resets static state; each test must assign server itself, or the stop after it throws
     * NullPointerException.
     */
    @Before
    public void reset() throws Exception {
        Sdk.reset();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static File plugin(Activity main) {
        // Where startup keeps the plugin it copied or downloaded; versionCode is read from this
        // file.
        return new File(main.getFilesDir(), "dmwres/updates/dmw_sdk.apk");
    }

    /** Launches the game on a Wi-Fi or mobile network and calls applicationStartup. */
    private static Activity startOn(int networkType) {
        // Unlike Sdk.start this returns without waiting, so each test waits for its own sign with
        // Device.runUntil.
        Activity main = Device.launch();
        // The network type set here decides whether a newer plugin is downloaded at once or the
        // player is asked first.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        NtModule.applicationStartup("{}");
        return main;
    }

    private static boolean dialogTitled(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Looks only at the latest dialog, and only while it shows.
        return dialog != null && dialog.isShowing() && title.equals(shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void firstRunCopiesThePluginChecksItsVersionAndLoadsItOnce() throws Exception {
        server = Device.serve("200", "", 25, 0, null);
        Sdk.start();
        Activity main = com.unity3d.player.UnityPlayer.currentActivity;
        List<String> answered = Arrays.asList("applicationStartup: {}", "onInitSuccess");
        assertEquals(answered, Device.logs("tmkj"));
        // The served version 25 matches the copied plugin, so nothing is downloaded.
        assertEquals(25, DLUtils.getPackageInfo(main, plugin(main).getPath()).versionCode);
        assertNotNull(DLPluginManager.getInstance(main).getPackage("com.lanlatec.gamedmw"));

        // A second startup must leave the log unchanged; the sleep lets background work finish and
        // idling the main looper runs what it posted.
        NtModule.applicationStartup("{}");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(answered, Device.logs("tmkj"));
    }

    @Test
    public void newerVersionOnWifiIsDownloadedAndLoaded() throws Exception {
        server = Device.serve("200", "", 26, 0, Device.NEWER_PLUGIN);
        Activity main = startOn(ConnectivityManager.TYPE_WIFI);
        // Version 26 is newer than the copied 25, so on Wi-Fi it is downloaded without asking; the
        // wait ends at the toast shown when the update is done.
        Device.runUntil(() -> "更新完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Device.logs("tmkj").contains("onInitSuccess"));
        assertEquals(26, DLUtils.getPackageInfo(main, plugin(main).getPath()).versionCode);
    }

    @Test
    public void newerVersionOffWifiAsksAndAForcedRefusalStops() throws Exception {
        server = Device.serve("200", "", 26, 1, Device.NEWER_PLUGIN);
        Activity main = startOn(ConnectivityManager.TYPE_MOBILE);
        // forceUpdate 1 on a mobile network shows a dialog instead of downloading.
        Device.runUntil(() -> dialogTitled("熱更提示"));
        // Refusing a forced update fails startup and finishes the game's activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Device.logs("tmkj").contains("onInitFail"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void serverFailureIsToastedAndLoginIsRefused() throws Exception {
        // A respCode other than "200" answers only its message, which startup shows as a toast.
        server = Device.serve("500", "維護中", 0, 0, null);
        Sdk.start();
        assertTrue(Device.logs("tmkj").contains("onInitFail"));
        assertEquals("維護中", ShadowToast.getTextOfLatestToast());

        // After a failed startup, login is refused with a toast, opens no page and sends nothing
        // to the game.
        NtModule.authLogin("{}", "OnLogin");
        assertEquals("请先初始化", ShadowToast.getTextOfLatestToast());
        assertNull(Device.openNext());
        assertTrue(Device.logs("UnitySendMessage").isEmpty());
    }

    @Test
    public void serverAnswerWithoutItsMessageFailsStartup() throws Exception {
        // JSONObject.put drops a key given null, so the answer carries no "message" at all.
        server = Device.serve("500", null, 0, 0, null);
        Sdk.start();
        assertTrue(Device.logs("tmkj").contains("onInitFail"));
    }

    @Test
    public void failedDownloadShowsTheErrorDialog() throws Exception {
        // With no plugin file, the server answers the download with 404.
        server = Device.serve("200", "", 26, 0, null);
        startOn(ConnectivityManager.TYPE_WIFI);
        Device.runUntil(() -> dialogTitled("錯誤提示"));
    }

    @Test
    public void downloadThatIsNoPluginShowsTheErrorDialogAndIsDropped() throws Exception {
        // pom.xml is served as the plugin; it is no APK, so the error dialog shows and the file is
        // deleted.
        server = Device.serve("200", "", 26, 0, new File("pom.xml"));
        Activity main = startOn(ConnectivityManager.TYPE_WIFI);
        Device.runUntil(() -> dialogTitled("錯誤提示"));
        assertFalse(plugin(main).exists());
    }

    @Test
    public void downloadAddressWithoutSchemeIsFetchedOverTls() throws Exception {
        // A bare socket on a free loopback port, with a backlog of one, that never answers TLS.
        try (ServerSocket plugins = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server = Device.serve("200", "", 26, 0, null);
            // The address has no scheme, so startup must pick one itself.
            server.setDownloadUrl("127.0.0.1:" + plugins.getLocalPort() + "/sdk/plugin.apk");
            startOn(ConnectivityManager.TYPE_WIFI);
            // A 20 ms accept timeout lets each runUntil round return instead of blocking the test.
            plugins.setSoTimeout(20);
            // A one-element array, since the lambda can only assign through an effectively final
            // reference.
            Socket[] download = new Socket[1];
            Device.runUntil(() -> {
                try {
                    download[0] = plugins.accept();
                } catch (IOException e) {
                    // not connected yet
                }
                return download[0] != null;
            });
            try (Socket socket = download[0]) {
                // A TLS connection opens with a handshake record whose first byte is 0x16, which
                // shows https was chosen over http.
                assertEquals("a TLS handshake record", 0x16, socket.getInputStream().read());
            }
            // The handshake is never answered, so the download fails into the error dialog.
            Device.runUntil(() -> dialogTitled("錯誤提示"));
        }
    }
}
