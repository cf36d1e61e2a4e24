/*
 * Dialog fragment that shows a progress bar from its own layout; the host drives it through the
 * public mProgressBar field, which exists only after onCreateView has run.
 */
package com.bralelin.RelationshipHarmonizer.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.bralelin.RelationshipHarmonizer.R;

public class PlayProgressDialog extends DialogFragment {
    private final DialogInterface.OnKeyListener mOnKeyListener = null;

    public ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.play_progress_dialog_fragment,
                container, false);
        mProgressBar = v.findViewById(R.id.progressBar);
        // Starts at zero each time the view is created, including after recreation.
        mProgressBar.setProgress(0);
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog builder = super.onCreateDialog(savedInstanceState);

        // Must come before any content is set; DialogFragment attaches the view later, so the
        // title bar is removed in time.
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return builder;
    }
}
