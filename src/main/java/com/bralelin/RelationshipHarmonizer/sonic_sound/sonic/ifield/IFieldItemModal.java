/*
 * Carries the float mean deviation and the integer mean squared deviation that one IField pass
 * returns.
 */
package com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ifield;

public class IFieldItemModal {
    public float meanDeviation;
    public int meanDeviationSqr;

    public IFieldItemModal (float m,int s) {
        meanDeviation = m;
        meanDeviationSqr = s;
    }

}
