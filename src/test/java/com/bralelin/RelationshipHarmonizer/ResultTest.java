/*
 * Drives the result screen of MainActivity under Robolectric. open() swaps a fresh ResultFragment
 * into frame_container on a started MainActivity, and the helpers read numeric labels, start and
 * finish drags, and send real touch events to the window. The tests cover the intro dialog, the
 * red/yellow/green score rows with their bars, and the drop tray, which takes each text once and
 * loses a row through its cross icon. They also cover the play control, whose ten looping players
 * stop on a second tap, at the countdown's end, when the tray empties or when the fragment is
 * removed. assertPlayers is public and static so SonicTest can reuse it.
 */
package com.bralelin.RelationshipHarmonizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bralelin.RelationshipHarmonizer.activities.MainActivity;
import com.bralelin.RelationshipHarmonizer.fragment.ResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.time.Duration;
import java.util.List;

/** The result screen (ResultFragment) in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {
    /**
     * Each test calls open() first, which sets both fields anew; every helper below reads through
     * them.
     */
    MainActivity main;
    ResultFragment result;

    /** Opens the result screen as RecordingFragment.loadResultFragment does. */
    void open() {
        main = Screens.startMain();
        result = new ResultFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, result).commit();
        // Idling the main looper runs the pending commit, so the fragment's view exists before
        // view() looks anything up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends View> T view(int id) {
        // Looks ids up only inside the fragment's own view; the generic return lets callers assign
        // to any View subtype, and a wrong type fails with ClassCastException at the assignment.
        return result.getView().findViewById(id);
    }

    /**
     * Parses the label's whole text as a decimal int, so a label holding anything but digits fails
     * the test with NumberFormatException.
     */
    int value(int id) {
        return Integer.parseInt(((TextView) view(id)).getText().toString());
    }

    /** Long-presses a row as the user does and returns the drag's text. */
    String drag(int row) {
        // Clearing first stops an earlier drag's clip data from being read back; if the long click
        // starts no drag, the lookup below returns null and the test fails.
        ShadowWindowManagerGlobal.clearLastDragClipData();
        view(row).performLongClick();
        // Reads the first clip item's text, which the tray test expects to be the row's key label,
        // a space and its number.
        return ShadowWindowManagerGlobal.getLastDragClipData().getItemAt(0).getText().toString();
    }

    boolean drop(int on, String text) {
        // Builds a bare ACTION_DROP carrying the text as plain clip data with an empty label, with
        // no drag-start event before it.
        DragEvent e = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setClipData(ClipData.newPlainText("", text)).build();
        // Calls the fragment's listener directly with the target view, so the boolean is the
        // listener's own accept or refuse answer.
        return ((View.OnDragListener) result.myDragEventListener).onDrag(view(on), e);
    }

    ListView tray() {
        return view(R.id.lvDropped);
    }

    /** Taps v as a finger does: scrolled into view, touches dispatched to the window at its centre. */
    void tap(View v) {
        // Asks the parents to bring the whole view on screen at once, with the rectangle in the
        // view's own coordinates; idling 50 ms lets scrolling and layout settle before its window
        // position is read.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Sends DOWN then UP at the view's centre in window coordinates: a 40×20 view at (100,
        // 300) gets both events at (120, 310). Dispatching to the decor view keeps normal hit
        // testing, so anything covering the view would take the tap instead.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        // The second idle runs the click that the UP event posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    void cross(int position) {
        // Idling first lets the tray lay out its rows; the position counts visible children, which
        // match adapter positions only while the list is not scrolled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        tap(tray().getChildAt(position).findViewById(R.id.ivCross));
    }

    /** Ten looping players in the given state (STARTED while playing, END once stopped). */
    public static void assertPlayers(List<MediaPlayer> players, State state) {
        // Requires exactly ten players, each in the given state and still set to loop, so a single
        // player left running or never started fails the check.
        assertEquals(10, players.size());
        for (MediaPlayer p : players) {
            assertEquals(state, shadowOf(p).getState());
            assertTrue(p.isLooping());
        }
    }

    @Test
    public void dialogScoresAndTotals() {
        open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows on its own once the screen opens; only its text prefix is checked, and
        // tapping OK must dismiss it.
        assertTrue(((TextView) dialog.findViewById(R.id.tvText)).getText().toString().startsWith("Review the items"));
        dialog.findViewById(R.id.tvOK).performClick();
        assertFalse(dialog.isShowing());
        // Each row gives one category's red, yellow and green value labels, then its red and green
        // progress bars.
        int[][] rows = {
                {R.id.tvRedEmotional, R.id.tvYellowEmotional, R.id.tvGreenEmotional, R.id.pbRedEmotional, R.id.pbGreenEmotional},
                {R.id.tvRedEssential, R.id.tvYellowEssential, R.id.tvGreenEssential, R.id.pbRedEssential, R.id.pbGreenEssential},
                {R.id.tvRedHomeopathics, R.id.tvYellowHomeopathics, R.id.tvGreenHomeopathics, R.id.pbRedHomeopathics, R.id.pbGreenHomeopathics}};
        int total = 0;
        for (int[] r : rows) {
            int red = value(r[0]), yellow = value(r[1]), green = value(r[2]);
            // Every value must lie in 500..900 with green ≤ yellow ≤ red, and the bars must show
            // exactly the red and green numbers.
            assertTrue(green >= 500 && green <= yellow && yellow <= red && red <= 900);
            assertEquals(red, ((ProgressBar) view(r[3])).getProgress());
            assertEquals(green, ((ProgressBar) view(r[4])).getProgress());
            total += red + yellow + green;
        }
        // The total bar is the sum of all nine values divided by 81 in integer division; nine
        // values of 700 sum to 6300 and give 77, so the bar always falls in 55..100.
        assertEquals(total / 81, ((ProgressBar) view(R.id.pbTotal)).getProgress());
        assertTrue(List.of(main.getResources().getStringArray(R.array.EmotionalKeys))
                .contains(((TextView) view(R.id.tvRedEmotionalKey)).getText().toString()));
    }

    @Test
    public void trayTakesDropsOnceAndCrossRemoves() {
        open();
        // Both drags happen before any drop; the green text is only dropped later.
        String red = drag(R.id.llRedEmotional), green = drag(R.id.llGreenHomeopathic);
        assertEquals(((TextView) view(R.id.tvRedEmotionalKey)).getText() + " " + value(R.id.tvRedEmotional), red);
        // The red text is accepted. Its upper-case form is also accepted but adds no row, so case
        // does not make a new item. The green text dropped on a score row is refused, leaving one
        // row after these three drops.
        assertTrue(drop(R.id.targetLayout, red));
        assertTrue(drop(R.id.targetLayout, red.toUpperCase()));
        assertFalse(drop(R.id.llYellowEssential, green));
        assertEquals(1, tray().getAdapter().getCount());
        assertTrue(drop(R.id.targetLayout, green));
        assertEquals(2, tray().getAdapter().getCount());
        // Crossing row 0 removes the red item and leaves green as the only adapter item.
        cross(0);
        assertEquals(1, tray().getAdapter().getCount());
        assertEquals(green, tray().getAdapter().getItem(0));
    }

    @Test
    public void playStopsOnSecondTapCountdownEndLeavingAndEmptyTray() {
        // knowMedia must run before open so the players created when play starts can load.
        Screens.knowMedia();
        open();
        // With an empty tray, play only shows a toast and creates no sonic player.
        tap(result.ivplay);
        assertEquals("To begin please drop items in Multilayer Rx", ShadowToast.getTextOfLatestToast());
        assertNull(result.playSonic);

        String red = drag(R.id.llRedEmotional);
        drop(R.id.targetLayout, red);
        drop(R.id.targetLayout, drag(R.id.llYellowEssential));
        // Two items go in and row 1 is crossed off, so the red item is the only one left.
        cross(1);
        ((SeekBar) view(R.id.whiteBalanceSeek)).setProgress(2);
        assertEquals("MINUTES  2", ((TextView) view(R.id.tvMin)).getText().toString());
        View overlay = view(R.id.top_overlay);
        // Each of the four rounds starts the same way and stops by a different route: 0 taps play
        // again, 1 calls the timer's onFinish, 2 crosses the only row, 3 removes the fragment.
        for (int stop = 0; stop < 4; stop++) {
            drop(R.id.targetLayout, red); // a duplicate until the cross below empties the tray
            assertEquals(1, tray().getAdapter().getCount());
            // While playing, the overlay is visible and the progress dialog's view is attached
            // directly to it.
            tap(result.ivplay);
            List<MediaPlayer> players = result.playSonic.ssPlayer.mediaPlayers;
            assertPlayers(players, State.STARTED);
            assertEquals(View.VISIBLE, overlay.getVisibility());
            assertNotNull(result.mProgressDialog.mProgressBar);
            assertEquals(overlay, ((View) result.mProgressDialog.getView().getParent()));
            assertEquals(120000, shadowOf(result.mProgressBarTimer).getMillisInFuture());
            // Four ticks that each report 60000 ms left give 50, halfway through 120000 ms, so
            // progress follows the time remaining that is reported, not the number of ticks.
            for (int t = 0; t < 4; t++)
                shadowOf(result.mProgressBarTimer).invokeTick(60000);
            assertEquals(50, result.mProgressDialog.mProgressBar.getProgress());
            if (stop == 0)
                tap(result.ivplay);
            else if (stop == 1)
                result.mProgressBarTimer.onFinish();
            else if (stop == 2)
                cross(0);
            else
                main.getSupportFragmentManager().beginTransaction().remove(result).commit();
            // Idling runs the posted stop work. Every route must end all ten players, clear
            // isPlaying and the progress dialog, and hide the overlay.
            shadowOf(Looper.getMainLooper()).idle();
            assertPlayers(players, State.END);
            assertFalse(result.isPlaying);
            assertNull(result.mProgressDialog);
            assertEquals(View.GONE, overlay.getVisibility());
        }
    }
}
