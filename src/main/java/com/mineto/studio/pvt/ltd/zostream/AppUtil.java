/*
 * Checks whether a package is installed by asking the PackageManager for its info; a
 * NameNotFoundException counts as not installed, so the method returns false instead of throwing.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtil {
    /** Check the install application **/
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }
}
