/*
 * Builds server URLs by appending fixed folder and script paths to AppConst.URL_SEVER. It also
 * builds local file paths under the shared rootFilePath. rootFilePath starts at the external
 * storage root plus the package name, and every AppUtil construction replaces it with the app's
 * own external files folder. Paths built before that point to the first location. Some getters
 * create their folder first, while others only join strings. createAllFolderIfNotExit makes the
 * whole folder tree and drops .nomedia markers so the media scanner skips those folders.
 */
package com.drareZa;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.drareZa.lib.Util;

import java.io.File;

import static com.drareZa.AppConst.PACKAGE_APP;
import static com.drareZa.AppConst.URL_SEVER;
import static com.drareZa.lib.Util.createDirIfNotExistsFullPaht;

public class AppUtil {
    /**
     * This is evaluated once at class load. Because it is static and not final, the constructor
     * overwrites it for all later calls. Paths returned earlier keep the old root.
     */
    public static String rootFilePath = Environment.getExternalStorageDirectory().getPath() +"/"+ PACKAGE_APP;
    /**
     * Each URL getter reads URL_SEVER at call time, so a change to it at run time affects later
     * results. Arguments are appended as given, with no encoding, and a null argument becomes the
     * text "null". For example, getURL_SEVER_ADS_ICON_DATA("a.png") yields URL_SEVER +
     * "/public_html/android_ads/image/icon/a.png".
     */
    public static String getURL_SEVER_ADS_ICON_PHP()
    {
        return  URL_SEVER + "/public_html/android_ads/get_all_ads.php";
    }
    public static String getURL_SEVER_ADS_BANER_PHP()
    {
        return  URL_SEVER + "/public_html/android_ads/get_all_baner.php";
    }
    public static String getURL_SEVER_ADS_BANNER_DATA(String url)
    {
        return  URL_SEVER + "/public_html/android_ads/image/baner/" + url;
    }
    public static String getURL_SEVER_ADS_ICON_DATA(String url)
    {
        return  URL_SEVER + "/public_html/android_ads/image/icon/" + url;
    }
    public static String getURL_SEVER_MUSIC_PHP()
    {
        return  URL_SEVER + "/public_html/android_ads/get_all_music.php";
    }
    /**
     * This uses the same folder as getURL_SEVER_DATA_THEME, so both return identical strings for
     * the same argument.
     */
    public static String getURL_SEVER_ICON_THEME(String icon)
    {
        return  URL_SEVER + "/public_html/android_ads/MUSIC_CREATIVE_EDITOR/" +  icon;
    }
    public static String getURL_SEVER_ICON_STYLE_FRAME(String icon)
    {
        return  URL_SEVER + "/public_html/android_ads/STYLE_FRAME_EDITOR/" +  icon;
    }
    /**
     * This returns exactly what getURL_SEVER_GROUP_STICKER returns for the same argument.
     */
    public static String getURL_SEVER_ICON_GROUP_STICKER(String icon)
    {
        return  URL_SEVER + "/public_html/android_ads/GROUP_STICKER/" +  icon;
    }
    public static String getURL_SEVER_THEME_BORDER_DATA(String url)
    {
        return  URL_SEVER + "/public_html/android_ads/MUSIC_EDITOR/" + url;
    }
    public static String getURL_SEVER_DATA_THEME_ANI(String url)
    {
        return  URL_SEVER + "/public_html/android_ads/ANI_MUSIC_EDITOR_ANI/" + url;
    }
    public static String getURL_SEVER_DATA_THEME(String url)
    {
        return  URL_SEVER + "/public_html/android_ads/MUSIC_CREATIVE_EDITOR/" + url;
    }
    public static String getURL_SEVER_STYLE_PHP()
    {
        return  URL_SEVER + "/public_html/android_ads/get_style_frame_editor_golbal.php";
    }
    public static String getURL_SEVER_THEME_PHP()
    {
        return  URL_SEVER + "/public_html/android_ads/get_all_theme_music_creative_editor.php";
    }
    public static String getURL_SEVER_THEME_ANI_PHP()
    {
        return  URL_SEVER + "/public_html/android_ads/get_all_theme_ani_heart_creative.php";
    }
    public static String getURL_SEVER_THEME_ANI_PHP2()
    {
        return  URL_SEVER + "/public_html/android_ads/get_all_ani_animator_slideshow2018.php";
    }
    public static String getURL_SEVER_MAIN_STICKER_PHP()
    {
        return  URL_SEVER + "/public_html/android_ads/get_all_main_sticker.php";
    }
    public static String getURL_SEVER_GROUP_STICKER_PHP()
    {
        return  URL_SEVER + "/public_html/android_ads/get_all_group_sticker.php";
    }
    public static String getURL_SEVER_SUB_STICKER_PHP()
    {
        return  URL_SEVER + "/public_html/android_ads/get_all_sub_sticker.php";
    }
    public static String getURL_SEVER_EFFECT_PHP()
    {
        return  URL_SEVER + "/public_html/android_ads/get_all_effect_video.php";
    }
    public static String getURL_SEVER_EFFECT_DATA(String data)
    {
        return  URL_SEVER + "/public_html/android_ads/Effect_Video/" +  data;
    }
    public static String getURL_SEVER_ICON_MAIN_STICKER(String data)
    {
        return  URL_SEVER + "/public_html/android_ads/STICKER_LIBRARY/" +  data;
    }
    public static String getURL_SEVER_GROUP_STICKER(String data)
    {
        return  URL_SEVER + "/public_html/android_ads/GROUP_STICKER/" +  data;
    }
    public static String getURL_SEVER_ICON_THEME_ANIMATION2(String NodeparentLink,String icon)
    {
        return  URL_SEVER + "/public_html/android_ads/ANIMATOR_SLIDESHOW2018/" + NodeparentLink + "/" + icon;
    }
    public static String getURL_SEVER_DATA_THEME_ANIMATION2(String NodeparentLink)
    {
        // The data file repeats the node name with an ".ip" extension. For example, node "t1"
        // gives .../ANIMATOR_SLIDESHOW2018/t1/t1.ip. The LIB_ and HEART_CREATIVE variants below
        // follow the same pattern.
        return  URL_SEVER + "/public_html/android_ads/ANIMATOR_SLIDESHOW2018/" + NodeparentLink + "/" + NodeparentLink + "."+ "ip";
    }

