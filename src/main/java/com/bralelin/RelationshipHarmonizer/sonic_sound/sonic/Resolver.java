package com.bralelin.RelationshipHarmonizer.sonic_sound.sonic;

/**
 * Each resolve call builds a new instance; nothing is cached or shared.
 */
public class Resolver {

    // resolvers

    public static AudioPlayback resolveAudioPlayback(String data)
    {
        AudioPlayback ap =  new AudioPlayback(data);
        return ap;
    }

    public static ArrayAudioPlayback resolveArrayAudioPlayback()
    {
        ArrayAudioPlayback aap = new ArrayAudioPlayback();
        return aap;
    }
}
