/*
 * Lets a proxy receive the plugin page object and the plugin manager.
 */
package com.talvadex.dynamicload.internal;

import com.talvadex.dynamicload.DLPlugin;

public interface DLAttachable {

    void attach(DLPlugin remoteActivity, DLPluginManager pluginManager);
}
