package com.selvinex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.selvinex.aplication.template.R;
import com.selvinex.helpers.LoadingManagerNEW;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** Starts the app for the tests as a user does, each start in what a new process would be. */
final class TestApp {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * MainActivity through its start, with the storage permission granted or not; the ad service's
     * consent question is left open. Singletons of an earlier test are dropped first, as a new
     * process has none (FileProvider keeps the storage roots of the first test otherwise).
     */
    static ActivityController<MainActivity> launch(boolean granted) throws Exception {
        Field loadingManager = LoadingManagerNEW.class.getDeclaredField("ourInstance");
        loadingManager.setAccessible(true);
        loadingManager.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void answerConsent(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** The home screen once the user has agreed to the consent question. */
    static MainActivity start(boolean granted) throws Exception {
        MainActivity main = launch(granted).get();
        answerConsent(AlertDialog.BUTTON_POSITIVE);
        return main;
    }

    /** Home, Gallery, the picker returns the photo, the editor opens with it and gets focus. */
    static ActivityController<EditorActivity> openEditor(File photo) throws Exception {
        MainActivity main = start(true);
        main.findViewById(R.id.gallery).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().windowFocusChanged(true);
        idle();
        return editor;
    }
}
