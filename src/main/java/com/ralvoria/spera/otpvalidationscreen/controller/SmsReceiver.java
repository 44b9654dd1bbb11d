package com.ralvoria.spera.otpvalidationscreen.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the OTP code out of an incoming Spera SMS ("... Spera OTP is 1234 ...") and hands it to
 * OtpVerificationActitvity through the local broadcast "otp", extra "message".
 */
public class SmsReceiver extends BroadcastReceiver {

    private static final Pattern OTP_PATTERN = Pattern.compile("Spera OTP is ([0-9]+)");

    @Override
    public void onReceive(Context context, Intent intent) {
        for (SmsMessage smsMessage : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Matcher matcher = OTP_PATTERN.matcher(smsMessage.getMessageBody());
            if (matcher.find()) {
                Intent otpIntent = new Intent("otp");
                otpIntent.putExtra("message", matcher.group(1));
                LocalBroadcastManager.getInstance(context).sendBroadcast(otpIntent);
            }
        }
    }
}
