/*
 * Robolectric tests of the editor's Save and Share buttons. They run in landscape with native
 * graphics, so the written pictures can be decoded back into real pixels. Before each test, a
 * flat-coloured 400x300 PNG is written to the cache, opened through TestApp.openEditor as the
 * picked photo and given the big_frame_1 choice. Save is checked through the file left in the
 * album folder, and Share through the chooser intent and the stream it carries. The failure cases
 * hold each tap's background job in a list, so it runs only when the test says.
 */
package com.selvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.selvinex.EditorActivity;
import com.selvinex.aplication.template.R;
import com.selvinex.customComponents.BaseAlbumDirFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class SaveShareTest {
    /**
     * Fill of the source photo: finding it at the centre of a saved or shared picture shows the
     * photo itself came through under the frame.
     */
    private static final int PHOTO = 0xFF1565C0;
    private Application app;
    private ActivityController<EditorActivity> controller;
    private EditorActivity editor;

    @Before
    public void openEditorWithPhotoAndFrame() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        controller = TestApp.openEditor(photo);
        editor = controller.get();
        // Drops the intents recorded while reaching the editor (the picker and the editor), so the
        // first getNextStartedActivity in a test sees only what the editor starts.
        shadowOf(app).clearNextStartedActivities();
        editor.onClick("big_frame_1");
        TestApp.idle();
    }

    @Test
    public void saveWritesFramedPictureToAlbum() throws Exception {
        editor.findViewById(R.id.save).performClick();
        // the save runs on a background thread; its toast comes through the main looper
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            // At most 200 rounds of 20 ms, about 4 s; if no toast arrives by then, the assertion
            // below fails on null instead of the test hanging.
            Thread.sleep(20);
            TestApp.idle();
        }
        assertEquals(app.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
        File[] saved = new BaseAlbumDirFactory().getAlbumStorageDir(app.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Bitmap picture = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        // Three pixels in from the left, halfway down, must hold the frame's colour while the
        // centre keeps the photo's fill, so the frame covers only the border.
        assertEquals(0xFFC62828, picture.getPixel(3, picture.getHeight() / 2));
        assertEquals(PHOTO, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
    }

    @Test
    public void shareOpensChooserAndReportsOnReturn() throws Exception {
        // nothing can take the chooser: the failure is reported at once and share works again
        shadowOf(app).checkActivities(true);
        // With activity checking on, Robolectric throws for an intent that nothing resolves, so
        // this tap takes the editor's failure path; the tap after checking is turned off must
        // start the chooser.
        editor.findViewById(R.id.share).performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        editor.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.message) + "https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("app: https://"));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap shared = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(stream));
        assertEquals(PHOTO, shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2));

        // not back from the chooser yet: a tap starts nothing; coming back frees share
        editor.findViewById(R.id.share).performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());
        controller.pause().resume();
        editor.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(editor).getNextStartedActivity().getAction());
    }

    @Test
    public void saveKeepsPictureOfTheTapAndReportsNoSuccessWhenItFails() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // Every AsyncTask job is added to the list and not run, so the test picks when each save's
        // background part runs and can change the editor in between.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        File album = new BaseAlbumDirFactory().getAlbumStorageDir(app.getString(R.string.app_name));

        // the frame is taken off before the background part runs: the saved picture still has it
        editor.findViewById(R.id.save).performClick();
        editor.onClick("big_filter_0");
        // remove(0) takes the job queued by the latest tap; run() does its background part and
        // idle() then delivers its result on the main looper.
        background.remove(0).run();
        TestApp.idle();
        File[] saved = album.listFiles();
        Bitmap picture = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        assertEquals(0xFFC62828, picture.getPixel(3, picture.getHeight() / 2));
        assertEquals(1, ShadowToast.shownToastCount());

        // a file stands where the album folder goes: nothing is written and no success is shown
        saved[0].delete();
        album.delete();
        album.createNewFile();
        editor.findViewById(R.id.save).performClick();
        background.remove(0).run();
        TestApp.idle();
        assertFalse(album.isDirectory());
        // The count stays at one, so this failed save added no toast at all, not only no success
        // message.
        assertEquals(1, ShadowToast.shownToastCount());

        // the picture has no size, so there is nothing to capture: no crash, no success
        album.delete();
        editor.findViewById(R.id.picture).layout(0, 0, 0, 0);
        editor.findViewById(R.id.save).performClick();
        background.remove(0).run();
        TestApp.idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
