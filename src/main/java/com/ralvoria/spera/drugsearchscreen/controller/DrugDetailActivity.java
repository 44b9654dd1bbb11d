/*
 * Shows one drug's details. The drug comes from the Intent extra "drugdata": onCreate adds a
 * footer fragment, then POSTs the drug's ids and names as JSON to a details endpoint. A SUCCESS
 * reply has its first brand entry and first monograph entry parsed into fields, and only after
 * that is a two-page adapter attached and the tabs linked to it. Because of this order, both page
 * fragments are built from filled models. A progress dialog covers the request and is dismissed on
 * each outcome path, with a toast shown on failure.
 */
package com.ralvoria.spera.drugsearchscreen.controller;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.ralvoria.spera.R;
import com.ralvoria.spera.drugsearchscreen.model.BrandDetailModel;
import com.ralvoria.spera.drugsearchscreen.model.DrugDataModel;
import com.ralvoria.spera.drugsearchscreen.model.GenericMonoGraphModel;
import com.ralvoria.spera.global.controller.FooterFragment;
import com.ralvoria.spera.global.model.CommonMethod;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugDetailActivity extends AppCompatActivity {


    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView backButton;
    TextView drugname;
    FooterFragment footerFragment;

    ProgressDialog progressDialog;

    /**
     * Both models stay null until the details reply is parsed; the adapter reads them when it
     * creates pages.
     */
    BrandDetailModel brandDetailModel;
    GenericMonoGraphModel genericMonoGraphModel;

    DrugDataModel drugDataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_detail);


        backButton = (ImageView) findViewById(R.id.backbutton);
        drugname = (TextView)findViewById(R.id.drugname);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.companydefaultcolor));
        tabLayout.setTabTextColors(ContextCompat.getColor(this,R.color.black) , ContextCompat.getColor(this,R.color.companydefaultcolor));

        // A missing extra gives null here, and the activity then shows a toast and closes instead
        // of sending a request.
        drugDataModel = getIntent().getParcelableExtra("drugdata");

        if (drugDataModel != null)
        {
            addFooterFragment();

            getDrugDetail();

            drugname.setText(drugDataModel.brandName);
        }
        else
        {
            CommonMethod.showToast("Something went wrong please try again...!!!",this);

            finish();
        }
    }

    void addFooterFragment()
    {
        footerFragment = new FooterFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.add(R.id.bottomlayout,footerFragment);

        fragmentTransaction.commit();
    }

    /**
     * The tabs only exist after tabLayout.setupWithViewPager. Before that, getTabAt returns null
     * and the resulting exception is caught and printed, so labels are simply not set.
     */
    void setTabText()
    {
        try {
            tabLayout.getTabAt(0).setText("BRAND DETAIL");
            tabLayout.getTabAt(1).setText("GENERIC MONOGRAPH");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
    }

    /**
     * Builds the two pages from the activity's model fields at the moment each page is first
     * requested. Position 0 is the brand page and position 1 is the monograph page.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        int count = 2;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Only positions 0 and 1 are asked for, because getCount returns 2. Any other position
            // would return null.
            Fragment fragment=null;
            switch (position)
            {

                case 0:

                    fragment = BrandDetailFragment.newInstance(brandDetailModel);

                    break;

                case 1:

                    fragment = GenericMonoGraphDetailFragment.newInstance(genericMonoGraphModel);

                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return count;
        }

    }

    /**
     * Sends the request and returns at once; the result arrives later in the listener callbacks.
     * The body carries the brand list id, brand id, brand name, monograph id and monograph name
     * from the Intent's model.
     */
    void getDrugDetail()
    {
        try {

            // The dialog is shown before the request is queued, so every response, error and
            // exception path below must dismiss it.
            progressDialog = CommonMethod.showProgressDialog(this,"Please wait loading...!!");

            RequestQueue requestQueue = CommonMethod.getRequestQueue(this);
            String URL = "https://drugs-api.example/api/drugsearch/details";

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("brand_list_id",drugDataModel.brandListid);
            jsonBody.put("brand_id",drugDataModel.brandId);
            jsonBody.put("brand_name",drugDataModel.brandName);
            jsonBody.put("genmonoid",drugDataModel.genmonoId);
            jsonBody.put("generic_mononame",drugDataModel.genericMonoGraphName);

            final String mRequestBody = jsonBody.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        Log.e("Response",response);

                        JSONObject jsonObject =  new JSONObject(response);

                        // A missing "status" key throws a JSONException and takes the generic
                        // error path. Any status other than SUCCESS shows the server's "message"
                        // text.
                        if (jsonObject.getString("status").equals("SUCCESS"))
                        {

                            JSONArray jsonArray = jsonObject.getJSONArray("brand_details");

                            // Only the first brand entry is used. An empty "brand_details" array
                            // throws here and ends in the generic error toast.
                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                            brandDetailModel = new BrandDetailModel();

                            brandDetailModel.brandDetailId = jsonObject1.getString("brand_details_id");
                            brandDetailModel.brandId = jsonObject1.getString("brand_id");
                            brandDetailModel.brandName =jsonObject1.getString("brand_name");
                            brandDetailModel.form =jsonObject1.getString("form");
                            brandDetailModel.companyId =jsonObject1.getString("company_id");
                            brandDetailModel.companyName =jsonObject1.getString("company_name");
                            brandDetailModel.molecule =jsonObject1.getString("molecule");
                            brandDetailModel.packaging =jsonObject1.getString("packing");
                            brandDetailModel.price =jsonObject1.getString("price");

                            JSONArray genmonoarray = jsonObject.getJSONArray("genmono_details");

                            // An empty monograph array leaves genericMonoGraphModel unset, and the
                            // second page is then built with a null model. Any missing key inside
                            // either entry makes getString throw, which skips the pager setup.
                            if (genmonoarray.length() != 0)
                            {
                                JSONObject genmonoObject = genmonoarray.getJSONObject(0);

                                genericMonoGraphModel = new GenericMonoGraphModel();

                                genericMonoGraphModel.genericmonographId = genmonoObject.getString("generic_monograph_id");
                                genericMonoGraphModel.genmonoid = genmonoObject.getString("genmonoid");
                                genericMonoGraphModel.generic_mononame = genmonoObject.getString("generic_mononame");
                                genericMonoGraphModel.routedescen = genmonoObject.getString("routedescen");
                                genericMonoGraphModel.indications_dosage = genmonoObject.getString("indications_dosage");
                                genericMonoGraphModel.safety_alert = genmonoObject.getString("safety_alert");

                            }

                            dismissProgressDailogue();

                            // The adapter is attached only after both models are assigned, so
                            // getItem never sees them unparsed. The tab labels must then be set
                            // after setupWithViewPager, which creates the tabs.
                            setupViewPager(viewPager);

                            tabLayout.setupWithViewPager(viewPager);

                            setTabText();
                        }
                        else
                        {
                            dismissProgressDailogue();

                            CommonMethod.showToast(jsonObject.getString("message"),getApplicationContext());
                        }

                    } catch (JSONException e) {
                        // This covers a reply that is not JSON, missing keys and an empty brand
                        // array. No pages are shown in these cases.
                        e.printStackTrace();

                        dismissProgressDailogue();

                        CommonMethod.showToast("Something went wrong please try again..!!",getApplicationContext());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Network failures and non-success HTTP replies from Volley arrive here, with
                    // no pages shown.
                    dismissProgressDailogue();

                    CommonMethod.showToast("Something went wrong please try again..!!",getApplicationContext());

                    Log.e("Response",error.toString());
                }
            }) {

                // Declares the body as UTF-8 JSON so it matches the encoding used in getBody.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The JSON text is encoded as UTF-8 bytes. If that encoding is reported
                        // unsupported, the error is logged and the request is sent without a body.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
            };
            requestQueue.add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();

            CommonMethod.showToast("Something went wrong...!!!",DrugDetailActivity.this);

            dismissProgressDailogue();
        }
    }

    /**
     * Shared by every outcome path. The null check covers the case where no dialog was stored in
     * the field.
     */
    void dismissProgressDailogue()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }
}
