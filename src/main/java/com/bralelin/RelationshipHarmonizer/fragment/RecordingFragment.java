/*
 * Lets two speakers each record one microphone take, with the male and female buttons each acting
 * first as start and then as stop, and shows each take on its own radial graph as data arrives. A
 * click passes through an audio permission check into recMale or recFemale, which drive
 * startRecording and stopRecording on the shared Signal recorder. The press counters, done flags
 * and the strRecorder and strIsRecord markers are shared by those methods and onResume to track
 * which side is recording and which is finished. Once both takes are saved, the resonance between
 * their spectra is computed, and once both sides are marked done, validTrial moves to the result,
 * purchase or login screen. Starting one side while the other is recording first ends and closes
 * the other side.
 */
package com.bralelin.RelationshipHarmonizer.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralelin.RelationshipHarmonizer.R;
import com.bralelin.RelationshipHarmonizer.activities.MainActivity;
import com.bralelin.RelationshipHarmonizer.appconstant.Constant;
import com.bralelin.RelationshipHarmonizer.appconstant.Prefs;
import com.bralelin.RelationshipHarmonizer.graph.GraphRadial;
import com.bralelin.RelationshipHarmonizer.signal.AsyncListener;
import com.bralelin.RelationshipHarmonizer.signal.Conf;
import com.bralelin.RelationshipHarmonizer.signal.MStimer;
import com.bralelin.RelationshipHarmonizer.signal.Resonancer;
import com.bralelin.RelationshipHarmonizer.signal.Signal;
import com.bralelin.RelationshipHarmonizer.util.MarshMallowPermission;

public class RecordingFragment extends Fragment implements View.OnClickListener{
    /**
     * Sent with the permission request and matched in onRequestPermissionsResult, so only the
     * answer to this request can start a recording.
     */
    private static final int RECORD_AUDIO_PERMISSION_CODE = 223;
    private Button btnMale,btnFemale;
    Conf.sex gender;
    double[] fm;
    double[] ff;
    private GraphRadial grMale;
    private GraphRadial grFemale;
    Resonancer resonance = new Resonancer();
    /**
     * Hit count read from the resonancer right after the recorded male and female spectra are
     * compared in dispResonance.
     */
    private int nHit;
    double res;
    MStimer timer = new MStimer();
    double resEq;
    /**
     * Set the first time validTrial opens the result screen on the trial path, so repeated calls
     * there navigate only once.
     */
    Boolean isCalled = false;
    /**
     * Side chosen by the last click, 1 for male and 0 for female; kept in a field because the
     * permission answer can arrive later, and onPermissionGranted reads it then.
     */
    private int isMale;
    /**
     * Press counters for the male and female buttons: 0 before any press, 1 while that side's take
     * runs, 2 once it is finished; the increment stops once a counter passes 2.
     */
    private int counter1 = 0;
    private int counter2 = 0;
    private final Handler handler = new Handler();
    /**
     * isCounter1 and isCounter2 mark the male and female sides as finished; both true is what
     * triggers validTrial, and onResume skips its recovery once both are set.
     */
    private boolean isCounter2 = false;
    private boolean isCounter1 = false;
    /**
     * strRecorder names the side whose take was started last, so a stop press ends the take that
     * is actually running.
     */
    private String strRecorder = "";
    /**
     * strIsRecord is "male" or "female" after a plain start, "stopmale" or "stopfemale" when
     * starting one side ended the other side's take, and empty until the first start; onResume
     * reads it.
     */
    private String strIsRecord = "";

