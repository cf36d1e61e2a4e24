package com.bralelin.RelationshipHarmonizer.signal;

/**
 * Called on the recorder's thread after each block read from the microphone.
 */
public interface AsyncListener {
    void onDataReady();
}
