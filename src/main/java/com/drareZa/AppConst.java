/*
 * Holds app-wide mutable static settings: server base address, ad unit ids, the image suffix, the
 * package name used for storage paths, and a shared list of input image paths.
 */
package com.drareZa;

import java.util.ArrayList;

public class AppConst {
    public static boolean FLAG_IN_PROCESSING = false;
    public static String URL_SEVER = "http://203.0.113.10";

    public static String id_baner_admob = "YOUR_ADMOB_BANNER_ID";
    public static String id_native_Advance_admob = "YOUR_ADMOB_NATIVE_ADVANCED_ID";

    public static String id_admob_full = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String prefixImageJPG = ".jpg";
    public static  ArrayList<String> dataLinkInputImage = new ArrayList<>();
    public static  String PACKAGE_APP = "com.drareZa";

    public static void setDataImageInput(ArrayList<String> dataImageInput)
    {
        // The list object is kept and refilled, so any reference already held elsewhere sees the
        // new items. A null argument throws at size().
        if(dataLinkInputImage==null)
        {
            dataLinkInputImage = new ArrayList<>();
        }
        dataLinkInputImage.clear();
        for (int i = 0; i < dataImageInput.size() ; i++) {
            dataLinkInputImage.add(dataImageInput.get(i));
        }
    }

}
