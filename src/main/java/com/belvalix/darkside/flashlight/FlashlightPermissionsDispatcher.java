/*
 * Checks for the camera permission before creating a Flashlight. If it is already granted, the
 * flashlight is created at once. If a rationale should be shown, the screen gets a request object
 * it can proceed or cancel. Otherwise the system is asked directly. The system's answer must be
 * forwarded to onRequestPermissionsResult, which then either creates the flashlight or reports the
 * denial.
 */
package com.belvalix.darkside.flashlight;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class FlashlightPermissionsDispatcher {
    private static final String[] PERMISSION_CREATEFLASHLIGHTPERMISSION = new String[] {"android.permission.CAMERA"};
    /**
     * This request code links the system callback back to this request, and
     * onRequestPermissionsResult ignores any other code.
     */
    private static final int REQUEST_CREATEFLASHLIGHTPERMISSION = 0;

    private FlashlightPermissionsDispatcher() {
    }

    static void createFlashlightPermissionWithCheck(Flashlight target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEFLASHLIGHTPERMISSION)) {
            target.createFlashlightPermission();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CREATEFLASHLIGHTPERMISSION)) {
            target.showRationaleForCamera(new CreateFlashlightPermissionPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CREATEFLASHLIGHTPERMISSION, REQUEST_CREATEFLASHLIGHTPERMISSION);
        }

    }

    static void onRequestPermissionsResult(Flashlight target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_CREATEFLASHLIGHTPERMISSION:
                // The flashlight is created only if every entry in grantResults reports a grant.
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.createFlashlightPermission();
                } else {
                    target.onCameraDenied();
                }
                break;
            default:
                break;
        }
    }

    private static final class CreateFlashlightPermissionPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so that a pending rationale does not keep a destroyed screen alive, and once
         * the screen is gone both proceed and cancel do nothing.
         */
        private final WeakReference<Flashlight> weakTarget;

        private CreateFlashlightPermissionPermissionRequest(Flashlight target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            Flashlight target = this.weakTarget.get();
            if(target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_CREATEFLASHLIGHTPERMISSION, REQUEST_CREATEFLASHLIGHTPERMISSION);
            }

        }

        @Override
        public void cancel() {
            Flashlight target = this.weakTarget.get();
            if(target != null) {
                target.onCameraDenied();
            }

        }
    }
}
