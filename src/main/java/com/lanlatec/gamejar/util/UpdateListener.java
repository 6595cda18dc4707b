package com.lanlatec.gamejar.util;

/**
 * Told how a plugin download goes.
 */
public interface UpdateListener {

    void onStart();

    void onProgress(long downloaded, long total);

    void onStop();

    void onError();

    void onComplete();
}
