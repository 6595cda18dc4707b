package com.lanlatec.gamejar.net;

/**
 * The SDK server's addresses. The base URLs are settings: the system properties dmw.sdk.debugBase
 * and dmw.sdk.releaseBase, by default this machine's loopback.
 */
public class DmwSdkApi {

    public static final String RESPONSE_SUCCESS = "200";

    private static final String DEFAULT_BASE = "http://127.0.0.1:8765/";

    private static String base = DEFAULT_BASE;

    public static void setBase(boolean isDebug) {
        base = System.getProperty(isDebug ? "dmw.sdk.debugBase" : "dmw.sdk.releaseBase", DEFAULT_BASE);
    }

    public static String getGetLastedSdkVersion() {
        return base + "sdk/latestVersion";
    }
}
