/*
 * Tests the path from choosing doctor or chemist registration to the OTP screen. register() makes
 * the choice on SelectRegistrationProcessActivity and returns the RegistrationActivity it opens,
 * and fill() sets the six fields in form order and clicks register. Field checks run in that order
 * and stop at the first fault, before any progress dialog is made. A complete form without SMS
 * permission first asks for READ_SMS, and the granted answer leads on to a reply that starts
 * OtpVerificationActitvity.
 */
package com.ralvoria.spera.registrationscreen.controller;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ralvoria.spera.Screens;
import com.ralvoria.spera.global.model.GlobalPreferenceManager;
import com.ralvoria.spera.otpvalidationscreen.controller.OtpVerificationActitvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    RegistrationActivity register(String process) throws Exception {
        SelectRegistrationProcessActivity select = Robolectric.buildActivity(SelectRegistrationProcessActivity.class).setup().get();
        (process.equals("chem") ? select.chemistprocess : select.doctorprocess).performClick();
        // The chooser closes itself once a path is picked.
        assertTrue(select.isFinishing());
        return Screens.openNext();
    }

    void fill(RegistrationActivity activity, String... fields) {
        activity.drname.setText(fields[0]);
        activity.registrationnumber.setText(fields[1]);
        activity.emailid.setText(fields[2]);
        activity.mobilenumber.setText(fields[3]);
        activity.location.setText(fields[4]);
        activity.pincode.setText(fields[5]);
        activity.registerbutton.performClick();
    }

    @Test
    public void selectionSetsTheHeaderAndTheNameCheck() throws Exception {
        RegistrationActivity doctor = register("doc");
        assertEquals("DOCTOR REGISTRATION", doctor.signupheader.getText().toString());
        RegistrationActivity chemist = register("chem");
        assertEquals("CHEMIST REGISTRATION", chemist.signupheader.getText().toString());
        // Granted before filling, as in the next test; the last test fills first and gets a
        // permission request instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        fill(chemist, "", "R1", "a@b.example", "9811111111", "Pune", "411001");
        assertEquals("Chemist name cannot be empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localChecksStopAtTheFirstFault() throws Exception {
        RegistrationActivity activity = register("doc");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        // Each row breaks one field, and index 6 holds the expected toast; fill() reads indexes 0
        // to 5 only. 'a@b' fails the e-mail check despite its @, and 9 digits fail where the 10 of
        // '9811111111' pass.
        String[][] cases = {
                {"", "R1", "a@b.example", "9811111111", "Pune", "411001", "Doctor name cannot be empty"},
                {"Neha", "", "a@b.example", "9811111111", "Pune", "411001", "Registration number cannot be empty"},
                {"Neha", "R1", "", "9811111111", "Pune", "411001", "EmailId cannot be empty"},
                {"Neha", "R1", "a@b", "9811111111", "Pune", "411001", "Please enter valid emaild Id"},
                {"Neha", "R1", "a@b.example", "", "Pune", "411001", "Mobile Number cannot be empty"},
                {"Neha", "R1", "a@b.example", "981111111", "Pune", "411001", "Please enter valid mobile number"},
                {"Neha", "R1", "a@b.example", "9811111111", "", "411001", "Location cannot be empty"},
                {"Neha", "R1", "a@b.example", "9811111111", "Pune", "", "Pincode cannot be empty"},
        };
        for (String[] c : cases) {
            fill(activity, c);
            assertEquals(c[6], ShadowToast.getTextOfLatestToast());
        }
        assertNull(activity.progressDialog);
    }

    @Test
    public void registrationAsksForSmsPermissionThenOpensTheOtpScreen() throws Exception {
        RegistrationActivity activity = register("doc");
        // No permission has been granted yet, so a complete form is expected to end in a READ_SMS
        // request rather than a reply.
        fill(activity, "Neha Joshi", "MH-55501", "neha@mailbox.example", "9811100001", "Pune", "411001");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_SMS, request.requestedPermissions[0]);
        Screens.nextStarted();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Granting in the application and then calling onRequestPermissionsResult by hand plays
        // the user's answer; the two GRANTED results assume that two permissions were asked for.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Screens.idleUntil(() -> !activity.progressDialog.isShowing());
        Intent otpScreen = Screens.nextStarted();
        assertEquals(OtpVerificationActitvity.class.getName(), otpScreen.getComponent().getClassName());
        // The OTP travels as an int extra; 0 would mean it is missing, and the bounds demand 4
        // digits.
        int otp = otpScreen.getIntExtra("otp", 0);
        assertTrue(otp >= 1000 && otp <= 9999);
        assertEquals("9811100001", GlobalPreferenceManager.getStringForKey(activity, "mobile_number", ""));
        // The doctor path stores client_type "0".
        assertEquals("0", GlobalPreferenceManager.getStringForKey(activity, "client_type", ""));

        // Clicking register again sends the same mobile number, which now has an account.
        activity.registerbutton.performClick();
        Screens.idleUntil(() -> !activity.progressDialog.isShowing());
        assertEquals("Mobile number is already registered", ShadowToast.getTextOfLatestToast());
    }
}
