/*
 * Login screen: validates email and password, then, if a connection is available, opens the shared
 * progress dialog and sends the email, device id and password from a worker thread through
 * JSONParser. The raw response string travels back in a Message to a Handler, which runs on the
 * thread that created the fragment. The Handler closes the dialog, parses the JSON and, on
 * success, stores the user in Prefs and replaces this screen with EmotionalStateFragment. The same
 * screen also opens ForgotActivity, switches to SignUpFragment, and shows a warning dialog when
 * Prefs reports the trial as ended.
 */
package com.bralelin.RelationshipHarmonizer.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bralelin.RelationshipHarmonizer.R;
import com.bralelin.RelationshipHarmonizer.activities.ConnectionDetector;
import com.bralelin.RelationshipHarmonizer.activities.ForgotActivity;
import com.bralelin.RelationshipHarmonizer.activities.JSONParser;
import com.bralelin.RelationshipHarmonizer.activities.MainActivity;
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

public class LoginFragment extends Fragment implements View.OnClickListener {

    EditText etEmail, etPassword;
    TextView tvLogin, tvForgotPassword, tvNewUser;
    private JSONParser jsonParser;
    ConnectionDetector connectionDetector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // Both helpers are created before initView wires the click listeners, so a tap never
        // reaches a null parser or detector.
        jsonParser = new JSONParser();
        connectionDetector = new ConnectionDetector(getActivity());
        initView(rootView);
        // getIsTrialEnd defaults to true, so this dialog also appears when the flag has never been
        // stored.
        if (Prefs.getIsTrialEnd(getActivity())) openDialog();

