/*
 * These tests drive MainActivity's login and sign-up fragments and ForgotActivity by typing into
 * their EditTexts and clicking, then read back field errors, toasts, the current fragment and the
 * values in Prefs. submit reports the local input checks, answer waits for the toast that follows
 * a valid submit, and posted tells whether any progress dialog was shown. Tests that need a server
 * without an answer, or one that holds its answer back, point the rh.server system property at
 * their own port and restore it afterwards.
 */
package com.bralelin.RelationshipHarmonizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bralelin.RelationshipHarmonizer.activities.ForgotActivity;
import com.bralelin.RelationshipHarmonizer.activities.MainActivity;
import com.bralelin.RelationshipHarmonizer.appconstant.Prefs;
import com.bralelin.RelationshipHarmonizer.fragment.EmotionalStateFragment;
import com.bralelin.RelationshipHarmonizer.fragment.LoginFragment;
import com.bralelin.RelationshipHarmonizer.fragment.SignUpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.concurrent.Semaphore;

/** Login, sign-up and forgot password through MainActivity's screens, against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Field ids are listed in form order, and submit takes the text for fields[i] from texts[i],
     * so each call must pass at least as many texts as there are fields.
     */
    static final int[] LOGIN = {R.id.etEmail, R.id.etPassword}, FORGOT = {R.id.etEmail},
            SIGN_UP = {R.id.etEmail, R.id.etFullName, R.id.etPassword, R.id.etConfirmPassword};
    /**
     * The toast text expected when a post reaches no listening server.
     */
    static final String NO_ANSWER = "Not Got Response From Server.";
    /**
     * Prefs reads and writes go through this application context, so a flag set here holds for
     * every activity the same test builds later.
     */
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds the MainActivity built by the latest openLogin call, so openSignUp, openForgot and the
     * tests can reach it after that helper returns.
     */
    MainActivity main;

    /** The login screen, as MainActivity opens it for a logged-out user whose trial is over. */
    Activity openLogin() {
        // Each call builds a new activity and replaces main, so a test can reopen the login screen
        // after changing Prefs.
        main = Screens.startMain(new Intent().putExtra("all_good", false));
        assertTrue(Screens.current(main) instanceof LoginFragment);
        return main;
    }

    Activity openSignUp() {
        // The sign-up screen is reached only through the login screen's new-user link, so it opens
        // under the same start-up state.
        openLogin().findViewById(R.id.tvNewUser).performClick();
        assertTrue(Screens.current(main) instanceof SignUpFragment);
        return main;
    }

    ForgotActivity openForgot() {
        // The click only records the intent, so the activity is then built from that same intent
        // to keep its extras.
        openLogin().findViewById(R.id.tvForgotPassword).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ForgotActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ForgotActivity.class, next).setup().get();
    }

    /** Types texts into the fields, clicks button; returns the errors the fields then show, joined. */
    static String submit(Activity a, int[] fields, int button, String... texts) {
        for (int i = 0; i < fields.length; i++) {
            EditText field = a.findViewById(fields[i]);
            field.setText(texts[i]);
            // Clearing the old error means the joined result holds only errors raised by this
            // click.
            field.setError(null);
        }
        a.findViewById(button).performClick();
        String errors = "";
        for (int id : fields)
            if (((EditText) a.findViewById(id)).getError() != null)
                errors += ((EditText) a.findViewById(id)).getError();
        return errors;
    }

    /** submit with valid input, then the toast that answers it. */
    static String answer(Activity a, int[] fields, int button, String... texts) {
        // The count taken before the click keeps an earlier toast with the same text from
        // satisfying the wait.
        int shown = ShadowToast.shownToastCount();
        // An empty error string shows the input passed every local check, so the toast read next
        // comes after those checks.
        assertEquals("", submit(a, fields, button, texts));
        assertTrue(Screens.idleUntil(() -> ShadowToast.shownToastCount() > shown));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Each screen opens its progress dialog exactly when it starts a post. */
    static boolean posted() {
        // This counts every progress dialog shown since the test began, so it proves nothing was
        // posted only when no valid submit came before.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog);
    }

    @Test
    public void loginScreenTrialDialogAndInputChecks() {
        openLogin();
        // Opening the login screen with the trial over shows a notice dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Your Trial period is end Please login or sign up for the app.",
                ((TextView) dialog.findViewById(R.id.tvText)).getText().toString());
        dialog.findViewById(R.id.tvOK).performClick();
        assertFalse(dialog.isShowing());
        // With the trial flag cleared, a second open shows no new dialog, so the latest dialog is
        // still the one dismissed above.
        Prefs.setIsTrialEnd(app, false);
        openLogin();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.xing_edittext_hint_email), submit(main, LOGIN, R.id.tvLogin, "ann@", "secret123"));
        // A password of only spaces is refused, so the check works on the trimmed text.
        assertEquals(app.getString(R.string.xing_edittext_hint_password), submit(main, LOGIN, R.id.tvLogin, "ann@example.com", "  "));
        assertFalse(posted());
    }

    @Test
    public void signUpStopsAtFirstBadFieldInFormOrder() {
        Activity a = openSignUp();
        String email = "ann@example.com";
        // Each row fixes the field the row before refused, so the error moves one field along. A
        // seven-character password is refused and an eight-character one passes. The padded
        // seven-digit confirm value is refused in the same way.
        assertEquals("Email id", submit(a, SIGN_UP, R.id.tvSubmit, "ann@", "", "", ""));
        assertEquals("Full Name", submit(a, SIGN_UP, R.id.tvSubmit, email, " ", "", ""));
        assertEquals("Password", submit(a, SIGN_UP, R.id.tvSubmit, email, "Ann", "1234567", ""));
        assertEquals("Confirm Password", submit(a, SIGN_UP, R.id.tvSubmit, email, "Ann", "12345678", " 1234567 "));
        // A mismatch raises no field error. It is reported as a toast before any post.
        assertEquals("Password does not match.", answer(a, SIGN_UP, R.id.tvSubmit, email, "Ann", "12345678", "12345679"));
        assertFalse(posted());
    }

    @Test
    public void signUpThenLogIn() {
        // The nanoTime suffix gives each run an email that no earlier run has registered.
        String email = "ann" + System.nanoTime() + "@example.com";
        assertEquals("Registered successfully.", answer(openSignUp(), SIGN_UP, R.id.tvSubmit, email, "Ann Lee", "secret123", "secret123"));
        assertTrue(Screens.current(main) instanceof EmotionalStateFragment);
        String id = Prefs.getUserId(app);
        assertNotEquals("0", id);
        // Sign-up stores the name, the email, today's date as login date and the logged-in flag.
        assertEquals("Ann Lee " + email + " " + LocalDate.now() + " true",
                Prefs.getUserName(app) + " " + Prefs.getUserEmail(app) + " " + Prefs.getLoginDate(app) + " " + Prefs.getIsLogin(app));

        // Clearing only the login flag lets MainActivity open the login screen again while the
        // account still exists on the server.
        Prefs.setIsLogin(app, false);
        assertEquals("This email is already registered.", answer(openSignUp(), SIGN_UP, R.id.tvSubmit, email, "Ann", "secret123", "secret123"));
        assertTrue(Screens.current(main) instanceof SignUpFragment);

        // Clearing the whole preferences file means the id checked below can only come back from
        // the login answer. The purchase flag set to true is read back as false, so login
        // overwrites it.
        app.getSharedPreferences("RelationshipHarmonizer", Context.MODE_PRIVATE).edit().clear().commit();
        Prefs.setIsPurchase(app, true);
        assertEquals("Wrong email or password.", answer(openLogin(), LOGIN, R.id.tvLogin, email, "secret124"));
        assertTrue(Screens.current(main) instanceof LoginFragment);
        // The padded password is accepted, so login trims it. The stored id equals the one from
        // sign-up.
        assertEquals("Login successful.", answer(main, LOGIN, R.id.tvLogin, email, " secret123 "));
        assertTrue(Screens.current(main) instanceof EmotionalStateFragment);
        assertEquals(id + " Ann Lee " + email + " " + LocalDate.now() + " true false", Prefs.getUserId(app) + " " + Prefs.getUserName(app)
                + " " + Prefs.getUserEmail(app) + " " + Prefs.getLoginDate(app) + " " + Prefs.getIsLogin(app) + " " + Prefs.getIsPurchase(app));
    }

    @Test
    public void forgotPassword() {
        String email = "bo" + System.nanoTime() + "@example.com";
        // The account is created first so the forgot screen has a known email to ask for.
        answer(openSignUp(), SIGN_UP, R.id.tvSubmit, email, "Bo", "password1", "password1");
        Prefs.setIsLogin(app, false);
        ForgotActivity forgot = openForgot();
        assertEquals(app.getString(R.string.xing_edittext_hint_email), submit(forgot, FORGOT, R.id.tvSubmit, "bo@"));
        // An unknown email, made by prefixing "x", keeps the screen open. Only a reset for a known
        // email finishes the activity.
        assertEquals("No account has this email.", answer(forgot, FORGOT, R.id.tvSubmit, "x" + email));
        assertFalse(forgot.isFinishing());
        assertEquals("Reset requested. This test server sends no mail.", answer(forgot, FORGOT, R.id.tvSubmit, email));
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void offlineEachScreenPostsNothing() {
        // With no active network, every screen answers with the connect-to-internet string and
        // opens no progress dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String offline = app.getString(R.string.st_connect_to_internet);
        assertEquals(offline, answer(openLogin(), LOGIN, R.id.tvLogin, "ann@example.com", "secret123"));
        assertEquals(offline, answer(openSignUp(), SIGN_UP, R.id.tvSubmit, "ann@example.com", "Ann", "secret123", "secret123"));
        assertEquals(offline, answer(openForgot(), FORGOT, R.id.tvSubmit, "ann@example.com"));
        assertFalse(posted());
    }

    @Test
    public void noAnswerShowsNotGotResponse() throws Exception {
        // The current value is saved so the finally block can restore it for later tests.
        String server = System.getProperty("rh.server");
        // The socket takes a free loopback port and closes when the try ends, so connecting to
        // that port most likely finds no listener.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("rh.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            assertEquals(NO_ANSWER, answer(openLogin(), LOGIN, R.id.tvLogin, "ann@example.com", "secret123"));
            assertEquals(NO_ANSWER, answer(openSignUp(), SIGN_UP, R.id.tvSubmit, "ann@example.com", "Ann", "secret123", "secret123"));
            assertEquals(NO_ANSWER, answer(openForgot(), FORGOT, R.id.tvSubmit, "ann@example.com"));
        } finally {
            System.setProperty("rh.server", server);
        }
    }

    /** The answer comes after the activity is gone (nothing happens) or while it is stopped (signed in on return). */
    @Test
    public void answerAfterLeavingTheScreen() throws Exception {
        // With zero permits, the handler blocks until the test releases one, which holds the
        // answer back until after the activity has left the screen.
        Semaphore answer = new Semaphore(0);
        HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        held.createContext("/", exchange -> {
            answer.acquireUninterruptibly();
            // The reply has the shape of a successful login or sign-up answer, so both flows
            // accept it and store the account.
            byte[] body = ("{\"error\":\"1\",\"success\":\"Welcome.\",\"Data\":{\"userid\":\"7\",\"fullname\":\"Ann\",\"email\":"
                    + "\"ann@example.com\",\"subscribe\":\"NO\",\"subscription\":\"0\",\"created_Date\":\"2026-01-01\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        held.start();
        String server = System.getProperty("rh.server");
        System.setProperty("rh.server", "http://127.0.0.1:" + held.getAddress().getPort());
        try {
            // There are four runs: login and sign-up, each with the activity either destroyed or
            // only stopped before the answer arrives.
            for (boolean signUp : new boolean[]{false, true})
                for (boolean gone : new boolean[]{true, false}) {
                    ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("all_good", false)).setup();
                    main = c.get();
                    if (signUp) {
                        main.findViewById(R.id.tvNewUser).performClick();
                        Screens.current(main);
                        submit(main, SIGN_UP, R.id.tvSubmit, "ann@example.com", "Ann", "secret123", "secret123");
                    } else
                        submit(main, LOGIN, R.id.tvLogin, "ann@example.com", "secret123");
                    // The activity is paused and stopped before the permit is released, so the
                    // answer lands while it is off screen.
                    c.pause().stop();
                    if (gone)
                        c.destroy();
                    // One permit frees exactly the one request this run made.
                    answer.release();
                    // Polls for up to 200 × 50 ms, ten seconds, until the main looper has queued
                    // work, which is the answer posted back. idle then runs that work.
                    for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
                        Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                    // The account is stored only when the activity still exists.
                    assertEquals(!gone, Prefs.getIsLogin(app));
                    if (!gone) {
                        // On return the stopped activity moves on to the emotional state screen.
                        // The login flag is then cleared so the next run opens the login screen
                        // again.
                        c.start().resume();
                        assertTrue(Screens.current(main) instanceof EmotionalStateFragment);
                        Prefs.setIsLogin(app, false);
                    }
                }
        } finally {
            System.setProperty("rh.server", server);
            held.stop(0);
        }
    }
}
