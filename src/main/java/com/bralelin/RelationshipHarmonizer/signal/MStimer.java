package com.bralelin.RelationshipHarmonizer.signal;

import android.os.SystemClock;

/**
 * The take's timer: start() marks when the take began.
 */
public class MStimer {

    long startTime;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }
}
