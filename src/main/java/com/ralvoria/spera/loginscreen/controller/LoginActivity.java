/*
 * Signs a user in. onClick sends the sign-up and forgot-password links to their activities and any
 * other click to loginButtonPressed, which checks the fields in a fixed order and calls
 * sendRequest only if every check passes. sendRequest posts the password, mobile number, OS type
 * and saved device token as JSON. On a SUCCESS reply the user fields in the "response" object are
 * saved through GlobalPreferenceManager and the dashboard starts as a fresh task; other outcomes
 * show a toast. The progress dialog field links sendRequest to dismissProgressDailogue.
 */
package com.ralvoria.spera.loginscreen.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.ralvoria.spera.R;
import com.ralvoria.spera.dashboardscreen.controller.DashBoardActivity;
import com.ralvoria.spera.global.model.CommonMethod;
import com.ralvoria.spera.global.model.GlobalPreferenceManager;
import com.ralvoria.spera.global.model.Validation;
import com.ralvoria.spera.registrationscreen.controller.SelectRegistrationProcessActivity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * username is only checked on the device; only the password and mobile number reach the
     * server.
     */
    EditText username, password, mobilenumber;
    TextView forgotpassword, signup;
    Button loginbutton;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        mobilenumber = (EditText) findViewById(R.id.mobilenumber);
        forgotpassword = (TextView) findViewById(R.id.forgotpassword);
        signup = (TextView) findViewById(R.id.signup);
        loginbutton = (Button) findViewById(R.id.loginbutton);
        forgotpassword.setOnClickListener(this);
        signup.setOnClickListener(this);
        loginbutton.setOnClickListener(this);
        // Keeps the soft keyboard hidden when the screen opens, so it does not cover the form at
        // once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.signup) {
            Intent intent = new Intent(this, SelectRegistrationProcessActivity.class);
            startActivity(intent);

        } else if (view.getId() == R.id.forgotpassword) {

            Intent intent = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
            startActivity(intent);
        } else {
            // Only three views get this listener, so anything that is neither link is the login
            // button.
            loginButtonPressed();
        }


    }

    void loginButtonPressed() {
        // Checks run in order and stop at the first failure, so only one message shows; for
        // example, an empty password with an empty mobile number reports only the password.
        String errorMessage = "";
        boolean isErrorOccured = false;
        if (Validation.checkIfEmptyOrNot(username.getText().toString())) {
            isErrorOccured = true;
            errorMessage = "User name  cannot be empty"  ;
        } else if (!username.getText().toString().toLowerCase().equals("spera")) {
            isErrorOccured = true;
            errorMessage = "Please enter valid username";
        } else if (Validation.checkIfEmptyOrNot(password.getText().toString())) {
            isErrorOccured = true;
            errorMessage = "Password cannot be empty";
        } else if (Validation.checkIfEmptyOrNot(mobilenumber.getText().toString())) {
            isErrorOccured = true;
            errorMessage = "Mobile Number cannot be empty";
        } else if (!Validation.isValidMobileNumber(mobilenumber.getText().toString())) {
            isErrorOccured = true;
            errorMessage = "Please enter valid mobile number";
        }

        if (isErrorOccured) {
            CommonMethod.showToast(errorMessage, this);
        } else {
            sendRequest();
        }
    }


    void sendRequest() {
        try {
            progressDialog = CommonMethod.showProgressDialog(this, "Please wait loading...!!");
            RequestQueue requestQueue = CommonMethod.getRequestQueue(this);
            String URL = "https://clinic-portal.example/api/clients/login";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("password", password.getText().toString());
            jsonBody.put("mobile_number", mobilenumber.getText().toString());
            jsonBody.put("os_type", "A");
            // The device token is read from preferences, with a fixed default when none has been
            // saved yet.
            jsonBody.put("device_id", GlobalPreferenceManager.getStringForKey(this, "device_token", "abcd"));

            final String mRequestBody = jsonBody.toString();
            // No retry policy is set on this request, so Volley's default timeout and retry count
            // apply.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    JSONObject jsonObject;
                    JSONObject jsonUser;
                    try {
                        jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("SUCCESS")) {
                            // Every key read below must be present; a missing key throws
                            // JSONException before the dashboard starts, and the values already
                            // saved by earlier lines are not rolled back.
                            jsonUser = jsonObject.getJSONObject("response");
                            GlobalPreferenceManager.saveIntForKey(getApplicationContext(), "client_id", jsonUser.getInt("client_id"));
                            GlobalPreferenceManager.saveStringForKey(getApplicationContext(), "name", jsonUser.getString("name"));
                            GlobalPreferenceManager.saveStringForKey(getApplicationContext(), "mobile_number", jsonUser.getString("mobile_number"));
                            GlobalPreferenceManager.saveStringForKey(getApplicationContext(), "reg_no", jsonUser.getString("reg_no"));
                            GlobalPreferenceManager.saveStringForKey(getApplicationContext(), "email", jsonUser.getString("email"));
                            GlobalPreferenceManager.saveStringForKey(getApplicationContext(), "pincode", jsonUser.getString("pincode"));
                            GlobalPreferenceManager.saveStringForKey(getApplicationContext(), "location", jsonUser.getString("location"));
                            GlobalPreferenceManager.saveStringForKey(getApplicationContext(), "device_id", jsonUser.getString("device_id"));
                            GlobalPreferenceManager.saveStringForKey(getApplicationContext(), "os_type", jsonUser.getString("os_type"));
                            GlobalPreferenceManager.saveStringForKey(getApplicationContext(), "client_type", jsonUser.getString("client_type"));
                            dismissProgressDailogue();
                            // Both flags are written only after every profile field parsed and
                            // saved without error.
                            GlobalPreferenceManager.saveBooleanForKey(getApplicationContext(), "isverifiedmain", true);
                            GlobalPreferenceManager.saveBooleanForKey(getApplicationContext(), "notification_swich", true);
                            Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);
                            // NEW_TASK with CLEAR_TASK removes this activity and any earlier ones
                            // from the back stack, so Back from the dashboard does not return to
                            // login.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();

                        } else {
                            dismissProgressDailogue();
                            // The server's own message is shown; if "message" is missing, the
                            // JSONException path shows the generic text instead.
                            CommonMethod.showToast(jsonObject.getString("message"), getApplicationContext());
                        }
                        dismissProgressDailogue();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissProgressDailogue();
                        CommonMethod.showToast("Something went wrong please try again..!!", getApplicationContext());
                    }
                    // Runs after the branches and the catch, so every reply is logged at error
                    // level.
                    Log.e("Response", response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley calls this for timeouts, connection failures and error HTTP status
                    // codes, none of which reach onResponse.
                    dismissProgressDailogue();
                    CommonMethod.showToast("Something went wrong please try again..!!", getApplicationContext());
                    Log.e("Response", error.toString());

                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Encodes the JSON text as UTF-8 to match the charset declared in
                        // getBodyContentType.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
            };

            // Add the request to the RequestQueue.
            requestQueue.add(stringRequest);
        } catch (JSONException e) {
            // Reached only if building the JSON body fails before anything is queued; the dialog
            // already shown is dismissed here.
            e.printStackTrace();
            CommonMethod.showToast("Something went wrong...!!!", this);
            dismissProgressDailogue();

        }
    }

    /**
     * The null check covers a call made before sendRequest has created a dialog.
     */
    void dismissProgressDailogue() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
