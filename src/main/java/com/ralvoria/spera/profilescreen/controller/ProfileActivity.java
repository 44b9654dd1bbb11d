/*
 * Shows the user's profile from values that registration stored in GlobalPreferenceManager,
 * between a navigation bar fragment and a footer fragment. onCreate attaches both fragments, fills
 * the text views from the stored keys and routes both button clicks back to this activity. The
 * navigation fragment reports presses through its listener interface, and its back button closes
 * the screen. feedbackIntent is static and needs only a Context, so other screens can build the
 * same feedback e-mail without this activity.
 */
package com.ralvoria.spera.profilescreen.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvoria.spera.R;
import com.ralvoria.spera.global.controller.FooterFragment;
import com.ralvoria.spera.global.controller.GlobalNavigationFragment;
import com.ralvoria.spera.global.model.GlobalPreferenceManager;

public class ProfileActivity extends AppCompatActivity implements GlobalNavigationFragment.navigationButtonListener , View.OnClickListener {
    GlobalNavigationFragment navigationBarFragment;
    FooterFragment footerFragment;
    TextView drname,registrationnumber,emailid,mobilenumber,location,pincode;
    Button update,feedback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        addNaviagtionBar();
        addFooterFragment();
        drname = (TextView)findViewById(R.id.drname);
        registrationnumber = (TextView)findViewById(R.id.registrationnumber);
        emailid = (TextView)findViewById(R.id.emailid);
        mobilenumber = (TextView)findViewById(R.id.mobilenumber);
        location = (TextView)findViewById(R.id.location);
        pincode = (TextView)findViewById(R.id.pincode);
        // Each field falls back to an empty string when its key was never saved, so the screen
        // shows blanks rather than failing.
        registrationnumber.setText(GlobalPreferenceManager.getStringForKey(ProfileActivity.this,"reg_no",""));
        emailid.setText(GlobalPreferenceManager.getStringForKey(ProfileActivity.this,"email",""));
        mobilenumber.setText(GlobalPreferenceManager.getStringForKey(ProfileActivity.this,"mobile_number",""));
        location.setText(GlobalPreferenceManager.getStringForKey(ProfileActivity.this,"location",""));
        pincode.setText(GlobalPreferenceManager.getStringForKey(ProfileActivity.this,"pincode",""));
        update = (Button)findViewById(R.id.update);
        feedback = (Button)findViewById(R.id.feedback);
        update.setOnClickListener(this);
        feedback.setOnClickListener(this);
        // Registration saves client_type "1" for a chemist, which gives the "Mr." title; "0" or a
        // missing key (default "0") gives "Dr.".
        String notation = "Dr.";
        if(GlobalPreferenceManager.getStringForKey(ProfileActivity.this,"client_type","0").equals("1")){
            notation = "Mr.";
        }
        drname.setText(notation+GlobalPreferenceManager.getStringForKey(ProfileActivity.this,"name","XXXXXXXX"));
    }
    void addNaviagtionBar(){
        // Without setListener the fragment has no target, and backButtonPressed would never be
        // called.
        navigationBarFragment = GlobalNavigationFragment.newInstance(true,false);
        navigationBarFragment.setListener(ProfileActivity.this);
        // The fragment goes into the navigationbar container of activity_profile, so
        // setContentView must have run before this.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationbar,navigationBarFragment);
        transaction.commit();
    }

    @Override
    public void menuButtonPressed() {

    }

    @Override
    public void backButtonPressed() {
        finish();
    }
    void addFooterFragment(){
        footerFragment = new FooterFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.bottomlayout,footerFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        // Only update and feedback are registered, so any click that is not update opens the
        // feedback e-mail.
        if(view.getId() == R.id.update){

        }else{
            startActivity(feedbackIntent(this));
        }

    }

    /**
     * The feedback e-mail, sent from this screen and from the dashboard's menu.
     */
    public static Intent feedbackIntent(Context context) {
            Intent email = new Intent(Intent.ACTION_SEND);
            // NEW_TASK lets the intent start from a non-activity Context, which a static caller
            // may pass.
            email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            email.setType("vnd.android.cursor.item/email");
            // The second setType replaces the first, so the intent is sent as message/rfc822, the
            // type mail apps accept.
            email.setType("message/rfc822");

            email.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@mailbox.example" });
            email.putExtra(Intent.EXTRA_SUBJECT, "My Feedback");

            // The body is three labelled lines and a prompt: a fixed user name, then the stored
            // mobile number and e-mail, each empty if never saved.
            String name = "User name  : " + "Spera"+ " \n";
            String mobilenumber = "Mobile number : " + GlobalPreferenceManager.getStringForKey(context,"mobile_number","");
            String emailid =  "\nEmail id : " +GlobalPreferenceManager.getStringForKey(context,"email","")+ "\n\nPlease write your feedback below :\n" ;
            String content= name + mobilenumber+emailid;
            email.putExtra(android.content.Intent.EXTRA_TEXT, content);

            return email;
    }
}
