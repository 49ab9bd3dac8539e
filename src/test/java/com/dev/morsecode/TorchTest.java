/*
 * Tests the camera permission flow behind the light output. Results are fed by calling
 * onRequestPermissionsResult directly with request code 7, because Robolectric does not answer
 * requests by itself. A grant opens Transmitter.cam and previews it on a 1×1 SurfaceView, and the
 * key then switches the flash between torch and off. A denial unchecks the light in both the
 * settings screen and row 1, clears Transmitter.IsLightEnabled and leaves cam null.
 */
package com.dev.morsecode;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TorchTest {

    /**
     * Passed back as the permissions array of each result.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /**
     * Reads the flash mode Transmitter last set on the camera, so cam must already be open.
     */
    private static String flashMode() {
        return Transmitter.cam.getParameters().getFlashMode();
    }

    @Test
    public void grantedTheCameraOpensAndTheTorchLightsDuringAMark() {
        MainActivity activity = App.start();
        assertNull(Transmitter.cam);

        // Granted on the shadow first, so a permission check inside the result handler sees it
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(7, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
        assertTrue(shadowOf(Transmitter.cam).isPreviewing());
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
        SurfaceView surface = null;
        // If there are several SurfaceViews, the last one is kept.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof SurfaceView) {
                surface = (SurfaceView) container.getChildAt(i);
            }
        }
        // The preview surface is only one pixel wide and one pixel high.
        assertEquals(1, surface.getLayoutParams().width);
        assertEquals(1, surface.getLayoutParams().height);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric never creates the surface itself. Calling every registered callback by hand
        // lets the activity attach its preview display.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertSame(holder, shadowOf(Transmitter.cam).getPreviewDisplay());

        ((Switch) activity.findViewById(R.id.switchLight)).setChecked(true);
        App.touchKey(activity, MotionEvent.ACTION_DOWN);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        App.touchKey(activity, MotionEvent.ACTION_UP);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
    }

    @Test
    public void whereAndroidWantsARationaleItIsShownBeforeTheRequest() {
        // Set before start so the check made during startup sees it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MainActivity activity = App.start();
        // No request has been made yet, because the rationale dialog comes first.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();

        // Confirming the rationale sends the request with code 7.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void refusedLightGoesOffInBothSwitchesAndTurningItOnAsksAgain() {
        MainActivity activity = App.start();
        App.openRow(activity, 6);
        // Startup has already made a request, so a new request is detected by object identity.
        ShadowActivity.PermissionsRequest atStart = shadowOf(activity).getLastRequestedPermission();

        App.clickPreference(activity, "IsLightEnabled");
        assertTrue(SettingsFragment.spLight.isChecked());
        assertNotSame(atStart, shadowOf(activity).getLastRequestedPermission());
        activity.onRequestPermissionsResult(7, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});

        // spLight is a static field of SettingsFragment.
        assertFalse(SettingsFragment.spLight.isChecked());
        assertFalse(Transmitter.IsLightEnabled);
        App.openRow(activity, 1);
        Switch light = (Switch) activity.findViewById(R.id.switchLight);
        assertFalse(light.isChecked());

        ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
        // Turning on the row 1 switch asks for the permission again.
        light.setChecked(true);
        assertNotSame(before, shadowOf(activity).getLastRequestedPermission());
        activity.onRequestPermissionsResult(7, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(light.isChecked());
        assertFalse(Transmitter.IsLightEnabled);
        // After two refusals, the camera was never opened.
        assertNull(Transmitter.cam);
    }
}
