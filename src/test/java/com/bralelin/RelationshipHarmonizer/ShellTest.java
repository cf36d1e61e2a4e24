/*
 * Tests the app's outer shell under Robolectric: where the splash routes after its timeout, the
 * suspended-user mail path and the offline toast, MainActivity's first screen, drawer rows and
 * title bar as screens change and back is pressed, the static updateView hook, tweet-composer
 * broadcasts, and the purchase screen. State passes between app and tests through Prefs, which
 * tests write before starting an activity and read afterwards. It also passes through the static
 * Constant.CURRENT_VIEW and MainActivity.tvActionbarText. The splash's server comes from the
 * rh.server system property; one test points it at a local HttpServer, and the @After method
 * restores the saved value and stops that server.
 */
package com.bralelin.RelationshipHarmonizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.bralelin.RelationshipHarmonizer.activities.MainActivity;
import com.bralelin.RelationshipHarmonizer.activities.SplashScreenNew;
import com.bralelin.RelationshipHarmonizer.appconstant.Constant;
import com.bralelin.RelationshipHarmonizer.appconstant.MyTweetResultReceiver;
import com.bralelin.RelationshipHarmonizer.appconstant.Prefs;
import com.bralelin.RelationshipHarmonizer.fragment.EmotionalStateFragment;
import com.bralelin.RelationshipHarmonizer.fragment.LoginFragment;
import com.bralelin.RelationshipHarmonizer.fragment.PurchaseFragment;
import com.bralelin.RelationshipHarmonizer.fragment.ResultFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The splash with its trial check, contact support, the main shell with its drawer, and purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * The value rh.server had when this instance was built, kept so restoreServer can put it back
     * after any test changes it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final String server = System.getProperty("rh.server");
    /**
     * Only the suspended-user test sets this; in every other test it stays null and stopping is
     * skipped.
     */
    private HttpServer own;

    @After
    public void restoreServer() {
        // System properties are JVM-wide, so a changed server address would carry into later tests
        // without this; stop(0) closes the server without waiting for open exchanges.
        System.setProperty("rh.server", server);
        if (own != null)
            own.stop(0);
    }

    private SplashScreenNew splashAfterTimeout() {
        // setup() creates, starts and resumes the splash; idling the looper for SPLASH_TIMEOUT ms
        // fires its delayed step, which either starts the next activity or begins a server check.
        SplashScreenNew splash = Robolectric.buildActivity(SplashScreenNew.class).setup().get();
        ShadowLooper.idleMainLooper(Constant.SPLASH_TIMEOUT, TimeUnit.MILLISECONDS);
        return splash;
    }

    private static String daysAgo(int days) {
        // The L suffix makes the product long; with an int constant, 25 days (2_160_000_000 ms)
        // would overflow. The date is formatted as yyyy-MM-dd in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86_400_000L));
    }

    @Test
    public void splashSendsAPurchasedUserStraightOnAndChecksTheTrialOtherwise() {
        // A purchased user whose login is from today goes straight to MainActivity, with no
        // all_good extra at all.
        Prefs.setIsPurchase(context, true);
        Prefs.setLoginDate(context, daysAgo(0));
        Intent next = shadowOf(splashAfterTimeout()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("all_good"));

        // a login over 20 days old asks the server, which refuses: trial over, not purchased
        Prefs.setLoginDate(context, daysAgo(21));
        // The server answer arrives asynchronously, so idleUntil polls the looper until an
        // activity start has been recorded.
        SplashScreenNew splash = splashAfterTimeout();
        assertTrue(Screens.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
        next = shadowOf(splash).getNextStartedActivity();
        // The default of true means this passes only if all_good is present and false.
        assertFalse(next.getBooleanExtra("all_good", true));
        assertFalse(Prefs.getIsPurchase(context));
        assertTrue(Prefs.getIsTrialEnd(context));
        assertFalse(Prefs.getIsFirstTime(context));
        // The refusal also stores today's date, in the same yyyy-MM-dd form, as the expiry date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), Prefs.getExpireDate(context));
    }

    @Test
    public void splashShowsTheMailIconToASuspendedUserAndStaysOffline() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when rh.server is set; a
        // backlog of 0 takes the system default.
        own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets status 200 and one fixed JSON body that marks the user suspended; the
        // exact byte length is sent so the client reads a fixed-length body.
        own.createContext("/", exchange -> {
            byte[] body = ("{\"Data\":{\"subscription\":\"1\",\"created_Date\":\"2026-01-01\",\"expiry_Date\":\"2027-01-01\","
                    + "\"is_trial_end\":false,\"suspended\":\"1\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        own.start();
        System.setProperty("rh.server", "http://127.0.0.1:" + own.getAddress().getPort());
        SplashScreenNew splash = splashAfterTimeout();
        View mail = splash.findViewById(R.id.ivMail);
        // For a suspended user the mail icon appears and the suspended toast shows, the progress
        // row hides, the purchase flag stays set and no next activity starts.
        assertTrue(Screens.idleUntil(() -> mail.getVisibility() == View.VISIBLE));
        assertEquals(context.getString(R.string.userSuspended), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, splash.findViewById(R.id.llProgress).getVisibility());
        assertTrue(Prefs.getIsPurchase(context));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The mail icon opens a chooser around an ACTION_SEND mail whose first recipient is the
        // app_recipient_email_one string.
        mail.performClick();
        Intent chooser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(context.getString(R.string.app_recipient_email_one), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // A null active network is how the shadow reports no connection; without a purchase the
        // splash then only shows the connect-to-internet toast and starts nothing.
        Prefs.setIsPurchase(context, false);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        splash = splashAfterTimeout();
        assertEquals(context.getString(R.string.st_connect_to_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Builds each drawer row through the adapter with no recycled view. It keeps the title of item
     * rows and "header:" plus the user name of header rows, and skips a row that shows neither
     * layout.
     */
    private static List<String> rows(MainActivity main) {
        ListView drawer = main.findViewById(R.id.lvDrawer);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (row.findViewById(R.id.rlListItem).getVisibility() == View.VISIBLE)
                rows.add(((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
            else if (row.findViewById(R.id.llHeader).getVisibility() == View.VISIBLE)
                rows.add("header:" + ((TextView) row.findViewById(R.id.tvUserName)).getText());
        }
        return rows;
    }

    @Test
    public void mainShowsItsFirstScreenAndTheDrawerOpensEachRow() {
        MainActivity main = Screens.startMain();
        assertTrue(Screens.current(main) instanceof EmotionalStateFragment);
        assertEquals(context.getString(R.string.st_header_harmonizer), MainActivity.tvActionbarText.getText().toString());
        assertEquals(Constant.EMOTIONAL_STATE, Constant.CURRENT_VIEW);
        // A fresh user's drawer is an empty-name header followed by Home, Login and Purchase, so
        // positions 1 to 3 open those screens.
        assertEquals(List.of("header:", "Home", "Login", "Purchase"), rows(main));

        ListView drawer = main.findViewById(R.id.lvDrawer);
        main.findViewById(R.id.tvMenu).performClick();
        // performItemClick with a null view passes only position and id; position 2 opens login
        // and leaves that row checked in the list.
        drawer.performItemClick(null, 2, 2);
        assertTrue(Screens.current(main) instanceof LoginFragment);
        assertEquals(Constant.LOGIN, Constant.CURRENT_VIEW);
        assertEquals(2, drawer.getCheckedItemPosition());
        drawer.performItemClick(null, 3, 3);
        assertTrue(Screens.current(main) instanceof PurchaseFragment);
        drawer.performItemClick(null, 1, 1);
        assertTrue(Screens.current(main) instanceof EmotionalStateFragment);
        // Tapping the header at position 0 keeps the home screen.
        drawer.performItemClick(null, 0, 0);
        assertTrue(Screens.current(main) instanceof EmotionalStateFragment);

        // Back from home returns to the purchase screen that was shown before it.
        main.findViewById(R.id.tvBack).performClick();
        assertTrue(Screens.current(main) instanceof PurchaseFragment);
    }

    /** Title, back button, marked drawer row and CURRENT_VIEW, once the screen is shown. */
    private static List<Object> bar(MainActivity main) {
        // current() idles the looper first, so pending fragment transactions and their bar updates
        // have run before anything is read.
        Screens.current(main);
        return List.of(MainActivity.tvActionbarText.getText().toString(), main.findViewById(R.id.tvBack).getVisibility(),
                ((ListView) main.findViewById(R.id.lvDrawer)).getCheckedItemPosition(), Constant.CURRENT_VIEW);
    }

    @Test
    public void backPutsBackTheBarOfTheScreenItReturnsTo() {
        // With all_good false and no login, the shell opens on login with back hidden and no
        // drawer row marked.
        MainActivity main = Screens.startMain(new Intent().putExtra("all_good", false));
        List<Object> login = List.of(context.getString(R.string.st_header_login), View.INVISIBLE, ListView.INVALID_POSITION, Constant.LOGIN);
        assertEquals(login, bar(main));
        ListView drawer = main.findViewById(R.id.lvDrawer);
        drawer.performItemClick(null, 1, 1);
        List<Object> home = List.of(context.getString(R.string.st_header_harmonizer), View.INVISIBLE, 1, Constant.EMOTIONAL_STATE);
        assertEquals(home, bar(main));
        drawer.performItemClick(null, 2, 2);
        // Called here only to let the transaction settle before tvNewUser is looked up.
        bar(main);
        main.findViewById(R.id.tvNewUser).performClick();
        // Registering from login shows back, keeps row 2 marked and sets SIGN_UP.
        assertEquals(List.of(context.getString(R.string.st_header_register), View.VISIBLE, 2, Constant.SIGN_UP), bar(main));
        main.findViewById(R.id.tvBack).performClick();
        // Back from registration restores the login title and hides back while row 2 stays marked.
        // onBackPressed then goes to home and then to the first login screen, which again has no
        // row marked.
        assertEquals(List.of(login.get(0), View.INVISIBLE, 2, Constant.LOGIN), bar(main));
        main.onBackPressed();
        assertEquals(home, bar(main));
        main.onBackPressed();
        assertEquals(login, bar(main));
    }

    @Test
    public void updateViewSetsBackButtonMarksTheRowAndReloadsTheHeader() {
        MainActivity main = Screens.startMain();
        ListView drawer = main.findViewById(R.id.lvDrawer);
        // In these calls, updateView(0, 2, 0) shows back and marks row 2, and updateView(4, 0, 0)
        // hides back and leaves no row marked.
        MainActivity.updateView(0, 2, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvBack).getVisibility());
        assertEquals(2, drawer.getCheckedItemPosition());
        MainActivity.updateView(4, 0, 0);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tvBack).getVisibility());
        assertEquals(ListView.INVALID_POSITION, drawer.getCheckedItemPosition());

        Prefs.setIsLogin(context, true);
        Prefs.setUserName(context, "Ann Lee");
        Prefs.setIsPurchase(context, true);
        // Once logged in and purchased, redrawing the rows shows the user name in the header and
        // drops the Purchase row.
        MainActivity.updateView(4, 1, 1);
        assertEquals(List.of("header:Ann Lee", "Home", "Login"), rows(main));

        // a header row drawn again shows what Prefs hold now: the image cleared, then no user
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4×4 PNG is base64-encoded before it goes into Prefs, and the header decodes it into a
        // drawable.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Prefs.setUserImage(context, Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        View header = drawer.getAdapter().getView(0, null, drawer);
        ImageView image = header.findViewById(R.id.ivHeader);
        assertNotNull(image.getDrawable());
        Prefs.setUserImage(context, "");
        // Passing the same header as convertView redraws it in place, so the same ImageView and
        // TextView show the cleared image and then the logged-out name.
        drawer.getAdapter().getView(0, header, drawer);
        assertNull(image.getDrawable());
        Prefs.setIsLogin(context, false);
        drawer.getAdapter().getView(0, header, drawer);
        assertEquals("", ((TextView) header.findViewById(R.id.tvUserName)).getText().toString());
    }

    @Test
    public void trialOverOpensLoginOrPurchase() {
        Intent over = new Intent().putExtra("all_good", false);
        // With all_good false, a logged-out user lands on login and a logged-in user on purchase.
        assertTrue(Screens.current(Screens.startMain(over)) instanceof LoginFragment);
        Prefs.setIsLogin(context, true);
        assertTrue(Screens.current(Screens.startMain(over)) instanceof PurchaseFragment);
    }

    @Test
    public void tweetComposerResultsReachTheReceiver() {
        // Each composer result action is scoped to this package and carries a tweet id; it must
        // resolve to MyTweetResultReceiver in the manifest, and calling onReceive directly must
        // not throw.
        for (String action : new String[]{"UPLOAD_SUCCESS", "UPLOAD_FAILURE", "TWEET_COMPOSE_CANCEL"}) {
            Intent result = new Intent("com.twitter.sdk.android.tweetcomposer." + action)
                    .setPackage(context.getPackageName()).putExtra("EXTRA_TWEET_ID", 1L);
            List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(result, 0);
            assertEquals(MyTweetResultReceiver.class.getName(), receivers.get(0).activityInfo.name);
            new MyTweetResultReceiver().onReceive(context, result);
        }
    }

    @Test
    public void purchaseAnswersUnpaidUntilAPurchaseComesIn() throws Exception {
        // Logged in with the trial over, the shell opens the purchase screen, which the cast below
        // depends on.
        Prefs.setIsLogin(context, true);
        MainActivity main = Screens.startMain(new Intent().putExtra("all_good", false));
        PurchaseFragment purchase = (PurchaseFragment) Screens.current(main);
        main.findViewById(R.id.tvPurchase).performClick();
        // The purchase tap ends in the failed-purchase toast after asynchronous work, which
        // idleUntil polls for, and the purchase flag stays unset.
        assertTrue(Screens.idleUntil(() -> context.getString(R.string.st_purchase_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(Prefs.getIsPurchase(context));

        // A purchase built from JSON, with state 0, acknowledged and an empty signature, is passed
        // to onPurchasesUpdated with an OK result. It must set the flag, switch to the result
        // screen and remove the Purchase drawer row.
        Purchase bought = new Purchase("{\"orderId\":\"1\",\"purchaseToken\":\"t\",\"purchaseState\":0,\"acknowledged\":true}", "");
        purchase.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(bought));
        assertTrue(Prefs.getIsPurchase(context));
        assertTrue(Screens.current(main) instanceof ResultFragment);
        assertFalse(rows(main).contains("Purchase"));
    }
}
