package com.bralelin.RelationshipHarmonizer.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralelin.RelationshipHarmonizer.R;
import com.bralelin.RelationshipHarmonizer.adapter.NavDrawerListAdapter;
import com.bralelin.RelationshipHarmonizer.appconstant.Constant;
import com.bralelin.RelationshipHarmonizer.appconstant.Prefs;
import com.bralelin.RelationshipHarmonizer.fragment.EmotionalStateFragment;
import com.bralelin.RelationshipHarmonizer.fragment.LoginFragment;
import com.bralelin.RelationshipHarmonizer.fragment.PurchaseFragment;
import com.bralelin.RelationshipHarmonizer.getset.NavDrawerItem;

import java.util.ArrayList;

/**
 * The shell every screen is placed in: a bar with the back button, the title and the drawer
 * button, frame_container for the fragments, and the navigation drawer.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {

    public static TextView tvActionbarText;
    static TextView tvBack;
    static ListView lvDrawer;
    static MainActivity activity;
    private DrawerLayout drawerLayout;
    private ArrayList<NavDrawerItem> navDrawerItems;
    // What the bar showed at each back-stack depth: title, back button, marked row, CURRENT_VIEW.
    private final ArrayList<Object[]> bars = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        tvActionbarText = findViewById(R.id.tvActionbarText);
        tvBack = findViewById(R.id.tvBack);
        tvBack.setOnClickListener(this);
        findViewById(R.id.tvMenu).setOnClickListener(this);
        drawerLayout = findViewById(R.id.drawerLayout);
        lvDrawer = findViewById(R.id.lvDrawer);
        lvDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDrawerItem(position);
            }
        });
        loadDrawer();
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        if (savedInstanceState != null)
            return;
        // all_good is false when the trial is over with no subscription: the screen that
        // RecordingFragment.validTrial picks in that case opens first.
        if (getIntent().getBooleanExtra("all_good", true)) {
            openScreen(new EmotionalStateFragment(), Constant.EMOTIONAL_STATE, R.string.st_header_harmonizer, false);
            updateView(View.INVISIBLE, 1, 0);
        } else if (Prefs.getIsLogin(this)) {
            openScreen(new PurchaseFragment(), Constant.PURCHASE, R.string.st_header_harmonizer, false);
            updateView(View.INVISIBLE, 0, 0);
        } else {
            openScreen(new LoginFragment(), Constant.LOGIN, R.string.st_header_login, false);
            updateView(View.INVISIBLE, 0, 0);
        }
        onBackStackChanged();
    }

    /**
     * Each screen sets the bar as it opens; Back (the bar's or the device's) puts back what the bar
     * showed at the depth that it returns to.
     */
    @Override
    public void onBackStackChanged() {
        int depth = getSupportFragmentManager().getBackStackEntryCount();
        if (depth < bars.size() - 1) {
            Object[] bar = bars.get(depth);
            bars.subList(depth + 1, bars.size()).clear();
            tvActionbarText.setText((CharSequence) bar[0]);
            Constant.CURRENT_VIEW = (String) bar[3];
            updateView((int) bar[1], (int) bar[2], 0);
        } else {
            bars.add(new Object[]{tvActionbarText.getText(), tvBack.getVisibility(), lvDrawer.getCheckedItemPosition(), Constant.CURRENT_VIEW});
        }
    }

    private void loadDrawer() {
        navDrawerItems = Constant.getDrawerList(this);
        lvDrawer.setAdapter(new NavDrawerListAdapter(this, navDrawerItems));
    }

    private void openScreen(Fragment fragment, String view, int title, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment);
        if (addToBackStack)
            fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        Constant.CURRENT_VIEW = view;
        tvActionbarText.setText(getResources().getString(title));
    }

    /**
     * Opens the screen of a drawer row; the header row opens nothing.
     */
    private void openDrawerItem(int position) {
        String title = navDrawerItems.get(position).getTitle();
        if (title.equals("Home")) {
            openScreen(new EmotionalStateFragment(), Constant.EMOTIONAL_STATE, R.string.st_header_harmonizer, true);
        } else if (title.equals("Login")) {
            openScreen(new LoginFragment(), Constant.LOGIN, R.string.st_header_login, true);
        } else if (title.equals("Purchase")) {
            openScreen(new PurchaseFragment(), Constant.PURCHASE, R.string.st_header_harmonizer, true);
        } else {
            return;
        }
        updateView(View.INVISIBLE, position, 0);
        drawerLayout.closeDrawer(lvDrawer);
    }

    /**
     * backVisibility shows (View.VISIBLE) or hides (View.INVISIBLE) the back button, row marks that
     * drawer row as current (0, the header, marks none), and reload 1 rebuilds the drawer so that
     * its header shows the user who just signed in.
     */
    public static void updateView(int backVisibility, int row, int reload) {
        tvBack.setVisibility(backVisibility);
        if (reload == 1)
            activity.loadDrawer();
        if (row > 0)
            lvDrawer.setItemChecked(row, true);
        else
            lvDrawer.clearChoices();
        lvDrawer.requestLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                getSupportFragmentManager().popBackStack();
                break;
            case R.id.tvMenu:
                drawerLayout.openDrawer(lvDrawer);
                break;
        }
    }

    /**
     * MarshMallowPermission asks through this activity; the answer goes on to the screen shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (fragment != null)
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
