/*
 * Registers a new account from a form of full name, email, password and password confirmation. A
 * click on the submit view runs validation, and then a worker thread posts the fields and a device
 * ID to a registration endpoint. The raw response string travels back through handler to the main
 * thread. There the JSON is parsed, the returned user fields are stored in Prefs, and
 * loadHomeFragment replaces this screen. initView, run from onCreateView, must set up the views,
 * parser and connection detector before any click arrives.
 */
package com.bralelin.RelationshipHarmonizer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bralelin.RelationshipHarmonizer.R;
import com.bralelin.RelationshipHarmonizer.activities.ConnectionDetector;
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

public class SignUpFragment extends Fragment implements View.OnClickListener{

    TextView tvSubmit;
    ImageView ivBack;
    ConnectionDetector connectionDetector;
    private JSONParser jsonParser;
    EditText etFullName,etEmail,etPassword,etConfirmPassword;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs there rather than on the worker thread that sends the message.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The answer may arrive after the screen was left; a detached fragment has no activity.
            if (!isAdded()) return;
            // Null means the worker put a null response into the bundle, for example when
            // getJSONFromUrl returned null; that case falls to the final else branch.
            String aResponse = msg.getData().getString("message");
            if ((aResponse != null)) {
                Log.e("Response", aResponse);
                Constant.dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(aResponse);
                    // The branch where "error" equals "1" is the successful registration; its
                    // message text comes from the "success" key. If "success", "Data" or any field
                    // below is missing, JSONException skips the rest and the generic error is shown.
                    if (obj.getString("error").equals("1")) {
                        String msg1 = obj.getString("success");
                        android.widget.Toast.makeText(getActivity(), msg1,
                                Toast.LENGTH_SHORT).show();
                        JSONObject dataObject = obj.getJSONObject("Data");
                        String userId = dataObject.getString("userid");
                        String fullname = dataObject.getString("fullname");
                        String email = dataObject.getString("email");
                        String subscription = dataObject.getString("subscription");
                        String created_Date = dataObject.getString("created_Date");


                        Prefs.setUserId(getActivity(), userId);
                        Prefs.setUserName(getActivity(), fullname);
                        Prefs.setUserEmail(getActivity(), email);
                        // Any subscription value other than "0" counts as purchased, so "1" or "2"
                        // both store true and "0" stores false.
                        Prefs.setIsPurchase(getActivity(),subscription.equals("0") ? false : true);
                        Prefs.setCreatedDate(getActivity(),created_Date);

                        loadHomeFragment();

                    } else {
                        String errorMsg = obj.getString("errorMsg");
                        android.widget.Toast.makeText(getActivity(), errorMsg,
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Constant.dismissProgressDialog();
                    android.widget.Toast.makeText(getActivity(),
                            "Not Got Response From Server.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Constant.dismissProgressDialog();
                android.widget.Toast.makeText(getActivity(),
                        "Not Got Response From Server.", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    /**
     * Marks the user as logged in and swaps the emotional-state screen into frame_container, then
     * records the current screen, header text and login day in shared static and stored state.
     */
    private void loadHomeFragment(){

        Prefs.setIsLogin(getActivity(), true);
        Fragment aFragment = new EmotionalStateFragment();
        FragmentTransaction aTransaction = getFragmentManager().beginTransaction();
        aTransaction.replace(R.id.frame_container, aFragment);
        // The transaction is added to the back stack, so Back pops the new screen and shows this
        // sign-up form again.
        aTransaction.addToBackStack(null);
        // commitAllowingStateLoss does not throw if the activity has already saved its state,
        // which can happen because handler may run some time after the request started.
        aTransaction.commitAllowingStateLoss();
        Constant.CURRENT_VIEW = Constant.EMOTIONAL_STATE;
        MainActivity.tvActionbarText.setText(getResources().getString(R.string.st_header_harmonizer));

        Prefs.setUserImage(getActivity(), "");


        // The login day is stored as text in yyyy-MM-dd form using the device's default locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = df.format(new Date());
        Prefs.setLoginDate(getActivity(),date);
        MainActivity.updateView(View.INVISIBLE, 1, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        initView(view);
        return view;
    }

    /**
     * Looks up the form fields by ID and creates the parser and connection detector that
     * validateSignUp and apiCallSignUp use later.
     */
    private void initView(View view) {
        tvSubmit=view.findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);

        etFullName=view.findViewById(R.id.etFullName);
        etEmail=view.findViewById(R.id.etEmail);
        etPassword=view.findViewById(R.id.etPassword);
        etConfirmPassword=view.findViewById(R.id.etConfirmPassword);
        jsonParser = new JSONParser();

        connectionDetector=new ConnectionDetector(getActivity());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.tvSubmit:
                validateSignUp();
                break;

            default:
                break;
        }
    }

    /**
     * Trims every field, then checks them in a fixed order: email, name, password, confirmation,
     * match. Each check returns at the first failure, so the user sees only one error at a time.
     */
    private void validateSignUp(){

        String s_email=etEmail.getText().toString().trim();
        String s_fullname=etFullName.getText().toString().trim();
        String s_password=etPassword.getText().toString().trim();
        String s_confirm_password=etConfirmPassword.getText().toString().trim();

        // The email is checked against the platform's EMAIL_ADDRESS pattern after trimming, so
        // surrounding spaces do not make it fail.
        if(!android.util.Patterns.EMAIL_ADDRESS.matcher(s_email).matches()){
            etEmail.setError("Email id");
            return;
        }


        if(s_fullname.length()==0){
            etFullName.setError("Full Name");
            return;
        }

        // Trimming happens before the length test, so " abc12345 " becomes "abc12345" with 8
        // characters and passes, while "abc1234" with 7 fails.
        if(s_password.length()==0 || s_password.length()<8){
            etPassword.setError("Password");
            return;
        }

        if(s_confirm_password.length()==0 || s_confirm_password.length()<8){
            etConfirmPassword.setError("Confirm Password");
            return;
        }

        // Both values were trimmed before this comparison, so they can differ only by leading or
        // trailing spaces and still match.
        if(!s_password.equals(s_confirm_password)){
            android.widget.Toast.makeText(getActivity(), "Password does not match.", Toast.LENGTH_SHORT).show();
            return;
        }else{

            // Without a connection, no dialog is shown and no request is sent; only a toast
            // appears.
            if (connectionDetector.isConnectingToInternet()) {

                // Every path through handler, while the screen is attached, dismisses this dialog,
                // including a null response and a parse failure.
                Constant.showProgressDialog(getActivity(), "Please wait...");
                apiCallSignUp(s_email,s_fullname,s_password);
            } else {
                android.widget.Toast.makeText(
                        getActivity(),
                        getResources().getString(R.string.st_connect_to_internet),
                        Toast.LENGTH_SHORT).show();
            }

        }


    }

    /**
     * Builds the form parameters, including the device ID from AppUtils and a subscription value
     * fixed at "0", then starts one thread that makes the blocking request.
     */
    private void apiCallSignUp(final String sEmail, final String sFullName, final String sPassword) {
        String st_uniqueId = AppUtils.getUniqueID(getActivity());
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fullname", sFullName));
        params.add(new BasicNameValuePair("email", sEmail));
        params.add(new BasicNameValuePair("uuid", st_uniqueId));
        params.add(new BasicNameValuePair("password", sPassword));
        params.add(new BasicNameValuePair("subscription", "0"));
        // Registration request runs off the UI thread; the result is posted back to handler
        final Thread t = new Thread(new Runnable() {
            public void run() {
                String response = jsonParser.getJSONFromUrl("https://backend.example/dev/app/relationship_api/v1/rel_harmonizer/UserRegister", params);
                // String.valueOf logs the text "null" rather than throwing when the response is
                // null.
                Log.e("Response11", String.valueOf(response));
                // obtainMessage takes a Message from the global pool and targets it at handler, so
                // the sendMessage below delivers it to that handler's thread.
                Message msg = handler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("message", response);
                msg.setData(b);
                handler.sendMessage(msg);
            }
        });
        t.start();

    }
}
