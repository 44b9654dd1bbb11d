/*
 * Shows a paged list of news articles fetched from the backend and opens NewsDetailActivity when
 * one is tapped. onCreate sets up the list and the navigation and footer fragments, then requests
 * page 1; each response appends its items to allNews and records the page counters. When the
 * adapter binds the last loaded row it asks for the next page until current_page reaches
 * total_pages, so scrolling to the end drives loading. Page 1 shows a blocking dialog and later
 * pages show the bottom progress bar.
 */
package com.ralvoria.spera.newscreen.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.ralvoria.spera.R;
import com.ralvoria.spera.global.controller.FooterFragment;
import com.ralvoria.spera.global.controller.GlobalNavigationFragment;
import com.ralvoria.spera.global.model.CommonMethod;
import com.ralvoria.spera.global.model.NewsModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsScreenActivity extends AppCompatActivity implements GlobalNavigationFragment.navigationButtonListener {

    GlobalNavigationFragment navigationBarFragment;
    RecyclerView newslist;
    FooterFragment footerFragment;
    /**
     * currentPages starts at 1 and is then overwritten by the current_page each response reports;
     * numberOfPages stays 0 until the first successful response.
     */
    int numberofentries,numberOfPages,currentPages=1;
    /**
     * Grows by one page at a time and is never cleared, so the adapter's rows are every item
     * loaded so far.
     */
    ArrayList<NewsModel> allNews;
    NewsAdapter newsAdapter;
    ProgressDialog progressDialog;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_screen);

        newslist = (RecyclerView)findViewById(R.id.newslist);
        // The bar shown below the list while pages after the first are loading.
        progressBar = (ProgressBar) findViewById(R.id.paginationProgress);
        addNaviagtionBar();
        addFooterFragment();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        newslist.setLayoutManager(mLayoutManager);

        allNews = new ArrayList<>();
        // Must come after allNews is created, since the response appends into it.
        searchGetNews(currentPages);
    }

    void addNaviagtionBar() {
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
        footerFragment = new FooterFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.bottomlayout, footerFragment);
        fragmentTransaction.commit();
    }

    /**
     * Reads allNews directly, so its rows follow the list as soon as notifyDataSetChanged runs.
     */
    public class NewsAdapter extends RecyclerView.Adapter<ProductViewHolder> {

        public NewsAdapter() {

        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_news, parent, false);

            return new ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ProductViewHolder holder, final int position) {

            NewsModel newsModel = allNews.get(position);
            holder.datenews.setText(newsModel.date);
            holder.descriptionnews.setText(newsModel.contentNews);
            holder.newsheadline.setText(newsModel.titleNews);
            // The company logo stands in until the banner image has loaded.
            Glide.with(getApplicationContext()).load(newsModel.url).placeholder(R.drawable.companylogo).into(holder.bannerimagenews);
            holder.linearnews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    NewsModel newsModel = allNews.get(position);
                    Intent intent = new Intent(getApplicationContext(),NewsDetailActivity.class);
                    // Passes the whole NewsModel as a parcelable extra under "news", the key
                    // NewsDetailActivity reads.
                    intent.putExtra("news",newsModel);
                    startActivity(intent);
                }
            });

            // Binding the last loaded row triggers the next page; with total_pages 3 and page 2
            // loaded, binding that row requests page 3, and after page 3 the counters are equal so
            // only the progress bar is hidden.
            if (position == allNews.size()-1) {
                if (currentPages == numberOfPages) {
                    Log.e("AllDataLoaded","");
                    progressBar.setVisibility(View.GONE);
                }else {

                    progressBar.setVisibility(View.VISIBLE);
                    searchGetNews(currentPages+1);
                }
            }
        }

        @Override
        public int getItemCount() {
            return allNews.size();
        }
    }

    /**
     * Looks up the cell_news views once per row view, so binding only sets their contents.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public ImageView bannerimagenews;
        TextView newsheadline,descriptionnews,datenews;
        LinearLayout linearnews;

        public ProductViewHolder(View itemView) {
            super(itemView);

            bannerimagenews = (ImageView)itemView.findViewById(R.id.bannerimagenews);
            newsheadline = (TextView)itemView.findViewById(R.id.newsheadline);
            descriptionnews = (TextView)itemView.findViewById(R.id.descriptionnews);
            datenews = (TextView)itemView.findViewById(R.id.datenews);
            linearnews = (LinearLayout)itemView.findViewById(R.id.linearnews);
        }
    }

    /**
     * This method is used for requesting one page of the news list.
     */

    void searchGetNews(final int pageNumber) {

        try {

            // Page 1 blocks the screen with a dialog because the list is still empty; later pages
            // show the smaller bar below the list.
            if (pageNumber == 1)
            progressDialog = CommonMethod.showProgressDialog(this,"Please wait loading...!!");
            else
                progressBar.setVisibility(View.VISIBLE);

            RequestQueue requestQueue = CommonMethod.getRequestQueue(this);
            String URL = "http://app-backend.example/api/news/list?page="+pageNumber;



            StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        Log.e("Response", response);
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equals("SUCCESS")) {

                            // total_pages and current_page drive the pagination check in
                            // onBindViewHolder; a response lacking any of these keys throws
                            // JSONException and is handled below as a failure.
                            numberOfPages = jsonObject.getInt("total_pages");
                            numberofentries = jsonObject.getInt("total_results");
                            currentPages = jsonObject.getInt("current_page");
                            JSONObject responseObject=jsonObject.getJSONObject("response");
                            JSONArray newsArray = responseObject.getJSONArray("news");
                            // Items are appended in response order after those of earlier pages.
                            for (int i=0;i<newsArray.length();i++) {

                                JSONObject newsObject = newsArray.getJSONObject(i);
                                NewsModel newsModel = new NewsModel();
                                newsModel.newsId = newsObject.getInt("news_id");
                                newsModel.newsType = newsObject.getInt("is_spera");
                                newsModel.titleNews = newsObject.getString("title");
                                newsModel.contentNews = newsObject.getString("content");
                                // The image URL is what Glide loads as the banner in both news
                                // screens, and created_at is the date text shown.
                                newsModel.url=newsObject.getString("image");
                                newsModel.date=newsObject.getString("created_at");
                                allNews.add(newsModel);
                            }

                            progressBar.setVisibility(View.GONE);
                            dismissProgressDailogue();
                            // The adapter is created and attached only with the first page; later
                            // pages reuse it and just announce the changed data.
                            if (pageNumber == 1) {
                                newslist.setVisibility(View.VISIBLE);
                                newsAdapter = new NewsAdapter();
                                newslist.setAdapter(newsAdapter);
                            }else {

                                newsAdapter.notifyDataSetChanged();
                            }

                        } else {
                            dismissProgressDailogue();
                            progressBar.setVisibility(View.GONE);
                            // A non-SUCCESS status shows the server's own message text.
                            CommonMethod.showToast(jsonObject.getString("message"),getApplicationContext());
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                        dismissProgressDailogue();
                        progressBar.setVisibility(View.GONE);
                        CommonMethod.showToast("Something went wrong please try again..!!",getApplicationContext());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error both progress indicators are cleared and the
                    // list keeps the pages already loaded.
                    dismissProgressDailogue();
                    progressBar.setVisibility(View.GONE);
                    CommonMethod.showToast("Something went wrong please try again..!!",getApplicationContext());
                    Log.e("Response", error.toString());
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    String mRequestBody="";
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
            };
            // A page asked for again replaces the request still pending, so it is added once.
            requestQueue.cancelAll(this);
            stringRequest.setTag(this);
            requestQueue.add(stringRequest);
        }catch (Exception e) {
            // Catches any failure while building or queuing the request and clears both progress
            // indicators.
            e.printStackTrace();
            CommonMethod.showToast("Something went wrong...!!!",this);
            progressBar.setVisibility(View.GONE);
            dismissProgressDailogue();
        }
    }

    void dismissProgressDailogue() {
        // Null until page 1 has been requested, since only that page creates the dialog.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
