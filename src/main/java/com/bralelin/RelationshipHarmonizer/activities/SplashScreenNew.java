/*
 * Decides, after a fixed splash delay, whether the device goes straight to MainActivity or must
 * first be verified by the server. A purchased user whose stored login date is at most 20 days
 * away skips the network; everyone else goes through validRequest, which checks connectivity and
 * hands off to apiCallActivation. That method posts the device id on a background thread and
 * passes the raw response string to the handler field. Its handleMessage runs on the main thread,
 * stores the subscription fields in Prefs, and either routes to MainActivity with an all_good flag
 * or, for a suspended account, stays and reveals the mail icon, which opens an email chooser for
 * support.
 */
package com.bralelin.RelationshipHarmonizer.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bralelin.RelationshipHarmonizer.R;
import com.bralelin.RelationshipHarmonizer.appconstant.Constant;
import com.bralelin.RelationshipHarmonizer.appconstant.Prefs;
import com.bralelin.RelationshipHarmonizer.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the activity itself handles clicks on the mail icon
 * registered in onCreate.
 */
public class SplashScreenNew extends AppCompatActivity implements
        View.OnClickListener {

    private static final int SHARE_PERMISSION_CODE = 223;
    private SharedPreferences prefs;
    ConnectionDetector connectionDetector;
    LinearLayout llProgress;
    ImageView ivMail;
    /**
     * Created once in onCreate and then used from the worker thread in apiCallActivation, so it
     * must exist before the delayed check runs.
     */
    private JSONParser jsonParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);
        jsonParser = new JSONParser();

        llProgress = findViewById(R.id.llProgress);

        ivMail = findViewById(R.id.ivMail);
        // The icon's click leads to sendEmail; the response handler makes the icon visible for a
        // suspended account.
        ivMail.setOnClickListener(this);

        // The check runs once, Constant.SPLASH_TIMEOUT milliseconds later, on the main thread.
        // This local handler is separate from the handler field that receives the server reply.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The detector is created inside the delayed run, and validRequest depends on it
                // already being set when it is called.
                connectionDetector = new ConnectionDetector(getApplicationContext());
                /** CHECK WHETHER USER IS PURCHASED OR NOT **/
                if (Prefs.getIsPurchase(SplashScreenNew.this)) {
                    /** IF PURCHASED, CHECK FOR AFTER 20 DAYS, ONCE APP LOGIN**/
                    if (getDayDifference() > 20) {
                        /** API CALL FOR VERIFICATION **/
                        validRequest();
                    } else {
                        /** ROUTE TO MAIN ACTIVITY **/
                        startActivity(new Intent(SplashScreenNew.this, MainActivity.class));
                        // finish removes the splash from the back stack, so Back from MainActivity
                        // does not return here.
                        finish();
                    }
                } else {
                    /** API CALL FOR VERIFICATION **/
                    validRequest();
                }
            }
        }, Constant.SPLASH_TIMEOUT);
    }

    /**
     * Returns whole days between today and the login date stored in Prefs, ignoring direction.
     * Today is formatted as yyyy-MM-dd and parsed back so that both dates fall at midnight. For
     * example, a stored date 21 days back gives 21 × 86,400,000 ms, which divides to 21; that
     * exceeds 20 and triggers verification. If parsing fails, the exception is logged and 0 is
     * returned, so a purchased user is sent straight to MainActivity.
     */
    @SuppressLint("SimpleDateFormat")
    private int getDayDifference() {

        int diffInDays = 0;
        try {
            Date currentDate;
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            currentDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            Date createdDate = new SimpleDateFormat("yyyy-MM-dd").parse(Prefs.getLoginDate(this));
            // Math.abs makes a stored date in the future count the same as one in the past.
            long diff = Math.abs(currentDate.getTime() - createdDate.getTime());
            // Integer division by the milliseconds in a day truncates, so a partial day is not
            // counted.
            diffInDays = (int) (diff / 86_400_000);
        } catch (Exception e) {
            Log.e("DIDN'T WORK", "exception " + e);
        }
        return diffInDays;
    }

    /**
     * Without a connection only a toast is shown. Nothing navigates and no retry is scheduled, so
     * the splash stays on screen.
     */
    private void validRequest() {
        if (connectionDetector.isConnectingToInternet()) {
            apiCallActivation();
        } else {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.st_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /******
     * Handles the response of the trial verification request.
     ****************************/
    private final Handler handler = new Handler() {
        // The handler was created on the main thread with the no-argument constructor, so it is
        // bound to the main looper. This method therefore runs on the UI thread even though the
        // message comes from the worker in apiCallActivation.
        public void handleMessage(Message msg) {
            // The worker stores the raw body under "message"; a null string means the request
            // produced no response.
            String jsonString = msg.getData().getString("message");

            if (jsonString != null) {
                try {
                    // The progress row is hidden before parsing, so it is gone even when a
                    // JSONException below aborts the routing and the activity stays on screen.
                    llProgress.setVisibility(View.GONE);
                    JSONObject jObject = new JSONObject(jsonString);
                    // getJSONObject throws JSONException when "Data" is absent, and so does each
                    // getString or getBoolean below. A reply missing any of these keys therefore
                    // ends in the catch without navigating.
                    if (jObject.getJSONObject("Data") != null) {
                        Prefs.setIsFirstTime(getApplicationContext(), false);
                        JSONObject jProfileData = jObject.getJSONObject("Data");
                        String subscription = jProfileData.getString("subscription");
                        String created_Date = jProfileData.getString("created_Date");
                        String expiry_Date = jProfileData.getString("expiry_Date");
                        Boolean is_trial_end = jProfileData.getBoolean("is_trial_end");
                        // Any subscription value other than "0" is stored as purchased, and
                        // onCreate checks this flag on the next launch.
                        if(subscription.equals("0"))
                            Prefs.setIsPurchase(getApplicationContext(),false);
                        else
                            Prefs.setIsPurchase(getApplicationContext(),true);
                        Prefs.setCreatedDate(getApplicationContext(),created_Date);
                        Prefs.setExpireDate(getApplicationContext(),expiry_Date);
                        Prefs.setIsTrialEnd(getApplicationContext(),is_trial_end);
                        // Prefs are written before the suspension check, so a suspended account
                        // still has its dates and purchase flag saved.
                        String suspended = jProfileData.getString("suspended");

                        // A suspended account never reaches MainActivity; only a toast appears and
                        // the mail icon is shown so the user can contact support.
                        if (suspended.equals("1")) {
                            Toast.makeText(getBaseContext(), getResources().getString(R.string.userSuspended), Toast.LENGTH_SHORT).show();
                            ivMail.setVisibility(View.VISIBLE);
                        } else {
                            // all_good is false only when the trial has ended and subscription is
                            // not "1" (case-insensitive). For example, is_trial_end true with
                            // subscription "0" sends false, while is_trial_end false sends true
                            // whatever the subscription.
                            if (is_trial_end) {
                                if (subscription.equalsIgnoreCase("1")) {
                                    startActivity(new Intent(SplashScreenNew.this, MainActivity.class).putExtra("all_good",true));
                                    finish();
                                } else {
                                    startActivity(new Intent(SplashScreenNew.this, MainActivity.class).putExtra("all_good",false));
                                    finish();
                                }
                            } else {
                                startActivity(new Intent(SplashScreenNew.this, MainActivity.class).putExtra("all_good",true));
                                finish();
                            }
                        }
                    } else {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.st_try_again), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // No response at all: the progress row is hidden and the user is told, and the
                // splash stays without a retry.
                llProgress.setVisibility(View.GONE);
                Toast.makeText(getBaseContext(), "Not Got Response From Server.", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Sends the device's unique id as the uuid form parameter and returns at once; the answer
     * arrives later through handler.
     */
    private void apiCallActivation() {
        String idDeviceLogin;
        idDeviceLogin = AppUtils.getUniqueID(this);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uuid", idDeviceLogin));

        // The request runs on a new thread because Android does not allow network access on the
        // main thread; params is captured as an effectively final local.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String jsonString = jsonParser.getJSONFromUrl("https://api.example/dev/relationship_api/v1/rel_harmonizer/verifyTrial", params);
                // obtainMessage returns a pooled message already targeted at handler, so
                // sendMessage queues handleMessage on the main thread.
                Message msg = handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("message", jsonString);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    @Override
    public void onClick(View v) {
        // Only ivMail is handled; any other id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.ivMail:
                sendEmail();
                break;
        }
    }

    private void callSupport() {
        try {
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.app_recipient_email_one), getString(R.string.app_recipient_email_two), getString(R.string.app_recipient_email_three)});
            emailIntent.setData(Uri.parse(getString(R.string.app_recipient)));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_subject));
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(emailIntent);
        } catch (Exception e) {
            sendEmail();
        }
    }

    /**
     * Opens a chooser of email apps, addressed to the first support address and filled with the
     * configured subject.
     */
    private void sendEmail() {

        final String emailAddress = getString(R.string.app_recipient_email_one);
        final String emailAddressCc = getString(R.string.app_recipient_email_two);
        final String emailAddressCcc = getString(R.string.app_recipient_email_three);

        final String emailSubject = getString(R.string.app_subject);

        final String[] recipients = {emailAddress};
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        emailIntent.setType("message/rfc822");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);

        try {
            // createChooser shows the picker every time instead of using a remembered default app.
            startActivity(Intent.createChooser(emailIntent,getString(R.string.email_choose_from_client)));
        } catch (ActivityNotFoundException e) {
            // When no app can take the intent, a long toast says that no email client exists.
            Toast.makeText(this, getString(R.string.email_no_client), Toast.LENGTH_LONG).show();
        }
    }
}
