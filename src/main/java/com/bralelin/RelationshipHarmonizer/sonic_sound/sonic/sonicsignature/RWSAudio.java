package com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature;

public class RWSAudio
{
	// Private
	static int _sampleRate = 22050;
	/**
	 * Scales the sine so samples stay within -0.5 to 0.5.
	 */
	float normalizeWave = .5f;
	int _audioBufferLength = 0;

	public float[] _AudioBuffer;

	RWSFrequences _rwsFreq;

	public RWSAudio (RWSFrequences rwsFreqency)
	{
		_rwsFreq = rwsFreqency;
	}

	public int sampleRate ()
	{
		return _sampleRate;
	}
	public void setSampleRate (int rate)
	{
		_sampleRate = rate;
	}

	// mono wave array
	public float[] AudioBuffer ()
	{
        return _AudioBuffer;
	}

	// length of the buffer in samples
	public int AudioBufferLength ()
	{
        return _audioBufferLength;
	}

	// Surrounds the tones with their extra time and padding
	// Generates one tone for each item in the values array.
	// Then pads the tones with the timing parameters sent in.

	public void GenerateAudio(int[] rwsValues, int rwsCapacity, float noteLength, float notePause, float sequencePause) {
        // Total length in samples. For example, a 0.5 s note, a 0.1 s pause, 12 notes and a 1 s
        // sequence pause give 22050 * (0.6 * 12 + 1), about 180810 samples.
        _audioBufferLength = (int) (sampleRate() * ((noteLength + notePause) * rwsCapacity + sequencePause));
        _AudioBuffer = new float[_audioBufferLength];

        int pbufferIndex = 0;

        // pause length in samples
        int notePauseLength = (int) (notePause * sampleRate());

        for (int i = 0; i < rwsCapacity; i++) {
            // rwsValues[i] is used as the point index, so it must lie in 0 to 11. rwsCapacity may
            // be at most 12 and at most the length of rwsValues.
            double frequency = _rwsFreq.GetFrequency(i, rwsValues[i]);
            GenerateTone(noteLength, frequency, _AudioBuffer, pbufferIndex);
            pbufferIndex = pbufferIndex + (int) (noteLength * sampleRate()) + notePauseLength;
        }
    }


	// GenerateTone
	// Get a tone from a generator
	// The tone is appended into the wave form array, starting at the pbIndex
	// The time parameter denotes the length to play the tone in seconds	
	// tone is the pitch, in hz
	// pbuffer is our output buffer
	// pbIndex is the buffer index we should start writing at

    public void GenerateTone(float toneLength, double frequency, float[] buffer, int pbufferIndex) {
        // Make the length of the route
        int bufferLength = (int) (sampleRate() * toneLength);

        // step of radians for the sin wave
        double stp = frequency / sampleRate();

        // current phase, start with zero but accumulate!
        double phase = 0;

        // Loop thru buffer...
        for (int i = 0; i < bufferLength; i++) {
            // Compute current value of the note...
            double dToneValue = Math.sin(2 * phase * Math.PI) * normalizeWave;
            // Phase counts cycles, not radians, because 2 pi is applied inside sin. At 440 Hz and
            // 22050 samples per second it grows by about 0.01995 per sample, about 50 samples per
            // cycle. The buffer needs room for every sample from the start index onward.
            phase += stp;

            // Add this to our float buffer...
            buffer[pbufferIndex++] = (float) (dToneValue );
        }
    }

}
