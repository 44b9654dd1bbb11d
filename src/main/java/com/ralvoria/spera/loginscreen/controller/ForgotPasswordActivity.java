/*
 * Lets a user request a password reset by mobile number. The send button checks only that the
 * field is non-empty and then calls sendRequest, which shows a progress dialog, builds a JSON body
 * and posts it with Volley. The response listener closes the activity when the JSON status is
 * SUCCESS and otherwise shows the server's message, while network errors and replies that cannot
 * be parsed show a generic toast. Each of these outcomes dismisses the dialog through
 * dismissProgressDailogue.
 */
package com.ralvoria.spera.loginscreen.controller;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.ralvoria.spera.R;
import com.ralvoria.spera.global.model.CommonMethod;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {

    EditText mobilenumber;
    Button sendpassword;
    /**
     * Set by sendRequest and read by dismissProgressDailogue; it is null until the first request,
     * which is why dismissal checks for null.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        mobilenumber = (EditText) findViewById(R.id.mobilenumber);
        sendpassword = (Button) findViewById(R.id.sendpassword);
        sendpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty field is rejected; whitespace or a malformed number is
                // still sent to the server.
                if (mobilenumber.getText().toString().equals("")) {
                    CommonMethod.showToast("Mobile number cannot be empty", getApplicationContext());
                } else {
                    sendRequest();
                }
            }
        });
    }

    void sendRequest() {
        try {
            // The dialog is shown before the request is queued, so every listener branch below
            // must dismiss it or it stays on screen.
            progressDialog = CommonMethod.showProgressDialog(this, "Please wait loading...!!");
            RequestQueue requestQueue = CommonMethod.getRequestQueue(this);
            String URL = "https://clinic-portal.example/api/clients/forgot";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("mobile_number", mobilenumber.getText().toString());

            // The body is serialised once here and is final so the anonymous getBody can capture
            // it, for example {"mobile_number":"9876543210"}.
            final String mRequestBody = jsonBody.toString();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // getString throws JSONException when "status" is absent, which drops into
                        // the catch below and shows the generic message instead.
                        if (jsonObject.getString("status").equals("SUCCESS")) {
                            CommonMethod.showToast("Password has been send at your registered email id if not received please contact to admin...!!!", getApplicationContext());
                            dismissProgressDailogue();
                            // finish() closes this screen only on success, so on failure the user
                            // stays here and can try again.
                            finish();
                        } else {
                            dismissProgressDailogue();
                            CommonMethod.showToast(jsonObject.getString("message"), getApplicationContext());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissProgressDailogue();
                        CommonMethod.showToast("Something went wrong please try again..!!", getApplicationContext());
                    }
                    // Runs after both branches and after the catch, so every reply is logged at
                    // error level whether or not it parsed.
                    Log.e("Response", response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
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
            // Each attempt times out after 5000 ms, and Volley's default retry count and backoff
            // multiplier apply.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Add the request to the RequestQueue.
            requestQueue.add(stringRequest);
        } catch (JSONException e) {
            // Reached if building the JSON body fails before anything is queued; the dialog shown
            // at the start is dismissed here too.
            e.printStackTrace();
            CommonMethod.showToast("Something went wrong...!!!", this);
            dismissProgressDailogue();

        }
    }

    /**
     * The null check covers a call made before any dialog has been created.
     */
    void dismissProgressDailogue() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
