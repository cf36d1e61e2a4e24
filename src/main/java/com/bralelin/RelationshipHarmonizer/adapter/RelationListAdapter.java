/*
 * Shows RelationEntity text in a single-choice list in which only the row at selectedIndex carries
 * a check mark. The owner sets the choice with setSelectedIndex and must redraw the list itself.
 * getView compares each row's position with the stored index.
 */
package com.bralelin.RelationshipHarmonizer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralelin.RelationshipHarmonizer.R;
import com.bralelin.RelationshipHarmonizer.entities.RelationEntity;

import java.util.ArrayList;

public class RelationListAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater Inflater;
    private ArrayList<RelationEntity> listRelationState = new ArrayList<>();
    /**
     * -1 matches no position, so no row is ticked until a selection is set.
     */
    int selectedIndex = -1;

    public RelationListAdapter(Context context, ArrayList<RelationEntity> listRelationState) {

        this.context = context;
        this.listRelationState = listRelationState;
        Inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return listRelationState.size();
    }

    @Override
    public Object getItem(int position) {
        return listRelationState.get(position);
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
            vi = Inflater.inflate(R.layout.relationlistitem_layout, null);
            holder = new ViewHolder();
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // Looked up on every bind; the holder adds no caching here.
        holder.ivtick = vi.findViewById(R.id.ivtick);
        holder.tvStateInfo = gettext(vi, R.id.tvrelationtxt, listRelationState.get(position).getText());

        if (selectedIndex == position) {
            holder.ivtick.setImageResource(R.drawable.checkmark);
        } else {
            // Resource 0 clears the image, which a recycled row needs so that it does not keep a
            // tick from another position.
            holder.ivtick.setImageResource(0);
        }
        return vi;
    }

    private TextView gettext(View vi, int resid, String inputText) {
        TextView tv = vi.findViewById(resid);
        tv.setText(inputText);
        return tv;
    }

    private ImageView getimg(View vi, int resid, int resoureceid) {
        ImageView iv;
        iv = vi.findViewById(resid);
        iv.setImageResource(resoureceid);
        return iv;
    }

    /**
     * Only stores the index; the caller must call notifyDataSetChanged for the tick to move. An
     * index outside 0 to getCount()-1 leaves every row unticked.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    private class ViewHolder {
        TextView tvStateInfo;
        ImageView ivtick;

    }

}
