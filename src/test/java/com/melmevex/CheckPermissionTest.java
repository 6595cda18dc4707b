/*
 * Checks the CheckPermission gate under Robolectric. With storage write permission granted up
 * front, the gate finishes during setup, and the next activity is MainActivity. That activity is
 * UnityPlayer.currentActivity and shows a UnityPlayer as its first content view. With nothing
 * granted, the gate asks for the permission, and a denial shows the tips dialog. The dialog's
 * button opens this app's details page in Settings, and the gate stays open.
 */
package com.melmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.pelvavik.twentypk.warprinces.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CheckPermissionTest {

    @Test
    public void permissionHeldOpensTheUnityPlayerAndFinishesTheGate() {
        // Only storage write is granted, which is enough for the gate to pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CheckPermission gate = Robolectric.buildActivity(CheckPermission.class).setup().get();
        // The gate has already finished itself by the end of setup.
        assertTrue(gate.isFinishing());

        // openNext builds the activity the gate asked for, as the system would.
        Activity main = Device.openNext();
        assertTrue(main instanceof MainActivity);
        assertSame(main, UnityPlayer.currentActivity);
        ViewGroup content = main.findViewById(android.R.id.content);
        // The player view is the first child of the content frame.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
    }

    @Test
    public void refusedShowsTheTipsAndGoSettingsOpensThisAppsDetails() {
        CheckPermission gate = Robolectric.buildActivity(CheckPermission.class).setup().get();
        // With nothing granted, the first permission the gate requests is storage write.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(gate).getLastRequestedPermission().requestedPermissions[0]);
        // Drops whatever the gate started during setup, so the next read sees only the Settings
        // intent.
        shadowOf(gate).getNextStartedActivity();

        // Answers as the system would, with request code 10000 and a denial, to reach the refusal
        // path.
        gate.onRequestPermissionsResult(10000, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gate.getString(R.string.permissionTips), shadowOf(dialog).getMessage());
        assertEquals(gate.getString(R.string.goSettings), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main loop before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(gate).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is a package: URI that names this app's own package.
        assertEquals("package:com.pelvavik.twentypk.warprinces", settings.getDataString());
        // After a refusal the gate does not finish, so the user can return to it from Settings.
        assertFalse(gate.isFinishing());
    }
}
