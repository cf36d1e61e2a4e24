package com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature;

//
// Container for the values of a sonic signature.
// RWSManager generates these values from a hash code.
//
public class RWS {
	public int Id;

	// There are twelve circles
	public int v1;
	public int v2;
	public int v3;
	public int v4;
	public int v5;
	public int v6;
	public int v7;
	public int v8;
	public int v9;
	public int v10;
	public int v11;
	public int v12;
	/**
	 * Sets the array length in GetValues; the twelve fields v1 to v12 must match it.
	 */
	static int NumCircles = 12;

	// GetValues unpacks the values into an array of integers
    public int[] GetValues ()
	{
        int[] values = new int[NumCircles];
        // A new array is built on each call, so callers may change it without touching the fields.
        values[0] =  v1;
		values[1] =  v2;
		values[2] =  v3;
		values[3] =  v4;
		values[4] =  v5;
		values[5] =  v6;
		values[6] =  v7;
		values[7] =  v8;
		values[8] =  v9;
		values[9] =  v10;
		values[10] = v11;
		values[11] = v12;
		return values;
	}

	// SetValues packs the values from an array of integers
	public void SetValues (int[] values)
	{

		// The values array needs at least 12 entries or this throws
		// ArrayIndexOutOfBoundsException; extra entries are ignored.
		v1 =  values[0];
		v2 =  values[1];
		v3 =  values[2];
		v4 =  values[3];
		v5 =  values[4];
		v6 =  values[5];
		v7 =  values[6];
		v8 =  values[7];
		v9 =  values[8];
		v10 = values[9];
		v11 = values[10];
		v12 = values[11];

	}

    public String description () {
        StringBuilder sb = new StringBuilder ();
        sb.append(String.format("%08x: (", hashCode()) + toString () + ") { \n");
        sb.append("Id = " + Id + ",\n");
            sb.append("v1 = " + v1 + ",\n");
			sb.append("v2 = " + v2 + ",\n");
			sb.append("v3 = " + v3 + ",\n");
			sb.append("v4 = " + v4 + ",\n");
			sb.append("v5 = " + v5 + ",\n");
			sb.append("v6 = " + v6 + ",\n");
			sb.append("v7 = " + v7 + ",\n");
			sb.append("v8 = " + v8 + ",\n");
			sb.append("v9 = " + v9 + ",\n");
			sb.append("v10 = " + v10 + ",\n");
			sb.append("v11 = " + v11 + ",\n");
			sb.append("v12 = " + v12 + ",\n");


        sb.append("}\n");
        return sb.toString ();

    }
}