        return rootView;
    }

    private void openDialog() {
        final Dialog dialog = new Dialog(getActivity());

        // A window feature must be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // These are the window's live attributes; after the content is set, both sizes become
        // WRAP_CONTENT and setLayout applies them, so the dialog fits its layout instead of the
        // platform's default width.
        android.view.ViewGroup.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.back3);
        dialog.setContentView(R.layout.alert_dialog);

        //Change the dialog width
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        //Change the dialog height
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        //Apply LayoutParams to window of dialog
        window.setLayout(layoutParams.width, layoutParams.height);

        TextView tvText = dialog.findViewById(R.id.tvText);
        tvText.setText("Your Trial period is end Please login or sign up for the app.");
        TextView button = dialog.findViewById(R.id.tvOK);
        button.setText("OK");

        button.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void initView(View rootView) {

        etEmail = rootView.findViewById(R.id.etEmail);
        etPassword = rootView.findViewById(R.id.etPassword);

        tvLogin = rootView.findViewById(R.id.tvLogin);
        tvLogin.setOnClickListener(this);
        tvForgotPassword = rootView.findViewById(R.id.tvForgotPassword);
        tvForgotPassword.setOnClickListener(this);
        tvNewUser = rootView.findViewById(R.id.tvNewUser);
        tvNewUser.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvLogin:

                validateLogin();
                break;

            case R.id.tvForgotPassword:

                startActivity(new Intent(getActivity(), ForgotActivity.class));
                break;

            case R.id.tvNewUser:

                loadSignUpFragment();
                break;
        }
    }

    private void loadSignUpFragment() {
        SignUpFragment fragment = new SignUpFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // Records the sign-up key so that code reading CURRENT_VIEW knows which screen is active;
        // the header text and MainActivity's view state are updated after it.
        Constant.CURRENT_VIEW = Constant.SIGN_UP;
        MainActivity.tvActionbarText.setText(getResources().getString(R.string.st_header_register));
        MainActivity.updateView(View.VISIBLE, 2, 0);
    }

    private void validateLogin() {

        // Both fields are trimmed, so a password with spaces at its ends is sent without them, and
        // a password of only spaces counts as empty.
        String sEmail = etEmail.getText().toString().trim();
        String sPassword = etPassword.getText().toString().trim();
        // Email is checked first; when it fails the password is not checked, so only one field
        // shows an error at a time.
        if (!Patterns.EMAIL_ADDRESS.matcher(sEmail).matches()) {
            etEmail.setError(getResources().getString(
                    R.string.xing_edittext_hint_email));

        } else if (sPassword.length() == 0) {
            etPassword.setError(getResources().getString(
                    R.string.xing_edittext_hint_password));

        } else {


            // The progress dialog opens only when a request is actually started. Every branch of
            // the handler dismisses it while the screen is attached.
            if (connectionDetector.isConnectingToInternet()) {

                Constant.showProgressDialog(getActivity(), "Please wait...");
                apiCallLogin(sEmail, sPassword);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.st_connect_to_internet), Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void apiCallLogin(String sEmail, String sPassword) {

        // The device identifier is sent along with the credentials as the uuid field.
        String str_UUID = AppUtils.getUniqueID(getActivity());

        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", sEmail));
        params.add(new BasicNameValuePair("uuid", str_UUID));
        params.add(new BasicNameValuePair("password", sPassword));

        // The network call runs off the main thread, and the result is handed to the handler
        // instead of touching views here.
        new Thread(new Runnable() {
            public void run() {
                String json = jsonParser.getJSONFromUrl("https://api.backend.example/dev/app/relationship_api/v1/rel_harmonizer/", params);
                // obtainMessage reuses a pooled Message already targeted at this handler; if json
                // is null, getString returns null in the handler and the no-response branch runs.
                Message msg = handler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("message", json);
                msg.setData(b);
                handler.sendMessage(msg);

            }
        }).start();
    }

    /**
     * Created without a Looper argument, the Handler binds to the Looper of the thread that builds
     * the fragment, normally the main thread, so handleMessage can update views.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg){

            // The answer may arrive after the screen was left; a detached fragment has no activity.
            if (!isAdded()) return;
            String response = msg.getData().getString("message");
            if (response != null) {
                Constant.dismissProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    String res = jObj.getString("error");
                    // An error field equal to "1" selects the success path; any other value reads
                    // ErrorMsg and stays on this screen.
                    if (res.equals("1")) {
                        String success_str = jObj.getString("success");
                        Toast.makeText(getActivity(), success_str, Toast.LENGTH_SHORT).show();

                        JSONObject data = jObj.getJSONObject("Data");
                        // All four reads happen before any Prefs write, so a missing key throws
                        // into the catch before anything is stored, though the success toast has
                        // already been shown.
                        String user_id = data.getString("userid");
                        String user_name = data.getString("fullname");
                        String user_email = data.getString("email");
                        String subscribe = data.getString("subscribe");

                        Prefs.setUserId(getActivity(), user_id);
                        Prefs.setUserName(getActivity(), user_name);
                        Prefs.setUserEmail(getActivity(), user_email);
                        // Only the exact text "NO" means not purchased: "YES" or even "no" stores
                        // true, which later hides the drawer's Purchase entry.
                        Prefs.setIsPurchase(getActivity(), subscribe.equals("NO") ? false : true);

                        // isNull is true for a missing key or a JSON null, and in that case the
                        // stored created date is left as it was.
                        if (!data.isNull("created_Date")) {
                            String created_Date = data.getString("created_Date");
                            Prefs.setCreatedDate(getActivity(), created_Date);
                        }

                        loadHomeFragment();

                    } else {
                        String error_str = jObj.getString("ErrorMsg");
                        Toast.makeText(getActivity(), error_str, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A malformed response dismisses the dialog and shows the generic error.
                    e.printStackTrace();
                    // The dialog was already dismissed above; dismissProgressDialog checks
                    // isShowing, so this second call does nothing.
                    Constant.dismissProgressDialog();
                    Toast.makeText(getActivity(), "Not Got Response From Server.", Toast.LENGTH_SHORT).show();
                }

            } else {
                Constant.dismissProgressDialog();
                Toast.makeText(getActivity(), "Not Got Response From Server.", Toast.LENGTH_SHORT).show();
            }

        }
    };

    private void loadHomeFragment() {
        // The login flag is written before navigating, so the next reader of Prefs sees the user
        // as logged in.
        Prefs.setIsLogin(getActivity(), true);
        EmotionalStateFragment fragment = new EmotionalStateFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.addToBackStack(null);
        // The handler can run after the activity has saved its state; commitAllowingStateLoss
        // avoids the IllegalStateException that commit would throw then.
        fragmentTransaction.commitAllowingStateLoss();
        Constant.CURRENT_VIEW = Constant.EMOTIONAL_STATE;
        MainActivity.tvActionbarText.setText(getResources().getString(R.string.st_header_harmonizer));
        // Overwrites any image value left by an earlier session.
        Prefs.setUserImage(getActivity(), "");
        // The login day is stored as a four-digit year, month and day joined by hyphens, formatted
        // in the device's default locale.
        String loginDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        Prefs.setLoginDate(getActivity(), loginDate);
        MainActivity.updateView(View.INVISIBLE, 1, 1);
    }
}
