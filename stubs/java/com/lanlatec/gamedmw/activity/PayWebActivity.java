/*
 * Stand-in for the SDK vendor's plugin pay page (billing is not rebuilt here): it reads the order
 * that the host hands over and answers unpaid, with the game's order id.
 */
package com.lanlatec.gamedmw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lanlatec.gamejar.HostInterfaceManager;
import com.lanlatec.gamejar.bean.SelfPayOrderInfo20pk;
import com.talvadex.dynamicload.DLPlugin;
import com.talvadex.dynamicload.internal.DLPluginPackage;

public class PayWebActivity implements DLPlugin {

    private Activity mProxyActivity;

    @Override
    public void attach(Activity proxyActivity, DLPluginPackage pluginPackage) {
        mProxyActivity = proxyActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SelfPayOrderInfo20pk order = (SelfPayOrderInfo20pk) mProxyActivity.getIntent().getSerializableExtra("PayOrderInfo20pk");
        Log.i("PayWebActivity", "order " + order.getGameOrderId() + " money " + order.getMoney() + " role "
                + order.getRoleId() + " server " + order.getServerId() + " appKey " + order.getAppKey());
        HostInterfaceManager.getInstance().getOnPayListener().onPayFail(order.getGameOrderId());
        mProxyActivity.finish();
    }
}
