/*
 * Shows a list of diseases read from a bundled JSON asset. When a row's view button is tapped, it
 * copies a matching raw PDF resource into the public Downloads directory and opens it in an
 * external PDF viewer through a FileProvider URI. onCreate asks for write-storage permission on
 * API 23 and up, adds the navigation and footer fragments, then starts an AsyncTask that parses
 * the asset off the main thread into modelSperaDiseasesList. The RecyclerView and adapter are
 * built over that same list only when the task finishes. A row's position picks the raw resource,
 * and its PDF name becomes the output file name.
 */
package com.ralvoria.spera.diseasesscreen.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvoria.spera.R;
import com.ralvoria.spera.diseasesscreen.model.ModelSperaDiseases;
import com.ralvoria.spera.global.controller.FooterFragment;
import com.ralvoria.spera.global.controller.GlobalNavigationFragment;
import com.ralvoria.spera.global.model.CommonMethod;
import com.ralvoria.spera.global.view.SimpleDividerItemDecoration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class DiseasesActivity extends AppCompatActivity implements GlobalNavigationFragment.navigationButtonListener {
    /**
     * Filled on the background thread by fetchResponse, then handed by reference to
     * DiseasesAdapter, which reads rows straight from it.
     */
    ArrayList<ModelSperaDiseases> modelSperaDiseasesList;

    GlobalNavigationFragment navigationBarFragment;
    FooterFragment footerFragment;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Resolved once when the activity is constructed. getUriForFile needs the provider's
     * configured paths to cover this directory, otherwise it throws and openPDFFiles shows its
     * toast.
     */
    File dirpicture = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Created in onPreExecute and dismissed in the success branch of onPostExecute.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diseases);
        // Runtime permission checks apply from API 23; below that, the manifest grant is all there
        // is. The request is asynchronous, so loading below goes ahead without waiting for the
        // answer.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!checkPermission()) {
                requestPermission();
            }
        }
        // Must exist before the task runs, because fetchResponse appends to it from
        // doInBackground.
        modelSperaDiseasesList = new ArrayList<>();

        addNaviagtionBar();
        addFooterFragment();

        new JSONTaskLoadFromAssets().execute();
    }

    void addNaviagtionBar() {
        navigationBarFragment = GlobalNavigationFragment.newInstance(true, false);
        // Registering this activity routes the fragment's back and menu buttons to
        // backButtonPressed and menuButtonPressed.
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
        // Closes this screen and returns to the previous one on the back stack.
        finish();
    }

    void addFooterFragment() {
        footerFragment = new FooterFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.bottomlayout, footerFragment);
        fragmentTransaction.commit();
    }

    /**
     * Sizes one buffer from available(), fills it with a single read call and decodes it as UTF-8.
     * An IOException while opening or reading is printed and yields null.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("spera_diseases.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * Expects an object whose "Sheet1" array holds entries with string fields "Sr.No",
     * "DiseaseName" and "PDFname". An empty string adds nothing. A JSONException stops the loop,
     * so rows parsed before the bad entry stay in the list. Rows are appended and never cleared,
     * so a second call would add duplicates.
     */
    public void fetchResponse(String checklist_response) {
        if (!checklist_response.equals("")) {
            try {


                JSONObject jsonObject = new JSONObject(checklist_response);
                Log.v("MY_recieved Object", jsonObject.toString());
                JSONArray jarray = jsonObject.getJSONArray("Sheet1");


                // Array order becomes row order, and row order picks the PDF. For example, the
                // third entry (i = 2) is shown at position 2 and opens R.raw.doc_03.
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject object = jarray.getJSONObject(i);
                    ModelSperaDiseases check = new ModelSperaDiseases();

                    check.setSr_no(object.getString("Sr.No"));
                    check.setDiseaseName(object.getString("DiseaseName"));
                    check.setpDFname(object.getString("PDFname"));


                    modelSperaDiseasesList.add(check);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }


    /**
     * Copies the raw resource to Downloads/<filename>.pdf, replacing any file of that name, then
     * opens it by content URI. Any exception is caught and ends in the toast. This covers a
     * resource id of 0 from getPdfFileName, a path the provider does not cover, and no app able to
     * view PDFs.
     */
    private void openPDFFiles(final int pdf_name, String filename) {

        try {
            copyFile(this.getResources().openRawResource(pdf_name),
                    new FileOutputStream(new File(dirpicture, filename + ".pdf")));


            File pdfFile = new File(dirpicture, filename + ".pdf");
            // The authority string must match the FileProvider declared for the app, or this call
            // throws.
            Uri photoURI = FileProvider.getUriForFile(this,
                    "com.ralvoria.spera.provider",
                    pdfFile);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setDataAndType(photoURI, "application/pdf");
            // Without this grant, the viewer app could not read the content URI served by this
            // app's provider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CommonMethod.showToast("Cannot open due to some issues", getApplicationContext());
        }

    }


    /**
     * Streams in 1024-byte chunks until read returns -1, so size is limited only by storage, then
     * closes both streams. A read or write error goes to the caller, which shows its toast.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }


    /*
    Code asking for permissions.
     */

    private boolean checkPermission() {
        // Checks only WRITE_EXTERNAL_STORAGE, the permission the copy into Downloads relies on.
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // This is true after the user has already denied once. In that case only the toast is
        // shown and no new request is made on this launch.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults, as when the request is interrupted, is treated as a
                // denial. Both outcomes are only logged and change nothing else.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    //Utility function for Getting the pdf
    int getPdfFileName(int position) {
        // Maps positions 0 to 35 to R.raw.doc and then doc_02 through doc_36, so position p ≥ 1
        // gives doc_(p+1): position 4 gives doc_05. Any other position, including rows past the
        // 36th, returns 0.
        int pdf_name = 0;

        if (position == 0) {
            pdf_name = R.raw.doc;
        } else if (position == 1) {
            pdf_name = (R.raw.doc_02);

        } else if (position == 2) {
            pdf_name = (R.raw.doc_03);

        } else if (position == 3) {
            pdf_name = (R.raw.doc_04);

        } else if (position == 4) {
            pdf_name = (R.raw.doc_05);

        } else if (position == 5) {
            pdf_name = (R.raw.doc_06);

        } else if (position == 6) {
            pdf_name = (R.raw.doc_07);

        } else if (position == 7) {
            pdf_name = (R.raw.doc_08);

        } else if (position == 8) {
            pdf_name = (R.raw.doc_09);

        } else if (position == 9) {
            pdf_name = (R.raw.doc_10);

        } else if (position == 10) {
            pdf_name = (R.raw.doc_11);

        } else if (position == 11) {
            pdf_name = (R.raw.doc_12);

        } else if (position == 12) {
            pdf_name = (R.raw.doc_13);

        } else if (position == 13) {
            pdf_name = (R.raw.doc_14);

        } else if (position == 14) {
            pdf_name = (R.raw.doc_15);

        } else if (position == 15) {
            pdf_name = (R.raw.doc_16);

        } else if (position == 16) {
            pdf_name = (R.raw.doc_17);

        } else if (position == 17) {
            pdf_name = (R.raw.doc_18);

        } else if (position == 18) {
            pdf_name = (R.raw.doc_19);

        } else if (position == 19) {
            pdf_name = (R.raw.doc_20);

        } else if (position == 20) {
            pdf_name = (R.raw.doc_21);

        } else if (position == 21) {
            pdf_name = (R.raw.doc_22);

        } else if (position == 22) {
            pdf_name = (R.raw.doc_23);

        } else if (position == 23) {
            pdf_name = (R.raw.doc_24);

        } else if (position == 24) {
            pdf_name = (R.raw.doc_25);

        } else if (position == 25) {
            pdf_name = (R.raw.doc_26);

        } else if (position == 26) {
            pdf_name = (R.raw.doc_27);

        } else if (position == 27) {
            pdf_name = (R.raw.doc_28);

        } else if (position == 28) {
            pdf_name = (R.raw.doc_29);

        } else if (position == 29) {
            pdf_name = (R.raw.doc_30);

        } else if (position == 30) {
            pdf_name = (R.raw.doc_31);

        } else if (position == 31) {
            pdf_name = (R.raw.doc_32);

        } else if (position == 32) {
            pdf_name = (R.raw.doc_33);

        } else if (position == 33) {
            pdf_name = (R.raw.doc_34);

        } else if (position == 34) {
            pdf_name = (R.raw.doc_35);

        } else if (position == 35) {
            pdf_name = (R.raw.doc_36);
        }
        return pdf_name;
    }

    /**
     * Runs the asset read and parse in the background and builds the list UI on the main thread
     * afterwards; its String parameters are not read.
     */
    class JSONTaskLoadFromAssets extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DiseasesActivity.this);
            progressDialog.setMessage("Loading your checklist..Please wait !");
            progressDialog.setTitle(" EHS Audit");
            progressDialog.show();
            progressDialog.setCancelable(false);

        }

        @Override
        protected Boolean doInBackground(String... urls) {

            try {
                // The list is filled here, off the main thread. No adapter exists yet, so nothing
                // reads the list while it is being built.
                String json = loadJSONFromAsset();
                fetchResponse(json);

                return true;
            } catch (ParseException e1) {
                e1.printStackTrace();
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (!result) {

                // Failure path: a long toast plus a cancelable dialog; the list is not built.
                Toast.makeText(getApplicationContext(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
                Dialog dNoInternet = new Dialog(DiseasesActivity.this);
                dNoInternet.setTitle("Pls check ur internet connection");
                dNoInternet.setCancelable(true);
                dNoInternet.show();

            } else {


                progressDialog.dismiss();
                // Views are looked up here rather than in onCreate because the list is only shown
                // once the data is ready.
                recyclerView = (RecyclerView) findViewById(R.id.diseases);
                recyclerView.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(layoutManager);
                // The resource argument is stored by the adapter, while onCreateViewHolder
                // inflates R.layout.cell_diseases itself.
                adapter = new DiseasesAdapter(DiseasesActivity.this, R.layout.cell_diseases, modelSperaDiseasesList);
                recyclerView.setAdapter(adapter);
                recyclerView.addItemDecoration(new SimpleDividerItemDecoration(DiseasesActivity.this));

            }
        }
    }

    /**
     * Looks up the name text and the view button once per inflated row, so binding only sets text
     * and a listener.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView diseasesname;
        TextView viewline;
        TextView viewbutton;

        public ProductViewHolder(View itemView) {
            super(itemView);
            diseasesname = (TextView) itemView.findViewById(R.id.diseasesname);


            viewbutton = (TextView) itemView.findViewById(R.id.viewbutton);


        }


    }

    /**
     * Binds each ModelSperaDiseases to a row, showing its name and wiring its button to open that
     * row's PDF.
     */
    public class DiseasesAdapter extends RecyclerView.Adapter<ProductViewHolder> {


        // Member Variables
        int Resource;
        LayoutInflater vi;
        ArrayList<ModelSperaDiseases> dList;
        Field[] fields;

        // Constructor initializing member variables
        public DiseasesAdapter(Context context, int resource, ArrayList<ModelSperaDiseases> objects) {
            // The inflater from the context is kept in vi; onCreateViewHolder inflates from the
            // parent's context instead.
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Resource = resource;
            dList = objects;

            fields = R.raw.class.getFields();

        }


        //  This method creates views for the RecyclerView by inflating the layout
        //  onto the ViewHolder instance, similar to the view creation in a ListView Adapter.
        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflate the layout view you have created for the list rows here
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_diseases, parent, false);
            return new ProductViewHolder(view);

        }

        //called when ModelSperaDiseases Item in RecyclerView need to be displayed
        @Override
        public void onBindViewHolder(ProductViewHolder holder, final int position) {
            // position is captured as final for the click listener below, and the list is not
            // changed after the adapter is built.
            final ModelSperaDiseases list = dList.get(position);
            holder.diseasesname.setText(list.getDiseaseName());
            // A new listener replaces the old one on every bind, so a recycled row view opens the
            // PDF for the row it now shows.
            holder.viewbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position picks the raw resource, and the row's PDF name picks the output
                    // file name, so both depend on the JSON order.
                    int rid = getPdfFileName(position);
                    openPDFFiles(rid, list.getpDFname());

                }
            });

        }


        @Override
        public int getItemCount() {
            // One row per parsed entry; 0 when parsing added nothing, giving an empty list.
            return dList.size();

        }

    }
}
