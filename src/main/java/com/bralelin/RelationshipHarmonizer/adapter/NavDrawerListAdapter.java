/*
 * Fills the navigation drawer from NavDrawerItem titles, with one item acting as a header that
 * shows the logged-in user's name and picture. A title of "HEDER" selects the header layout. Every
 * other title becomes a normal row whose visibility also depends on the login and purchase state
 * read from Prefs at bind time. The user picture is stored as a Base64 string and decoded to a
 * bitmap by getBitmapImage.
 */
package com.bralelin.RelationshipHarmonizer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralelin.RelationshipHarmonizer.R;
import com.bralelin.RelationshipHarmonizer.appconstant.Prefs;
import com.bralelin.RelationshipHarmonizer.getset.NavDrawerItem;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<NavDrawerItem> navDrawerItems;
    LayoutInflater mInflater;

    // constructor
    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.mContext = context;
        this.navDrawerItems = navDrawerItems;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are found once, when the row is inflated, and cached in the holder. A recycled row
        // may have been either kind, so both branches below set the visibility of both layouts.
        if (convertView == null) {
            // inflate the layout
            convertView = mInflater.inflate(R.layout.drawer_cell, null);
            holder = new ViewHolder();
            holder.ivHeader = convertView.findViewById(R.id.ivHeader);
            holder.tvTitle = convertView.findViewById(R.id.tvTitle);
            holder.tvUserName = convertView.findViewById(R.id.tvUserName);
            holder.rlListItem = convertView.findViewById(R.id.rlListItem);
            holder.llHeader = convertView.findViewById(R.id.llHeader);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The literal "HEDER" marks the header item; titles are compared exactly, case included.
        if (navDrawerItems.get(position).getTitle().equals("HEDER")) {
            holder.llHeader.setVisibility(View.VISIBLE);
            holder.rlListItem.setVisibility(View.GONE);

            // A recycled header is cleared first; name and image are set only when logged in.
            // Prefs.getUserImage must not return null, because equals is called on it.
            holder.tvUserName.setText("");
            holder.ivHeader.setImageDrawable(null);
            if (Prefs.getIsLogin(mContext)) {
                // set the user name
                holder.tvUserName.setText(Prefs.getUserName(mContext));
                String userImage = Prefs.getUserImage(mContext);
                if (!(userImage.equals(""))) {
                    // set the image
                    holder.ivHeader.setImageBitmap(getBitmapImage(userImage));
                }

            }
        } else {
            // The row is made visible again first, because a recycled row may have been hidden by
            // the Profile or Purchase rules.
            holder.llHeader.setVisibility(View.GONE);
            holder.tvTitle.setText(navDrawerItems.get(position).getTitle());
            holder.rlListItem.setVisibility(View.VISIBLE);
            // Profile is hidden when the user is not logged in, and Purchase when the app is
            // already purchased. These rules are applied again only when the drawer rebinds, so a
            // change in Prefs shows only after a redraw.
            if (navDrawerItems.get(position).getTitle().equals("Profile")){
                if (!Prefs.getIsLogin(mContext))
                    holder.rlListItem.setVisibility(View.GONE);
            }
            if (navDrawerItems.get(position).getTitle().equals("Purchase")){
                if (Prefs.getIsPurchase(mContext))
                    holder.rlListItem.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    @SuppressWarnings("static-access")
    public Bitmap getBitmapImage(String mImageString) {
        // Base64.decode throws IllegalArgumentException on malformed input. BitmapFactory returns
        // null when the bytes are not an image, and setImageBitmap(null) then leaves the header
        // picture empty.
        byte[] encodeByte = Base64.decode(mImageString, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(encodeByte, 0,
                encodeByte.length);
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    static class ViewHolder {
        RoundedImageView ivHeader;
        TextView tvTitle, tvUserName;
        RelativeLayout rlListItem;
        LinearLayout llHeader;
    }
}
