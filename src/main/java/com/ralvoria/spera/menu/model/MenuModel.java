/*
 * Holds one drawer menu entry: its label and an optional icon bitmap.
 */
package com.ralvoria.spera.menu.model;

import android.graphics.Bitmap;

public class MenuModel {
    
    public String name;
    public Bitmap menuIcon;
    
    public MenuModel() {
    }
}
