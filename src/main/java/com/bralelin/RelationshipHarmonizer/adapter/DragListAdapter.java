/*
 * Binds a list of strings to rows that split each entry into a label and a value, each row with a
 * cross button that deletes its entry. A deletion removes the entry from the caller's list,
 * redraws the rows and recomputes the ListView height through ResultFragment's static helper. When
 * the last entry goes, the adapter reaches into the fragment to stop its sound player, cancel its
 * progress timer, dismiss its progress dialog, and reset the play button and play count.
 */
package com.bralelin.RelationshipHarmonizer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralelin.RelationshipHarmonizer.R;
import com.bralelin.RelationshipHarmonizer.fragment.ResultFragment;

import java.util.ArrayList;

public class DragListAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater Inflater;
    private final ResultFragment mResultFragment;
    /**
     * This is the caller's list object itself, so removals made here are seen by anyone else
     * holding that list.
     */
    private ArrayList<String> listDrag = new ArrayList<>();
    /**
     * Kept only so that its height can be recomputed after a deletion.
     */
    private final ListView listView;

    public DragListAdapter(Activity context, ArrayList<String> list, ListView listv, ResultFragment mResultFragmentr) {

        this.mContext = context;
        this.mResultFragment = mResultFragmentr;
        this.listDrag = list;
        this.listView = listv;
        Inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return listDrag.size();
    }

    @Override
    public Object getItem(int position) {

        return listDrag.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View vi, ViewGroup parent) {
        ViewHolder holder;
        if (vi == null) {
            vi = Inflater.inflate(R.layout.drag_list_layout, null);
            holder = new ViewHolder();
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // The views are looked up again on every bind instead of being cached in the holder, and a
        // new click listener replaces the old one each time.
        holder.ivCross = vi.findViewById(R.id.ivCross);
        holder.ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. notifyDataSetChanged rebinds every
                // row, so after a removal each cross gets a listener for its new index.
                listDrag.remove(position);
                notifyDataSetChanged();
                ResultFragment.setListViewHeightBasedOnChildren(listView);

                // Once no entries remain, playback is stopped. Any exception from this cleanup is
                // swallowed, so the deletion itself still stands.
                if(listDrag.size() < 1)
                {
                    try {

                        mResultFragment.playSonic.ssPlayer.stopSoundForcefully();
                        mResultFragment.isPlaying = false;
                        if(mResultFragment.mProgressBarTimer != null)
                        {
                            mResultFragment.mProgressBarTimer.cancel();
                            mResultFragment.mProgressBarTimer = null;
                        }

                        if(mResultFragment.mProgressDialog != null)
                        {
                            mResultFragment.removeProgressDialog();
                        }

                        mResultFragment.ivplay.setImageResource(R.drawable.playbuttongray);
                        mResultFragment.mPlayCount = 0;
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Each entry must contain a space: the label is everything before the last space, and the
        // value is the final space-separated token. For example, "Deep calm 7" shows "Deep calm"
        // and "7". Without a space, lastIndexOf returns -1 and substring throws.
        String text = listDrag.get(position);
        holder.tvDragText = gettext(vi, R.id.tvdragText, text.substring(0,text.lastIndexOf(" ")));

        String[] tokens = text.split(" ");
        holder.tvDragText = gettext(vi, R.id.tvdragTextValue, tokens[tokens.length- 1]);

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

    private class ViewHolder {
        ImageView ivCross;
        TextView tvDragText;
        TextView tvdragTextValue;
    }

}
