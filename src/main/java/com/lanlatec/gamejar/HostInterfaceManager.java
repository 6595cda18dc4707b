/*
 * Holds one process-wide set of the game's callbacks for init, login, the own pay page and role
 * submit, each in a plain field with a getter and setter. The static instance is built eagerly
 * when the class loads, so getInstance never returns null. Each field stays null until its setter
 * runs, so a reader must allow for a listener that was never set.
 */
package com.lanlatec.gamejar;

import com.lanlatec.gamejar.infterf.OnInitCallback;
import com.lanlatec.gamejar.infterf.OnLoginListener;
import com.lanlatec.gamejar.infterf.OnSelfPayListener;
import com.lanlatec.gamejar.infterf.OnSubmitListener;

/**
 * Keeps the game's listeners, which the loaded plugin reads to answer the game.
 */
public class HostInterfaceManager {

    /**
     * Built once at class initialization and shared by every caller; there is no other way to get
     * an instance from outside.
     */
    private static final HostInterfaceManager instance = new HostInterfaceManager();

    private OnInitCallback onInitCallback;
    private OnLoginListener onLoginListener;
    /**
     * Typed as OnSelfPayListener although named for pay in general; an OnAggregatePayLisener fits
     * here because it extends that interface.
     */
    private OnSelfPayListener onPayListener;
    private OnSubmitListener onSubmitListener;

    public static HostInterfaceManager getInstance() {
        return instance;
    }

    public OnInitCallback getOnInitCallback() {
        return onInitCallback;
    }

    public void setOnInitCallback(OnInitCallback onInitCallback) {
        this.onInitCallback = onInitCallback;
    }

    public OnLoginListener getOnLoginListener() {
        return onLoginListener;
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    public OnSelfPayListener getOnPayListener() {
        return onPayListener;
    }

    public void setOnPayListener(OnSelfPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    public OnSubmitListener getOnSubmitListener() {
        return onSubmitListener;
    }

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }
}
