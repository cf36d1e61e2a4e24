/*
 * Lookup table of tone frequencies in hertz, 12 circles by 12 points, built once in the
 * constructor. RWSAudio asks it for the frequency of circle i at the point chosen for that circle.
 * Within each row the values rise with the point index. Each later row starts lower than the one
 * before, from 4186 Hz in row 0 down to 65.41 Hz in row 11.
 */
package com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature;

public class RWSFrequences {

	// 12 circles, 12 variations per
	// x:NumCircles, y:NumPoints
	float[][] frequences;
    /**
     * These are public and static, but LoadFrequences reads them only when an instance is built,
     * so changing them later does not resize an existing table.
     */
    public static int NumCircles = 12;
    public static int NumPoints = 12;

	public RWSFrequences ()
	{
		LoadFrequences();
	}

	/**
	 * Circle and point must each lie in 0 to 11.
	 */
	public float GetFrequency (int circle, int point)
	{
        // No range check is done, so an index outside the table throws
        // ArrayIndexOutOfBoundsException.
        return frequences[circle][point];
	}

    public int NumCircles() {
        return NumCircles;
    }

    public int NumPoints() {
        return NumPoints;
    }

	void LoadFrequences ()
	{
        // Every row allocated here is replaced by its own literal array below, so each row's
        // length comes from its literal.
        frequences = new float[NumCircles][NumPoints];
        frequences[ 0] =  new float[] {4186, 4435, 4699, 4978, 5274, 5588, 5920, 6272, 6645, 7040, 7459, 7902};
		frequences[ 1] = new float [] { 3139, 3326, 3524, 3733, 3995, 4191, 4440, 4704, 4983, 5280, 5594, 5926 };
		frequences[ 2] = new float [] { 2093, 2217, 2349, 2489, 2637, 2794, 2960, 3136, 3322, 3520, 3729, 3951 };
		frequences[ 3] = new float [] { 1570, 1663, 1762, 1867, 1978, 2095, 2220, 2345, 2491, 2640, 2797, 2963 };
		frequences[ 4] = new float [] { 1047, 1109, 1175, 1245, 1319, 1397, 1480, 1568, 1661, 1760, 1865, 1976 };
		frequences[ 5] = new float [] { 785.2f, 831.7f, 881.1f, 933.7f, 989.2f, 1047.7f, 1110, 1176, 1245.8f, 1320, 1399, 1482 };
		frequences[ 6] = new float [] { 523.3f, 554.4f, 587.3f, 622.3f, 659.3f, 698.5f, 740, 784, 830.6f, 880, 932.3f, 987.8f };
		frequences[ 7] = new float [] { 392.4f, 415.8f, 439.2f, 466.7f, 490, 523.8f, 555, 588, 622.9f, 660, 699, 740.8f };
		frequences[ 8] = new float [] { 261.6f, 277.2f, 293.7f, 311.1f, 329.6f, 349.2f, 370, 392, 415.3f, 440, 466.2f, 493.9f };
		frequences[ 9] = new float [] { 196.2f, 207.9f, 220.2f, 233.3f, 247.2f, 261.9f, 277.5f, 294, 311.5f, 330, 349.6f, 370.4f };
		frequences[10] = new float [] { 130.8f, 138.6f, 146.8f, 155.6f, 164.8f, 174.6f, 185, 196, 207.7f, 220, 233.1f, 246.9f };
		frequences[11] = new float [] { 65.41f, 69.3f, 73.42f, 77.78f, 82.41f, 87.31f, 92.5f, 98, 103.8f, 110, 116.5f, 123.5f };
	}

}
