package com.bralelin.RelationshipHarmonizer.signal;

import java.util.Random;

/**
 * Compares two spectra of the same length.
 */
public class Resonancer {

    private final Random random = new Random();
    private int nHit;

    public double[] randVect(int n) {
        double[] v = new double[n];
        for (int i = 0; i < n; i++)
            v[i] = random.nextDouble();
        return v;
    }

    /**
     * Normalised correlation of a and b, from 0 (nothing shared) to 1 (same shape). Counts in nHit
     * the bins where both spectra peak: a local maximum above the spectrum's mean.
     */
    public double calcResonance(double[] a, double[] b) {
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < a.length; i++) {
            ab += a[i] * b[i];
            aa += a[i] * a[i];
            bb += b[i] * b[i];
        }
        double meanA = mean(a), meanB = mean(b);
        nHit = 0;
        for (int i = 0; i < a.length; i++) {
            if (isPeak(a, i, meanA) && isPeak(b, i, meanB))
                nHit++;
        }
        return aa == 0 || bb == 0 ? 0 : ab / Math.sqrt(aa * bb);
    }

    public int getnHit() {
        return nHit;
    }

    /** a minus b, bin by bin. */
    public double[] calcDifference(double[] a, double[] b) {
        double[] d = new double[a.length];
        for (int i = 0; i < a.length; i++)
            d[i] = a[i] - b[i];
        return d;
    }

    private static double mean(double[] v) {
        double sum = 0;
        for (double x : v)
            sum += x;
        return sum / v.length;
    }

    private static boolean isPeak(double[] v, int i, double mean) {
        return v[i] > mean && (i == 0 || v[i] >= v[i - 1]) && (i == v.length - 1 || v[i] >= v[i + 1]);
    }
}
