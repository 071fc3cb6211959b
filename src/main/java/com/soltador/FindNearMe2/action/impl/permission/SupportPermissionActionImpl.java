/*
 * Implements the permission operations for one Activity held from construction, delegating each
 * call to the support-library compat helpers so that checks, requests and rationale queries all
 * run against that same Activity.
 */
package com.soltador.FindNearMe2.action.impl.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.soltador.FindNearMe2.action.PermissionAction;

class SupportPermissionActionImpl implements PermissionAction {
    private Activity activity;

    public SupportPermissionActionImpl(Activity activity){
        this.activity = activity;
    }

    @Override
    public boolean hasSelfPermission(String permission){
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestPermission(String permission, int code){
        // Wraps the single permission in a one-element array; the outcome is delivered later to
        // the Activity's permission-result callback, tagged with code.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, code);


    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission){
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
