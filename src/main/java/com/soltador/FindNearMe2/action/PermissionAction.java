/*
 * Declares the operations for checking, requesting and explaining a runtime permission,
 * independent of how they are carried out.
 */
package com.soltador.FindNearMe2.action;

public interface PermissionAction{
    public boolean hasSelfPermission(String permission);
    public void requestPermission(String permission,int code);
    public boolean shouldShowRequestPermissionRationale(String permission);
}
