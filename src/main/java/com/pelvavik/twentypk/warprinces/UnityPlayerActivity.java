/*
 * Empty subclass; all behavior is inherited from UnityPlayerNativeActivity.
 */
package com.pelvavik.twentypk.warprinces;

public class UnityPlayerActivity extends UnityPlayerNativeActivity
{

}
