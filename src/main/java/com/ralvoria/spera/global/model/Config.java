package com.ralvoria.spera.global.model;

public class Config {

    // id to handle the notification in the notification tray
    public static final int NOTIFICATION_ID = 100;
    /**
     * Kept distinct from NOTIFICATION_ID. Android replaces a posted notification that reuses the
     * same id.
     */
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

}
