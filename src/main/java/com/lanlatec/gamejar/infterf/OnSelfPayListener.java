/*
 * Reports the own pay page's outcome, each with a result string.
 */
package com.lanlatec.gamejar.infterf;

public interface OnSelfPayListener {

    void onPaySuccess(String result);

    void onPayFail(String result);
}
