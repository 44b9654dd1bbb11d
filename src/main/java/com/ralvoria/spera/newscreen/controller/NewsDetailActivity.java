/*
 * Shows one news article passed in by the news list screen. onCreate adds the navigation bar and
 * footer fragments, then reads the NewsModel parcelable stored under "news" and fills the
 * headline, body, date and banner image; if the extra is absent it shows a toast and closes. The
 * navigation bar reports button presses through the listener methods, and only back has an effect.
 */
package com.ralvoria.spera.newscreen.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvoria.spera.R;
import com.ralvoria.spera.global.controller.FooterFragment;
import com.ralvoria.spera.global.controller.GlobalNavigationFragment;
import com.ralvoria.spera.global.model.CommonMethod;
import com.ralvoria.spera.global.model.NewsModel;

public class NewsDetailActivity extends AppCompatActivity implements GlobalNavigationFragment.navigationButtonListener {

    GlobalNavigationFragment navigationBarFragment;
    ImageView bannerimagenews;
    TextView newsheadline,descriptionnews,datenews;
    NewsModel newsModel;
    FooterFragment footerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        addNaviagtionBar();
        addFooterFragment();
        
        bannerimagenews = (ImageView)findViewById(R.id.bannerimagenews);
        newsheadline = (TextView)findViewById(R.id.newsheadline);
        descriptionnews = (TextView)findViewById(R.id.descriptionnews);
        datenews = (TextView)findViewById(R.id.datenews);
        
        // Null when the starting intent has no "news" extra, which the else branch handles.
        newsModel = getIntent().getParcelableExtra("news");
        if (newsModel!=null) {
            datenews.setText(newsModel.date);
            descriptionnews.setText(newsModel.contentNews);
            newsheadline.setText(newsModel.titleNews);
            // The company logo is shown while Glide loads the article's image from its URL.
            Glide.with(getApplicationContext()).load(newsModel.url).placeholder(R.drawable.companylogo).into(bannerimagenews);
        }else {

            CommonMethod.showToast("Something went wrong please try again...!!!",NewsDetailActivity.this);
            finish();
        }
    }

    void addNaviagtionBar() {
        // Added to the navigationbar container with this activity as its listener, so a back press
        // closes the screen.
        navigationBarFragment = GlobalNavigationFragment.newInstance(true, false);
        navigationBarFragment.setListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationbar, navigationBarFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void menuButtonPressed() {

    }

    @Override
    public void backButtonPressed() {
        finish();
    }
    
    void addFooterFragment() {
        // A new FooterFragment is placed in the bottomlayout container on each onCreate.
        footerFragment = new FooterFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.bottomlayout, footerFragment);
        fragmentTransaction.commit();
    }
}
