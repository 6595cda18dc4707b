/*
 * Receives login results; success carries a UserInfo20pk, and failure, cancel and logout each
 * carry an ErrorInfo20pk.
 */
package com.lanlatec.gamejar.infterf;

import com.lanlatec.gamejar.bean.ErrorInfo20pk;
import com.lanlatec.gamejar.bean.UserInfo20pk;

public interface OnLoginListener {

    void onLoginSuccess(UserInfo20pk userInfo);

    void onLoginFailed(ErrorInfo20pk errorInfo);

    void onLoginCancel(ErrorInfo20pk errorInfo);

    void onLogOut(ErrorInfo20pk errorInfo);
}
