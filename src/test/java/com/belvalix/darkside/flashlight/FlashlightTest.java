/*
 * Checks under Robolectric how Flashlight handles the camera permission. On first launch it asks
 * with request code 0, and once the permission is granted torch "0" turns on. The rationale
 * dialog's buttons either go on to the request or cancel into a denial toast. Each test reads
 * torch state through a shared shadow CameraManager, and start registers camera "0" before
 * building the activity.
 */
package com.belvalix.darkside.flashlight;

import static android.content.DialogInterface.*;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {
    private final ShadowCameraManager cameraManager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class));

    private Flashlight start() {
        // Without an added camera the id list is empty and index 0 in createFlashlightPermission
        // has nothing to read.
        cameraManager.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        return Robolectric.buildActivity(Flashlight.class).setup().get();
    }

    @Test
    public void startRequestsCameraOrTurnsTorchOnWhenGranted() {
        assertEquals(0, shadowOf(start()).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        // A second launch after the grant skips the request and turns the torch on directly, using
        // the camera start already added.
        Robolectric.buildActivity(Flashlight.class).setup();
        assertTrue(cameraManager.getTorchMode("0"));
    }

    @Test
    public void rationaleThenResultTurnsTorchOnOrShowsDenial() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        Flashlight flashlight = start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        // Runs work queued on the main thread by the click before the request is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(flashlight).getLastRequestedPermission().requestCode);
        // Cancelling through the negative button shows the first of the two counted toasts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Code 1 matches no request, so only the code 0 denial adds the second toast.
        flashlight.onRequestPermissionsResult(1, null, new int[] {PERMISSION_DENIED});
        flashlight.onRequestPermissionsResult(0, null, new int[] {PERMISSION_DENIED});
        assertEquals(2, ShadowToast.shownToastCount());
        // A grant for code 0 runs createFlashlightPermission, switching torch "0" on.
        flashlight.onRequestPermissionsResult(0, null, new int[] {PERMISSION_GRANTED});
        assertTrue(cameraManager.getTorchMode("0"));
    }
}
