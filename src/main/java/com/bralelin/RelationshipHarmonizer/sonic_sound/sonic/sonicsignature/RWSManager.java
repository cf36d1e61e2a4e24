package com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature;

import com.bralelin.RelationshipHarmonizer.sonic_sound.SonicSignature;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ifield.REG;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ifield.REG_MatrixItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RWSManager {

    public static int NumCircles = 12;
    public static int NumPoints = 12;

    static int numIterations = 1024;
    static int setSize = 10;
    static boolean secondGeneration = true;

    REG reg;
    /**
     * Static fields, so each new RWSManager replaces the shared savedValues, and every instance
     * sees the latest Generate result.
     */
    public static RWS savedValues;
    public static SonicSignature ss;

    public RWSManager(REG aReg) {
        reg = aReg;
        savedValues = new RWS();
    }

    //
    // Generate seeds the REG with the hash code of the text and,
    // for each circle, keeps the index of the point with the smallest
    // mean squared deviation among the processed items.
    //
    public RWS Generate(String hash) {

        // String.hashCode is fixed for the same text, so the same hash always gives the same seed.
        reg.Seed(hash.hashCode());


        // collapse the reg to values
        int[] RGBWheelValues = new int[NumCircles()];

        for (int j = 0; j < NumCircles(); j++) {

            // build the list of matrix items
            ArrayList<REG_MatrixItem> orderedVM = new ArrayList<REG_MatrixItem>(NumCircles);

            for (int i = 0; i < NumPoints(); i++) {
                orderedVM.add(new REG_MatrixItem("" + i));
            }

            // Each item runs setSize 10 sets of 1024 iterations, and each of these runs four
            // passes because secondGeneration is set.
            reg.ProcessList(orderedVM, setSize, numIterations, secondGeneration);
            Collections.sort(orderedVM, new Comparator<REG_MatrixItem>() {
                @Override
                public int compare(REG_MatrixItem arg1, REG_MatrixItem arg2) {
                    // Sorts in ascending order, so index 0 holds the smallest mean squared
                    // deviation. Collections.sort is stable, so ties keep their list order.
                    return arg1.getMeanDeviationSqr() - arg2.getMeanDeviationSqr();
                }
            });

            // Stores the index of the winning point, from its label.
            RGBWheelValues[j] = Integer.parseInt(orderedVM.get(0).getValue());
        }

        // The same shared object is filled and returned on every call, so an RWS returned earlier
        // changes too.
        savedValues.SetValues(RGBWheelValues);
        return savedValues;
    }


    /**
     * id is not used. A new array copied from savedValues is returned.
     */
    public int[] GetValues (int id) {
        return new int[]{savedValues.v1,
                savedValues.v2,
                savedValues.v3,
                savedValues.v4,
                savedValues.v5,
                savedValues.v6,
                savedValues.v7,
                savedValues.v8,
                savedValues.v9,
                savedValues.v10,
                savedValues.v11,
                savedValues.v12,
        };
    }

    public int valuesLength () {
        return NumCircles();
    }

    public static int NumCircles() {
        return NumCircles;
    }


    public static int NumPoints() {
        return NumPoints;

    }
}
