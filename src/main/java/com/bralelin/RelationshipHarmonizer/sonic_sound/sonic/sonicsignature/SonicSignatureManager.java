package com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature;

import com.bralelin.RelationshipHarmonizer.sonic_sound.SonicSignature;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ifield.REG;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ifield.REG_MatrixItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Builds a signature from REG.ProcessList rounds; each round sorts by ascending MeanDeviationSqr
 * and keeps only the lowest score.
 */
public class SonicSignatureManager {

    REG reg;
    RWSManager rwsManager;

    /**
     * Static, so every manager instance shares these ProcessList settings.
     */
    static boolean secondGeneration = true;
    static int numIterations = 1024;
    static int setSize = 10;

    public SonicSignatureManager(REG reg, RWSManager rwsManager){
        this.reg = reg;
        this.rwsManager = rwsManager;
    }

    public SonicSignature CreateSonicSignature(REG_MatrixItem name){

        ArrayList<REG_MatrixItem> matrixItems = new ArrayList<REG_MatrixItem>();
        matrixItems.add(new REG_MatrixItem("0.1"));
        matrixItems.add(new REG_MatrixItem("0.2"));
        matrixItems.add(new REG_MatrixItem("0.3"));

        reg.ProcessList(matrixItems, setSize, numIterations, secondGeneration);
        Collections.sort(matrixItems, new Comparator<REG_MatrixItem>() {
            @Override public int compare(REG_MatrixItem p1, REG_MatrixItem p2) { return p1.MeanDeviationSqr - p2.MeanDeviationSqr; }
        });

        // The lowest score itself is kept, not the candidate label such as "0.1".
        double noteLength = matrixItems.get(0).MeanDeviationSqr;

        matrixItems.clear();
        matrixItems.add(new REG_MatrixItem("0.2"));
        matrixItems.add(new REG_MatrixItem("0.3"));
        matrixItems.add(new REG_MatrixItem("0.4"));

        reg.ProcessList(matrixItems, setSize, numIterations, secondGeneration);
        Collections.sort(matrixItems, new Comparator<REG_MatrixItem>() {
            @Override public int compare(REG_MatrixItem p1, REG_MatrixItem p2) { return p1.MeanDeviationSqr - p2.MeanDeviationSqr; }
        });

        double notePause = matrixItems.get(0).MeanDeviationSqr;

        matrixItems.clear();
        matrixItems.add(new REG_MatrixItem("2.0"));
        matrixItems.add(new REG_MatrixItem("2.5"));
        matrixItems.add(new REG_MatrixItem("3.0"));

        reg.ProcessList(matrixItems, setSize, numIterations, secondGeneration);
        Collections.sort(matrixItems, new Comparator<REG_MatrixItem>() {
            @Override public int compare(REG_MatrixItem p1, REG_MatrixItem p2) { return p1.MeanDeviationSqr - p2.MeanDeviationSqr; }
        });

        double seqPause = matrixItems.get(0).MeanDeviationSqr;

        matrixItems.clear();
        matrixItems.add(new REG_MatrixItem("SIC-Bottom1"));
        matrixItems.add(new REG_MatrixItem("SIC-Bottom2"));

        reg.ProcessList(matrixItems, setSize, numIterations, secondGeneration);
        Collections.sort(matrixItems, new Comparator<REG_MatrixItem>() {
            @Override public int compare(REG_MatrixItem p1, REG_MatrixItem p2) { return p1.MeanDeviationSqr - p2.MeanDeviationSqr; }
        });

        int bottomLayer = matrixItems.get(0).MeanDeviationSqr;

        int tb = 0;

        // Build a 10-bit value, one bit per round
        for(int i = 0 ; i < 10 ; i++){
            // Shifting before adding puts the first round in bit 9 and the last in bit 0, so tb
            // stays in 0..1023. The player reads bit i as (1 << i) & TB.
            tb <<= 1;
            matrixItems.clear();
            matrixItems.add(new REG_MatrixItem("0"));
            matrixItems.add(new REG_MatrixItem("1"));

            reg.ProcessList(matrixItems, setSize, numIterations, secondGeneration);
            Collections.sort(matrixItems, new Comparator<REG_MatrixItem>() {
                @Override public int compare(REG_MatrixItem p1, REG_MatrixItem p2) { return p1.MeanDeviationSqr - p2.MeanDeviationSqr; }
            });

            // A bit is set only when the lowest score is exactly 1.
            if (matrixItems.get(0).MeanDeviationSqr == 1) tb++;
        }

        SonicSignature ss = new SonicSignature();
        ss.NoteLength = (float) noteLength;
        ss.NotePause = (float) notePause;
        ss.SeqPause = (float) seqPause;
        ss.RWS = rwsManager.Generate(name.getValue()).Id;
        ss.BottomLayer = bottomLayer;
        ss.TB = tb;
        // Also stored in the static RWSManager.ss, so the newest signature from any manager
        // replaces the previous one.
        RWSManager.ss = ss;
        return ss;
    }
}
