/*
 * Tests the ways a photo reaches the editor: the in-app gallery, the camera, and replacing the
 * photo from inside the editor, plus the storage permission dialogs. Started activities are not
 * run for real. Each test reads the intent that MainActivity or EditorActivity started, builds the
 * target where needed, and feeds a result back with receiveResult. editorPath checks that
 * EditorActivity was started next and returns its "pathToFile" extra. The camera steps read
 * CameraHelper.output, the file the last capture request points at, and writePhoto fills files
 * with blank JPEGs 48 px high.
 */
package com.selvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.GridView;

import com.selvinex.aplication.template.R;
import com.selvinex.customComponents.ImageArea;
import com.selvinex.helpers.CameraHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSourcesTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static void writePhoto(File file) throws Exception {
        // Defaults to 64 px wide.
        writePhoto(file, 64);
    }

    private static void writePhoto(File file, int width) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Pixels are left blank because only the width is read back: the editor test tells
            // photos apart by widths 100, 80 and 120.
            Bitmap.createBitmap(width, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static String editorPath(MainActivity main) {
        // getNextStartedActivity removes the intent from the queue and returns null when nothing
        // was started, which makes this helper throw.
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        return editor.getStringExtra("pathToFile");
    }

    @Test
    public void galleryPickOpensEditorWithThePhoto() throws Exception {
        MainActivity main = TestApp.start(true);
        // The photo goes in a dcim folder named after the app, created before writing; the gallery
        // is expected to find it there.
        File album = new File(Environment.getExternalStorageDirectory(), "dcim/" + main.getString(R.string.app_name));
        album.mkdirs();
        File photo = new File(album, "frame me.jpg");
        writePhoto(photo);

        main.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Building the gallery from the exact intent MainActivity started gives it the same
        // extras; idle lets the grid fill.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, request.intent).setup().get();
        TestApp.idle();
        GridView grid = (GridView) ((ViewGroup) gallery.findViewById(R.id.gridGallery)).getChildAt(0);
        assertEquals(4, grid.getNumColumns());
        // Four columns and one cell, for the single photo written.
        assertEquals(1, grid.getChildCount());
        // Tapping the cell sets the gallery's result; handing that code and intent to main stands
        // for the return to home.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        shadowOf(main).receiveResult(request.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertEquals(photo.getPath(), editorPath(main));
    }

    @Test
    public void cameraCaptureOpensEditorAndEmptyOrCancelledCaptureIsDeleted() throws Exception {
        MainActivity main = TestApp.start(true);
        main.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        assertNotNull(request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        File photo = CameraHelper.output;
        assertEquals(main.getString(R.string.app_name), photo.getParentFile().getName());
        // The output file already exists before capture; writePhoto then plays the camera writing
        // into it.
        assertTrue(photo.exists());
        writePhoto(photo);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), editorPath(main));
        // On success the path goes to the media scanner and a bitmap is kept in
        // cameraHelper.mImageBitmap.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
        assertNotNull(main.cameraHelper.mImageBitmap);

        main.findViewById(R.id.camera).performClick();
        request = shadowOf(main).getNextStartedActivityForResult();
        File cancelled = CameraHelper.output;
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // A cancelled capture deletes its prepared file.
        assertFalse(cancelled.exists());

        main.findViewById(R.id.camera).performClick();
        request = shadowOf(main).getNextStartedActivityForResult();
        File empty = CameraHelper.output;
        // Clears queued starts, so the null check below only sees what this empty capture would
        // start.
        shadowOf(main).clearNextStartedActivities();
        // RESULT_OK for a file the camera never wrote deletes it, resets output to null and opens
        // no editor.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertFalse(empty.exists());
        assertNull(CameraHelper.output);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Sets whether a rationale should show and calls onRequestPermissionsResult directly with a
     * denial. It then taps the positive button of the dialog that follows and idles so the
     * button's work runs.
     */
    private static AlertDialog refuseAndTapPositive(MainActivity main, boolean rationale) {
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, rationale);
        main.onRequestPermissionsResult(MainActivity.REQUEST_EXTERNAL_STORAGE_CODE, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        return dialog;
    }

    @Test
    public void refusedPermissionShowsRationaleThenSettingsDialog() throws Exception {
        MainActivity main = TestApp.start(false);
        main.findViewById(R.id.gallery).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(WRITE, asked.requestedPermissions[0]);

        AlertDialog rationale = refuseAndTapPositive(main, true);
        // With a rationale, the dialog explains the request, and its positive button asks again,
        // giving a new PermissionsRequest.
        assertEquals(main.getString(R.string.permission_storage_gallery), shadowOf(rationale).getMessage().toString());
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());

        AlertDialog settings = refuseAndTapPositive(main, false);
        // Without a rationale, the positive button opens this app's details settings; the intent
        // data's scheme-specific part is the package name.
        assertEquals(main.getString(R.string.permission_storage_gallery_settings), shadowOf(settings).getMessage().toString());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals(main.getPackageName(), intent.getData().getSchemeSpecificPart());
    }

    @Test
    public void editorCameraAndGalleryReplaceThePhotoBackAndNoPermissionClose() throws Exception {
        File first = new File(Environment.getExternalStorageDirectory(), "first.jpg");
        writePhoto(first, 100);
        ActivityController<EditorActivity> controller = TestApp.openEditor(first);
        EditorActivity editor = controller.get();
        ImageArea image = editor.findViewById(com.cms.R.id.image);
        // Widths 100, 80 and 120 tell which of the three photos is shown.
        assertEquals(100, image.getLastImage().getWidth());

        editor.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        writePhoto(CameraHelper.output, 80);
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The image list still holds one entry, so the captured photo replaced the first rather
        // than being added.
        assertEquals(1, image.images.size());
        assertEquals(80, image.getLastImage().getWidth());

        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        writePhoto(picked, 120);
        editor.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The gallery result is given as a file Uri in the intent data; no GalleryActivity is
        // built here.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(1, image.images.size());
        assertEquals(120, image.getLastImage().getWidth());

        editor.onBackPressed();
        assertTrue("no interstitial: back finishes", editor.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE);
        // After write permission is denied for the whole application, an editor built from the
        // same intent finishes during setup.
        EditorActivity withoutPermission = Robolectric.buildActivity(EditorActivity.class, editor.getIntent()).setup().get();
        assertTrue("without storage permission the editor closes", withoutPermission.isFinishing());
    }
}
