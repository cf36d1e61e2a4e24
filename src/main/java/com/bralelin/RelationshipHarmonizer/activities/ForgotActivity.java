/*
 * Sends a password-reset request for the typed email and reports the server's reply. A click
 * checks the email pattern and the connection, then shows a progress dialog and posts the email on
 * a new thread. That thread hands the raw reply to the handler, which dismisses the dialog, toasts
 * the outcome and closes the screen when "error" is "1".
 */
package com.bralelin.RelationshipHarmonizer.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bralelin.RelationshipHarmonizer.R;
import com.bralelin.RelationshipHarmonizer.appconstant.Constant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Forgot password, opened from the login screen: posts the email and shows the server's answer.
 */
public class ForgotActivity extends AppCompatActivity implements View.OnClickListener {

    EditText etEmail;
    TextView tvSubmit;
    private JSONParser jsonParser;
    ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        jsonParser = new JSONParser();
        connectionDetector = new ConnectionDetector(this);
        etEmail = findViewById(R.id.etEmail);
        tvSubmit = findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so an address typed with trailing spaces still matches the pattern and is
        // posted without them.
        String sEmail = etEmail.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(sEmail).matches()) {
            etEmail.setError(getResources().getString(R.string.xing_edittext_hint_email));
        } else if (connectionDetector.isConnectingToInternet()) {
            // The handler closes this dialog for every reply, a null one included, so the request
            // thread always posts a message.
            Constant.showProgressDialog(this, "Please wait...");
            apiCallForgot(sEmail);
        } else {
            Toast.makeText(this, getResources().getString(R.string.st_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void apiCallForgot(String sEmail) {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", sEmail));
        // The post runs off the main thread. getJSONFromUrl returns null when no answer came, and
        // that null is passed on in the message.
        new Thread(new Runnable() {
            public void run() {
                String json = jsonParser.getJSONFromUrl("https://api.backend.example/dev/app/relationship_api/v1/rel_harmonizer/forgotPassword", params);
                Message msg = handler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("message", json);
                msg.setData(b);
                handler.sendMessage(msg);
            }
        }).start();
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String response = msg.getData().getString("message");
            // Dismissed before any check, so the dialog goes away even when the reply is null or
            // not JSON.
            Constant.dismissProgressDialog();
            if (response == null) {
                Toast.makeText(ForgotActivity.this, "Not Got Response From Server.", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jObj = new JSONObject(response);
                // An "error" of "1" counts as done: its "success" text is shown and the screen
                // closes. Any other value shows "ErrorMsg" and leaves the form open for another
                // try.
                if (jObj.getString("error").equals("1")) {
                    Toast.makeText(ForgotActivity.this, jObj.getString("success"), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ForgotActivity.this, jObj.getString("ErrorMsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A reply that is not JSON, or lacks a key read here, only logs the trace; no
                // toast appears.
                e.printStackTrace();
            }
        }
    };
}
