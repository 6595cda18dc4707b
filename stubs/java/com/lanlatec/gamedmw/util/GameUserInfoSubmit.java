/*
 * Stand-in for the SDK vendor's plugin role report (its server is not rebuilt here): takes the role
 * and answers the host's OnSubmitListener; a role without id or server is refused.
 */
package com.lanlatec.gamedmw.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.lanlatec.gamejar.HostInterfaceManager;
import com.lanlatec.gamejar.bean.ErrorInfo20pk;
import com.lanlatec.gamejar.bean.RoleInfo20pk;
import com.lanlatec.gamejar.infterf.OnSubmitListener;

public class GameUserInfoSubmit {

    public static void submitGameUserInfo(RoleInfo20pk role, Activity activity) {
        OnSubmitListener listener = HostInterfaceManager.getInstance().getOnSubmitListener();
        if (TextUtils.isEmpty(role.getRoleId()) || TextUtils.isEmpty(role.getServerId())) {
            ErrorInfo20pk error = new ErrorInfo20pk();
            error.setCode(1);
            error.setDesc("role id or server id missing");
            listener.onSubmitFail(error);
            return;
        }
        Log.i("GameUserInfoSubmit", "role " + role.getRoleId() + " server " + role.getServerId()
                + " level " + role.getRoleLevel() + " power " + role.getRoleCombatPower());
        listener.onSubmitSuccess();
    }
}
