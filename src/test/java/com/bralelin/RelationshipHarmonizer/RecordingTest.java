/*
 * A fake microphone for these tests is installed through ShadowAudioRecord. It plays a sine tone
 * at the bin set for whichever partner was pressed. The tests press the partner buttons on a
 * RecordingFragment pushed into MainActivity and check the peak bins of the saved spectra in
 * Signal. They also check which screen follows under the purchase, trial and login flags, the
 * permission flow, and what pausing in the middle of a take does.
 */
package com.bralelin.RelationshipHarmonizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.widget.Button;

import com.bralelin.RelationshipHarmonizer.activities.MainActivity;
import com.bralelin.RelationshipHarmonizer.appconstant.Prefs;
import com.bralelin.RelationshipHarmonizer.fragment.LoginFragment;
import com.bralelin.RelationshipHarmonizer.fragment.PurchaseFragment;
import com.bralelin.RelationshipHarmonizer.fragment.RecordingFragment;
import com.bralelin.RelationshipHarmonizer.fragment.ResultFragment;
import com.bralelin.RelationshipHarmonizer.graph.GraphRadial;
import com.bralelin.RelationshipHarmonizer.signal.Conf;
import com.bralelin.RelationshipHarmonizer.signal.Resonancer;
import com.bralelin.RelationshipHarmonizer.signal.Signal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

