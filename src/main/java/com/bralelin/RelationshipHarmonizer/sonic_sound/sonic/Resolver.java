/*
 * Static helpers that build one AudioPlayback for a file path, or an empty ArrayAudioPlayback.
 */
package com.bralelin.RelationshipHarmonizer.sonic_sound.sonic;

public class Resolver {

    // resolvers

    public static AudioPlayback resolveAudioPlayback(String data)
    {
        return new AudioPlayback(data);
    }

    public static ArrayAudioPlayback resolveArrayAudioPlayback()
    {
        return new ArrayAudioPlayback();
    }
}
