/*
 * Gates the app on the stored "isverifiedmain" flag, then builds the dashboard. It adds the
 * navigation bar and footer fragments, fills the drawer's list from MenuDrawerAdapter, and binds
 * the banner pager to the page indicator. The navigation fragment calls back into
 * menuButtonPressed to toggle the drawer. A tap on a drawer row reaches onItemClick, which starts
 * a screen, shows the About dialog, sends feedback or logs out; logging out clears the flag, so
 * the next launch stops at the gate again.
 */
package com.ralvoria.spera.dashboardscreen.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvoria.spera.R;
import com.ralvoria.spera.diseasesscreen.controller.DiseasesActivity;
import com.ralvoria.spera.drugsearchscreen.controller.DrugSearchActivity;
import com.ralvoria.spera.global.controller.FooterFragment;
import com.ralvoria.spera.global.controller.GlobalNavigationFragment;
import com.ralvoria.spera.global.controller.ImageViewFragment;
import com.ralvoria.spera.global.model.GlobalPreferenceManager;
import com.ralvoria.spera.global.view.PageIndicator;
import com.ralvoria.spera.loginscreen.controller.LoginActivity;
import com.ralvoria.spera.menu.controller.MenuDrawerAdapter;
import com.ralvoria.spera.menu.model.MenuModel;
import com.ralvoria.spera.newscreen.controller.NewsScreenActivity;
import com.ralvoria.spera.newscreen.controller.SperaNewsActivity;
import com.ralvoria.spera.profilescreen.controller.ProfileActivity;

/**
 * The launcher screen: banners with a page indicator, and the menu drawer that leads to every
 * other screen. Without a verified login it hands over to LoginActivity.
 */
public class DashBoardActivity extends AppCompatActivity implements GlobalNavigationFragment.navigationButtonListener, AdapterView.OnItemClickListener {

    /**
     * Drawable ids, one per banner page; getCount returns this length and the indicator draws one
     * dot per adapter item, so adding an id adds both a page and a dot.
     */
    int[] banners = {R.drawable.banner_one, R.drawable.banner_two, R.drawable.banner_three};
    /**
     * The view fields are package-private, and DashBoardActivityTest reads them directly.
     */
    GlobalNavigationFragment navigationBarFragment;
    FooterFragment footerFragment;
    DrawerLayout drawerlayout;
    ListView menulist;
    ViewPager bannerpager;
    PageIndicator pageindicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default false sends a fresh install, with no stored flag, to login.
        if (!GlobalPreferenceManager.getBooleanForKey(this, "isverifiedmain", false)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // Without this return, onCreate would go on to set the dashboard layout and wire views
            // for an activity that is already finishing.
            return;
        }
        setContentView(R.layout.activity_dash_board);
        // The fragments go into the navigationbar and bottomlayout containers of the layout set
        // just above, so they must be added after setContentView.
        addNaviagtionBar();
        addFooterFragment();

        drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        menulist = (ListView) findViewById(R.id.menulist);
        menulist.setAdapter(new MenuDrawerAdapter(this));
        menulist.setOnItemClickListener(this);

        bannerpager = (ViewPager) findViewById(R.id.bannerpager);
        // Pages run from 0 to banners.length - 1; getItem is called only for positions below
        // getCount, so indexing banners cannot overflow.
        bannerpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageViewFragment.newInstance(banners[position]);
            }

            @Override
            public int getCount() {
                return banners.length;
            }
        });
        pageindicator = (PageIndicator) findViewById(R.id.pageindicator);
        // The pager's adapter must be set before this, because the indicator reads the current
        // item now and the adapter's count when it draws.
        pageindicator.setViewPager(bannerpager);
    }

    void addNaviagtionBar() {
        // With these arguments the bar's back button is gone on this screen, as the dashboard test
        // checks. setListener routes the bar's menu button to menuButtonPressed.
        navigationBarFragment = GlobalNavigationFragment.newInstance(false, true);
        navigationBarFragment.setListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationbar, navigationBarFragment);
        // commit queues the transaction, which runs later on the main thread, so the fragment is
        // not attached when this method returns.
        fragmentTransaction.commit();
    }

    void addFooterFragment() {
        footerFragment = new FooterFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.bottomlayout, footerFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void menuButtonPressed() {
        // Toggles the drawer at the START edge. The open and close slide animates, so isDrawerOpen
        // only changes once the slide settles.
        if (drawerlayout.isDrawerOpen(GravityCompat.START)) {
            drawerlayout.closeDrawer(GravityCompat.START);
        } else {
            drawerlayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void backButtonPressed() {

    }

    /**
     * Rows are told apart by their menu name; the header row (no model) and the Notification row,
     * whose switch is its control, do nothing here.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MenuModel menuModel = (MenuModel) adapterView.getItemAtPosition(position);
        if (menuModel == null) {
            return;
        }
        // The drawer is closed before the new screen starts, so it is shut when the user comes
        // back; the header row returns above and leaves it open.
        drawerlayout.closeDrawer(GravityCompat.START);
        // Names are compared exactly and case-sensitively. A row whose name matches none of these,
        // such as Notification, falls through every branch and does nothing.
        if (menuModel.name.equals("Profile")) {
            startActivity(new Intent(this, ProfileActivity.class));
        } else if (menuModel.name.equals("News")) {
            startActivity(new Intent(this, NewsScreenActivity.class));
        } else if (menuModel.name.equals("Spera News")) {
            startActivity(new Intent(this, SperaNewsActivity.class));
        } else if (menuModel.name.equals("Drug Search")) {
            startActivity(new Intent(this, DrugSearchActivity.class));
        } else if (menuModel.name.equals("Disease Management Algorithm")) {
            startActivity(new Intent(this, DiseasesActivity.class));
        } else if (menuModel.name.equals("About Us")) {
            // A null listener on the positive button means OK only dismisses the dialog.
            new AlertDialog.Builder(this).setTitle("About Us").setMessage(R.string.about_us).setPositiveButton("OK", null).show();
        } else if (menuModel.name.equals("Feedback")) {
            // The test shows this is an ACTION_SEND intent with the subject "My Feedback" and a
            // body that carries the stored mobile number.
            startActivity(ProfileActivity.feedbackIntent(this));
        } else if (menuModel.name.equals("Logout")) {
            // The flag is cleared before login starts, so the gate in onCreate sends any later
            // launch to login. apply updates the in-memory value at once.
            GlobalPreferenceManager.saveBooleanForKey(getApplicationContext(), "isverifiedmain", false);
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            // CLEAR_TASK, used with NEW_TASK, removes every activity in the task, so Back from
            // login cannot return to any earlier screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
