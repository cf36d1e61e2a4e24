/*
 * Exercises the sonic signature code. EmotionalInsightSonicREGInterface starts and stops
 * SonicSignaturesTestVC instances whose SonicSignaturePlayer holds ten looping MediaPlayers;
 * ResultTest.assertPlayers checks them, once Screens.knowMedia has let them load. Other tests
 * check that file playback can start again after a stop and that generated tones sit one after
 * another in the buffer. Others check that an empty word still plays, that ranked word lists
 * reorder their sources, and that the field and manager reports print values the field helper can
 * parse.
 */
package com.bralelin.RelationshipHarmonizer.sonic_sound;

import static org.junit.Assert.*;
import static com.bralelin.RelationshipHarmonizer.ResultTest.assertPlayers;

import android.media.MediaPlayer;

import com.bralelin.RelationshipHarmonizer.Screens;
import com.bralelin.RelationshipHarmonizer.appconstant.Constant;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.AudioPlayback;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.Resolver;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature.RWSAudio;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature.RWSFrequences;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature.RWSManager;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature.SonicSignaturePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The sonic calls of EmotionalInsightSonicREGInterface and SonicSignaturesTestVC. */
@RunWith(RobolectricTestRunner.class)
public class SonicTest {
    /**
     * JUnit builds a new test object for each method, so this interface object is never carried
     * from one test into another.
     */
    private final EmotionalInsightSonicREGInterface sonic = new EmotionalInsightSonicREGInterface();

    @Test
    public void playAndStopWords() {
        Screens.knowMedia();
        // For each word the returned VC owns the player. Stopping through the interface nulls
        // ssPlayer and ends all ten players, read from the list taken before the stop.
        for (String word : new String[] {"trust", "joy"}) {
            SonicSignaturesTestVC vc = sonic.playSonicSignatureAudioForWord(word);
            List<MediaPlayer> players = vc.ssPlayer.mediaPlayers;
            assertPlayers(players, State.STARTED);
            sonic.stopSonicSignatureAudioForSonicInstance(vc);
            assertNull(vc.ssPlayer);
            assertPlayers(players, State.END);
        }
        // testPlaySonicSignatureAudio plays on the shared instance; calling it again stops (toggle)
        sonic.testPlaySonicSignatureAudio();
        SonicSignaturesTestVC shared = SonicSignaturesTestVC.sharedInstance();
        List<MediaPlayer> players = shared.ssPlayer.mediaPlayers;
        assertPlayers(players, State.STARTED);
        sonic.testPlaySonicSignatureAudio();
        assertNull(shared.ssPlayer);
        assertPlayers(players, State.END);
        // testSonicSignaturePlayer2 plays too, and replaces its earlier player
        assertTrue(shared.testSonicSignaturePlayer2().contains("with this word: Agrimony"));
        players = shared.ssPlayer.mediaPlayers;
        assertPlayers(players, State.STARTED);
        shared.testSonicSignaturePlayer2();
        assertPlayers(players, State.END);
        // Stops the second call's players, which would otherwise keep playing after the test.
        shared.stopSonicSignaturePlayer();
    }

    @Test
    public void aPlayerSetUpAgainReleasesItsEarlierPlayers() {
        Screens.knowMedia();
        SonicSignaturesTestVC vc = sonic.playSonicSignatureAudioForWord("trust");
        SonicSignaturePlayer player = vc.ssPlayer;
        List<MediaPlayer> first = player.mediaPlayers;
        // Init with the context ends the earlier ten players and starts ten new ones. After
        // stopSoundForcefully, the one-argument Init must also end the second set and start a
        // third, which the interface then stops.
        player.Init(RWSManager.ss, Constant.context);
        assertPlayers(first, State.END);
        List<MediaPlayer> second = player.mediaPlayers;
        assertPlayers(second, State.STARTED);
        player.stopSoundForcefully();
        player.Init(RWSManager.ss);
        assertPlayers(second, State.END);
        assertPlayers(player.mediaPlayers, State.STARTED);
        sonic.stopSonicSignatureAudioForSonicInstance(vc);
    }

