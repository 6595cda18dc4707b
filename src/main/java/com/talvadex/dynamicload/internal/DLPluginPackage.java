/*
 * Bundles a loaded plugin's class loader with its package info; packageName is copied from that
 * info when the object is built.
 */
package com.talvadex.dynamicload.internal;

import android.content.pm.PackageInfo;

/**
 * A loaded plugin APK.
 */
public class DLPluginPackage {

    public String packageName;
    public ClassLoader classLoader;
    public PackageInfo packageInfo;

    public DLPluginPackage(ClassLoader loader, PackageInfo packageInfo) {
        this.packageName = packageInfo.packageName;
        this.classLoader = loader;
        this.packageInfo = packageInfo;
    }
}
