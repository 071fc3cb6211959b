/*
 * Holds static app and device details used to build analytics event strings. initialize must run
 * first: it fills APP_NAME, PLATFORM, DEVICE_TYPE and IS_SMART_PHONE, and it replaces the passed
 * version with the installed "v"-prefixed version name when one is found. frameEvent, isBB10,
 * isPlaybook and _getDeviceTypeForXML all read these static fields, so calling them earlier sees
 * null or default values. Device codes combine a mobile-or-tablet boolean resource with the
 * platform and Build.MANUFACTURER.
 */
package com.soltador.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.soltador.common.Platform;
import com.soltador.crosspromo.R;

public class BaseGAlog {

    public static final String INSTALL = "Install";
    public static final String LAUNCH = "Launch";
    public static final String SLASH = "/";
    public static String APP_NAME;
    public static String APP_VERSION;
    public static Platform PLATFORM = Platform.GOOGLE_PLAY;
    public static String DEVICE_TYPE;
    public static boolean IS_SMART_PHONE;
    private static boolean _isSmartphone = false;

    private static boolean _findSmartphone = false;

    /**
     * Exceptions from the lookups are rethrown as an Error with the same message. The finally
     * check runs afterwards and throws NullPointerException if the name, version or device type is
     * empty; when it throws, it replaces any pending Error.
     */
    protected static void initialize(Context context, String appName, String appVersion,
                                     Platform platform) {

        try {
            APP_NAME = appName;
            APP_VERSION = appVersion;
            PLATFORM = platform;
            DEVICE_TYPE = getDeviceType(context, platform);
            // This overwrites the appVersion argument set just above; the argument is kept only
            // when the package lookup throws.
            APP_VERSION = getVersionName(context);
            IS_SMART_PHONE = isMobileDevice(context);
        } catch (Exception e) {
            throw new Error(e.getMessage());
        } finally {
            if (TextUtils.isEmpty(APP_NAME) || TextUtils.isEmpty(APP_VERSION)
                    || TextUtils.isEmpty(DEVICE_TYPE)) {
                throw new NullPointerException("One or more feilds are either null or empty!");
            }
        }
    }

    @Deprecated
    public static String getPlatform(Platform platform) {

        return platform.getPlatform();
    }

    /**
     * Example: a versionName of "2.1" gives "v2.1". If the lookup throws, the current APP_VERSION
     * is returned unchanged.
     */
    protected static String getVersionName(Context context) {

        String value = APP_VERSION;

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            value = "v" + info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (TextUtils.isEmpty(value)) {
                value = APP_VERSION;
            }
        }

        return value;
    }

    /**
     * Gets the device type
     */
    protected static String getDeviceType(Context context, Platform platform) {

        // OTHERS and a BlackBerry manufacturer are checked first. Otherwise a manufacturer equal
        // to the platform name, or AMAZON, gives "ammob" ("amtab" on a tablet), and anything else
        // gives "anmob" ("antab"). The comparison is case-sensitive.
        String manufacturer = platform.getPlatform();

        // Whether the device counts as a phone or a tablet comes only from the is_mobile_device
        // boolean resource. Example: AMAZON on a phone whose manufacturer is not BlackBerry gives
        // "ammob".
        boolean isMobile = isMobileDevice(context);

        if (isMobile) {
            if (platform == Platform.OTHERS) {
                return "ormob";
            } else if (Build.MANUFACTURER.equals(Platform.BLACKBERRY.getPlatform())) {
                return "bb10";
            } else {
                return (Build.MANUFACTURER.equals(manufacturer) || platform == Platform.AMAZON) ? "ammob"
                        : "anmob";
            }
        } else {

            // The tablet branch mirrors the phone branch, giving "ortab", "pb", "amtab" or
            // "antab".
            if (platform == Platform.OTHERS) {
                return "ortab";
            } else if (Build.MANUFACTURER.equals(Platform.BLACKBERRY.getPlatform())) {
                return "pb";
            } else {
                return (Build.MANUFACTURER.equals(manufacturer) || platform == Platform.AMAZON) ? "amtab"
                        : "antab";
            }
        }

    }

    /**
     * Gets the device type in a simplified format.
     */
    public static String _getDeviceTypeForXML(Platform platform) {

        String manufacturer = platform.getPlatform();

        // This reads IS_SMART_PHONE, which is false until initialize runs, so tablet codes come
        // back before then. Unlike getDeviceType, SAMSUNG is checked first, and the manufacturer
        // match ignores case.
        if (IS_SMART_PHONE) {

            if (platform == Platform.SAMSUNG) {
                return "ss";
            } else if (Build.MANUFACTURER.equals(Platform.BLACKBERRY.getPlatform())) {
                return "bb10";
            } else {
                return (Build.MANUFACTURER.equalsIgnoreCase(manufacturer) || platform == Platform.AMAZON) ? "ammob"
                        : "anmob";
            }
        } else {

            if (platform == Platform.SAMSUNG) {
                return "ss";
            } else if (Build.MANUFACTURER.equals(Platform.BLACKBERRY.getPlatform())) {
                return "pb";
            } else if (Build.MANUFACTURER.equalsIgnoreCase(manufacturer)) {
                return "kf";
            } else {
                return (platform == Platform.AMAZON) ? "amtab" : "antab";
            }
        }

    }

    protected static boolean isMobileDevice(Context context) {

        // The value comes from a boolean resource, so it can differ with the resource
        // configuration chosen for the device.
        return context.getResources().getBoolean(R.bool.is_mobile_device);
    }

    /**
     * Formats the event.
     */
    public static String frameEvent(String category, String event) {

        // Example: APP_NAME "App", category "Install", event "Open" and APP_VERSION "v1.0" give
        // "App/Install/Open/v1.0".
        StringBuilder builder = new StringBuilder(APP_NAME);
        builder.append(SLASH);
        builder.append(category);
        builder.append(SLASH);
        builder.append(event);
        builder.append(SLASH);
        builder.append(APP_VERSION);

        return builder.toString();
    }

    /**
     * DEVICE_TYPE is null before initialize, so both checks throw NullPointerException if called
     * earlier.
     */
    public static boolean isBB10(){
        return DEVICE_TYPE.equals("bb10");
    }

    public static boolean isPlaybook(){
        return DEVICE_TYPE.equals("pb");
    }
}
