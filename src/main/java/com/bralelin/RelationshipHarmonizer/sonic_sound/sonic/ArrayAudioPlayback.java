/*
 * Keeps a list of AudioPlayback players so they can be started, stopped or released as a group, or
 * changed one at a time by list position. play and stop walk the list from first to last. Each
 * player's stopAudio prepares it again, so a stopped group can be played once more.
 */
package com.bralelin.RelationshipHarmonizer.sonic_sound.sonic;

import java.util.ArrayList;

public class ArrayAudioPlayback {

    ArrayList<AudioPlayback> playbackArray;
	int curentIndex;

    public ArrayAudioPlayback ()
	{
        playbackArray = new ArrayList<AudioPlayback>();
	}
	
	public void addPlayer (String filename)
	{
	}

	public void setVolume(int index, float vol) {
        playbackArray.get(index).adjustVolume(vol);
	}

    public void stop()
	{
        for (int i = 0; i < playbackArray.size(); i++) {
            playbackArray.get(i).stopAudio();
        }
	}

	public void play()
	{
        for (int i = 0; i<playbackArray.size(); i++) {
            playbackArray.get(i).playAudio();
        }
	}

	public void setPan(int index, float panValue)
	{
        playbackArray.get(index).SetPan(panValue);
	}
	
	AudioPlayback playbackWithIndex(int index)
	{
		// An out-of-range position gives null here, while setVolume and setPan throw
		// IndexOutOfBoundsException for the same input.
		if (index >=0 && index < playbackArray.size())
		{
			return playbackArray.get(index);
		}
		return null;
	}
	
	public void Dispose()
	{
	}

    /**
     * Releases each player, which also stops it, then drops the references.
     */
    public void removePlayers () {
        for (int i = 0; i < playbackArray.size(); i++) {
            if (playbackArray.get(i)._audioPlayer != null) {
                playbackArray.get(i)._audioPlayer.release();
            }
        }
        playbackArray.clear();
    }

	
}
