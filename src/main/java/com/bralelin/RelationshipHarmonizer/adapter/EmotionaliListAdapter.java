/*
 * Shows Entities as rows of text, each with a checkbox image that toggles when the row is tapped.
 * The image is the reverse of the entity flag: isCondition true shows the clear box and false
 * shows the checked box, both when binding and when toggling. Taps change the Entities in the
 * caller's list directly, so the caller reads the choices back from that same list.
 */
package com.bralelin.RelationshipHarmonizer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralelin.RelationshipHarmonizer.R;
import com.bralelin.RelationshipHarmonizer.entities.Entities;

import java.util.ArrayList;

public class EmotionaliListAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater Inflater;
    /**
     * This is the list object the caller passed; the toggles write into its elements.
     */
    private ArrayList<Entities> listEmotionalState = new ArrayList<>();

    public EmotionaliListAdapter(Context context, ArrayList<Entities> emotionalStateList) {

        this.context = context;
        this.listEmotionalState = emotionalStateList;
        Inflater = LayoutInflater.from(context);


    }

    @Override
    public int getCount() {
        return listEmotionalState.size();
    }

    @Override
    public Object getItem(int position) {
        return listEmotionalState.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View vi, ViewGroup parent) {
        ViewHolder holder;
        if (vi == null) {
            vi = Inflater.inflate(R.layout.emotional_list_item, null);
            holder = new ViewHolder();
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Views are looked up on every bind, so the holder only serves as a tag here.
        holder.ivCheckBox = vi.findViewById(R.id.ivCheckBox);
        holder.lllist = vi.findViewById(R.id.lllist);

        if (listEmotionalState.get(position).isCondition()) {
            holder.ivCheckBox.setImageResource(R.drawable.checkboxclear);
        } else {
            holder.ivCheckBox.setImageResource(R.drawable.checkboxchecked);
        }

        holder.tvStateInfo = gettext(vi, R.id.tvStateInfo, listEmotionalState.get(position).getText());
        // The listener is replaced on each bind and captures that bind's position and holder.
        holder.lllist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the flag and sets the matching image at once. notifyDataSetChanged then
                // rebinds the rows, which redraws the same image from the new flag.
                if (listEmotionalState.get(position).isCondition()) {
                    holder.ivCheckBox.setImageResource(R.drawable.checkboxchecked);
                    listEmotionalState.get(position).setCondition(false);
                } else {
                    holder.ivCheckBox.setImageResource(R.drawable.checkboxclear);
                    listEmotionalState.get(position).setCondition(true);
                }
                notifyDataSetChanged();

            }
        });

        return vi;
    }

    private TextView gettext(View vi, int resid, String intputText) {
        TextView tv = vi.findViewById(resid);
        tv.setText(intputText);
        return tv;
    }

    private ImageView getimg(View vi, int resid, int resoureceid) {
        ImageView iv;
        iv = vi.findViewById(resid);
        iv.setImageResource(resoureceid);
        return iv;
    }

    private class ViewHolder {
        TextView tvStateInfo;
        ImageView ivCheckBox;
        LinearLayout lllist;

    }


}
