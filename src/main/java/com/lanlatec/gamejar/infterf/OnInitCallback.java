/*
 * Reports how init ended; neither outcome carries any detail.
 */
package com.lanlatec.gamejar.infterf;

public interface OnInitCallback {

    void onInitSuccess();

    void onInitFail();
}
