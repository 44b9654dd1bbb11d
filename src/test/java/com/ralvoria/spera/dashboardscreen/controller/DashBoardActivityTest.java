/*
 * Drives DashBoardActivity under Robolectric. open() seeds the stored login, notification and
 * profile values, then creates, starts and resumes the activity. The tests address drawer rows by
 * position: 0 is the header, 1 to 5 open screens, 6 is Notification, 7 About Us, 8 Feedback and 9
 * Logout. Screens.nextStarted pops the most recently started intent, and Screens.idleUntil runs
 * the main looper until a condition holds, for work that completes asynchronously such as the
 * drawer slide, network replies and banner fragments.
 */
package com.ralvoria.spera.dashboardscreen.controller;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.ralvoria.spera.R;
import com.ralvoria.spera.Screens;
import com.ralvoria.spera.diseasesscreen.controller.DiseasesActivity;
import com.ralvoria.spera.drugsearchscreen.controller.DrugSearchActivity;
import com.ralvoria.spera.global.model.GlobalPreferenceManager;
import com.ralvoria.spera.loginscreen.controller.LoginActivity;
import com.ralvoria.spera.menu.model.MenuModel;
import com.ralvoria.spera.newscreen.controller.NewsScreenActivity;
import com.ralvoria.spera.newscreen.controller.SperaNewsActivity;
import com.ralvoria.spera.profilescreen.controller.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {

    /**
     * Robolectric gives each test a fresh application with empty preferences, which is why the
     * first test sees no login flag.
     */
    Application application = RuntimeEnvironment.getApplication();

    DashBoardActivity open(String clientType, String mobileNumber) {
        // "isverifiedmain" passes the dashboard's gate, and "notification_swich" makes the
        // Notification switch start checked.
        GlobalPreferenceManager.saveBooleanForKey(application, "isverifiedmain", true);
        GlobalPreferenceManager.saveBooleanForKey(application, "notification_swich", true);
        GlobalPreferenceManager.saveStringForKey(application, "name", "Asha Rao");
        // The client type picks the header prefix: "0" gives "Dr." and "1" gives "Mr.", as the
        // header test shows.
        GlobalPreferenceManager.saveStringForKey(application, "client_type", clientType);
        GlobalPreferenceManager.saveStringForKey(application, "mobile_number", mobileNumber);
        return Robolectric.buildActivity(DashBoardActivity.class).setup().get();
    }

    void clickMenuRow(DashBoardActivity activity, int position) {
        // getChildAt takes a visible index, so this hits the right row only while the list is
        // unscrolled and the row is laid out.
        activity.menulist.performItemClick(activity.menulist.getChildAt(position), position, position);
    }

    /** The host draws no frames here, so the test moves the drawer's slide on as a frame would. */
    boolean drawerOpen(DashBoardActivity activity) {
        activity.drawerlayout.computeScroll();
        return activity.drawerlayout.isDrawerOpen(GravityCompat.START);
    }

    /** A recycled row shows its own item: the switch on Notification alone, its icon or none, odd rows shaded. */
    void assertRowsShowTheirItems(DashBoardActivity activity) {
        // Child index i shows adapter position firstVisible + i. A null item is the header row,
        // which has no model and is skipped.
        for (int i = 0; i < activity.menulist.getChildCount(); i++) {
            int position = activity.menulist.getFirstVisiblePosition() + i;
            MenuModel item = (MenuModel) activity.menulist.getItemAtPosition(position);
            View row = activity.menulist.getChildAt(i);
            if (item != null) {
                assertEquals(item.name, item.name.equals("Notification") ? View.VISIBLE : View.GONE, row.findViewById(R.id.notificationswitch).getVisibility());
                assertEquals(item.name, item.menuIcon == null ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.menuicon).getVisibility());
                // Only odd positions carry a background: position 3 is shaded and position 4 is
                // not.
                assertEquals(item.name, position % 2 != 0, row.getBackground() != null);
            }
        }
    }

    @Test
    public void withoutAVerifiedLoginTheLoginScreenOpens() {
        // No flag is stored, so the gate's default of false applies and onCreate finishes at once.
        DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void menuHeaderNamesTheDoctorOrTheChemist() {
        for (String[] c : new String[][]{{"0", "Dr.Asha Rao"}, {"1", "Mr.Asha Rao"}}) {
            DashBoardActivity activity = open(c[0], "9800000001");
            assertEquals(c[1], ((TextView) activity.menulist.getChildAt(0).findViewById(R.id.drname)).getText().toString());
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void drawerScrollsPastItsHeaderAndBack() {
        DashBoardActivity activity = open("0", "9800000001");
        activity.menulist.scrollListBy(300);
        assertTrue(activity.menulist.getFirstVisiblePosition() > 0);
        assertRowsShowTheirItems(activity);
        // Scrolling back checks that recycled rows rebind correctly, including the header showing
        // the name again.
        activity.menulist.scrollListBy(-300);
        assertRowsShowTheirItems(activity);
        assertEquals("Dr.Asha Rao", ((TextView) activity.menulist.getChildAt(0).findViewById(R.id.drname)).getText().toString());
    }

    @Test
    public void menuButtonOpensAndClosesTheDrawer() throws Exception {
        DashBoardActivity activity = open("0", "9800000001");
        View menuButton = activity.findViewById(R.id.menubutton);
        // The dashboard's navigation bar shows the menu button with no back button.
        assertEquals(View.GONE, activity.findViewById(R.id.backbutton).getVisibility());
        menuButton.performClick();
        // The drawer slides open over several steps, so the test polls instead of asserting at
        // once.
        Screens.idleUntil(() -> drawerOpen(activity));
        menuButton.performClick();
        Screens.idleUntil(() -> !drawerOpen(activity));
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        DashBoardActivity activity = open("0", "9800000001");
        Class<?>[] screens = {ProfileActivity.class, NewsScreenActivity.class, SperaNewsActivity.class, DrugSearchActivity.class, DiseasesActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // i + 1 skips the header: rows 1 to 5 map in order to the five screens.
            clickMenuRow(activity, i + 1);
            assertEquals(screens[i].getName(), Screens.nextStarted().getComponent().getClassName());
        }
        clickMenuRow(activity, 0);
        clickMenuRow(activity, 6);
        // Each earlier nextStarted call removed the intent it returned, so null here proves the
        // header and Notification rows started nothing.
        assertNull(Screens.nextStarted());

        clickMenuRow(activity, 7);
        Dialog about = ShadowDialog.getLatestDialog();
        // The About dialog's message view must show the about_us string resource.
        assertEquals(activity.getString(R.string.about_us), ((TextView) about.findViewById(android.R.id.message)).getText().toString());

        clickMenuRow(activity, 8);
        Intent feedback = Screens.nextStarted();
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        assertEquals("My Feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mobile number in the body is the one open() stored.
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).contains("Mobile number : 9800000001"));
    }

    @Test
    public void logoutClearsTheFlagAndReturnsToLogin() {
        DashBoardActivity activity = open("0", "9800000001");
        clickMenuRow(activity, 9);
        Intent login = Screens.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Reading with a default of true means false can only come from a stored false, not from a
        // missing key.
        assertFalse(GlobalPreferenceManager.getBooleanForKey(application, "isverifiedmain", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationSwitchStoresTheChoiceOnTheServer() throws Exception {
        // Row 6 is the only row whose switch is visible.
        Switch notification = open("0", "9800000001").menulist.getChildAt(6).findViewById(R.id.notificationswitch);
        assertEquals(View.VISIBLE, notification.getVisibility());
        assertTrue(notification.isChecked());
        notification.performClick();
        // The click turns the switch off; the test waits until the stored choice becomes false.
        Screens.idleUntil(() -> !GlobalPreferenceManager.getBooleanForKey(application, "notification_swich", true));

        // With this second number the change is expected to fail: an error toast appears and the
        // switch returns to checked.
        DashBoardActivity unknownNumber = open("0", "9800000999");
        ((Switch) unknownNumber.menulist.getChildAt(6).findViewById(R.id.notificationswitch)).performClick();
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong while processing..!!", ShadowToast.getTextOfLatestToast());
        Screens.idleUntil(() -> ((Switch) unknownNumber.menulist.getChildAt(6).findViewById(R.id.notificationswitch)).isChecked());
    }

    @Test
    public void bannersPageWithTheIndicatorAndOpenLarge() throws Exception {
        DashBoardActivity activity = open("0", "9800000001");
        assertEquals(3, activity.bannerpager.getAdapter().getCount());
        // A one-element array lets the anonymous listener record the selected page.
        int[] selected = {-1};
        activity.pageindicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected[0] = position;
            }
        });
        // The pager notifies the indicator, which forwards onPageSelected to the listener, so
        // selected[0] is 2 straight after this call.
        activity.bannerpager.setCurrentItem(2);
        assertEquals(2, selected[0]);

        // Banner fragments attach asynchronously, so the test waits for a banner image view to
        // exist before clicking it.
        Screens.idleUntil(() -> activity.bannerpager.findViewById(R.id.bannerimageview) != null);
        activity.bannerpager.findViewById(R.id.bannerimageview).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
