/*
 * Feeds a navigation drawer list whose row 0 is a header greeting the signed-in user and whose
 * other rows come from a static menu list built by MenuProviderModel. getView inflates one of two
 * layouts by position and relies on getItemViewType so that recycled views match their layout. The
 * Notification row carries a switch whose toggle calls sendRequestForNotificationUpdate, which
 * posts the new state and then calls notifyDataSetChanged so the switch is rebound from the stored
 * preference.
 */
package com.ralvoria.spera.menu.controller;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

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
import com.ralvoria.spera.menu.model.MenuModel;
import com.ralvoria.spera.menu.model.MenuProviderModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuDrawerAdapter extends BaseAdapter {

    Context context;
    
    public MenuDrawerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The shared list is replaced only when it is null, empty or shorter than a freshly built
        // provider list; for example, 9 cached items against a 9-item provider list keep the
        // cache.
        MenuProviderModel menuProviderModel = MenuProviderModel.getInstance(context);
        if (menuModels == null || menuModels.size() < menuProviderModel.getAllMenuItems(context).size() || menuModels.size() == 0 )
            menuModels = menuProviderModel.getAllMenuItems(context);
    }

    /**
     * Static, so a list filled by one adapter is kept for later instances created with other
     * contexts.
     */
    private static ArrayList<MenuModel> menuModels = new ArrayList<MenuModel>();

    private LayoutInflater inflater;

    /**
     * Header rows fill only doctorname and menu rows fill the other four fields, so a holder is
     * valid only for the layout it was created with.
     */
    private class ViewHolder {
        TextView doctorname;
        TextView menuname;
        ImageView menuicon;
        Switch notificationswitch;
        RelativeLayout menulayout;
    }

    @Override
    public int getCount() {
        // One extra row for the header: 9 menu items give 10 rows.
        return menuModels.size()+1;
    }

    @Override
    public Object getItem(int i) {
        // The header has no model, so row 0 yields null and row n maps to menu index n - 1; row 3
        // gives the third item.
        if (i == 0) {
            return null;
        }
        return menuModels.get(i - 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The header row and the menu rows inflate different layouts, so the list recycles them apart.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int i) {
        // Must match the layout choice in getView and stay below getViewTypeCount, or a header
        // view could be recycled into a menu row whose holder lacks the menu fields.
        return i == 0 ? 0 : 1;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            ViewHolder viewHolder = new ViewHolder();
            if (position == 0) {
                view = inflater.inflate(R.layout.cell_menu_header, viewGroup, false);
                viewHolder.doctorname = (TextView) view.findViewById(R.id.drname);
                view.setTag(viewHolder);
            }
            else {
                view = inflater.inflate(R.layout.cell_menu, viewGroup, false);
                viewHolder.menuname = (TextView) view.findViewById(R.id.menuname);
                viewHolder.menuicon = (ImageView) view.findViewById(R.id.menuicon);
                viewHolder.notificationswitch = (Switch) view.findViewById(R.id.notificationswitch);
                viewHolder.menulayout = (RelativeLayout) view.findViewById(R.id.menulayout);
                view.setTag(viewHolder);
            }
        }

        if (position == 0) {
            String notation;
            // A client_type of "1" selects "Mr."; any other value, including the default "0",
            // selects "Dr.". The title is joined to the stored name without a space.
            if(GlobalPreferenceManager.getStringForKey(context,"client_type","0").equals("1"))
                notation="Mr.";
            else
                notation="Dr.";

            ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.doctorname.setText(notation+GlobalPreferenceManager.getStringForKey(context,"name","XXXXXXXX"));
        }else if (position > 0) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            MenuModel menuModel = menuModels.get(position - 1);
            viewHolder.menuname.setText(menuModel.name);
            // INVISIBLE rather than GONE keeps the icon's space, so rows without icons (About Us,
            // Feedback, Logout) keep their text aligned.
            if (menuModel.menuIcon == null)
                viewHolder.menuicon.setVisibility(View.INVISIBLE);
            else {
                viewHolder.menuicon.setVisibility(View.VISIBLE);
                viewHolder.menuicon.setImageBitmap(menuModel.menuIcon);
            }

            // Cleared first so that setting the checked state from the preference below does not
            // fire the earlier listener of a recycled row and send a request.
            viewHolder.notificationswitch.setOnCheckedChangeListener(null);
            if (menuModel.name.equals("Notification")) {
                if (GlobalPreferenceManager.getBooleanForKey(context,"notification_swich",false))
                    viewHolder.notificationswitch.setChecked(true);
                else
                    viewHolder.notificationswitch.setChecked(false);

                viewHolder.notificationswitch.setVisibility(View.VISIBLE);
            } else
                viewHolder.notificationswitch.setVisibility(View.GONE);
            // Attached on every menu row, but on rows other than Notification the switch is GONE
            // and cannot be toggled.
            viewHolder.notificationswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    sendRequestForNotificationUpdate(isChecked);
                }
            });

            // Odd positions get the shaded color, so Profile at row 1 is shaded and News at row 2
            // is not; the null reset clears shading left on a recycled view.
            if (position % 2 != 0)
                viewHolder.menulayout.setBackgroundColor(ContextCompat.getColor(context,R.color.menu_bc_color));
            else
                viewHolder.menulayout.setBackground(null);
        }
        return view;
    }

    /**
     * This method is used updating the notification switch status
     * param isChecked switch status
     */

    void sendRequestForNotificationUpdate(final boolean isChecked) {

        try {

            RequestQueue requestQueue = CommonMethod.getRequestQueue(context);
            String URL = "https://app-backend.example/api/clients/notify_status";

            JSONObject jsonBody = new JSONObject();

            // notify_status is sent as the string "1" or "0", not as a JSON boolean.
            jsonBody.put("mobile_number",GlobalPreferenceManager.getStringForKey(context,"mobile_number","0"));
            if (isChecked)
                jsonBody.put("notify_status","1");
            else
                jsonBody.put("notify_status","0");

            final String mRequestBody = jsonBody.toString();
            Log.e("requestbody", mRequestBody);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        // The preference changes only on SUCCESS; in every other outcome
                        // notifyDataSetChanged rebinds the switch from the unchanged preference,
                        // so turning it on while the server fails flips it back off.
                        if (jsonObject.getString("status").equals("SUCCESS")) {
                            if (isChecked)
                                GlobalPreferenceManager.saveBooleanForKey(context,"notification_swich",true);
                            else
                                GlobalPreferenceManager.saveBooleanForKey(context,"notification_swich",false);

                            notifyDataSetChanged();
                        }else {

                            CommonMethod.showToast("Something went wrong while processing..!!",context);
                            notifyDataSetChanged();
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                        CommonMethod.showToast("Something went wrong while processing..!!",context);
                        notifyDataSetChanged();
                    }

                    Log.e("Response", response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Response", error.toString());
                    CommonMethod.showToast("Something went wrong while processing..!!",context);
                    notifyDataSetChanged();
                }
            }) {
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

            requestQueue.add(stringRequest);
        }catch (JSONException e) {

            // Reached only if building the JSON fails; then no request is queued and the switch
            // keeps its toggled state until the next rebind.
            e.printStackTrace();
        }
    }

}
