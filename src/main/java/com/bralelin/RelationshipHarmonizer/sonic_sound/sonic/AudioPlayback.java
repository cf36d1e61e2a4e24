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
        _audioPlayer = new MediaPlayer();
        // An error from setting or preparing the file is printed, and the player is released and dropped.
        try {
            _audioPlayer.setDataSource(filename);
            _audioPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            _audioPlayer.release();
            _audioPlayer = null;
        }

    }
	
	public void SetPan(float panValue)
	{	
	}
	

	public void playAudio()
	{
        if (_audioPlayer != null) {
            _audioPlayer.start();
        }

    }

	// A stopped player is prepared again, so that it can play once more.
	public void stopAudio()
	{
        if (_audioPlayer != null) {
            _audioPlayer.stop();
            try {
                _audioPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                _audioPlayer.release();
                _audioPlayer = null;
            }
        }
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
