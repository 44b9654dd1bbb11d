/*
 * Collects a doctor's or chemist's details, checks them, and posts them as JSON to the
 * registration API before moving to OTP verification. The "regprocess" extra chooses the form's
 * wording and the client_type sent, and registration proceeds only once both SMS permissions are
 * held. A tap runs requestPermission, then registrationButtonPressed for validation, then
 * sendRequest; when a permission is missing, the same path resumes from onRequestPermissionsResult
 * or onActivityResult. A successful reply is copied into GlobalPreferenceManager under the keys
 * the profile screen reads, and the one-time code travels on in the next screen's intent.
 */
package com.ralvoria.spera.registrationscreen.controller;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.ralvoria.spera.R;
import com.ralvoria.spera.global.model.CommonMethod;
import com.ralvoria.spera.global.model.GlobalPreferenceManager;
import com.ralvoria.spera.global.model.Validation;
import com.ralvoria.spera.loginscreen.controller.LoginActivity;
import com.ralvoria.spera.otpvalidationscreen.controller.OtpVerificationActitvity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {
    TextView signin,signupheader;
    EditText drname,registrationnumber,emailid,mobilenumber,location,pincode;
    Button registerbutton;
    ProgressDialog progressDialog;
    /**
     * Holds the "regprocess" extra: "chem" selects chemist mode and any other value doctor mode.
     * It is compared with equals, so the launching intent must supply it.
     */
    String processReg = "";
    /**
     * Distinct request codes let the result callbacks tell the settings round-trip (101) from the
     * system permission prompt (100).
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Set when permission was asked for before and no rationale is due, so the dialog's Grant
     * button opens app settings instead of prompting again.
     */
    public boolean sentToSettings = false;
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Index 0 also serves as the preference key recording that permission has been requested at
     * least once.
     */
    String[] permissionsRequired = new String[]{android.Manifest.permission.READ_SMS, android.Manifest.permission.RECEIVE_SMS};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        processReg = getIntent().getStringExtra("regprocess");
        signupheader = (TextView)findViewById(R.id.signupheader);
        signin = (TextView)findViewById(R.id.signin);
        signin.setOnClickListener(this);
        drname = (EditText)findViewById(R.id.drname);
        registrationnumber = (EditText)findViewById(R.id.registrationnumber);
        emailid = (EditText)findViewById(R.id.emailid);
        mobilenumber = (EditText)findViewById(R.id.mobilenumber);
        location = (EditText)findViewById(R.id.location);
        pincode = (EditText)findViewById(R.id.pincode);
        registerbutton = (Button)findViewById(R.id.registerbutton);
        registerbutton.setOnClickListener(this);
        // Chemist mode also changes the empty-name message and the client_type sent later.
        if(processReg.equals("chem")){
            signupheader.setText("CHEMIST REGISTRATION");
            drname.setHint("Please enter chemist name");
        }else{
            signupheader.setText("DOCTOR REGISTRATION");
            drname.setHint("Please enter doctor name");
        }
        // Keeps the keyboard hidden when the form first appears, even though it is made of text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onClick(View view) {
        // Only signin and registerbutton are registered, so any other click is the register
        // button.
        if(view.getId() == R.id.signin){
            Intent i = new Intent(RegistrationActivity.this, LoginActivity.class);
            startActivity(i);
        }else{
            requestPermission();
        }
    }
    public void requestPermission(){
        // Both permissions must be granted to go straight to validation; holding only one still
        // goes through the request paths below.
        if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED) {
            registrationButtonPressed();
            //Got Permission
        } else {
            // If Android wants a rationale, the dialog explains and Grant asks again. Otherwise,
            // if the flag saved below is already true, a request was made before and Android may
            // no longer show its prompt, so the dialog sends the user to settings. On the very
            // first attempt the flag is false and the system prompt appears directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1])) {
                showRequestPermissionDailogue();
            }
            else if (GlobalPreferenceManager.getBooleanForKey(RegistrationActivity.this,permissionsRequired[0],false)) {
                sentToSettings = true;
               showRequestPermissionDailogue();

            }else {
                //just request the permission
                ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
            }
            // Saved after every attempt without both grants, so the next attempt without a
            // rationale takes the settings route.
            GlobalPreferenceManager.saveBooleanForKey(RegistrationActivity.this,permissionsRequired[0], true);

        }
    }

    /**
     * Checks run in form order and stop at the first failure, so only one message is shown: with
     * both name and e-mail empty, only the name error appears. Emptiness is tested before format,
     * so a blank e-mail or mobile number gets the "cannot be empty" message.
     */
    void registrationButtonPressed(){
        String errorMessage = "";
        boolean isErrorOccured = false;
        if(Validation.checkIfEmptyOrNot(drname.getText().toString())){
            if(processReg.equals("chem")) {
                isErrorOccured = true;
                errorMessage = "Chemist name cannot be empty";
            }else{
                isErrorOccured = true;
                errorMessage = "Doctor name cannot be empty";
            }
        }else if(Validation.checkIfEmptyOrNot(registrationnumber.getText().toString())){
            isErrorOccured = true;
            errorMessage = "Registration number cannot be empty";
        }else if(Validation.checkIfEmptyOrNot(emailid.getText().toString())){
            isErrorOccured = true;
            errorMessage = "EmailId cannot be empty";
        }else if(!Validation.isValidateEmailid(emailid.getText().toString())){
            isErrorOccured = true;
            errorMessage = "Please enter valid emaild Id";
        }else if(Validation.checkIfEmptyOrNot(mobilenumber.getText().toString())){
            isErrorOccured = true;
            errorMessage = "Mobile Number cannot be empty";
        }else if(!Validation.isValidMobileNumber(mobilenumber.getText().toString())){
            isErrorOccured = true;
            errorMessage = "Please enter valid mobile number";
        }else if(Validation.checkIfEmptyOrNot(location.getText().toString())){
            isErrorOccured = true;
            errorMessage = "Location cannot be empty";
        }else if(Validation.checkIfEmptyOrNot(pincode.getText().toString())){
            isErrorOccured = true;
            errorMessage = "Pincode cannot be empty";
        }
        if(isErrorOccured){
            CommonMethod.showToast(errorMessage,this);
        }else{
            sendRequest();
        }
    }
    void sendRequest(){
        try {
            // The dialog is shown before anything can fail, and every exit below (success, server
            // failure, bad reply, network error or body-building error) dismisses it.
            progressDialog = CommonMethod.showProgressDialog(this, "Please wait loading...!!");
            RequestQueue requestQueue = CommonMethod.getRequestQueue(this);
            String URL = "https://api.registration.example/api/clients/register";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("name",drname.getText().toString());
            jsonBody.put("reg_no",registrationnumber.getText().toString());
            jsonBody.put("mobile_number",mobilenumber.getText().toString());
            jsonBody.put("email",emailid.getText().toString());
            jsonBody.put("location",location.getText().toString());
            jsonBody.put("os_type","A");
            jsonBody.put("pincode",pincode.getText().toString());
            // "1" marks a chemist and "0" a doctor; the profile screen reads this back to choose
            // the Mr. or Dr. title.
            if(processReg.equals("chem")) {
                jsonBody.put("client_type","1");
            }else{
                jsonBody.put("client_type","0");
            }
            // The stored device token is sent as device_id, with a literal default when none has
            // been saved yet.
            jsonBody.put("device_id", GlobalPreferenceManager.getStringForKey(RegistrationActivity.this,"device_token","abcd"));
            // Captured as a final string so the anonymous request class below can send it from
            // getBody.
            final String mRequestBody =jsonBody.toString();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        // Only status "SUCCESS" carries a "response" object; any other status
                        // shows the server's "message" text.
                        if(jsonObject1.getString("status").equals("SUCCESS")){
                            JSONObject jsonObject = jsonObject1.getJSONObject("response");
                            // Saved through the application context under the same keys
                            // ProfileActivity and the feedback e-mail read, so the profile shows
                            // what the server returned rather than what was typed.
                            GlobalPreferenceManager.saveIntForKey(RegistrationActivity.this.getApplicationContext(),"client_id",jsonObject.getInt("client_id"));
                            GlobalPreferenceManager.saveStringForKey(RegistrationActivity.this.getApplicationContext(),"name",jsonObject.getString("name"));
                            GlobalPreferenceManager.saveStringForKey(RegistrationActivity.this.getApplicationContext(),"reg_no",jsonObject.getString("reg_no"));
                            GlobalPreferenceManager.saveStringForKey(RegistrationActivity.this.getApplicationContext(),"mobile_number",jsonObject.getString("mobile_number"));
                            GlobalPreferenceManager.saveStringForKey(RegistrationActivity.this.getApplicationContext(),"email",jsonObject.getString("email"));
                            GlobalPreferenceManager.saveStringForKey(RegistrationActivity.this.getApplicationContext(),"pincode",jsonObject.getString("pincode"));
                            GlobalPreferenceManager.saveStringForKey(RegistrationActivity.this.getApplicationContext(),"location",jsonObject.getString("location"));
                            GlobalPreferenceManager.saveStringForKey(RegistrationActivity.this.getApplicationContext(),"device_id",jsonObject.getString("device_id"));
                            GlobalPreferenceManager.saveStringForKey(RegistrationActivity.this.getApplicationContext(),"os_type",jsonObject.getString("os_type"));
                            GlobalPreferenceManager.saveStringForKey(RegistrationActivity.this.getApplicationContext(),"client_type",jsonObject.getString("client_type"));
                            // The OTP comes in this reply and is passed to the verification screen
                            // as an int extra named "otp"; a missing or non-numeric value lands in
                            // the JSONException branch.
                            int otp = jsonObject.getInt("otp");
                            dismissProgressDailogue();
                            Intent intent = new Intent(RegistrationActivity.this.getApplicationContext(), OtpVerificationActitvity.class);
                            intent.putExtra("otp",otp);
                            startActivity(intent);
                        }else{
                            dismissProgressDailogue();
                            CommonMethod.showToast(jsonObject1.getString("message"),RegistrationActivity.this.getApplicationContext());
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        dismissProgressDailogue();
                        CommonMethod.showToast("Something went wrong please try again..!!",RegistrationActivity.this.getApplicationContext());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDailogue();
                    CommonMethod.showToast("Something went wrong please try again..!!",RegistrationActivity.this.getApplicationContext());
                    Log.e("Response",error.toString());
                }
            })
            {

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Encodes the prepared JSON as UTF-8 bytes; Java always supports UTF-8, so
                        // the catch only logs and sends no body.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
            };
            // Volley runs the request off the main thread and calls both listeners back on it, so
            // the dialog and toast calls inside them run on the UI thread.
            requestQueue.add(stringRequest);
        }catch (JSONException e){
            e.printStackTrace();
            CommonMethod.showToast("Something went wrong...!!!",RegistrationActivity.this);
            dismissProgressDailogue();
        }
    }
    void dismissProgressDailogue(){
        // The dialog is null until sendRequest has run, so callers can dismiss without checking.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }
    void showRequestPermissionDailogue(){
        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
        builder.setMessage("This app needs permission for saving photos");
        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Grant either opens this app's details page in system settings, returning through
                // onActivityResult with code 101, or repeats the system prompt, which returns
                // through onRequestPermissionsResult.
                if (sentToSettings) {

                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package",getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    Toast.makeText(getBaseContext(), "Go to Permissions to Grant  Read Sms and Receive Sms Permission", Toast.LENGTH_LONG).show();
                }
                else{
                    ActivityCompat.requestPermissions(RegistrationActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings returns no grant result, so both permissions are checked again here; when both
        // are granted, validation resumes as if the button had been pressed.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                registrationButtonPressed();
            }
            else{
                Toast.makeText(getBaseContext(), "Unable to get Permission", Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode ==  PERMISSION_CALLBACK_CONSTANT) {
            // Validation resumes when the first entry, READ_SMS, was granted; an empty array comes
            // from a cancelled request and is ignored.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                registrationButtonPressed();
            }
        }
    }
}
