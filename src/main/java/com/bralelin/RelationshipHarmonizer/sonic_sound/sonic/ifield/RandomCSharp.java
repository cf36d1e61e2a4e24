package com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ifield;

import java.util.Random;

//
// Random number helper: each value is drawn below the absolute
// value of the stored seed.
//

public class RandomCSharp {
    int seed;

    public RandomCSharp() {

    }

    public RandomCSharp(int nSeed) {
        seed = nSeed;
    }

    public void NextBytesAndLength(Byte[] array, int Length) {
        for (int i = 0; i < Length; i++) {
            // The cast keeps only the low 8 bits of each value.
            array[i] = (byte) rand();
        }
    }

    public void Seed(int nSeed) {
        seed = nSeed;
    }

    public int nextInt() {
        return rand();
    }

    public int rand() {

        int nextInt = 0;
        try {
            // The sign is dropped and stored, so later calls also see the positive value.
            if (seed < 0) {
                seed *= -1;
            }

            // A new Random is made on each call, so the stored value only sets the upper bound,
            // and results differ between runs.
            Random rand = new Random();

            // The bound must be positive: for a seed of 0 (or Integer.MIN_VALUE, which stays
            // negative) nextInt throws IllegalArgumentException and a plain nextInt() is drawn.
            nextInt = rand.nextInt(seed);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Random rand = new Random();
            nextInt = rand.nextInt();
        }
        return nextInt;
    }

}
