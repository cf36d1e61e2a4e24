/*
 * Builds the launcher activity, advances the main looper past the splash delay, then follows each
 * explicit intent the current activity started, building the next activity from it. Every activity
 * reached is printed with its current fragment and saved as a numbered image, and so is a dialog
 * still showing on top. The run ends at the first activity that starts nothing more, or starts an
 * intent with no component, and then prints the last toast, if any.
 */
package com.bralelin.RelationshipHarmonizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bralelin.RelationshipHarmonizer.activities.SplashScreenNew;
import com.bralelin.RelationshipHarmonizer.appconstant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in Robolectric, its host here, as a device would: the launcher activity, then each
 * activity the app starts. Prints what is on screen and saves a PNG of each screen under
 * target/screens. Run by ./start, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Counts the images saved in this run. It is incremented before use, so the first file is
     * numbered 01 and the files sort in the order the screens appeared.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashScreenNew.class).setup().get();
        show(activity);
        // Moving the looper clock forward by the splash timeout lets the splash screen's delayed
        // step run.
        ShadowLooper.idleMainLooper(Constant.SPLASH_TIMEOUT, TimeUnit.MILLISECONDS);
        final Activity splash = activity;
        // Waits until the splash either starts an activity or shows a toast, for the case where it
        // stops with a message instead of moving on.
        Screens.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            // asSubclass throws if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            Screens.idleUntil(() -> true);
            show(activity);
        }
        if (ShadowToast.getLatestToast() != null)
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    private void show(Activity activity) throws Exception {
        String line = "On screen: " + activity.getClass().getSimpleName();
        if (activity instanceof AppCompatActivity) {
            // The current fragment of a screen sits in frame_container. Activities that are not
            // AppCompatActivity are printed by class name only.
            Fragment fragment = ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frame_container);
            if (fragment != null)
                line += " / " + fragment.getClass().getSimpleName();
        }
        System.out.println(line);
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        // The latest dialog may belong to an earlier activity, so it is saved only while it is
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog on top: " + dialog.getClass().getSimpleName());
            save(dialog.getWindow().getDecorView(), "dialog");
        }
    }

    private void save(View view, String name) throws Exception {
        // createBitmap throws for a width or height of zero, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, a third save named "dialog" writes 03-dialog.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
