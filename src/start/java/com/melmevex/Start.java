/*
 * Runs the Game test class through JUnit as a program, prints each failure's trace and exits with
 * 0 only when the run succeeded. play starts a local SdkServer and launches the app. It then
 * drives startup, login, role submission, a purchase and logout in that order. After each step
 * print writes the new log lines whose tags are listed in SHOWN.
 */
package com.melmevex;

import android.app.Activity;

import com.lanlatec.sdkserver.SdkServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/**
 * The start command: launches the app under Robolectric from its launcher, CheckPermission, with
 * the SDK server stand-in on loopback, then plays the game scripts' part, calling NtModule as they
 * would, and prints what goes back to the game (UnitySendMessage) and what the SDK reports.
 */
public class Start {

    public static void main(String[] args) {
        // Game is nested so that a plain main can run it under Robolectric's runner.
        org.junit.runner.Result result = JUnitCore.runClasses(Game.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits with 1 on any failure, so a calling script can tell a broken run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Game {

        private static final List<String> SHOWN = Arrays.asList(
                "UnitySendMessage", "tmkj", "tkzj", "GameUserInfoSubmit", "PayWebActivity");
        /**
         * Index of the next log line to look at; it carries across print calls, so each line is
         * printed at most once.
         */
        private int printed;

        @Test
        public void play() throws Exception {
            // Serves response code "200", an empty message, versionCode 25, forceUpdate 0 and no
            // plugin file.
            SdkServer server = Device.serve("200", "", 25, 0, null);
            try {
                Activity main = Device.launch();
                System.out.println("launched " + main.getClass().getName());
                NtModule.SetAuthInfo();
                NtModule.SendUnityLog("network " + NtModule.isNetworkAvailable(main));

                NtModule.applicationStartup("{\"app\":\"warprinces\"}");
                // Startup answers asynchronously, so the main loop is run until the tmkj tag logs
                // onInitSuccess or onInitFail, failing after 20 seconds.
                Device.runUntil(Device::sdkAnswered);
                print();

                NtModule.authLogin("{}", "OnLogin");
                // The page that login asks to start opens only when openNext plays the system's
                // part.
                Device.openNext();
                print();

                NtModule.authHandleExtraData("{\"statusType\":\"login\",\"roleID\":\"10001\",\"roleName\":\"Aria\","
                        + "\"roleLevel\":\"12\",\"zoneID\":\"1\",\"zoneName\":\"Server 1\",\"power\":\"1500\"}");
                print();

                NtModule.iapBuyProduct("{\"productName\":\"60 gems\",\"productID\":\"gems60\",\"price\":\"6\"}", "order-1", "OnPay");
                // Opens the pay page the purchase asked for, as the system would.
                Device.openNext();
                print();

                NtModule.authLoginout("{}", "OnLogout");
                print();
            } finally {
                // Stopped in finally so the server's port is freed even when a step throws.
                server.stop();
            }
        }

        private void print() {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (; printed < logs.size(); printed++) {
                ShadowLog.LogItem item = logs.get(printed);
                // Lines under any other tag are skipped but still counted, so they are not looked
                // at again.
                if (SHOWN.contains(item.tag)) {
                    System.out.println("[" + item.tag + "] " + item.msg);
                }
            }
        }
    }
}