    public RecordingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recording, container, false);
        initViews(view);
        setClickListeners();
        return view;
    }

    private void initViews(View view) {
        btnMale = view.findViewById(R.id.btnMale);
        btnFemale = view.findViewById(R.id.btnFemale);
        grMale = view.findViewById(R.id.radMale);
        grFemale = view.findViewById(R.id.radFemale);
    }

    private void setClickListeners() {
        btnMale.setOnClickListener(this);
        btnFemale.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMale: {
                isMale = 1;
                triggerRecordingTask();
                break;
            }
            case R.id.btnFemale: {
                isMale =0;
                triggerRecordingTask();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Female-button press: the first press starts the female take and the second stops it, after
     * which the button is disabled for good.
     */
    private void recFemale() {
        try {
            if (counter2 <= 2) {
                counter2 = counter2 + 1;
            }
            if (counter2 == 1) {
                // A male take still running is stopped and saved, and the male side is closed:
                // counter1 becomes 2 and its button is disabled, so it cannot be restarted.
                if (Signal.rec.isRecording) {
                    stopRecording(Conf.sex.male);
                    btnMale.setText("START");
                    counter1 = 2;
                    isCounter1 = true;
                    btnMale.setEnabled(false);
                    btnMale.setClickable(false);
                    strIsRecord = "stopmale";
                }

                strRecorder = "female";
                startRecording(Conf.sex.female);
                // The "stopmale" marker is kept rather than overwritten, so onResume can tell that
                // the male side was closed by this start.
                if (!strIsRecord.equalsIgnoreCase("stopmale")) {
                    strIsRecord = "female";
                }
                btnFemale.setText("STOP");

            } else if (counter2 == 2) {
                // Stops whichever take strRecorder names, so the running take is the one saved.
                if (Signal.rec.isRecording) {
                    if (strRecorder.equalsIgnoreCase("male")) {
                        stopRecording(Conf.sex.male);
                    } else {
                        stopRecording(Conf.sex.female);
                    }

                }
                isCounter2 = true;
                btnFemale.setText("START");
                btnFemale.setEnabled(false);
                btnFemale.setClickable(false);
            }
            // For example, two male presses set isCounter1, then two female presses set
            // isCounter2, and the flow continues here.
            if (isCounter2 && isCounter1) {
                validTrial();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Chooses the next screen: result if purchased; once the trial has ended, purchase for a
     * logged-in user, otherwise login; during the trial, result only on the first call.
     */
    private void validTrial() {
        if (Prefs.getIsPurchase(getActivity())) {
            loadResultFragment();
        } else {
            if (Prefs.getIsTrialEnd(getActivity())) {
                if (Prefs.getIsLogin(getActivity())) {
                    loadPurchase();
                } else {
                    loadLoginFragment();
                }
            } else {
                if (!isCalled) {
                    isCalled = true;
                    loadResultFragment();
                }
            }
        }

    }


    /**
     * The three load methods share one pattern: replace frame_container, add to the back stack so
     * Back returns here, then update MainActivity's shared header, Constant.CURRENT_VIEW and
     * updateView.
     */
    private void loadPurchase() {
        PurchaseFragment fragment = new PurchaseFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        Constant.CURRENT_VIEW = Constant.PURCHASE;
        MainActivity.tvActionbarText.setText(getResources().getString(R.string.st_header_harmonizer));
        MainActivity.updateView(View.INVISIBLE, 0, 0);
    }

    private void loadLoginFragment() {
        LoginFragment fragment = new LoginFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        Constant.CURRENT_VIEW = Constant.LOGIN;
        MainActivity.tvActionbarText.setText(getResources().getString(R.string.st_header_login));
        MainActivity.updateView(View.INVISIBLE, 0, 0);
    }

    private void loadResultFragment() {
        ResultFragment resultFragment = new ResultFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentRecordingTransaction = fragmentManager.beginTransaction();
        fragmentRecordingTransaction.replace(R.id.frame_container, resultFragment);
        fragmentRecordingTransaction.addToBackStack(null);
        fragmentRecordingTransaction.commit();
        MainActivity.tvActionbarText.setText(getResources().getString(R.string.st_header_harmonizer));
        Constant.CURRENT_VIEW = Constant.RESULT;
        MainActivity.updateView(View.VISIBLE, 1, 0);
    }

    /**
     * Male-button press, mirroring recFemale with the sides swapped; here validTrial is called
     * only when counter2 is already 2.
     */
    private void recMale() {
        try {
            if (counter1 <= 2) {
                counter1 = counter1 + 1;
            }
            if (counter1 == 1) {
                // A female take still running is stopped and saved, and the female side is closed
                // with counter2 set to 2; "stopfemale" tells onResume this happened.
                if (Signal.rec.isRecording) {
                    stopRecording(Conf.sex.female);
                    btnFemale.setText("START");
                    counter2 = 2;
                    isCounter2 = true;
                    btnFemale.setEnabled(false);
                    btnFemale.setClickable(false);
                    strIsRecord = "stopfemale";
                }
                strRecorder = "male";
                startRecording(Conf.sex.male);
                if (!strIsRecord.equalsIgnoreCase("stopfemale")) {
                    strIsRecord = "male";
                }
                btnMale.setText("STOP");

            } else if (counter1 == 2) {
                if (Signal.rec.isRecording) {
                    if (strRecorder.equalsIgnoreCase("female")) {
                        stopRecording(Conf.sex.female);
                    } else {
                        stopRecording(Conf.sex.male);
                    }

                }

                btnMale.setText("START");
                isCounter1 = true;
                // The female side was already closed, so the result flow starts here.
                if (counter2 == 2) {
                    validTrial();
                }
                btnMale.setEnabled(false);
                btnMale.setClickable(false);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Toggles by the recorder's current state: stops and saves under sx if it is recording,
     * otherwise starts a take for sx.
     */
    protected void switchRecording(Conf.sex sx){
        if (Signal.rec.isRecording){
            stopRecording(sx);
        } else {
            startRecording(sx);
        }
    }

    /**
     * Set when the male or female spectrum has been saved; dispResonance runs only when both are
     * set.
     */
    private boolean recMale = false;
    private boolean recFemale = false;
    // Stop recording from microphone input.
    private void stopRecording(Conf.sex sex){
        // The recorder is stopped before the save, and the take is stored under the sex passed in,
        // not necessarily the button that was pressed.
        Signal.rec.stopRecording();
        switch (sex){
            case male:
                Signal.saveMale();
                recMale = true;
                break;
            case female:
                Signal.saveFemale();
                recFemale = true;
                break;
            default:
                break;
        }
        // The first stop that completes the pair, for example a female stop after a male save,
        // runs dispResonance.
        if (recMale & recFemale){
            dispResonance();
        }
    }

    /**
     * Listeners are registered before the recorder starts, so they are already attached when the
     * take begins.
     */
    private void startRecording(Conf.sex sx){
        Signal.reset();
        addListeners(sx);
        Signal.setSex(sx);
        Signal.rec.startRecording();
    }

    // Adds the listeners which display results in real time
    private void addListeners(final Conf.sex sex){
        // The timer starts and the listener set is rebuilt for each take.
        timer.start();
        Signal.resetListener();
        Signal.addListener();
        Signal.addListener(new AsyncListener() {

            @Override
            public void onDataReady() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        // Only the graph for the given sex is attached: male takes feed grMale and female takes
        // feed grFemale.
        switch (sex){
            case male:
                Signal.addListener(grMale.getListener());
                break;
            case female:
                Signal.addListener(grFemale.getListener());
                break;
            default:
                break;
        }
    }

    // Calculates the resonance data
    private void dispResonance(){
        // calcResonance is first run on two random vectors of Conf.nFFT values; res and nHit then
        // take their values from the recorded male and female spectra, and calcDifference is
        // applied to the same pair.
        fm = resonance.randVect(Conf.nFFT);
        ff = resonance.randVect(Conf.nFFT);
        resonance.calcResonance(fm, ff);
        resonance.getnHit();
        res = resonance.calcResonance(Signal.getFftMale(), Signal.getFftFemale());
        nHit = resonance.getnHit();
        resonance.calcDifference(Signal.getFftMale(), Signal.getFftFemale());
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty strIsRecord means no recording was started, and both sides done means the flow
        // has already moved on. Otherwise the interrupted take is stopped, saved and marked done,
        // and the flow continues if both sides are finished.
        if (!strIsRecord.equals("") && !(isCounter1 && isCounter2)) {
            if (strIsRecord.equalsIgnoreCase("male")) {
                if (strRecorder.equalsIgnoreCase("female")) {
                    stopRecording(Conf.sex.female);
                } else {
                    stopRecording(Conf.sex.male);
                }

                btnMale.setText("START");
                isCounter1 = true;
                btnMale.setEnabled(false);
                btnMale.setClickable(false);
                counter1 = 2;
            } else if (strIsRecord.equalsIgnoreCase("female")) {
                if (strRecorder.equalsIgnoreCase("male")) {
                    stopRecording(Conf.sex.male);
                } else {
                    stopRecording(Conf.sex.female);
                }
                isCounter2 = true;
                btnFemale.setText("START");
                btnFemale.setEnabled(false);
                btnFemale.setClickable(false);
                counter2 = 2;
            } else if (strIsRecord.equalsIgnoreCase("stopmale")) {
                stopRecording(Conf.sex.female);
                btnMale.setText("START");
                counter1 = 2;
                isCounter1 = true;
                btnMale.setEnabled(false);
                btnMale.setClickable(false);
            } else if (strIsRecord.equalsIgnoreCase("stopfemale")) {
                // Mirror case: the male take that was running when the female side was closed is
                // stopped and saved.
                stopRecording(Conf.sex.male);
                btnFemale.setText("START");
                counter2 = 2;
                isCounter2 = true;
                btnFemale.setEnabled(false);
                btnFemale.setClickable(false);
            }
            if (isCounter1 && isCounter2) {
                validTrial();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // All signal activity stops whenever the fragment leaves the foreground; onResume then
        // settles the interrupted take's button and counter state.
        Signal.stopAll();
    }

    @Override
    public void onStop() {
        super.onStop();
        Signal.stopAll();
    }

    /**
     * Public entry point for a press; recording starts or stops only after the permission check
     * passes.
     */
    public void triggerRecordingTask() {
        checkRecordAudioPermission();
    }

    // Check audio recording permission
    private void checkRecordAudioPermission() {
        // If the helper reports the permission as held, the press is handled at once; otherwise
        // handling waits for onRequestPermissionsResult.
        if (MarshMallowPermission.checkMashMallowPermissions(getActivity(),
                new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_PERMISSION_CODE)) {
            onPermissionGranted();
        }
    }

    // On Permission response
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Example: one permission requested and grantResults holding a single granted entry gives
        // permissionResult 1, which equals permissions.length, so the press is handled.
        if (requestCode == RECORD_AUDIO_PERMISSION_CODE && permissions.length > 0 && grantResults.length > 0) {
            int permissionResult = 0;
            for (int resultCode : grantResults) {
                // Any refused entry shows the toast and ends handling, so nothing is recorded.
                if (resultCode != PackageManager.PERMISSION_GRANTED) {
                    onPermissionDenied();
                    return;
                }
                permissionResult++;
            }
            if (permissionResult == permissions.length) {
                onPermissionGranted();
            }
        }
    }

    private void onPermissionGranted() {
        // Any value other than 0 is treated as male.
        if (isMale == 0) {
            recFemale();
        } else {
            recMale();
        }
    }

    private void onPermissionDenied() {
        // Shown when recording permission is refused; both buttons stay usable for another try.
        Toast.makeText(getActivity(), "You cannot recoding without giving these permissions.",
                Toast.LENGTH_SHORT).show();
    }
}
