package com.melmevex;

import com.pelvavik.twentypk.warprinces.UnityPlayerActivity;

/**
 * The game's player activity, which CheckPermission opens.
 */
public class MainActivity extends UnityPlayerActivity
{
}
