/*
 * Application subclass that publishes itself as a static Context when the process starts and holds
 * app-wide static state: screen keys that fragments write into CURRENT_VIEW as they navigate, a
 * builder for the navigation drawer list that reads the purchase flag from Prefs, and one shared,
 * non-cancelable progress dialog that each show call replaces and dismissProgressDialog closes.
 */
package com.bralelin.RelationshipHarmonizer.appconstant;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;

import com.bralelin.RelationshipHarmonizer.R;
import com.bralelin.RelationshipHarmonizer.getset.NavDrawerItem;

import java.util.ArrayList;

public class Constant extends Application {

    public static int SPLASH_TIMEOUT = 2000;

    /** The application, for callers that have no Context of their own (SonicSignaturesTestVC). */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    /**
     * Rebuilds the list on every call. It puts a "HEDER" entry first, then each title of the
     * nav_drawer_items array in order, and skips any title equal to "Purchase", ignoring case,
     * once the user has purchased. Example: titles Home, Purchase, Info for a purchased user give
     * HEDER, Home, Info.
     */
    public static ArrayList<NavDrawerItem> getDrawerList(Context context) {

        navMenuTitles = context.getResources().getStringArray(R.array.nav_drawer_items);
        navDrawerItems = new ArrayList<NavDrawerItem>();
        navDrawerItems.add(new NavDrawerItem("HEDER"));
        for (int i = 0; i < navMenuTitles.length; i++) {

            // Purchased users don't get the "Purchase" entry
            if (Prefs.getIsPurchase(context)) {
                if (navMenuTitles[i].equalsIgnoreCase("Purchase")) {

                } else
                    navDrawerItems.add(new NavDrawerItem(navMenuTitles[i]));

            } else
                navDrawerItems.add(new NavDrawerItem(navMenuTitles[i]));
        }

        return navDrawerItems;

    }

    static String[] navMenuTitles;
    static ArrayList<NavDrawerItem> navDrawerItems;
    public static String EMOTIONAL_STATE = "EMOTIONAL_STATE";
    public static String RELATION = "RELATION";
    public static String RECODING = "RECODING";
    public static String RESULT = "RESULT";
    public static String LOGIN = "LOGIN";
    public static String SIGN_UP = "SIGN_UP";
    public static String PROFILE_VIEW = "PROFILE_VIEW";
    public static String PURCHASE = "PURCHASE";
    public static String INFO = "INFO";
    public static String SUPPORT = "SUPPORT";
    public static String PROMOTE = "PROMOTE";

    public static String CURRENT_VIEW = "";
    public static String PAST_VIEW = "";
    public static String UPDATE_DRAWER = "";


    /**
     * Holds only the most recent dialog, so dismissProgressDialog closes the one opened last.
     */
    static ProgressDialog pDialog;

    public static void showProgressDialog(Context context, String msg) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage(msg);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    public static void dismissProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
