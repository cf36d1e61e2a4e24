/*
 * Plays a sonic signature as ten looping MediaPlayer tracks, choosing for each bit position of
 * ss.TB one of two raw sound resources. Both Init overloads store the signature, zero the master
 * volume, resolve the ten resource ids and then call SetupAudio, which creates and starts the
 * players; stopSoundForcefully, also reached through Dispose, stops and releases them. Helper
 * methods keep twelve-entry volume, restrictor and pan arrays and push them to the
 * ArrayAudioPlayback channels, with Panning moving the pan values along a timed cycle.
 */
package com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature;

import android.content.Context;
import android.media.MediaPlayer;

import com.bralelin.RelationshipHarmonizer.R;
import com.bralelin.RelationshipHarmonizer.sonic_sound.SonicSignature;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ArrayAudioPlayback;

import java.util.ArrayList;

public class SonicSignaturePlayer {

    ArrayAudioPlayback audio;
    public RWSManager rwsManager;
    RWSAudio rwsAudio;
    SonicSignature ss;

    public ArrayList<MediaPlayer> mediaPlayers = new ArrayList<>();
    private Context context;

    class SonicSignaturePlayer_ModificationData {
        /**
         * Copies twelve values, so vod needs at least twelve entries and later changes to vod are
         * not seen here, unlike ModificationData, which keeps the caller's array itself.
         */
        float[] volumeRestrictors = new float[12];
        public SonicSignaturePlayer_ModificationData(float[] vod, ModificationData del){
            for(int i=0 ; i<12 ; i++) volumeRestrictors[i] = vod[i];
            this.del = del;
        }
        ModificationData del;
    }
    class ModificationData {
        public ModificationData(float[] vod, ModificationData del){
            volumeRestrictors = vod;
            this.del = del;
        }
        public float[] volumeRestrictors;
        /**
         * Points to another ModificationData, so entries can form a chain.
         */
        public ModificationData del;
    }
    class Dictionary {
        String string;
        ModificationData modificationData;
    }

    public String ModificationName;
    public String BottomLayer;

    float masterVolume = 0;
    float[] volume = new float[12];
    float[] restrictor = new float[12];
    float[] pan = new float[12];

    boolean runTimer = true;

    int[] filenames;
    Dictionary modificationDataDict;
    int[] rwsValues;

    public SonicSignaturePlayer(ArrayAudioPlayback audio, RWSManager rwsManager, RWSAudio rwsAudio){
        this.audio = audio;
        this.rwsManager = rwsManager;
        this.rwsAudio = rwsAudio;
        // Channels 10 and 11 lie outside the ten entries InitUpperLayerVolume fills, so they get
        // full volume here.
        volume[10] = 1;
        volume[11] = 1;
    }

    public void Dispose(){
        runTimer = false;
        audio.stop();
        stopSoundForcefully();
    }

    public void Init(SonicSignature ss){
        this.ss = ss;

        masterVolume = 0;

        filenames = new int[10];
        for(int i=0 ; i<10 ; i++) filenames[i] = DecideSSSample(i);

        // This overload keeps the existing context and mediaPlayers list, so new players are
        // appended after any earlier ones that stopSoundForcefully has not released.
        SetupAudio();

    }

    public void Init(SonicSignature ss, Context context){
        // Old players are stopped and released before the list is replaced; otherwise they would
        // keep playing with no reference left to release them.
        stopSoundForcefully();
        mediaPlayers = new ArrayList<>();
        this.context = context;
        this.ss = ss;

        masterVolume = 0;

        filenames = new int[10];
        for(int i=0 ; i<10 ; i++) filenames[i] = DecideSSSample(i);

        SetupAudio();
    }

    /**
     * Bit 0 is TB's lowest bit, the one the manager sets in its last round. With TB 5 (binary
     * 101), positions 0 and 2 take "b" and every other position takes "a".
     */
    int DecideSSSample(int bitposition){
        String sampleA = bitposition+"a.mp3";
        String sampleB = bitposition+"b.mp3";
        if(((1 << bitposition)&ss.TB)==0) {
            return getRawFileName(sampleA);
        }
        return getRawFileName(sampleB);
    }

