/*
 * Lets a host activity run a plugin activity class loaded from a plugin package. onCreate reads
 * the package and class names from the launching intent and looks up the package through
 * DLPluginManager. launchTargetActivity then instantiates the class with that package's class
 * loader, links proxy and plugin, and starts the plugin's onCreate. getRemoteActivity returns null
 * until that launch has created the instance.
 */
package com.talvadex.dynamicload.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.talvadex.dynamicload.DLPlugin;
import com.talvadex.utils.DLConfigs;

public class DLNoResProxyImpl {

	private static final String TAG = "DLProxyImpl";

	private String mClass;
	private String mPackageName;
	public ClassLoader mPluginClassLoader;
	protected DLPlugin mPluginActivity;

	private DLPluginManager mPluginManager;
	private DLPluginPackage mPluginPackage;
	private ActivityInfo mActivityInfo;
	private Activity mProxyActivity;

	public DLNoResProxyImpl(Activity proxyActivity) {
		mProxyActivity = proxyActivity;
	}

	public void onCreate(Intent intent) {
		// Set before reading extras so values of plugin classes carried in the intent can be
		// unmarshalled.
		intent.setExtrasClassLoader(DLConfigs.sPluginClassloader);

		mPackageName = intent.getStringExtra("extra.package");
		mClass = intent.getStringExtra("extra.class");

		Log.d(TAG, "mClass=" + mClass + " mPackageName=" + mPackageName);

		mPluginManager = DLPluginManager.getInstance(mProxyActivity);
		mPluginPackage = mPluginManager.getPackage(mPackageName);

		launchTargetActivity();
	}

	@TargetApi(14)
	protected void launchTargetActivity() {
		try {
			// The class needs a public no-argument constructor and must implement DLPlugin, and
			// the proxy must implement DLAttachable; otherwise the exception reaches the catch
			// below.
			mPluginActivity = (DLPlugin) getClassLoader().loadClass(mClass)
					.getConstructor().newInstance();
			((DLAttachable) mProxyActivity).attach(mPluginActivity,
					mPluginManager);
			Log.d(TAG, "instance = " + mPluginActivity);

			// The proxy is linked to the plugin first, then the plugin to the proxy, and only then
			// does onCreate run. Any exception is printed and the proxy activity finishes.
			mPluginActivity.attach(mProxyActivity, mPluginPackage);

			// The plugin gets a fresh bundle holding only extra.from = 1, not the proxy's saved
			// state.
			Bundle bundle = new Bundle();
			bundle.putInt("extra.from", 1);
			mPluginActivity.onCreate(bundle);

		} catch (Exception e) {
			e.printStackTrace();
			mProxyActivity.finish();
		}
	}

	public ClassLoader getClassLoader() {
		return mPluginPackage.classLoader;
	}

	public DLPlugin getRemoteActivity() {
		return mPluginActivity;
	}

}
