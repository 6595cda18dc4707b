/*
 * Holds the settings given at init and the plugin's version in one eagerly built shared instance;
 * this class offers only setters, so nothing here reads the values back.
 */
package com.lanlatec.gamejar;

/**
 * Keeps the settings that the game gives at init, and the loaded plugin's version, for the plugin.
 */
public class HostObjectManager {

    private static final HostObjectManager instance = new HostObjectManager();

    private boolean landscape;
    private String appid;
    private boolean debug;
    private String googleserverClientId;
    /**
     * Stays null until setSdkVersion is called.
     */
    private String sdkVersion;

    public static HostObjectManager getInstance() {
        return instance;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setGoogleserverClientId(String googleserverClientId) {
        this.googleserverClientId = googleserverClientId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