    /**
     * Each check runs with no else, so a later match would override an earlier one, and a name
     * matching none returns 0. For positions 2 to 9 both variants give the same resource, so
     * "3a.mp3" and "3b.mp3" both yield R.raw.d_b.
     */
    public int getRawFileName(String fileName) {
        int res = 0;
        if (fileName.endsWith("0a.mp3")) {
            res = R.raw.c_a;
        }
        if (fileName.endsWith("0b.mp3")) {
            res = R.raw.d_b;
        }
        if (fileName.endsWith("1a.mp3")) {
            res = R.raw.e_b;
        }
        if (fileName.endsWith("1b.mp3")) {
            res = R.raw.f_b;
        }
        if (fileName.endsWith("2a.mp3")) {
            res = R.raw.c_b;
        }
        if (fileName.endsWith("2b.mp3")) {
            res = R.raw.c_b;
        }
        if (fileName.endsWith("3a.mp3")) {
            res = R.raw.d_b;
        }
        if (fileName.endsWith("3b.mp3")) {
            res = R.raw.d_b;
        }
        if (fileName.endsWith("4a.mp3")) {
            res = R.raw.e_b;
        }
        if (fileName.endsWith("4b.mp3")) {
            res = R.raw.e_b;
        }
        if (fileName.endsWith("5a.mp3")) {
            res = R.raw.f_b;
        }
        if (fileName.endsWith("5b.mp3")) {
            res = R.raw.f_b;
        }
        if (fileName.endsWith("6a.mp3")) {
            res = R.raw.g_b;
        }
        if (fileName.endsWith("6b.mp3")) {
            res = R.raw.g_b;
        }
        if (fileName.endsWith("7a.mp3")) {
            res = R.raw.h_b;
        }
        if (fileName.endsWith("7b.mp3")) {
            res = R.raw.h_b;
        }
        if (fileName.endsWith("8a.mp3")) {
            res = R.raw.i_b;
        }
        if (fileName.endsWith("8b.mp3")) {
            res = R.raw.i_b;
        }
        if (fileName.endsWith("9a.mp3")) {
            res = R.raw.j_b;
        }
        if (fileName.endsWith("9b.mp3")) {
            res = R.raw.j_b;
        }
        return res;
    }

    /**
     * Relies on the stored context, so the Init overload without a context needs an earlier
     * Init(ss, context) call to have set it.
     */
    public void SetupAudio(){
        for (int filename : filenames) {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, filename);
            mediaPlayers.add(mediaPlayer);
        }

        for(int i = 0; i<mediaPlayers.size(); i++) {
            mediaPlayers.get(i).setLooping(true);
            mediaPlayers.get(i).setVolume(1f, 1f);
            mediaPlayers.get(i).start();
        }
    }

    public void stopSoundForcefully() {
        if (mediaPlayers != null && mediaPlayers.size() > 0) {
            for (int i = 0; i < mediaPlayers.size(); i++) {
                mediaPlayers.get(i).stop();
                mediaPlayers.get(i).release();
            }
            // Released players leave the list, so a later Init starts only new ones.
            mediaPlayers = new ArrayList<>();
        }
    }

    void InitUpperLayerVolume(){
        // Divides by the array's last index: with eleven values, 5 becomes 5/10 = 0.5. The array
        // needs at least ten entries.
        for(int i=0 ; i<10 ; i++) volume[i] = rwsValues[i]/(float)(rwsValues.length-1);
    }

    void UpdateVolume(){
        for(int i=0 ; i<12 ; i++){
            // Example: volume 0.5, restrictor 1 and master 0.8 give 0.4. Restrictor entries start
            // at zero and masterVolume is zeroed in Init, so channels stay silent until both are
            // set.
            float vol = volume[i]*restrictor[i]*masterVolume;
            audio.setVolume(i, vol);
        }
    }

    void UpdatePanning(){
        for(int i=0 ; i<10 ; i++) {
            audio.setPan(i, pan[i]);
        }
    }

    void SetPanning(float l, float r){
        // The index advances twice per pass, so five passes give even channels l and odd channels
        // r.
        for(int i=0 ; i<10 ;){
            pan[i++] = l;
            pan[i++] = r;
        }
    }

    // Pans even and odd channels through a 28-second cycle
    void Panning(float time){
        // Only one period is removed: 30 becomes 2, but 60 becomes 32, which no band below
        // matches, so pan keeps its previous values.
        if(time>28) time-=28;
        if(time<5) SetPanning(0,0);
        // At 6 seconds p is 0.5, so even channels pan to -0.5 and odd channels to 0.5; by 7 they
        // reach -1 and 1, held until 12.
        if(time>=5 && time <7){ float p = (time-5)/2; SetPanning(0-p,p); }
        if(time>=7 && time<12) SetPanning(-1,1);
        if(time>=12 && time <14){ float p = (time-12)/2; SetPanning(p-1,1-p); }
        if(time>=14 && time <19) SetPanning(0,0);
        if(time>=19 && time <21){ float p = (time-19)/2; SetPanning(p,0-p); }
        if(time>=21 && time<26) SetPanning(1,-1);
        if(time>=26 && time <28){ float p = (time-26)/2; SetPanning(1-p,p-1); }
    }
}
