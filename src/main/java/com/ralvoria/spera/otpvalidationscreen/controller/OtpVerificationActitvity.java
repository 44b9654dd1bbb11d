/*
 * Checks a one-time code, typed by the user or filled in from a local broadcast, against a code
 * held in memory. On a match, it tells the backend that the stored mobile number is verified and
 * then opens the dashboard. The expected code starts as the "otp" intent extra and is replaced
 * whenever a resend succeeds. The receiver is registered in onResume and unregistered in onPause.
 * When it fires, it fills the field and goes through the same click path as the verify button.
 */
package com.ralvoria.spera.otpvalidationscreen.controller;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpVerificationActitvity extends AppCompatActivity implements View.OnClickListener{
    EditText otpenter;
    Button verifyotp;
    ProgressDialog progressDialog;
    /**
     * The code that input is compared against; it is 0 when the launching intent has no "otp"
     * extra.
     */
    int otpNumberToBeVerified;
    TextView resendotp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification_actitvity);
        otpenter = (EditText)findViewById(R.id.otpenter);
        verifyotp = (Button)findViewById(R.id.verifyotp);
        resendotp = (TextView)findViewById(R.id.resendotp);
        verifyotp.setOnClickListener(this);
        resendotp.setOnClickListener(this);
        otpNumberToBeVerified = getIntent().getIntExtra("otp",0);
    }

    @Override
    public void onResume(){
        // Registered on every resume so that a code broadcast while the screen is visible can be
        // filled in automatically.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,new IntentFilter("otp"));
        super.onResume();
    }
    @Override
    public void onPause(){
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    //This is our broadcast receiver
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("message");
                // Clearing the field before setting it makes sure the field holds only the
                // broadcast message, which performClick then checks through onClick exactly as if
                // the user had tapped verify.
                otpenter.getText().clear();
                otpenter.setText(message);
                verifyotp.performClick();
                // Unregistering here means any later broadcasts are ignored until the next
                // onResume registers the receiver again.
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
            }
        }
    };


    /**
     * Asks the backend to send a new code to the stored mobile number; no progress dialog is shown
     * while this is pending.
     */
    void sendRequestOtp(){
        try{
            RequestQueue requestQueue = CommonMethod.getRequestQueue(this);
            String URL = "https://backend.example/api/clients/otp";
            JSONObject jsonBody = new JSONObject();
            // Falls back to "0" when no mobile number has been saved.
            jsonBody.put("mobile_number",GlobalPreferenceManager.getStringForKey(this,"mobile_number","0"));
            final String mRequestBody = jsonBody.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // response
                    try{
                        JSONObject jsonObject = new JSONObject(response);
                        if(jsonObject.getString("status").equals("SUCCESS")){
                            JSONObject jsonUser = jsonObject.getJSONObject("response");
                            // Replaces the expected code, so an older code typed after a
                            // successful resend no longer matches.
                            otpNumberToBeVerified = jsonUser.getInt("otp");
                        }else{
                            CommonMethod.showToast(jsonObject.getString("message"),getApplicationContext());
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        CommonMethod.showToast("Something went wrong please try again...!!!",getApplicationContext());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // error
                    Log.e("Response", error.toString());
                    CommonMethod.showToast("Something went wrong please try again...!!!",getApplicationContext());
                }
            }
            ) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
            };
            // No retry policy is set here, so the queue's defaults apply to this request.
            requestQueue.add(stringRequest);

        }catch (JSONException e){
            e.printStackTrace();
            CommonMethod.showToast("Something went wrong please try again...!!!",this);
        }

    }



    @Override
    public void onClick(View view) {
       // Only the resend view is checked by id; every other click, including performClick from the
       // receiver, takes the verification branch.
       if(view.getId() == R.id.resendotp){
           sendRequestOtp();
       }else {
           if(otpenter.getText().toString().equals("")){
               CommonMethod.showToast("Otp cannot be empty",this);
           }else{
               // Compares text rather than numbers, so with an expected code of 4821 the input
               // "04821" is rejected, because String.valueOf gives "4821".
               if(otpenter.getText().toString().equals(String.valueOf(otpNumberToBeVerified))){
                   sendVerificationStatus();
               }else{
                   CommonMethod.showToast("Please enter correct otp number...!!!",this);
               }

           }
       }
    }

    void dismissProgressDailogue() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reports success to the backend and, once the server confirms, stores the verified flags and
     * moves to the dashboard.
     */
    void sendVerificationStatus() {
        try {
            progressDialog = CommonMethod.showProgressDialog(this, "Please wait loading...!!");
            RequestQueue requestQueue = CommonMethod.getRequestQueue(this);
            String URL = "https://backend.example/api/clients/verify";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("mobile_number", GlobalPreferenceManager.getStringForKey(this, "mobile_number", "0"));
            // Status "1" is the only value this screen ever sends.
            jsonBody.put("status", "1");
            final String mRequestBody = jsonBody.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // response
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("SUCCESS")) {
                            dismissProgressDailogue();
                            // These flags are saved only after the server answers SUCCESS, so a
                            // failed call leaves the user unverified locally.
                            GlobalPreferenceManager.saveBooleanForKey(getApplicationContext(),"isverifiedmain",true);
                            GlobalPreferenceManager.saveBooleanForKey(getApplicationContext(),"notification_swich",true);
                            Intent dashBoardScreen = new Intent(getApplicationContext(),DashBoardActivity.class);
                            // Clearing the task removes this screen and everything below it, so
                            // back from the dashboard cannot return here.
                            dashBoardScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(dashBoardScreen);
                            finish();
                        }else{
                            dismissProgressDailogue();
                            CommonMethod.showToast(jsonObject.getString("message"),getApplicationContext());
                        }
                        dismissProgressDailogue();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissProgressDailogue();
                        CommonMethod.showToast("Something went wrong please try again..!!",getApplicationContext());
                    }
                    Log.e("Response", response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // error
                    dismissProgressDailogue();
                    CommonMethod.showToast("Something went wrong please try again..!!",getApplicationContext());
                    Log.e("Response", error.toString());
                }
            }
            ) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
            };
            // Uses a 5000 ms timeout per attempt, with the library's default retry count and
            // backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        } catch (JSONException e) {
            e.printStackTrace();
            CommonMethod.showToast("Something went wrong...!!!", this);
            dismissProgressDailogue();
        }
    }
}
