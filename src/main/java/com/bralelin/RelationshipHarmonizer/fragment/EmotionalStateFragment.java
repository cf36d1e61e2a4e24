/*
 * Screen that lists the emotional states from a string array, each wrapped in an Entities item and
 * shown through EmotionaliListAdapter. The Begin button moves on only when the intensity field has
 * text and at least one item's condition flag is false. It then swaps in RelationFragment on the
 * back stack and updates the shared navigation key and MainActivity's header.
 */
package com.bralelin.RelationshipHarmonizer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bralelin.RelationshipHarmonizer.R;
import com.bralelin.RelationshipHarmonizer.activities.MainActivity;
import com.bralelin.RelationshipHarmonizer.adapter.EmotionaliListAdapter;
import com.bralelin.RelationshipHarmonizer.appconstant.Constant;
import com.bralelin.RelationshipHarmonizer.entities.Entities;

import java.util.ArrayList;

public class EmotionalStateFragment extends Fragment implements View.OnClickListener {

    private Button btnBegin;
    private ListView lvEmotional;
    private EmotionaliListAdapter emotionaliListAdapter;
    private ArrayList<Entities> alEmotional;
    private String[] arr;
    private EditText edIntensity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_emotional_state, container, false);
        // Order matters: initViews creates the empty list and reads the array, gettingListItems
        // fills it, and setAdapter binds it, so the adapter never receives a null list.
        initViews(view);
        setClickListeners();
        gettingListItems();
        setAdapter();
        return view;
    }

    private void initViews(View rootView) {
        btnBegin = rootView.findViewById(R.id.btnBegin);
        lvEmotional = rootView.findViewById(R.id.lvEmotional);
        edIntensity = rootView.findViewById(R.id.edIntensity);
        arr = getResources().getStringArray(R.array.EmotionalList);
        alEmotional = new ArrayList<>();
    }

    private void setClickListeners() {
        btnBegin.setOnClickListener(this);
    }

    private void setAdapter() {
        emotionaliListAdapter = new EmotionaliListAdapter(getActivity(), alEmotional);
        lvEmotional.setAdapter(emotionaliListAdapter);

    }

    @Override
    public void onClick(View v) {
        // stays true unless at least one item has been toggled off
        boolean isApplyed = true;
        switch (v.getId()) {

            case R.id.btnBegin:
                // Example: if all three items are still true, isApplyed stays true and the loop
                // runs to the end; if the second is false, isApplyed becomes false and the loop
                // stops there. An empty list keeps it true.
                for (int i = 0; i < alEmotional.size(); i++) {
                    if (!alEmotional.get(i).isCondition()) {
                        isApplyed = false;
                        break;
                    }
                    isApplyed = true;
                }

                // An empty intensity field and a list with no item switched off both show the same
                // prompt, so both conditions must be met to continue.
                if (edIntensity.getText().toString().equals("") || isApplyed == true) {
                    Toast.makeText(getActivity(), "To begin please set your Intention", Toast.LENGTH_SHORT).show();
                } else {
                    RelationFragment fragment = new RelationFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                    // CURRENT_VIEW is set after the transaction is queued; commit runs the
                    // transaction asynchronously, so the new fragment is not yet shown at this
                    // point.
                    Constant.CURRENT_VIEW = Constant.RELATION;
                    MainActivity.tvActionbarText.setText(getResources().getString(R.string.st_header_harmonizer));
                    MainActivity.updateView(View.VISIBLE, 1, 0);
                }


                break;
        }
    }

    private void gettingListItems() {

        for (int i = 0; i < arr.length; i++) {
            Entities entities = new Entities(arr[i]);
            alEmotional.add(entities);
        }

    }

}