    public static String getURL_SEVER_ICON_LIB_THEME_ANIMATION2(String NodeparentLink,String icon)
    {
        return  URL_SEVER + "/public_html/android_ads/LIB_ANIMATOR_SLIDESHOW2018/" + NodeparentLink + "/" + icon;
    }

    public static String getURL_SEVER_DATA_LIB_THEME_ANIMATION2(String NodeparentLink)
    {
        return  URL_SEVER + "/public_html/android_ads/LIB_ANIMATOR_SLIDESHOW2018/" + NodeparentLink + "/" + NodeparentLink + "."+ "ip";
    }


    public static String getURL_SEVER_ICON_THEME_ANIMATION(String NodeparentLink, String icon)
    {
        return  URL_SEVER + "/public_html/android_ads/HEART_CREATIVE/" + NodeparentLink + "/" + icon;
    }
    public static String getURL_SEVER_DATA_THEME_ANIMATION(String NodeparentLink)
    {
        return  URL_SEVER + "/public_html/android_ads/HEART_CREATIVE/" + NodeparentLink+ "/" + NodeparentLink + "."+ "ip";
    }


    public static String getURL_SEVER_MUSIC_DATA(String data)
    {
        return  URL_SEVER + "/public_html/android_ads/sound/" +  data;
    }
    /**
     * This creates the folder before returning its path. The one-argument overload only joins
     * strings.
     */
    public static String get_Path_Border_Theme() {
        String mDirectory = rootFilePath + "/border_theme";
        createDirIfNotExistsFullPaht(mDirectory);


        return mDirectory;
    }

    public static String get_Path_Music() {
        String mDirectory = rootFilePath+"/music";
        createDirIfNotExistsFullPaht(mDirectory);
        return mDirectory;
    }
    /**
     * This does not create /music. The caller needs get_Path_Music() or createAllFolderIfNotExit
     * to have run first.
     */
    public static String get_Path_Music(String node) {
        return rootFilePath+"/music/"  +node;
    }

    public static String get_PathInput_Image() {
        String mDirectory = rootFilePath+"/input_image";
        createDirIfNotExistsFullPaht(mDirectory);
        return mDirectory;
    }

    public static String get_Path_Effect_Video(String node) {
        return rootFilePath+"/effect_video/"+node;
    }

    public static String get_Path_Effect_Video() {
        String mDirectory = rootFilePath+"/effect_video";
        createDirIfNotExistsFullPaht(mDirectory);
        return mDirectory;
    }

    /**
     * This returns the same string as getPrefixInputImage(prefix) for the same argument.
     */
    public static String get_Path_Image_Input(String node) {
        return rootFilePath+"/input_image/" + node;
    }


    public static String getPrefixInputImage(String prefix) {

        return rootFilePath+"/input_image/" + prefix;
    }
    /**
     * This is a format pattern, not a real file. String.format with 3 turns it into
     * root/input_image/3.jpg, matching AppConst.prefixImageJPG.
     */
    public static String getPrefixInputImage() {

        return rootFilePath+"/input_image/%d.jpg";
    }


    /**
     * Each call inserts a fresh Util.createNameTime() value before node, so two calls may give
     * different paths. Keep the returned string instead of calling again.
     */
    public static String getPath_Out_Temp(String node) {
        return rootFilePath+"/output_temp/" + Util.createNameTime() + node;
    }
    public static String getPath_Out_Temp() {
        return rootFilePath+"/output_temp";
    }

