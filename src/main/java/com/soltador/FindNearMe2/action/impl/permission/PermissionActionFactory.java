package com.soltador.FindNearMe2.action.impl.permission;

import android.app.Activity;

import com.soltador.FindNearMe2.action.PermissionAction;

/**
 * Hands out the package-private SupportPermissionActionImpl for the given activity.
 */
public final class PermissionActionFactory {

    public static PermissionAction getPermissionAction(Activity activity) {
        return new SupportPermissionActionImpl(activity);
    }
}
