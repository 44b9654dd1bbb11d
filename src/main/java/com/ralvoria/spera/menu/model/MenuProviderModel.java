/*
 * Builds the fixed set of drawer menu entries behind a lazily created shared instance. getInstance
 * returns the single MenuProviderModel, and each getAllMenuItems call decodes the icons with the
 * given context and returns a new list of nine entries in display order.
 */
package com.ralvoria.spera.menu.model;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.ralvoria.spera.R;

import java.util.ArrayList;

public class MenuProviderModel {

    Context context;
    
    private static MenuProviderModel menuProviderModel;

    /**
     * Synchronized so that concurrent first calls create only one instance; the context argument
     * is not used here.
     */
    public static synchronized MenuProviderModel getInstance(Context context) {
        if (menuProviderModel == null) {
            menuProviderModel = new MenuProviderModel();
        }
        return menuProviderModel;
    }
    
    public ArrayList<MenuModel> getAllMenuItems(Context mContext) {
        // Stored in the field and used for resource lookup; each call replaces the context left by
        // the previous caller.
        context = mContext;
        ArrayList<MenuModel> menus = new ArrayList<>();

        MenuModel profileMenu = new MenuModel();
        profileMenu.name = "Profile";
        profileMenu.menuIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile);
        menus.add(profileMenu);

        MenuModel newsMenu = new MenuModel();
        newsMenu.name = "News";
        newsMenu.menuIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.news);
        menus.add(newsMenu);

        MenuModel speraNewsMenu = new MenuModel();
        speraNewsMenu.name = "Spera News";
        // Spera News reuses the News drawable, so both rows show the same icon.
        speraNewsMenu.menuIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.news);
        menus.add(speraNewsMenu);

        MenuModel drugSearchMenu = new MenuModel();
        drugSearchMenu.name = "Drug Search";
        drugSearchMenu.menuIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.drug_search);
        menus.add(drugSearchMenu);

        MenuModel diseasesMenu = new MenuModel();
        diseasesMenu.name = "Disease Management Algorithm";
        diseasesMenu.menuIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.diseases);
        menus.add(diseasesMenu);

        MenuModel notificationMenu = new MenuModel();
        // The adapter shows its notification switch only for a name equal to "Notification", so
        // this label must stay exactly as written.
        notificationMenu.name = "Notification";
        notificationMenu.menuIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification);
        menus.add(notificationMenu);

        MenuModel aboutUsMenu = new MenuModel();
        aboutUsMenu.name = "About Us";
        // A null icon makes the adapter hide the icon view while keeping its space.
        aboutUsMenu.menuIcon = null;
        menus.add(aboutUsMenu);

        MenuModel feedbackMenu = new MenuModel();
        feedbackMenu.name = "Feedback";
        feedbackMenu.menuIcon = null;
        menus.add(feedbackMenu);

        MenuModel logoutMenu = new MenuModel();
        logoutMenu.name = "Logout";
        logoutMenu.menuIcon = null;
        menus.add(logoutMenu);

        return menus;
    }
}
