package com.ralvoria.spera.global.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Small helpers the screens share: the request queue, toasts, the blocking progress dialog and the
 * large image dialog a banner opens.
 */
public class CommonMethod {

    private static RequestQueue requestQueue;

    /**
     * The one request queue every screen sends through, so its threads are started once for the app.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a progress dialog that the user can't cancel; the caller dismisses it.
     */
    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Shows the drawable imageId large in a dialog, with title as its title when not empty.
     */
    public static void showInlineImage(Activity activity, String title, int imageId) {
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(imageId);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(imageView);
        if (!title.equals("")) {
            builder.setTitle(title);
        }
        builder.show();
    }
}
