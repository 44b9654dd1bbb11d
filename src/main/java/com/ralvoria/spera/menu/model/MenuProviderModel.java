package com.ralvoria.spera.menu.model;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.ralvoria.spera.R;

import java.util.ArrayList;

public class MenuProviderModel {

    Context context;
    
    private static MenuProviderModel menuProviderModel;

    public static synchronized MenuProviderModel getInstance(Context context) {
        if (menuProviderModel == null) {
            menuProviderModel = new MenuProviderModel();
        }
        return menuProviderModel;
    }
    
    public ArrayList<MenuModel> getAllMenuItems(Context mContext) {
        context = mContext;
        ArrayList<MenuModel> menus = new ArrayList<>();

        MenuModel menuModel11 = new MenuModel();
        menuModel11.name = "Profile";
        menuModel11.menuIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile);
        menus.add(menuModel11);

        MenuModel menuModel1 = new MenuModel();
        menuModel1.name = "News";
        menuModel1.menuIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.news);
        menus.add(menuModel1);

        MenuModel menu1 = new MenuModel();
        menu1.name = "Spera News";
        menu1.menuIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.news);
        menus.add(menu1);

        MenuModel menu2 = new MenuModel();
        menu2.name = "Drug Search";
        menu2.menuIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.drug_search);
        menus.add(menu2);

        MenuModel menu36 = new MenuModel();
        menu36.name = "Disease Management Algorithm";
        menu36.menuIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.diseases);
        menus.add(menu36);

        MenuModel menu3 = new MenuModel();
        menu3.name = "Notification";
        menu3.menuIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification);
        menus.add(menu3);

        MenuModel menu34 = new MenuModel();
        menu34.name = "About Us";
        menu34.menuIcon = null;
        menus.add(menu34);

        MenuModel menu39 = new MenuModel();
        menu39.name = "Feedback";
        menu39.menuIcon = null;
        menus.add(menu39);

        MenuModel menu40 = new MenuModel();
        menu40.name = "Logout";
        menu40.menuIcon = null;
        menus.add(menu40);

        return menus;
    }
}
