package com.bralelin.RelationshipHarmonizer.sonic_sound;

import static org.junit.Assert.*;
import static com.bralelin.RelationshipHarmonizer.ResultTest.assertPlayers;

import android.media.MediaPlayer;

import com.bralelin.RelationshipHarmonizer.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Issue 9: the sonic calls of EmotionalInsightSonicREGInterface and SonicSignaturesTestVC. */
@RunWith(RobolectricTestRunner.class)
public class SonicTest {
    private final EmotionalInsightSonicREGInterface sonic = new EmotionalInsightSonicREGInterface();

    @Test
    public void playAndStopWords() {
        Screens.knowMedia();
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
        shared.stopSonicSignaturePlayer();
    }

    @Test
    public void anEmptyWordPlaysAndStops() {
        // "" seeds the REG with 0, a bound that Random.nextInt refuses: RandomCSharp draws a plain nextInt()
        Screens.knowMedia();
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
        assertPermutation(vc.emotionalArray(), sonic.randomClues());
        assertPermutation(vc.remedieslArray(), sonic.randomRemedies());
        assertEquals(37, sonic.randomRemedies().size());
        HashSet<String> states = new HashSet<>();
        for (int i = 0; i < 6; i++)
            states.add(sonic.randomEmotionalState());
        assertTrue(vc.emotionalIssuesArray().containsAll(states));
        assertTrue(states.toString(), states.size() > 1);
    }

    static void assertPermutation(List<String> source, List<String> ranked) {
        assertNotEquals(source, ranked);
        List<String> a = new ArrayList<>(source), b = new ArrayList<>(ranked);
        Collections.sort(a);
        Collections.sort(b);
        assertEquals(a, b);
    }

    @Test
    public void reportsShowFields() {
        SonicSignaturesTestVC vc = SonicSignaturesTestVC.sharedInstance();
        String field = vc.testIField();
        for (String f : new String[] {"name: EmotionalMatrix", "items: [" + vc.emotionalArray().size() + "]", "value:adoration", "value:zest", "MeanDeviationSqr:"})
            assertTrue(f, field.contains(f));
        String manager = vc.testSonicSignatureManager().toString();
        for (String f : new String[] {"NoteLength = ", "NotePause = ", "SeqPause = ", "BottomLayer = ", "TB = ", "v1 = ", "v12 = "})
            assertTrue(f, manager.contains(f));
    }
}
