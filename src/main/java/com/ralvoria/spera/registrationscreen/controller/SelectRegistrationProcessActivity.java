/*
 * Lets the user choose doctor or chemist registration and opens RegistrationActivity with
 * "regprocess" set to "doc" or "chem", which that screen uses for its wording and the client_type
 * it sends.
 */
package com.ralvoria.spera.registrationscreen.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.ralvoria.spera.R;

public class SelectRegistrationProcessActivity extends AppCompatActivity implements View.OnClickListener {
    Button doctorprocess,chemistprocess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_registration_process);
        doctorprocess = (Button)findViewById(R.id.doctorprocess);
        chemistprocess = (Button)findViewById(R.id.chemistprocess);
        doctorprocess.setOnClickListener(this);
        chemistprocess.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons are registered, so any click other than the doctor button starts
        // chemist registration.
        if(view.getId() == R.id.doctorprocess){
            Intent i = new Intent(SelectRegistrationProcessActivity.this, RegistrationActivity.class);
            i.putExtra("regprocess","doc");
            startActivity(i);
            // Finishing removes this chooser, so Back from the form does not return to it.
            finish();
        }else{
            Intent i = new Intent(SelectRegistrationProcessActivity.this, RegistrationActivity.class);
            i.putExtra("regprocess","chem");
            startActivity(i);
            finish();
        }
    }
}
