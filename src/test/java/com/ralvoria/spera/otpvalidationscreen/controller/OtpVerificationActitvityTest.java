/*
 * Tests OtpVerificationActitvity, which gets the OTP to expect as an int extra and the mobile
 * number from preferences. A typed OTP is compared with that extra, an incoming SMS broadcast must
 * fill in the OTP and verify it without a click, and resend must bring a new 4-digit OTP for the
 * stored number. Success shows in the isverifiedmain preference and in an Intent to
 * DashBoardActivity.
 */
package com.ralvoria.spera.otpvalidationscreen.controller;

import android.app.Application;
import android.content.Intent;
import android.provider.Telephony;

import com.ralvoria.spera.Screens;
import com.ralvoria.spera.dashboardscreen.controller.DashBoardActivity;
import com.ralvoria.spera.global.model.GlobalPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import stubs.SperaBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OtpVerificationActitvityTest {

    Application application = RuntimeEnvironment.getApplication();

    /**
     * The number is saved before setup() builds the activity; passing otp 0 lets a test see a
     * resent OTP replace it.
     */
    OtpVerificationActitvity open(String mobileNumber, int otp) {
        GlobalPreferenceManager.saveStringForKey(application, "mobile_number", mobileNumber);
        Intent intent = new Intent(application, OtpVerificationActitvity.class).putExtra("otp", otp);
        return Robolectric.buildActivity(OtpVerificationActitvity.class, intent).setup().get();
    }

    /** An SMS as the phone receives it: a GSM SMS-DELIVER PDU with a UCS-2 text. */
    static Intent sms(String text) {
        // The fixed bytes are followed by one computed byte, the text's length in bytes; UTF-16BE
        // uses 2 bytes per character, so a 10-character text gives 20.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.writeBytes(new byte[]{0x00, 0x04, 0x0A, (byte) 0x81, (byte) 0x89, 0x00, 0x00, 0x00, 0x00, 0x00, 0x08,
                0x62, 0x21, 0x71, 0x00, 0x00, 0x00, 0x00, (byte) body.length});
        pdu.writeBytes(body);
        // Android's SMS parsing reads the PDUs from the pdus extra and uses format 3gpp to parse
        // them as GSM messages.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    @Test
    public void typedOtpIsChecked() {
        OtpVerificationActitvity activity = open("9800000001", 4821);
        activity.verifyotp.performClick();
        assertEquals("Otp cannot be empty", ShadowToast.getTextOfLatestToast());
        // One off the expected 4821, so it must be refused.
        activity.otpenter.setText("4822");
        activity.verifyotp.performClick();
        assertEquals("Please enter correct otp number...!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incomingSmsFillsTheOtpAndVerificationOpensTheDashboard() throws Exception {
        OtpVerificationActitvity activity = open("9800000001", 4821);
        // The SMS carries the OTP inside a sentence, and the field below must end up holding only
        // its 4 digits.
        application.sendBroadcast(sms(SperaBackend.smsText(4821)));
        Screens.idleUntil(() -> activity.isFinishing());
        assertEquals("4821", activity.otpenter.getText().toString());
        assertTrue(GlobalPreferenceManager.getBooleanForKey(application, "isverifiedmain", false));
        assertEquals(DashBoardActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void resendAsksTheServerForANewOtp() throws Exception {
        OtpVerificationActitvity activity = open("9800000001", 0);
        activity.resendotp.performClick();
        // Starting from 0, a non-zero value means the new OTP has arrived.
        Screens.idleUntil(() -> activity.otpNumberToBeVerified != 0);
        assertTrue(activity.otpNumberToBeVerified >= 1000 && activity.otpNumberToBeVerified <= 9999);

        OtpVerificationActitvity unknown = open("9800000999", 0);
        unknown.resendotp.performClick();
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Mobile number is not registered", ShadowToast.getTextOfLatestToast());
    }
}
