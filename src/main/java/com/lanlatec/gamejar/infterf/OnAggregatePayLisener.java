package com.lanlatec.gamejar.infterf;

/**
 * One listener for both purchase paths: the own pay page and Google Play.
 */
public interface OnAggregatePayLisener extends OnSelfPayListener, OnGooglePlayPayListener {
}