    public static String getPath_Out_Put(String node) {
        return rootFilePath+"/output/" + Util.createNameTime() + node;
    }
    public static String getPath_Out_Put() {
        return rootFilePath+"/output";
    }
    public static String getPath_Sub_Sticker(String node) {
        return rootFilePath+"/sticker/"  +node;
    }
    public static String getPath_Main_Sticker() {
        return rootFilePath+"/sticker";
    }
    /**
     * This only builds the string. photocollage exists only once createAllFolderIfNotExit has run.
     */
    public static String getPaht_Out_Collage() {
        return rootFilePath+"/photocollage";
    }
    public static String getPaht_Out_Collage(String ou) {
        return rootFilePath+"/photocollage/" + Util.createNameTime() + ou;
    }
    public static String getPath_Ani_Theme() {
        return rootFilePath+"/ani_theme";
    }
    public static String get_Path_Border_Theme(String node) {
        return rootFilePath+"/border_theme/"+node;
    }
    public static String getPath_Ani_Theme(String node) {
        return rootFilePath+"/ani_theme/"+node;
    }
    /**
     * This only joins strings and creates nothing.
     */
    public static String getPath_DataTemp() {
        return rootFilePath+"/temp_data";
    }

    public static String getPath_ImageTemp(String node) {
        return rootFilePath+"/image_temp/" + node;
    }


    /**
     * The constructor's only effect is to reset the shared static root for every user of this
     * class. If getExternalFilesDir returns null, the concatenation produces a path starting with
     * "null".
     */
    public AppUtil(Context context) {
        rootFilePath = context.getExternalFilesDir("")+"/"+ PACKAGE_APP;;
    }

    /**
     * Each call rebuilds the full folder tree and markers before returning a timestamped path
     * inside image_temp_create.
     */
    public static String getPath_ImageTempCreate(String node) {
        createAllFolderIfNotExit();
        return rootFilePath+"/image_temp_create/" + Util.createNameTime()+ node;
    }

    public static String getPath_ImageTemp() {
        return rootFilePath+"/image_temp";
    }

    public static String getPath_Style_icon() {
        return rootFilePath+"/style_icon" ;
    }
    public static  String getPath_Music_Background()
    {
        return rootFilePath+"/data_music_background" ;
    }

    public static String getPathCache()
    {
        return rootFilePath+"/anishowdata";
    }

    /**
     * Both temp_video getters create the folder before returning, so callers can write into it at
     * once.
     */
    public static String getPath_Out_Video_Temp(String node)
    {
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/temp_video");
        return rootFilePath+"/temp_video/"+node ;
    }
    public static String getPath_Out_Video_Temp()
    {
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/temp_video");
        return rootFilePath+"/temp_video" ;
    }

    /**
     * Folders are made before the .nomedia files because creating a file needs its parent folder.
     * A marker that cannot be created is only logged, so this never throws for that case.
     */
    public static void createAllFolderIfNotExit()
    {
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/image_temp_create");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/input_image");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/output_temp");
        Util.createDirIfNotExistsFullPaht(rootFilePath+"/music");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/border_theme");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/effect_video");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/photocollage");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/ani_theme");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/image_temp");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/style_icon");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/sticker");
        Util.createDirIfNotExistsFullPaht(rootFilePath +"/sticker");
        Util.createDirIfNotExistsFullPaht(rootFilePath +"/temp_video");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/data_music_background");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/output");
        Util.createDirIfNotExistsFullPaht(rootFilePath+"/anishowdata");

        AppUtil.createNewFile(rootFilePath + "/style_icon", ".nomedia");
        AppUtil.createNewFile(rootFilePath +"/sticker", ".nomedia");
        AppUtil.createNewFile(rootFilePath + "/data_music_background", ".nomedia");
        AppUtil.createNewFile(rootFilePath + "/temp_data", ".nomedia");
        AppUtil.createNewFile(rootFilePath + "/input_image", ".nomedia");
        AppUtil.createNewFile(rootFilePath + "/border_theme", ".nomedia");
        AppUtil.createNewFile(rootFilePath + "/effect_video", ".nomedia");
        AppUtil.createNewFile(rootFilePath + "/ani_theme", ".nomedia");
        AppUtil.createNewFile(rootFilePath + "/image_temp", ".nomedia");
    }


    /**
     * Joins folder and name with "/". File.createNewFile leaves an existing file untouched and
     * returns false, which is ignored here. An IOException, such as one from a missing parent
     * folder, is caught and logged under tag "xx", so callers get no signal of failure.
     */
    public static void createNewFile(String pathFolder,String name_file)
    {
        try {
            File file = new File(pathFolder+"/"+name_file);
            file.createNewFile();
        }
        catch (Exception e)
        {
            Log.d("xx","can't create new file");
        }


    }




}
