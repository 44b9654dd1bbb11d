/*
 * Tests LoginActivity's field checks, a successful and a refused login, and the forgot-password
 * screen it opens. open() builds a fresh activity before each test, and login() fills user,
 * password and mobile and then clicks the button. A successful login is judged by what lands in
 * GlobalPreferenceManager and by the next started Intent.
 */
package com.ralvoria.spera.loginscreen.controller;

import com.ralvoria.spera.Screens;
import com.ralvoria.spera.dashboardscreen.controller.DashBoardActivity;
import com.ralvoria.spera.global.model.GlobalPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    LoginActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    void login(String user, String password, String mobile) {
        activity.username.setText(user);
        activity.password.setText(password);
        activity.mobilenumber.setText(mobile);
        activity.loginbutton.performClick();
    }

    @Test
    public void localChecksStopAtTheFirstFault() {
        // Each row is user, password, mobile and expected toast, with one field at fault. 'Spera',
        // 'spera' and 'SPERA' all pass the user name check, so that check ignores case, and a name
        // of one space counts as empty.
        String[][] cases = {
                {" ", "x", "9800000001", "User name  cannot be empty"},
                {"doctor", "x", "9800000001", "Please enter valid username"},
                {"Spera", "", "9800000001", "Password cannot be empty"},
                {"spera", "x", "", "Mobile Number cannot be empty"},
                {"SPERA", "x", "98000abcde", "Please enter valid mobile number"},
        };
        for (String[] c : cases) {
            login(c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // No case gets as far as a request, so the progress dialog is never created.
        assertNull(activity.progressDialog);
    }

    @Test
    public void successStoresTheProfileAndOpensTheDashboard() throws Exception {
        login("spera", "Spera@123", "9800000001");
        Screens.idleUntil(() -> activity.isFinishing());
        assertTrue(GlobalPreferenceManager.getBooleanForKey(activity, "isverifiedmain", false));
        // The name, e-mail and client id were never typed, so they must come from the login reply.
        assertEquals("Asha Rao", GlobalPreferenceManager.getStringForKey(activity, "name", ""));
        assertEquals("asha.rao@mailbox.example", GlobalPreferenceManager.getStringForKey(activity, "email", ""));
        assertEquals(1, GlobalPreferenceManager.getIntForKey(activity, "client_id", 0));
        assertEquals(DashBoardActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        login("spera", "wrong", "9800000001");
        // The progress dialog is only created once a request goes out; the toast is read after it
        // is hidden.
        Screens.idleUntil(() -> !activity.progressDialog.isShowing());
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalPreferenceManager.getBooleanForKey(activity, "isverifiedmain", false));
    }

    @Test
    public void forgotPasswordMailsARegisteredNumbersPassword() throws Exception {
        activity.forgotpassword.performClick();
        ForgotPasswordActivity forgot = Screens.openNext();
        forgot.sendpassword.performClick();
        assertEquals("Mobile number cannot be empty", ShadowToast.getTextOfLatestToast());

        forgot.mobilenumber.setText("9800000999");
        forgot.sendpassword.performClick();
        Screens.idleUntil(() -> !forgot.progressDialog.isShowing());
        assertEquals("Mobile number is not registered", ShadowToast.getTextOfLatestToast());

        forgot.mobilenumber.setText("9800000001");
        forgot.sendpassword.performClick();
        Screens.idleUntil(() -> forgot.isFinishing());
        // Only the start of the message is fixed, so the rest of it is not compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Password has been send at your registered email id"));
    }
}
