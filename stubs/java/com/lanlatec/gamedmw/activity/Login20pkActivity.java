/*
 * Stand-in for the SDK vendor's plugin sign-in page (sign-in is not rebuilt here): it signs the
 * player of this device in at once, with a uid kept for the device and a new vtoken for each
 * sign-in, and answers the host's OnLoginListener.
 */
package com.lanlatec.gamedmw.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lanlatec.gamedmw.util.LogOutUtil;
import com.lanlatec.gamejar.HostInterfaceManager;
import com.lanlatec.gamejar.bean.UserInfo20pk;
import com.talvadex.dynamicload.DLPlugin;
import com.talvadex.dynamicload.internal.DLPluginPackage;

import java.util.UUID;

public class Login20pkActivity implements DLPlugin {

    private Activity mProxyActivity;

    @Override
    public void attach(Activity proxyActivity, DLPluginPackage pluginPackage) {
        mProxyActivity = proxyActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SharedPreferences account = mProxyActivity.getSharedPreferences(LogOutUtil.ACCOUNT, Context.MODE_PRIVATE);
        String uid = account.getString("uid", null);
        if (uid == null) {
            uid = Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
        }
        String vtoken = UUID.randomUUID().toString().replace("-", "");
        account.edit().putString("uid", uid).putString("vtoken", vtoken).apply();

        UserInfo20pk user = new UserInfo20pk();
        user.setUid(uid);
        user.setUsername("player" + uid.substring(0, 6));
        user.setVtoken(vtoken);
        HostInterfaceManager.getInstance().getOnLoginListener().onLoginSuccess(user);
        mProxyActivity.finish();
    }
}
