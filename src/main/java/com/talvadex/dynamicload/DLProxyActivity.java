/*
 * Hosts a plugin page. On create it hands its launching Intent to DLNoResProxyImpl, built around
 * this activity. Through DLAttachable it takes the plugin page object that attach supplies.
 */
package com.talvadex.dynamicload;

import android.app.Activity;
import android.os.Bundle;

import com.talvadex.dynamicload.internal.DLAttachable;
import com.talvadex.dynamicload.internal.DLNoResProxyImpl;
import com.talvadex.dynamicload.internal.DLPluginManager;

/**
 * The host activity in which a plugin page runs; DLPluginManager.startPluginActivity opens it.
 */
public class DLProxyActivity extends Activity implements DLAttachable {

    /**
     * Null until attach runs.
     */
    protected DLPlugin mRemoteActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Intent carries the extra.package and extra.class values that startPluginActivity
        // puts in.
        new DLNoResProxyImpl(this).onCreate(getIntent());
    }

    @Override
    public void attach(DLPlugin remoteActivity, DLPluginManager pluginManager) {
        mRemoteActivity = remoteActivity;
    }
}