    @Test
    public void aFilePlaysAgainAfterStop() {
        List<ShadowMediaPlayer> made = new ArrayList<>();
        // The listener sees every MediaPlayer created afterwards; ASSERT makes any call the
        // player's current state forbids throw, so replaying after stop must only make calls a
        // stopped player allows, and the first player created must end up STARTED.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT); // what a device refuses throws
            made.add(shadow);
        });
        Screens.knowMedia();
        // The file need not exist, because knowMedia answers every source with a 1000 ms clip.
        AudioPlayback playback = Resolver.resolveAudioPlayback("/sdcard/trust.mp3");
        playback.playAudio();
        playback.stopAudio();
        playback.playAudio();
        assertEquals(State.STARTED, made.get(0).getState());
    }

    @Test
    public void tonesFollowOneAnother() {
        RWSAudio audio = new RWSAudio(new RWSFrequences());
        audio.GenerateAudio(new int[] {0, 0, 0}, 3, 0.1f, 0.1f, 0f);
        // the third tone sounds from 0.4 s to 0.5 s
        float loudest = 0;
        // The window becomes sample indices; at a rate of 44100 it is samples 17640 to 22049. A
        // peak above 0.4 there shows the third tone is sounding in its own slot.
        for (int i = (int) (0.4 * audio.sampleRate()); i < (int) (0.5 * audio.sampleRate()); i++)
            loudest = Math.max(loudest, Math.abs(audio.AudioBuffer()[i]));
        assertTrue(loudest > 0.4f);
    }

    @Test
    public void anEmptyWordPlaysAndStops() {
        // "" seeds the REG with 0, a bound that Random.nextInt refuses: RandomCSharp draws a plain nextInt()
        Screens.knowMedia();
        // System.err is restored in finally, so a failing play call cannot leave error output
        // silenced for later tests.
        PrintStream err = System.err;
        System.setErr(new PrintStream(OutputStream.nullOutputStream())); // the fallback prints each refused draw
        SonicSignaturesTestVC vc;
        try {
            vc = sonic.playSonicSignatureAudioForWord("");
        } finally {
            System.setErr(err);
        }
        List<MediaPlayer> players = vc.ssPlayer.mediaPlayers;
        assertPlayers(players, State.STARTED);
        sonic.stopSonicSignatureAudioForSonicInstance(vc);
        assertPlayers(players, State.END);
    }

    @Test
    public void wordListsAreRankedPermutations() {
        SonicSignaturesTestVC vc = SonicSignaturesTestVC.sharedInstance();
        // Each ranked list must differ in order from its source yet match it once both are sorted;
        // 37 remedies are expected.
        assertPermutation(vc.emotionalArray(), sonic.randomClues());
        assertPermutation(vc.remedieslArray(), sonic.randomRemedies());
        assertEquals(37, sonic.randomRemedies().size());
        HashSet<String> states = new HashSet<>();
        // Six draws must all come from emotionalIssuesArray and include at least two different
        // states; the set's contents become the failure message.
        for (int i = 0; i < 6; i++)
            states.add(sonic.randomEmotionalState());
        assertTrue(vc.emotionalIssuesArray().containsAll(states));
        assertTrue(states.toString(), states.size() > 1);
    }

    static void assertPermutation(List<String> source, List<String> ranked) {
        assertNotEquals(source, ranked);
        // Sorting copies leaves the caller's lists as they were; equal sorted copies mean the same
        // items with the same counts.
        List<String> a = new ArrayList<>(source), b = new ArrayList<>(ranked);
        Collections.sort(a);
        Collections.sort(b);
        assertEquals(a, b);
    }

    @Test
    public void reportsShowFields() {
        SonicSignaturesTestVC vc = SonicSignaturesTestVC.sharedInstance();
        String field = vc.testIField();
        // The field report must name EmotionalMatrix, give the emotional list's size in brackets,
        // and include the values adoration and zest and a MeanDeviationSqr line.
        for (String f : new String[] {"name: EmotionalMatrix", "items: [" + vc.emotionalArray().size() + "]", "value:adoration", "value:zest", "MeanDeviationSqr:"})
            assertTrue(f, field.contains(f));
        String manager = vc.testSonicSignatureManager().toString();
        for (String f : new String[] {"NoteLength = ", "NotePause = ", "SeqPause = ", "BottomLayer = ", "TB = ", "v1 = ", "v12 = "})
            assertTrue(f, manager.contains(f));
        // each value is the label that won its round, and each bit of TB the round's winning "0" or "1"
        int tb = 0;
        // Three reports are read. Each value must be one of its allowed labels and each of v1..v12
        // must lie in 0 up to but not including 12. OR-ing TB across rounds only needs one round
        // to give a nonzero bit, so TB values of 0, 1, 0 give 1.
        for (int i = 0; i < 3; i++) {
            if (i > 0)
                manager = vc.testSonicSignatureManager().toString();
            assertTrue(List.of(0.1f, 0.2f, 0.3f).contains(field(manager, "NoteLength")));
            assertTrue(List.of(0.2f, 0.3f, 0.4f).contains(field(manager, "NotePause")));
            assertTrue(List.of(2f, 2.5f, 3f).contains(field(manager, "SeqPause")));
            assertTrue(List.of(1f, 2f).contains(field(manager, "BottomLayer")));
            for (int v = 1; v <= 12; v++) {
                float point = field(manager, "v" + v);
                assertTrue(manager, point >= 0 && point < 12);
            }
            tb |= (int) field(manager, "TB");
        }
        assertNotEquals(0, tb);
    }

    static float field(String report, String name) {
        // Finds the first "name = " that starts at a word boundary, skips an optional quote and
        // takes the digits and dots, so "NoteLength = '0.2'" gives 0.2. A missing field fails with
        // the field's name as the message.
        Matcher m = Pattern.compile("\\b" + name + " = '?([0-9.]+)").matcher(report);
        assertTrue(name, m.find());
        return Float.parseFloat(m.group(1));
    }
}
