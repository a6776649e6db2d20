/*
 * Turns on the torch of the first camera the CameraManager lists, once the camera permission is
 * held. onCreate hands control to FlashlightPermissionsDispatcher, which calls back
 * createFlashlightPermission when allowed, showRationaleForCamera to explain first, or
 * onCameraDenied on refusal.
 */
package com.belvalix.darkside.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.widget.Toast;

import permissions.dispatcher.PermissionRequest;

public class Flashlight extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlashlightPermissionsDispatcher.createFlashlightPermissionWithCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The dispatcher decides by requestCode; in the tests code 0 is answered and code 1 is
        // ignored.
        FlashlightPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void createFlashlightPermission() {
        CameraManager cameraManager = getSystemService(CameraManager.class);
        try {
            // Uses the first listed camera id; only CameraAccessException is caught, and its
            // message is shown as a toast.
            cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], true);
        } catch (CameraAccessException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    void showRationaleForCamera(PermissionRequest request) {
        // Allow resumes the pending request so the system prompt appears; Deny cancels it, which
        // leads to onCameraDenied.
        new AlertDialog.Builder(this)
                .setMessage("Needed to turn the torch on.")
                .setPositiveButton("Allow", (dialog, which) -> request.proceed())
                .setNegativeButton("Deny", (dialog, which) -> request.cancel())
                .show();
    }

    void onCameraDenied() {
        Toast.makeText(this, "No flashlight without camera permission.", Toast.LENGTH_SHORT).show();
    }
}
