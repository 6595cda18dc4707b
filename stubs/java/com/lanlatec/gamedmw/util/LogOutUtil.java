/*
 * Stand-in for the SDK vendor's plugin logout (sign-in is not rebuilt here): ends the sign-in that
 * Login20pkActivity keeps.
 */
package com.lanlatec.gamedmw.util;

import android.content.Context;

public class LogOutUtil {

    public static final String ACCOUNT = "gamedmw_account";

    public static void logOut(Context context) {
        context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE).edit().remove("vtoken").apply();
    }
}
