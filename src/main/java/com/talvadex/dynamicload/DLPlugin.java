package com.talvadex.dynamicload;

import android.app.Activity;
import android.os.Bundle;

import com.talvadex.dynamicload.internal.DLPluginPackage;

/**
 * A plugin page, run inside the host's proxy activity.
 */
public interface DLPlugin {

    void attach(Activity proxyActivity, DLPluginPackage pluginPackage);

    void onCreate(Bundle savedInstanceState);
}
