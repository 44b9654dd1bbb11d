/*
 * Stores a client's profile in preferences, then checks that ProfileActivity shows it, that
 * feedback starts a mail Intent carrying the mobile number, and that the back button closes the
 * screen.
 */
package com.ralvoria.spera.profilescreen.controller;

import android.app.Application;
import android.content.Intent;

import com.ralvoria.spera.R;
import com.ralvoria.spera.Screens;
import com.ralvoria.spera.global.model.GlobalPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void profileShowsTheStoredClientAndSendsFeedback() {
        Application application = RuntimeEnvironment.getApplication();
        GlobalPreferenceManager.saveStringForKey(application, "name", "Ravi Kumar");
        // With client_type "1", the name is asserted below with a Mr. prefix.
        GlobalPreferenceManager.saveStringForKey(application, "client_type", "1");
        GlobalPreferenceManager.saveStringForKey(application, "mobile_number", "9811100002");
        GlobalPreferenceManager.saveStringForKey(application, "pincode", "411001");
        // Built after the preferences are written, since the fields are checked straight after
        // setup().
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Mr.Ravi Kumar", activity.drname.getText().toString());
        assertEquals("9811100002", activity.mobilenumber.getText().toString());
        assertEquals("411001", activity.pincode.getText().toString());

        activity.feedback.performClick();
        // The next started Intent is the feedback one, an ACTION_SEND whose text includes the
        // stored number.
        Intent feedback = Screens.nextStarted();
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).contains("Mobile number : 9811100002"));

        activity.findViewById(R.id.backbutton).performClick();
        assertTrue(activity.isFinishing());
    }
}
