/*
 * Extends Intent to also name a plugin's package and page class. startPluginActivity copies its
 * extras and these two names into the real Intent that opens DLProxyActivity.
 */
package com.talvadex.dynamicload.internal;

import android.content.Intent;

/**
 * Names a plugin page and carries its extras.
 */
public class DLIntent extends Intent {

    private final String mPluginPackage;
    private final String mPluginClass;

    public DLIntent(String pluginPackage, String pluginClass) {
        mPluginPackage = pluginPackage;
        mPluginClass = pluginClass;
    }

    public String getPluginPackage() {
        return mPluginPackage;
    }

    public String getPluginClass() {
        return mPluginClass;
    }
}
