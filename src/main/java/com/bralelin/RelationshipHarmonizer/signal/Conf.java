package com.bralelin.RelationshipHarmonizer.signal;

/**
 * Recording settings shared by Signal, Resonancer and the graphs.
 */
public class Conf {

    public enum sex { male, female }

    /** Microphone sample rate in Hz. */
    public static final int sampleRate = 8000;

    /** Length of a spectrum; each block read holds 2 * nFFT samples. */
    public static final int nFFT = 256;
}
