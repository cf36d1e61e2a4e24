package com.bralelin.RelationshipHarmonizer.sonic_sound;

import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ifield.REG_MatrixItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Entry point for the word lists and per-word playback, all delegated to SonicSignaturesTestVC.
 */
public class EmotionalInsightSonicREGInterface {


    // Public Methods...returning the sets of possible Remedies and Clues after running them through REG and Matrix

    public ArrayList<String> randomClues() {

        ArrayList<String> emotionalArray = SonicSignaturesTestVC.sharedInstance().emotionalArray();

        return randomOrderForArray(emotionalArray);

    }

    public ArrayList<String> randomRemedies() {

        // The first call on the shared instance runs initRemedies, which yields the 37 remedy names.
        ArrayList<String> remedyArray = SonicSignaturesTestVC.sharedInstance().remedieslArray();

        return randomOrderForArray(remedyArray);

    }


    public String randomEmotionalState() {


        String result = "";
        ArrayList<String> emotionalIssues = SonicSignaturesTestVC.sharedInstance().emotionalIssuesArray();
        ArrayList<String> randomSet = randomOrderForArray(emotionalIssues);


        // A list with zero or one entry leaves the result as the empty string.
        if (randomSet != null && randomSet.size() > 1) {

            result = randomSet.get(0); // First One in set

        }



        return result;

    }


    //=========REG method(on the IMatrixItem)========

    ArrayList<String> randomOrderForArray(ArrayList<String> targetList) {

        // A null list returns null; an empty list throws inside matrixREGForIntems, which reads
        // the first item.
        if (targetList == null)
            return null;

        ArrayList<REG_MatrixItem> items = SonicSignaturesTestVC.sharedInstance().matrixREGForIntems(targetList).Items();
        Collections.sort(items, new Comparator<REG_MatrixItem>() {
            @Override public int compare(REG_MatrixItem p1, REG_MatrixItem p2) { return p1.MeanDeviationSqr - p2.MeanDeviationSqr; }
        });

        ArrayList<String> randomizedList = new ArrayList<String>();
        for (REG_MatrixItem item : items) randomizedList.add(item.getValue());

        return randomizedList; // The words ranked by ascending MeanDeviationSqr

    }

    // Important to use SonicSignaturesTestVC,
    // because it has the logic for Getting SonicSignattures
    // and Playing then...


    public SonicSignaturesTestVC playSonicSignatureAudioForWord(String word) {


        if (word == null)

            return null;


        // onceMoreInstance leaves the static instance field untouched, so each returned object
        // owns its own player.
        SonicSignaturesTestVC ssVCInstance = SonicSignaturesTestVC.onceMoreInstance();
        // Sets currentWord and the remedies; the next call hashes word itself for the seed.
        ssVCInstance.didLoadInit();
        // A new instance has no player yet, so this call always starts one rather than stopping.
        ssVCInstance.startSonicSignaturePlayerForWord(word);


        return ssVCInstance; // returned so the caller can stop playing later

    }

    public void stopSonicSignatureAudioForSonicInstance(SonicSignaturesTestVC ssVCInstance) {


        // ssVCInstance must be non-null. Calling this twice is harmless, because the player is
        // nulled after the first call.
        ssVCInstance.stopSonicSignaturePlayer();

    }



    //=========Testing Methods===============

    public void testPlaySonicSignatureAudio() {


        SonicSignaturesTestVC.sharedInstance().didLoadInit();

        SonicSignaturesTestVC.sharedInstance().testSonicSignaturePlayer();


    }


}
