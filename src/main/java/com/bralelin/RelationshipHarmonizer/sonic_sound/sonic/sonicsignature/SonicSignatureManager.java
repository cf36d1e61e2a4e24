/*
 * Picks the settings of a sound signature by running REG scoring rounds over fixed candidate
 * labels and keeping each round's winner. Each round refills one shared list, passes it to
 * reg.ProcessList with the three static tuning values, sorts it and parses the top label, so the
 * rounds must run one after another. Three rounds give the note length and pause values, one gives
 * the bottom layer, and ten two-label rounds give the bits of TB. The result also carries an RWS
 * id from rwsManager and is published in the static RWSManager.ss.
 */
package com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature;

import com.bralelin.RelationshipHarmonizer.sonic_sound.SonicSignature;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ifield.REG;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ifield.REG_MatrixItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Builds a signature from REG.ProcessList rounds; each round sorts by ascending MeanDeviationSqr
 * and keeps the label of the item with the lowest score.
 */
public class SonicSignatureManager {

    REG reg;
    RWSManager rwsManager;

    /**
     * Shared by every instance and passed unchanged to each ProcessList call below.
     */
    static boolean secondGeneration = true;
    static int numIterations = 1024;
    static int setSize = 10;

    public SonicSignatureManager(REG reg, RWSManager rwsManager){
        this.reg = reg;
        this.rwsManager = rwsManager;
    }

    /**
     * Runs fourteen rounds in all: three numeric rounds, one layer round and ten bit rounds.
     * Collections.sort is stable, so when scores tie the label added first stays on top, for
     * example "0.1" in the first round.
     */
    public SonicSignature CreateSonicSignature(REG_MatrixItem name){

        ArrayList<REG_MatrixItem> matrixItems = new ArrayList<REG_MatrixItem>();
        matrixItems.add(new REG_MatrixItem("0.1"));
        matrixItems.add(new REG_MatrixItem("0.2"));
        matrixItems.add(new REG_MatrixItem("0.3"));

        // Sorting follows this call, so the order reflects whatever MeanDeviationSqr values the
        // items hold once ProcessList returns.
        reg.ProcessList(matrixItems, setSize, numIterations, secondGeneration);
        Collections.sort(matrixItems, new Comparator<REG_MatrixItem>() {
            @Override public int compare(REG_MatrixItem p1, REG_MatrixItem p2) { return p1.MeanDeviationSqr - p2.MeanDeviationSqr; }
        });

        // The winning candidate's label, such as "0.1", is kept, not its score.
        double noteLength = Double.parseDouble(matrixItems.get(0).getValue());

        matrixItems.clear();
        matrixItems.add(new REG_MatrixItem("0.2"));
        matrixItems.add(new REG_MatrixItem("0.3"));
        matrixItems.add(new REG_MatrixItem("0.4"));

        reg.ProcessList(matrixItems, setSize, numIterations, secondGeneration);
        Collections.sort(matrixItems, new Comparator<REG_MatrixItem>() {
            @Override public int compare(REG_MatrixItem p1, REG_MatrixItem p2) { return p1.MeanDeviationSqr - p2.MeanDeviationSqr; }
        });

        double notePause = Double.parseDouble(matrixItems.get(0).getValue());

        matrixItems.clear();
        matrixItems.add(new REG_MatrixItem("2.0"));
        matrixItems.add(new REG_MatrixItem("2.5"));
        matrixItems.add(new REG_MatrixItem("3.0"));

        reg.ProcessList(matrixItems, setSize, numIterations, secondGeneration);
        Collections.sort(matrixItems, new Comparator<REG_MatrixItem>() {
            @Override public int compare(REG_MatrixItem p1, REG_MatrixItem p2) { return p1.MeanDeviationSqr - p2.MeanDeviationSqr; }
        });

        double seqPause = Double.parseDouble(matrixItems.get(0).getValue());

        matrixItems.clear();
        matrixItems.add(new REG_MatrixItem("SIC-Bottom1"));
        matrixItems.add(new REG_MatrixItem("SIC-Bottom2"));

        reg.ProcessList(matrixItems, setSize, numIterations, secondGeneration);
        Collections.sort(matrixItems, new Comparator<REG_MatrixItem>() {
            @Override public int compare(REG_MatrixItem p1, REG_MatrixItem p2) { return p1.MeanDeviationSqr - p2.MeanDeviationSqr; }
        });

        // The layer's number, 1 or 2, from the winning label
        int bottomLayer = Integer.parseInt(matrixItems.get(0).getValue().replace("SIC-Bottom", ""));

        int tb = 0;

        // Build a 10-bit value, one bit per round
        for(int i = 0 ; i < 10 ; i++){
            // Shifting before adding makes the first round the highest bit: a "1" win first and
            // then nine "0" wins give binary 1000000000, which is 512, and ten "1" wins give 1023.
            tb <<= 1;
            matrixItems.clear();
            matrixItems.add(new REG_MatrixItem("0"));
            matrixItems.add(new REG_MatrixItem("1"));

            reg.ProcessList(matrixItems, setSize, numIterations, secondGeneration);
            Collections.sort(matrixItems, new Comparator<REG_MatrixItem>() {
                @Override public int compare(REG_MatrixItem p1, REG_MatrixItem p2) { return p1.MeanDeviationSqr - p2.MeanDeviationSqr; }
            });

            // A bit is set when the label "1" wins the round.
            if (matrixItems.get(0).getValue().equals("1")) tb++;
        }

        SonicSignature ss = new SonicSignature();
        ss.NoteLength = (float) noteLength;
        ss.NotePause = (float) notePause;
        ss.SeqPause = (float) seqPause;
        // The id comes from the caller's REG_MatrixItem value, not from any of the rounds above.
        ss.RWS = rwsManager.Generate(name.getValue()).Id;
        ss.BottomLayer = bottomLayer;
        ss.TB = tb;
        // Static, so the latest signature from any manager replaces the previous one there.
        RWSManager.ss = ss;
        return ss;
    }
}
