/*
 * Static accessors over one private SharedPreferences file holding the login, trial and purchase
 * flags and the signed-in user's id, name, email, image and dates. Each setter writes its single
 * key with commit, so the value is on disk when the call returns, and each getter supplies its own
 * default when the key is absent.
 */
package com.bralelin.RelationshipHarmonizer.appconstant;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private static final String PREF_IS_LOGIN = "is_login";
    private static final String PREF_IS_FIRST_TIME = "is_first_time";
    private static final String PREF_IS_TRIAL_END = "is_trial_end";
    private static final String PREF_IS_PURCHASE = "is_purchase";

    private static final String PREF_USER_NAME = "user_name";
    private static final String PREF_USER_EMAIL = "user_email";
    private static final String PREF_USER_ID = "user_id";
    private static final String PREF_LOGIN_DATE = "login_date";
    private static final String PREF_CREATED_DATE = "created_date";
    private static final String PREF_EXPIRE_DATE = "expire_date";
    private static final String PREF_USER_IMAGE = "user_image";

    /**
     * Every accessor opens the same named file, so values written through any Context are visible
     * everywhere else in the app.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("RelationshipHarmonizer", Context.MODE_PRIVATE);
    }

    public static String getUserImage(Context context) {
        return getPrefs(context).getString(PREF_USER_IMAGE, "");
    }

    public static void setUserImage(Context context, String id) {
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here, as in every setter below.
        getPrefs(context).edit().putString(PREF_USER_IMAGE, id).commit();
    }


    public static String getUserId(Context context) {
        // When no id has been stored this returns the string "0"; name and email below use the
        // same default.
        return getPrefs(context).getString(PREF_USER_ID, "0");
    }

    public static void setUserId(Context context, String id) {
        getPrefs(context).edit().putString(PREF_USER_ID, id).commit();
    }

    public static String getUserName(Context context) {
        return getPrefs(context).getString(PREF_USER_NAME, "0");
    }

    public static void setUserName(Context context, String id) {
        getPrefs(context).edit().putString(PREF_USER_NAME, id).commit();
    }

    public static String getUserEmail(Context context) {
        return getPrefs(context).getString(PREF_USER_EMAIL, "0");
    }

    public static void setUserEmail(Context context, String id) {
        getPrefs(context).edit().putString(PREF_USER_EMAIL, id).commit();
    }

    public static Boolean getIsLogin(Context context) {
        return getPrefs(context).getBoolean(PREF_IS_LOGIN, false);
    }

    public static void setIsLogin(Context context, Boolean id) {
        getPrefs(context).edit().putBoolean(PREF_IS_LOGIN, id).commit();
    }

    public static Boolean getIsFirstTime(Context context) {
        // Defaults to true, so a fresh install counts as a first run until setIsFirstTime stores
        // false.
        return getPrefs(context).getBoolean(PREF_IS_FIRST_TIME, true);
    }

    public static void setIsFirstTime(Context context, Boolean id) {
        getPrefs(context).edit().putBoolean(PREF_IS_FIRST_TIME, id).commit();
    }

    public static Boolean getIsTrialEnd(Context context) {
        // Also defaults to true: with nothing stored the trial counts as ended, which makes
        // LoginFragment show its trial dialog on a fresh install.
        return getPrefs(context).getBoolean(PREF_IS_TRIAL_END, true);
    }

    public static void setIsTrialEnd(Context context, Boolean id) {
        getPrefs(context).edit().putBoolean(PREF_IS_TRIAL_END, id).commit();
    }

    public static Boolean getIsPurchase(Context context) {
        // Defaults to false; Constant.getDrawerList hides the Purchase entry only when this is
        // true.
        return getPrefs(context).getBoolean(PREF_IS_PURCHASE, false);
    }

    public static void setIsPurchase(Context context, Boolean id) {
        getPrefs(context).edit().putBoolean(PREF_IS_PURCHASE, id).commit();
    }

    public static String getCreatedDate(Context context) {
        // The three date getters default to the four-letter string "null", not a Java null, so
        // callers must compare the text rather than test for null.
        return getPrefs(context).getString(PREF_CREATED_DATE, "null");
    }

    public static void setCreatedDate(Context context, String id) {
        getPrefs(context).edit().putString(PREF_CREATED_DATE, id).commit();
    }

    public static String getExpireDate(Context context) {
        return getPrefs(context).getString(PREF_EXPIRE_DATE, "null");
    }

    public static void setExpireDate(Context context, String id) {
        getPrefs(context).edit().putString(PREF_EXPIRE_DATE, id).commit();
    }

    public static String getLoginDate(Context context) {
        return getPrefs(context).getString(PREF_LOGIN_DATE, "null");
    }

    public static void setLoginDate(Context context, String id) {
        getPrefs(context).edit().putString(PREF_LOGIN_DATE, id).commit();
    }

}
