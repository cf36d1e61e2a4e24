/*
 * These tests drive the emotional state form and the relation form inside MainActivity, along with
 * the relation form's photo chooser. find and click always act on the view of whatever fragment is
 * current, so each step follows the navigation the previous click caused. The Images provider
 * serves a picked image's file path, so gallery results can be decoded from a real file, while
 * camera results pass a bitmap directly.
 */
package com.bralelin.RelationshipHarmonizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bralelin.RelationshipHarmonizer.activities.MainActivity;
import com.bralelin.RelationshipHarmonizer.fragment.EmotionalStateFragment;
import com.bralelin.RelationshipHarmonizer.fragment.RecordingFragment;
import com.bralelin.RelationshipHarmonizer.fragment.RelationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {
    /**
     * These three permissions are in the order the grant arrays below answer them. In {0, -1, 0},
     * 0 is granted and -1 is denied, so only storage writing is refused.
     */
    static final String[] PERMS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Set by each test or by openRelation, and used by every helper.
     */
    MainActivity activity;

    View find(int id) {
        // Looks the id up in the current fragment's view, so the same id finds the field on
        // whichever screen is shown now.
        return Screens.current(activity).getView().findViewById(id);
    }

    void click(View v) {
        v.performClick();
        // Screens.current is called after every click so the screen change that click started is
        // reached before the next lookup.
        Screens.current(activity);
    }

    /** Clicks Begin: one toast with text, and the screen stays. */
    void refuses(String text, Class<? extends Fragment> stays) {
        int toasts = ShadowToast.shownToastCount();
        click(find(R.id.btnBegin));
        // Exactly one new toast must appear, which rules out a refusal that toasts twice or not at
        // all.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        assertTrue(stays.isInstance(Screens.current(activity)));
    }

    void toggle(int row) {
        // getChildAt counts only rows that are laid out, so the row index must be one that is
        // visible.
        ListView list = (ListView) find(R.id.lvEmotional);
        click(list.getChildAt(row).findViewById(R.id.lllist));
    }

    /** Emotional state with two states toggled and an intention, Begin: the relation form. */
    RelationFragment openRelation() {
        activity = Screens.startMain();
        // The first and third states are selected before the intention is typed.
        toggle(0);
        toggle(2);
        ((TextView) find(R.id.edIntensity)).setText("Calm talk");
        click(find(R.id.btnBegin));
        return (RelationFragment) Screens.current(activity);
    }

    @Test
    public void emotionalStateNeedsAStateAndAnIntention() {
        activity = Screens.startMain();
        String toast = "To begin please set your Intention";
        refuses(toast, EmotionalStateFragment.class);
        ((TextView) find(R.id.edIntensity)).setText("Calm talk");
        refuses(toast, EmotionalStateFragment.class);
        toggle(1);
        toggle(1); // toggled back off
        refuses(toast, EmotionalStateFragment.class);
        toggle(1);
        ((TextView) find(R.id.edIntensity)).setText("");
        refuses(toast, EmotionalStateFragment.class);
        ((TextView) find(R.id.edIntensity)).setText("Calm talk");
        click(find(R.id.btnBegin));
        assertTrue(Screens.current(activity) instanceof RelationFragment);
    }

    void pickDate(int field) {
        click(find(field));
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument counts from zero, so 2 is March. The field shows month/day/year
        // without padding: "3/7/1990".
        d.updateDate(1990, 2, 7);
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals("3/7/1990", ((TextView) find(field)).getText().toString());
    }

    void pickRelation(int field, int row, String expected) {
        click(find(field));
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.lvrelationlist);
        // Selects the row by its position. Done then copies the selection into the field.
        list.performItemClick(list.getChildAt(row), row, 0);
        d.findViewById(R.id.tvDone).performClick();
        assertEquals(expected, ((TextView) find(field)).getText().toString());
    }

    @Test
    public void relationFormRefusesUntilAllEightFieldsAreFilled() {
        openRelation();
        String toast = "To begin please fill all fields";
        Runnable[] fill = {
                () -> ((TextView) find(R.id.edPersonName)).setText("Ann"),
                () -> ((TextView) find(R.id.edPartnerName)).setText("Bob"),
                () -> pickDate(R.id.tvPersonDob),
                () -> pickDate(R.id.tvPartnerDob),
                () -> ((TextView) find(R.id.edPersonPob)).setText("Rome"),
                () -> ((TextView) find(R.id.edPartnerPob)).setText("Oslo"),
                () -> pickRelation(R.id.tvRelation, 4, "Husband"), // sorted: Boyfriend .. Wife
                () -> pickRelation(R.id.tvPartnerRelation, 6, "Wife")};
        // The refusal is checked before each of the eight steps, so Begin is refused with 0
        // through 7 fields filled and only moves on with all eight.
        for (Runnable r : fill) {
            refuses(toast, RelationFragment.class);
            r.run();
        }
        click(find(R.id.btnBegin));
        assertTrue(Screens.current(activity) instanceof RecordingFragment);
    }

    @Test
    public void photoChooserOpensOnlyWithEveryPermission() {
        openRelation();
        // The dialog shown before the click is remembered, so the test can see that no chooser
        // opens while a permission is missing.
        Dialog before = ShadowDialog.getLatestDialog();
        click(find(R.id.ivPersonImage));
        // Clicking an image without the permissions asks for them with request code 223.
        assertEquals(223, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertSame(before, ShadowDialog.getLatestDialog());
        // One denial out of three gives the toast and no chooser.
        activity.onRequestPermissionsResult(223, PERMS, new int[]{0, -1, 0});
        assertEquals("You cannot share the images without giving these permissions.",
                ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
        // Once all three are granted, the answer opens the chooser with its gallery choice.
        activity.onRequestPermissionsResult(223, PERMS, new int[]{0, 0, 0});
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.llGallery));
        // With the permissions granted in the app, a click opens the chooser at once, with no
        // request.
        shadowOf(activity.getApplication()).grantPermissions(PERMS);
        ShadowDialog.getLatestDialog().dismiss();
        click(find(R.id.ivPartnerImage));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.llCamera));
    }

    /**
     * Answers any query with a one-row cursor whose DATA column holds the static path. It keeps
     * that cursor so a test can check it was closed. Registered under rh.images, it serves the
     * gallery picks. The other operations do nothing.
     */
    public static class Images extends ContentProvider {
        static String path;
        static MatrixCursor cursor;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Chooses a source in the photo chooser of image and answers its request with data. */
    void answer(int image, int source, Intent data) {
        // The source click starts an activity for result, and the test answers that exact intent
        // with RESULT_OK and the given data.
        click(find(image));
        click(ShadowDialog.getLatestDialog().findViewById(source));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        Screens.current(activity);
    }

    Bitmap shown(int image) {
        // The cast throws if the image does not show a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) find(image)).getDrawable()).getBitmap();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picked files as a device does
    public void galleryAndCameraResultsSetTheImages() throws Exception {
        openRelation();
        shadowOf(activity.getApplication()).grantPermissions(PERMS);
        // Writes a 40 × 30 PNG into the cache directory. The provider hands back its path, so the
        // gallery result must decode that file for the size checks to pass.
        File png = new File(activity.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Images.path = png.getPath();
        Robolectric.setupContentProvider(Images.class, "rh.images");
        answer(R.id.ivPersonImage, R.id.llGallery, new Intent().setData(Uri.parse("content://rh.images/1")));
        assertEquals(40, shown(R.id.ivPersonImage).getWidth());
        assertEquals(30, shown(R.id.ivPersonImage).getHeight());

        Bitmap photo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // A camera result carries its bitmap in the "data" extra, and assertSame shows the image
        // displays that same object.
        answer(R.id.ivPartnerImage, R.id.llCamera, new Intent().putExtra("data", photo));
        assertSame(photo, shown(R.id.ivPartnerImage));

        // a picked image with no file path, or none that decodes, leaves each image as it was
        for (String path : new String[]{null, new File(activity.getCacheDir(), "gone.png").getPath()})
            for (int image : new int[]{R.id.ivPersonImage, R.id.ivPartnerImage}) {
                Images.path = path;
                Bitmap before = shown(image);
                // A null path, or a path to a file that does not exist, leaves the old bitmap in
                // place, and the cursor is still closed each time.
                answer(image, R.id.llGallery, new Intent().setData(Uri.parse("content://rh.images/2")));
                assertSame(before, shown(image));
                assertTrue(Images.cursor.isClosed());
            }
    }
}
