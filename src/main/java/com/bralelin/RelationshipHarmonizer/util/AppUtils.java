package com.bralelin.RelationshipHarmonizer.util;

import android.content.Context;
import android.provider.Settings;

public class AppUtils {

    /**
     * This device's id, sent to the server as "uuid".
     */
    public static String getUniqueID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
