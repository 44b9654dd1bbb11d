/*
 * Searches drug brands by keyword against a remote API and shows the matches in a paged list.
 * Typing into the search field or tapping the search icon resets the paging state and the row
 * list, then asks searchDrugData for page 1. Each response is parsed into DrugDataModel rows
 * appended to allDrugData, which the inner adapter reads directly. Page 1 installs a fresh
 * adapter, later pages only notify it, and binding the last row pulls the next page until
 * current_page reaches total_pages. Tapping a row opens DrugDetailActivity with that row's model
 * as an extra.
 */
package com.ralvoria.spera.drugsearchscreen.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.ralvoria.spera.R;
import com.ralvoria.spera.drugsearchscreen.model.DrugDataModel;
import com.ralvoria.spera.global.controller.FooterFragment;
import com.ralvoria.spera.global.controller.GlobalNavigationFragment;
import com.ralvoria.spera.global.model.CommonMethod;
import com.ralvoria.spera.global.model.GlobalPreferenceManager;
import com.ralvoria.spera.global.view.SimpleDividerItemDecoration;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives the navigation fragment's menu and back callbacks; only back does anything,
 * closing the screen.
 */
public class DrugSearchActivity extends AppCompatActivity implements GlobalNavigationFragment.navigationButtonListener{
    GlobalNavigationFragment navigationBarFragment;
    FooterFragment footerFragment;
    RecyclerView drugsearchlist;
    /**
     * Shared backing list for the adapter, replaced by a new list on each new search and again
     * when page 1's response arrives, so the adapter must keep reading the field rather than hold
     * its own reference.
     */
    ArrayList<DrugDataModel>allDrugData;
    DrugSearchAdapter drugSearchAdapter;
    ProgressDialog progressDialog;
    EditText searchinputfield;
    RelativeLayout resultlayuout;
    TextView totalresults, totalresultsofloaded;
    /**
     * Paging state from the last successful response: currentPages is the server's current_page,
     * numberOfPages its total_pages and numberofentries its total_results. Each new search zeroes
     * them before page 1 is requested.
     */
    int currentPages=1;
    int numberOfPages,numberofentries;
    ProgressBar progressBar,progressamin;
    ImageView searchicon;
    /**
     * Search text sent as the request keyword; later pages of the same search reuse it until the
     * text changes.
     */
    String keyword="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_search);
        drugsearchlist=(RecyclerView)findViewById(R.id.drugsearchlist);
        progressBar=(ProgressBar)findViewById(R.id.paginationProgress);
        progressamin=(ProgressBar)findViewById(R.id.progressamin);
        searchinputfield=(EditText) findViewById(R.id.searchinputfield);
        resultlayuout=(RelativeLayout)findViewById(R.id.resultlayuout);
        totalresults=(TextView)findViewById(R.id.totalresults);
        totalresultsofloaded=(TextView)findViewById(R.id.totalresultsofloaded);
        addNaviagtionBar();
        addFooterFragment();
        allDrugData=new ArrayList<>();
        searchicon=(ImageView)findViewById(R.id.searchicon);
        searchicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field is refused with a toast and every result view is hidden; no
                // request is sent.
                if(searchinputfield.getText().toString().equals("")){
                    CommonMethod.showToast("Please enter the brand to search",DrugSearchActivity.this.getApplicationContext());
                    resultlayuout.setVisibility(View.GONE);
                    drugsearchlist.setVisibility(View.GONE);
                    progressamin.setVisibility(View.GONE);
                }else{
                    // Clears the previous search's paging and rows before asking for page 1, so
                    // rows from an earlier keyword never mix in.
                    currentPages = 0;
                    numberOfPages = 0;
                    numberofentries = 0;
                    allDrugData = new ArrayList<>();
                    keyword=searchinputfield.getText().toString();
                    // Only the icon path hides the keyboard; the text watcher below leaves it open
                    // while the user types.
                    hidekeyboard();
                    drugsearchlist.setVisibility(View.GONE);
                    searchDrugData(1);
                    resultlayuout.setVisibility(View.GONE);
                }
            }
        });
        LinearLayoutManager mLayoutManager=new LinearLayoutManager(getApplicationContext());
        drugsearchlist.setLayoutManager(mLayoutManager);
        drugsearchlist.addItemDecoration(new SimpleDividerItemDecoration(this));
        searchinputfield.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so each keystroke starts a fresh page-1 search; clearing
                // the field hides the results instead.
                String dataNew=searchinputfield.getText().toString();
                if(dataNew.equals("")){
                    resultlayuout.setVisibility(View.GONE);
                    drugsearchlist.setVisibility(View.GONE);
                    progressamin.setVisibility(View.GONE);
                }
                else{
                    resultlayuout.setVisibility(View.GONE);
                    keyword=dataNew;
                    currentPages = 0;
                    numberOfPages = 0;
                    numberofentries = 0;
                    allDrugData = new ArrayList<>();
                    keyword=searchinputfield.getText().toString();
                    drugsearchlist.setVisibility(View.GONE);
                    searchDrugData(1);
                }
            }
        });
    }
    /**
     * Same reset-and-search steps as the text watcher: empty text hides the results, any other
     * text restarts paging and requests page 1.
     */
    void searchstart(){
        String dataNew=searchinputfield.getText().toString();
        if(dataNew.equals("")){
            resultlayuout.setVisibility(View.GONE);
            drugsearchlist.setVisibility(View.GONE);
            progressamin.setVisibility(View.GONE);
        }
        else{
            resultlayuout.setVisibility(View.GONE);
            keyword=dataNew;
            currentPages = 0;
            numberOfPages = 0;
            numberofentries = 0;
            allDrugData = new ArrayList<>();
            keyword=searchinputfield.getText().toString();
            drugsearchlist.setVisibility(View.GONE);
            searchDrugData(1);
        }

    }
    void addNaviagtionBar() {
        // Attaches the shared navigation bar and registers this activity for its button callbacks.
        navigationBarFragment = GlobalNavigationFragment.newInstance(true,false);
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
    void hidekeyboard(){
        View view = this.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    void addFooterFragment() {
        footerFragment = new FooterFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.bottomlayout, footerFragment);
        fragmentTransaction.commit();
    }
    /**
     * Posts the keyword, stored mobile number and client id as a JSON body, with the page number
     * in the query string. Page 1 shows the central spinner and later pages the pagination bar;
     * both are hidden again on success, a non-success status, a parse failure or a network error.
     */
    void searchDrugData(final int pageNumber) {
        try {
            if(pageNumber==1){
                progressamin.setVisibility(View.VISIBLE);
            }else
            {progressBar.setVisibility(View.VISIBLE);}
            // Every call sends through the app's one request queue.
            RequestQueue requestQueue = CommonMethod.getRequestQueue(this);
            String  URL= "https://drugapi.example/api/drugsearch?page="+pageNumber;
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("keyward", keyword);
            jsonBody.put("mobile_number", GlobalPreferenceManager.getStringForKey(this, "mobile_number", "0"));
            jsonBody.put("client_id", GlobalPreferenceManager.getIntForKey(this, "client_id", 0));
            // Serialised once so getBody sends the same bytes each time Volley asks for them.
            final String mRequestBody = jsonBody.toString();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.e("Response", response);
                        JSONObject jsonObject1 = new JSONObject(response);
                        // A page-1 answer starts a new list, dropping rows an earlier response
                        // added.
                        if(pageNumber==1){
                            allDrugData=new ArrayList<>();
                        }
                            // Only status SUCCESS is parsed; any other status shows the server's
                            // message field as a toast.
                            if (jsonObject1.getString("status").equals("SUCCESS")) {
                                numberOfPages = jsonObject1.getInt("total_pages");
                                numberofentries = jsonObject1.getInt("total_results");
                                // The server's current_page, not pageNumber, drives paging: the
                                // last-row bind asks for currentPages + 1.
                                currentPages = jsonObject1.getInt("current_page");
                                JSONArray drugSearchArray = jsonObject1.getJSONObject("response").getJSONArray("drugsearch");
                                // Each element needs all six keys and an integer is_spera; a
                                // missing key throws JSONException, which skips the UI refresh
                                // below and shows the generic error toast, though rows parsed
                                // before it stay in the list.
                                for (int i = 0; i < drugSearchArray.length(); i++) {
                                    JSONObject drugDataObject = drugSearchArray.getJSONObject(i);
                                    DrugDataModel drugDataModel = new DrugDataModel();
                                    drugDataModel.brandId = drugDataObject.getString("brand_id");
                                    drugDataModel.brandListid = drugDataObject.getString("brand_list_id");
                                    drugDataModel.brandName = drugDataObject.getString("brand_name");
                                    drugDataModel.isSpera = drugDataObject.getInt("is_spera");
                                    drugDataModel.genmonoId = drugDataObject.getString("genmonoid");
                                    drugDataModel.genericMonoGraphName = drugDataObject.getString("generic_mononame");
                                    allDrugData.add(drugDataModel);
                                }
                                progressBar.setVisibility(View.GONE);
                                progressamin.setVisibility(View.GONE);
                               // Page 1 builds a new adapter so the list starts from the top;
                               // later pages append to the same list and only notify the existing
                               // adapter.
                               if(pageNumber==1){
                                   drugsearchlist.setVisibility(View.VISIBLE);
                                   drugSearchAdapter = new DrugSearchActivity.DrugSearchAdapter();
                                   drugsearchlist.setAdapter(drugSearchAdapter);
                               }else{
                                   drugSearchAdapter.notifyDataSetChanged();
                               }
                                // An empty result keeps the counters hidden.
                                if(allDrugData.size()!=0)
                                {
                                    resultlayuout.setVisibility(View.VISIBLE);
                                    totalresults.setText("total result : "+String.valueOf(numberofentries));
                                    // The loaded count assumes ten rows per page until the last
                                    // page, when the full total is shown: for current_page 2 of 5
                                    // with 47 results it reads 20, and on page 5 it reads 47.
                                    if(currentPages<numberOfPages){
                                        totalresultsofloaded.setText("total result loaded : "+String.valueOf(currentPages*10));
                                    }else{
                                        totalresultsofloaded.setText("total result loaded : "+String.valueOf(numberofentries));
                                    }
                                }
                            }else{
                                progressBar.setVisibility(View.GONE);
                                progressamin.setVisibility(View.GONE);
                                CommonMethod.showToast(jsonObject1.getString("message"), DrugSearchActivity.this.getApplicationContext());
                            }

                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        progressamin.setVisibility(View.GONE);
                        CommonMethod.showToast("Something went wrong please try again..!!", getApplicationContext());
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures hide both spinners and leave the rows already
                    // loaded in place.
                    progressBar.setVisibility(View.GONE);
                    progressamin.setVisibility(View.GONE);
                    CommonMethod.showToast("Something went wrong please try again..!!", DrugSearchActivity.this.getApplicationContext());
                    Log.e("Response", error.toString());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    // Declares the body as JSON so the server reads the posted string as such.
                    return "application/json; charset=utf-8";
                }
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // UTF-8 is always available on the Java platform, so the catch branch only
                        // logs and sends no body.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
            };
            // A new search or page replaces the one still pending, so an older answer is never shown.
            requestQueue.cancelAll(this);
            // Tagging with the activity lets the next call's cancelAll(this) find this request.
            stringRequest.setTag(this);
            requestQueue.add(stringRequest);
        }
        catch (JSONException e)
        {
            // Reached only if building the JSON body fails; the request is then never queued.
            e.printStackTrace();
            CommonMethod.showToast("Something went wrong...!!!",this);
            progressBar.setVisibility(View.GONE);
            progressamin.setVisibility(View.GONE);
        }
    }
    void dismissProgressDailogue() {

        // Dismisses the dialog only when one has been assigned.
        if (progressDialog != null) {
            progressDialog.dismiss();

        }
    }
    /**
     * Renders allDrugData rows, reading the activity's field on each call, so a swapped list shows
     * after the next notify or adapter reset.
     */
    public class DrugSearchAdapter extends RecyclerView.Adapter<ProductViewHolder> {

        @Override
        public DrugSearchActivity.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_drug_search, parent, false);
            return new ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DrugSearchActivity.ProductViewHolder holder, final int position) {

            final DrugDataModel drugDataModel = allDrugData.get(position);
            holder.drugname.setText(drugDataModel.brandName);
            // is_spera equal to 1 shows the star; any other value hides it, which a recycled row
            // needs since it may still show the star from an earlier binding.
            if (drugDataModel.isSpera==1){
               holder.staricon.setVisibility(View.VISIBLE);
            }else
            {
               holder.staricon.setVisibility(View.GONE);
            }
            // The listener reads allDrugData at the bound position when tapped; DrugDataModel must
            // be Serializable or Parcelable for putExtra to accept it.
            holder.mainsearchlayoout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getApplicationContext(),DrugDetailActivity.class);
                    intent.putExtra("drugdata",allDrugData.get(position));
                    startActivity(intent);
                }
            });
            // Binding the last row requests the next page, unless every page is loaded
            if(position==allDrugData.size()-1){
                // When the current page equals the page count, reaching the end only shows a
                // toast; this also happens on the first bind of a single-page result, where
                // total_pages and current_page are both 1.
                if(currentPages==numberOfPages){
                    Log.e("AllDataLoaded","");
                    progressBar.setVisibility(View.GONE);
                    CommonMethod.showToast("All result loaded successfully",DrugSearchActivity.this.getApplicationContext());
                }
                else{
                progressBar.setVisibility(View.VISIBLE);
                    // Asks for the page after the last one received; its response appends to
                    // allDrugData and notifies this adapter.
                    searchDrugData(currentPages + 1);
                }
            }
        }

        @Override
        public int getItemCount() {
            return allDrugData.size();
        }
    }

    /**
     * Holds the name text, star icon and clickable layout of one cell_drug_search row, looked up
     * once per inflated view.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView drugname;
        ImageView staricon;
        RelativeLayout mainsearchlayoout;

        public ProductViewHolder(View itemView) {
            super(itemView);

            drugname = (TextView) itemView.findViewById(R.id.drugname);
            staricon = (ImageView) itemView.findViewById(R.id.staricon);
            mainsearchlayoout = (RelativeLayout) itemView.findViewById(R.id.mainsearchlayoout);
        }
    }
}