/** The recording screen fed by a microphone that plays one tone per partner. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    // Bins of 8000 Hz / (2 * nFFT) = 15.625 Hz: 250 Hz for the male partner, 625 Hz for the female.
    static final int M = 16, F = 40;
    /**
     * Read when each AudioRecord is created, so a take keeps the tone of the partner pressed. It
     * is volatile because press writes it on the test thread while the recording runs on another.
     */
    static volatile int tone;
    /**
     * The last AudioRecord the app created, or null if none was created.
     */
    static volatile AudioRecord mic;
    ActivityController<MainActivity> main;
    RecordingFragment screen;

    @Before
    public void setUp() {
        // Reset for each test, so the denied-permission test can show that no AudioRecord was
        // created.
        mic = null;
        // Samples follow 8000·sin(π·bin·t/nFFT), so the tone has bin cycles per 2·nFFT samples. t
        // carries on across reads, so the wave stays continuous. Each read sleeps 5 ms to pace the
        // recorder, and returns 0 samples if interrupted.
        ShadowAudioRecord.setSourceProvider(r -> {
            mic = r;
            int bin = tone;
            return new ShadowAudioRecord.AudioRecordSource() {
                long t;
                @Override
                public int readInShortArray(short[] a, int off, int n, boolean blocking) {
                    for (int i = 0; i < n; i++, t++)
                        a[off + i] = (short) (8000 * Math.sin(Math.PI * bin * t / Conf.nFFT));
                    try { Thread.sleep(5); } catch (InterruptedException e) { return 0; }
                    return n;
                }
            };
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // Stops any recording left running, so no thread carries over into the next test.
        Signal.stopAll();
    }

    /**
     * The flags are set before the activity is built, so the screen chosen after recording follows
     * them.
     */
    MainActivity open(boolean purchase, boolean trialEnd, boolean login) {
        Context c = RuntimeEnvironment.getApplication();
        Prefs.setIsPurchase(c, purchase);
        Prefs.setIsTrialEnd(c, trialEnd);
        Prefs.setIsLogin(c, login);
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("all_good", true)).setup();
        // The back stack then holds one entry. A count of 2 in assertSavedAndLeftOnceTo means the
        // screen moved on exactly once.
        main.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, new RecordingFragment()).addToBackStack(null).commit();
        screen = (RecordingFragment) Screens.current(main.get());
        return main.get();
    }

    Button button(boolean male) {
        return screen.requireView().findViewById(male ? R.id.btnMale : R.id.btnFemale);
    }

    /** Presses a partner's button; a start waits until the partner's graph is asked to redraw. */
    void press(boolean male) {
        GraphRadial graph = screen.requireView().findViewById(male ? R.id.radMale : R.id.radFemale);
        // Cleared so that only redraws after this press count.
        shadowOf(graph).clearWasInvalidated();
        tone = male ? M : F;
        // The label is read before the click. A START press waits for the graph, and the other
        // press ends a take.
        boolean start = button(male).getText().toString().equals("START");
        button(male).performClick();
        if (start)
            assertTrue(Screens.idleUntil(() -> shadowOf(graph).wasInvalidated()));
    }

    /**
     * Returns the index of the largest value, keeping the first on ties, and 0 for an empty array.
     */
    static int peak(double[] s) {
        int k = 0;
        for (int i = 1; i < s.length; i++)
            if (s[i] > s[k]) k = i;
        return k;
    }

    void assertSavedAndLeftOnceTo(MainActivity a, Class<?> next) {
        assertEquals(M, peak(Signal.getFftMale()));
        assertEquals(F, peak(Signal.getFftFemale()));
        assertTrue(next.isInstance(Screens.current(a)));
        assertEquals(2, a.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void bothTakesSavedThenTheScreenPrefsCallFor() {
        // Each row is purchase, trial over, logged in and the screen expected next. With no
        // purchase and the trial over, the next screen is login when logged out and purchase when
        // logged in. Otherwise it is the result screen.
        Object[][] cases = {{true, true, false, ResultFragment.class}, {false, false, false, ResultFragment.class},
                {false, true, false, LoginFragment.class}, {false, true, true, PurchaseFragment.class}};
        for (Object[] c : cases) {
            MainActivity a = open((Boolean) c[0], (Boolean) c[1], (Boolean) c[2]);
            GraphRadial female = screen.requireView().findViewById(R.id.radFemale);
            shadowOf(female).clearWasInvalidated();
            press(true);
            // Recording the male partner does not redraw the female graph.
            assertFalse(shadowOf(female).wasInvalidated());
            press(true);
            press(false);
            press(false);
            assertSavedAndLeftOnceTo(a, (Class<?>) c[3]);
            // Back returns to the same RecordingFragment instance, not a new one.
            a.onBackPressed();
            assertSame(screen, Screens.current(a));
        }
        Resonancer r = new Resonancer();
        // getnHit reports the last calcResonance call, so its value is saved before the second
        // call. A spectrum matched against itself scores higher, with more hits, than the male and
        // female spectra matched against each other.
        double same = r.calcResonance(Signal.getFftMale(), Signal.getFftMale());
        int sameHits = r.getnHit();
        assertTrue(same > r.calcResonance(Signal.getFftMale(), Signal.getFftFemale()));
        assertTrue(sameHits > r.getnHit());
    }

    @Test
    public void startingOnePartnerSavesAndLocksTheOther() {
        for (boolean maleFirst : new boolean[]{true, false}) {
            MainActivity a = open(true, true, false);
            press(maleFirst);
            // Starting the other partner while the first is recording saves the first take,
            // disables its button and starts the new take.
            press(!maleFirst);
            assertEquals(maleFirst ? M : F, peak(maleFirst ? Signal.getFftMale() : Signal.getFftFemale()));
            assertFalse(button(maleFirst).isEnabled());
            assertTrue(Signal.rec.isRecording);
            press(!maleFirst);
            assertSavedAndLeftOnceTo(a, ResultFragment.class);
        }
    }

    @Test
    public void deniedPermissionShowsToastAndRecordsNothing() {
        // With the permission denied, a click only asks for it. A denial toasts, creates no
        // AudioRecord and leaves the label at START. A later grant starts recording.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity a = open(true, true, false);
        button(true).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You cannot recoding without giving these permissions.", ShadowToast.getTextOfLatestToast());
        assertFalse(Signal.rec.isRecording);
        assertNull(mic);
        assertEquals("START", button(true).getText().toString());
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Signal.rec.isRecording);
    }

    @Test
    public void pausingMidTakeStopsTheMicrophoneAndResumeSavesTheTake() {
        // Presses before the pause: male start, stop, female start; male then female; female then male.
        for (String presses : new String[]{"mmf", "mf", "fm"}) {
            MainActivity a = open(true, true, false);
            for (char p : presses.toCharArray())
                press(p == 'm');
            // Pausing stops the microphone whichever take is running.
            main.pause();
            assertFalse(Signal.rec.isRecording);
            assertEquals(AudioRecord.RECORDSTATE_STOPPED, mic.getRecordingState());
            main.resume();
            // If resume has not already left the screen, pressing the partner pressed last ends
            // that take: female for "mmf" and "mf", male for "fm".
            if (Screens.current(a) == screen)
                press(presses.endsWith("m"));
            assertSavedAndLeftOnceTo(a, ResultFragment.class);
        }
    }
}
