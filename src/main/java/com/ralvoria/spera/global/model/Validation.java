package com.ralvoria.spera.global.model;

import android.util.Patterns;

/**
 * Local checks of the login and registration fields.
 */
public class Validation {

    /**
     * True when the text is empty or only spaces.
     */
    public static boolean checkIfEmptyOrNot(String text) {
        return text.trim().isEmpty();
    }

    /**
     * A mobile number is exactly 10 digits.
     */
    public static boolean isValidMobileNumber(String mobileNumber) {
        return mobileNumber.matches("[0-9]{10}");
    }

    public static boolean isValidateEmailid(String emailId) {
        return Patterns.EMAIL_ADDRESS.matcher(emailId).matches();
    }
}
