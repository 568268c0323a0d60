package com.galdarix.naichong.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version of the installed app.
 */
public class APKVersionCodeUtils {

    /**
     * The manifest's versionName; null when it has none, "" when the package cannot be read.
     */
    public static String getVerName(Context context) {
        try {
            // Flags 0 asks only for the basic package info, which already holds versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("getVerName: " + e);
            // This path gives "", but the line above can still return null.
            return "";
        }
    }
}
