/*
 * Checks the update flow: with a newVersionUrl from the server, reqAppUpdate shows a dialog whose
 * confirm downloads the APK into the external files dir and starts an install intent, whose cancel
 * does nothing, and which doesn't appear without a new version.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateTest extends StartedAppTest {

    private AlertDialog askForUpdate() throws Exception {
        DSManager manager = start("");
        // Takes the launch splash intent so the install intent is the next one started.
        shadowOf(activity).getNextStartedActivity();
        manager.reqAppUpdate();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void confirmingDownloadsTheNewVersionAndStartsItsInstall() throws Exception {
        AlertDialog dialog = askForUpdate();
        assertEquals("版本升级", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs off the main thread, so the test idles until an activity start
        // appears.
        Intent install = awaitOnMain(() -> shadowOf(activity).getNextStartedActivity());

        File apk = new File(activity.getExternalFilesDir(null), "update.apk");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/standin/files/update.apk")), Files.readAllBytes(apk.toPath()));
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The install goes through a content URI from the app's FileProvider, with the APK mime
        // type.
        assertEquals("content://com.dskj.mota.fileprovider/files/update.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void cancellingDownloadsNothing() throws Exception {
        AlertDialog dialog = askForUpdate();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Gives any download half a second before checking that none happened.
        Thread.sleep(500);
        idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(activity.getExternalFilesDir(null), "update.apk").exists());
    }

    @Test
    public void withoutANewVersionNoDialogShows() throws Exception {
        DSManager manager = start("");
        // Set after start, overriding the server's value, so reqAppUpdate finds no new version.
        Params.newVersionUrl = "";

        manager.reqAppUpdate();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
