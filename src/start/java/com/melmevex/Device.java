package com.melmevex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lanlatec.sdkserver.SdkServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the Android system's part under Robolectric, for the start command and the tests: it
 * launches the app from its launcher, opens the activities that the app starts, runs the main loop,
 * and starts the SDK server stand-in that DmwSdkApi's setting points at.
 */
public final class Device {

    /** The newer plugin APK (versionCode 26) that the build makes for the server stand-in. */
    public static final File NEWER_PLUGIN = new File("target/apk/20pk_sdk-26.apk");

    private Device() {
    }

    /** Launches CheckPermission with the permissions held and returns the activity it opens. */
    public static Activity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(CheckPermission.class).setup();
        return openNext();
    }

    /** Opens the activity that the app asked for last, as the system would; null when none. */
    public static Activity openNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main loop until done holds; fails after 20 seconds. */
    public static void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Whether NtModuleSDK has logged the SDK's answer to start-up, success or failure. */
    public static boolean sdkAnswered() {
        return logs("tmkj").contains("onInitSuccess") || logs("tmkj").contains("onInitFail");
    }

    /** The messages logged under tag so far. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Starts the SDK server stand-in on a free loopback port and points the SDK at it. */
    public static SdkServer serve(String respCode, String message, int versionCode, int forceUpdate, File plugin) throws IOException {
        SdkServer server = new SdkServer(0, respCode, message, versionCode, forceUpdate, plugin);
        System.setProperty("dmw.sdk.debugBase", server.getBaseUrl());
        return server;
    }
}
