/*
 * Turns a list of selected item strings into one word and starts playing that word's sonic
 * signature. play joins the strings, stops with a toast if the result is empty, then seeds a REG
 * with the word's non-negative hash. That REG feeds an RWSManager and a SonicSignatureManager,
 * which creates the signature. A SonicSignaturePlayer built on the same RWSManager then plays it
 * with the stored context.
 */
package com.bralelin.RelationshipHarmonizer.sonic_sound;

import android.content.Context;
import android.widget.Toast;

import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ArrayAudioPlayback;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.Resolver;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ifield.REG;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ifield.REG_MatrixItem;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature.RWSAudio;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature.RWSFrequences;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature.RWSManager;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature.SonicSignatureManager;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature.SonicSignaturePlayer;

import java.util.ArrayList;

public class PlaySonic {
    /**
     * Player made by the most recent play call that got past the empty-word check; null before
     * that.
     */
    public SonicSignaturePlayer ssPlayer;

    Context context;
    long time;
    ArrayList<String> itemList;
    public PlaySonic(Context context){
        this.context = context;

    }


    /**
     * itemList must be non-null, or size() throws; the strings are joined with no separator, so
     * ["a","b"] and ["ab"] give the same word, seed and signature.
     */
    public void play(ArrayList<String> itemList , long time){
        this.itemList = itemList;
        this.time = time;

        String word = "";
        for(int i = 0; i < itemList.size();i++) {
            word = word + itemList.get(i);
        }
        // An empty list, or one holding only empty strings, ends here with a short toast and
        // leaves ssPlayer unchanged.
        if(word.isEmpty())
        {
            Toast.makeText(context , "Please select item" ,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The hash becomes the seed, so equal joined words give equal seeds; "ab" hashes to
        // 97*31+98 = 3105.
        int wordHash = word.hashCode();

        // Negative hashes are negated before seeding, unlike startSonicSignaturePlayerForWord in
        // SonicSignaturesTestVC, which seeds with the raw hash.
        if (wordHash < 0)
            wordHash = wordHash * -1;
        REG OnceMoreREG = new REG();
        OnceMoreREG.Seed(wordHash);
        RWSFrequences AllPossibleFrequences = new RWSFrequences();
        RWSAudio AllPossibleAudio = new RWSAudio(AllPossibleFrequences);
        RWSManager OnceMoreRWSManager = new RWSManager(OnceMoreREG);
        // Payload 10 equals DEFAULT_PAYLOAD in SonicSignaturesTestVC.
        REG_MatrixItem itemToSig = new REG_MatrixItem(word,10);

        SonicSignatureManager SSManager = new SonicSignatureManager(OnceMoreREG,OnceMoreRWSManager);
        SonicSignature SelectedWordSonicSignature = SSManager.CreateSonicSignature(itemToSig);

        ArrayAudioPlayback playBack = Resolver.resolveArrayAudioPlayback();
        // The player gets the same RWSManager that built the signature, together with audio made
        // from the full frequency set.
        ssPlayer = new SonicSignaturePlayer(playBack,OnceMoreRWSManager,AllPossibleAudio);
        // This Init overload takes the context, as SonicSignaturesTestVC does too.
        ssPlayer.Init(SelectedWordSonicSignature,context);


    }

}
