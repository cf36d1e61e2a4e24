package com.bralelin.RelationshipHarmonizer.sonic_sound.sonic;

import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayback {

    MediaPlayer _audioPlayer;
    String filename;

    /**
     * The player is created and prepared during construction.
     */
    public AudioPlayback(String filenameValue) {
        filename = filenameValue;
        initValues();
    }

    public void initValues() {
        if (filename.equals("")) {
            _audioPlayer = new MediaPlayer();
        }
        else {
            _audioPlayer = new MediaPlayer();

        }
        // An IOException from prepare is only printed; the instance is still built and kept.
        try {
            _audioPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
	
	public void SetPan(float panValue)
	{	
	}
	

	public void playAudio()
	{
        _audioPlayer.start();

    }

	public void stopAudio()
	{
        _audioPlayer.stop();
	}
	
	// volume is applied only when it lies between 0 and 1
	public void adjustVolume(float volume)
	{
        if (_audioPlayer != null) {
            if (volume >= 0 && volume <= 1) {
                // The same level is used for the left and right channels.
                _audioPlayer.setVolume(volume, volume);
            }
        }
	}
	
	
}
