/*
 * Loads plugin APKs through one process-wide manager. loadApk reads the APK's package info, builds
 * a DexClassLoader over the file and records the result by package name, and getPackage looks it
 * up later. startPluginActivity loads nothing itself; it only opens DLProxyActivity with the
 * plugin's package and class names as extras. The load and lookup methods are synchronized on the
 * manager, so they never run at the same time on one instance.
 */
package com.talvadex.dynamicload.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.talvadex.dynamicload.DLProxyActivity;
import com.talvadex.utils.DLConfigs;
import com.talvadex.utils.DLUtils;

import java.util.HashMap;

import dalvik.system.DexClassLoader;

/**
 * Loads plugin APKs and starts their pages in the proxy activity.
 */
public class DLPluginManager {

    private static DLPluginManager sInstance;

    private final Context mContext;
    private final HashMap<String, DLPluginPackage> mPackagesHolder = new HashMap<>();

    private DLPluginManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to the first caller's
        // Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later contexts are ignored.
     */
    public static synchronized DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager(context);
        }
        return sInstance;
    }

    /**
     * Returns null when the APK can't be read as a package.
     */
    public synchronized DLPluginPackage loadApk(String dexPath) {
        PackageInfo packageInfo = DLUtils.getPackageInfo(mContext, dexPath);
        if (packageInfo == null) {
            return null;
        }
        // getDir creates the app-private directory if it is missing; the optimized dex goes there.
        String optimizedDir = mContext.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
        // The host's class loader is the parent, so by parent delegation a class that both the
        // host and the plugin have resolves to the host's copy. No native library path is given.
        DexClassLoader loader = new DexClassLoader(dexPath, optimizedDir, null, mContext.getClassLoader());
        DLPluginPackage pluginPackage = new DLPluginPackage(loader, packageInfo);
        // Loading an APK with the same package name again replaces the earlier entry.
        mPackagesHolder.put(pluginPackage.packageName, pluginPackage);
        // Overwritten on every load, so it points at the class loader of the last APK loaded,
        // whichever package that was.
        DLConfigs.sPluginClassloader = loader;
        return pluginPackage;
    }

    public synchronized DLPluginPackage getPackage(String packageName) {
        return mPackagesHolder.get(packageName);
    }

    public void startPluginActivity(Context context, DLIntent dlIntent) {
        Intent intent = new Intent(context, DLProxyActivity.class);
        intent.putExtras(dlIntent);
        intent.putExtra("extra.package", dlIntent.getPluginPackage());
        intent.putExtra("extra.class", dlIntent.getPluginClass());
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
