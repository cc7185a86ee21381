package com.drareZa.selectphoto.helpers;

/**
 * Settings of the photo picker.
 */
public class Constants {
    /**
     * The most photos the caller asked for (the "limit" extra).
     */
    public static int limit;
}
