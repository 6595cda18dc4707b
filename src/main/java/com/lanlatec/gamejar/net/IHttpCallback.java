/*
 * Receives the result of an HTTP request as one string.
 */
package com.lanlatec.gamejar.net;

public interface IHttpCallback {

    void onResponse(String result);
}
