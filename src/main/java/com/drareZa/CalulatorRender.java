/*
 * Builds ffmpeg arguments, as single space-joined strings or as string arrays, for a video editor;
 * nothing here runs them. getAddFrame reads the chosen border theme from
 * EditVideoActivity.VIDEO_INFOR_CONTAIN and asks CalulaterLayoutView where the video sits on
 * screen. It scales that box from screen pixels to a 640-pixel canvas and pairs a fit command with
 * an overlay command; the caller must run them in that order, because the overlay reads the fit
 * step's output. Other builders cover fixed 480-pixel layouts per id, trimming, blending a looped
 * effect clip and adding audio.
 */
package com.drareZa;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.drareZa.collagephoto.Util;
import com.drareZa.lib.ItemEffect;

import java.io.File;
import java.util.ArrayList;

public class CalulatorRender {





    /**
     * Returns two ffmpeg command strings in run order: first fit the source onto a 640 canvas in
     * outtemp.mp4, then lay the border image (or an animated theme's frames) over it. Returns null,
     * after a toast, when the theme bitmap can't be loaded.
     */
    public static ArrayList<String> getAddFrame(Context c, String videosoure, String nameOutPutVideo){
        ArrayList<String> out=new ArrayList<>();
        AppUtil.createAllFolderIfNotExit();
        // The fit command writes to this path and the overlay command reads it back; the name is
        // fixed, so every export reuses the same file.
        String linkOutVideoTemp=AppUtil.getPath_Out_Temp("outtemp.mp4");

        // An animated theme places the video as getPar_Ani_Video says.
        boolean ani = EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder.typeSOURCE == BorderThemInfro.TYPE_ANI;
        PaddingVideoInfor paddingVideoInfor=ani ? CalulaterLayoutView.getPar_Ani_Video(c, EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder.index,EditVideoActivity.witdhScreen,EditVideoActivity.witdhScreen)
                : CalulaterLayoutView.getParVideo(c, EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder.index,EditVideoActivity.witdhScreen,EditVideoActivity.witdhScreen);

        // The factor 640/witdhScreen turns screen pixels into canvas pixels, and each result is
        // truncated. On a 1080-wide screen a full-width box becomes about 640 and a 108-pixel
        // margin about 64. The layout was computed with WIDTH set to witdhScreen, so it is
        // proportioned to the canvas as it was to the screen.
        String commandFitVideo = CalulatorRender.getAutoFixVideoSize(videosoure, linkOutVideoTemp,(int)(paddingVideoInfor.withd*((double)640/(double)EditVideoActivity.witdhScreen)), (int) (paddingVideoInfor.height*((double)640/(double)EditVideoActivity.witdhScreen)), (int) (paddingVideoInfor.paddingx*((double)640/(double)EditVideoActivity.witdhScreen)), (int) (paddingVideoInfor.paddingy*((double)640/(double)EditVideoActivity.witdhScreen)));

        // Only the static-theme builder can yield null here; getCommandAddAniTheme always returns
        // a list.
        ArrayList<String> commandsTheme = ani ? getCommandAddAniTheme(linkOutVideoTemp, nameOutPutVideo) : getCommandAddTheme(c,linkOutVideoTemp, nameOutPutVideo);

        if(commandsTheme==null)
        {


            // Toast.makeText needs a thread with a Looper, so on any other thread this failure
            // path throws instead of returning null.
            Toast.makeText(c, "Can't export video",Toast.LENGTH_SHORT).show();
            return null;
        }
        else
        {
            // commandsTheme.get(0) is the overlay command string, not a path, so it is what ends up
            // as the second entry.
            nameOutPutVideo=commandsTheme.get(0);
        }

        out.add(commandFitVideo);
        out.add(nameOutPutVideo);

        return out;

    }




    /**
     * Returns the overlay command followed by the output path, or null when no theme bitmap is
     * obtained. typeSOURCE TYPE_ASSETS reads from assets, TYPE_SDCARD reads from a file path with a
     * second attempt through readSdCard, and any other value yields null.
     */
    public static ArrayList<String> getCommandAddTheme(Context c, String videosoure, String nameOutPutVideo) {
        ArrayList<String> commands = new ArrayList<>();

        int widthScreen = EditVideoActivity.witdhScreen;


        Bitmap bmTheme=null;

        if(EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder.typeSOURCE==BorderThemInfro.TYPE_ASSETS)
                bmTheme = Util.readAssets(EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder.linkSOURE,c);


        if(EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder.typeSOURCE==BorderThemInfro.TYPE_SDCARD)
        {
            bmTheme = Util.decodeFile(new File(EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder.linkSOURE),640);

            if(bmTheme==null)
            bmTheme=Util.readSdCard(EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder.linkSOURE);
        }

        if(bmTheme==null)
            return null;

        // The bitmap is passed 640 by 640, the same side as the canvas getAutoFixVideoSize builds,
        // and the overlay below places it at 0:0.
        bmTheme=Util.getResizedBitmap(bmTheme,640,640);


        String linkBrotherImage = AppUtil.get_PathInput_Image() + "/" + "borther" + ".png";

        // The PNG must be on disk before the returned command runs. Each call overwrites the
        // single borther.png, so a command stays valid only until the next call.
        com.drareZa.lib.Util.savePhotoBitmap(bmTheme, AppUtil.get_PathInput_Image(), "borther.png");



        // Input 0 is the fitted video and input 1 the border PNG. overlay=0:0 draws the PNG from
        // the frame's top-left and respects its alpha, so transparent parts show the video. Video
        // is re-encoded as MPEG-4 at q:v 3, and audio is copied untouched.
        String commend = "-i" + " " + videosoure + " " + "-i" + " " + linkBrotherImage + " " + "-filter_complex" + " [0:v][1:v]overlay=0:0"
                + " " + "-vcodec" + " " + "mpeg4" + " " + "-q:v" + " " + "3"
                + " " + "-acodec" + " " + "copy"
                + " " + nameOutPutVideo;
        commands.add(commend);

        // getAddFrame uses only entry 0 of this list.
        commands.add(nameOutPutVideo);
        return commands;
    }







    /**
     * Like getCommandAddTheme, for an animated theme: its frames d1..dN (in the folder linkSOURE)
     * are laid over the video in turn, ten a second, over and over until the video ends, each
     * stretched to the 640×640 canvas.
     */
    public static ArrayList<String> getCommandAddAniTheme(String videosoure, String nameOutPutVideo) {
        ArrayList<String> commands = new ArrayList<>();
        // -framerate 10 and -loop 1 come before the second -i, so they apply only to the frame
        // sequence. "%d" has no width, so the frames are expected as d1, d2 and so on, without
        // zero padding.
        String commend = "-i " + videosoure + " -framerate 10 -loop 1 -i " + EditVideoActivity.VIDEO_INFOR_CONTAIN.themeBorder.linkSOURE + "/d%d.png"
                + " -filter_complex [1:v]scale=640:640[theme];[0:v][theme]overlay=0:0:shortest=1"
                + " -vcodec mpeg4 -q:v 3 -acodec copy " + nameOutPutVideo;
        commands.add(commend);
        commands.add(nameOutPutVideo);
        return commands;
    }

    /**
     * Builds the fit step. A blank 640×640 nullsrc canvas is the base; the source has its
     * timestamps reset to start at zero, is scaled to sizeVideoResizeX wide with -2 choosing an
     * even height that keeps its aspect, and is overlaid at paddingx, paddingy. shortest=1 ends
     * output with the video, since nullsrc never ends. q:v 1 is the best MPEG-4 quality level.
     * Worked: width 544 on a 16:9 source gives a 544×306 picture.
     */
    public static String getAutoFixVideoSize(String linkVideoSource, String linkVideoOut, int sizeVideoResizeX,int sizeVideoResizeY, int paddingx, int paddingy)
    {
        return "-i"+" "+linkVideoSource+" "+"-filter_complex"+" "+"nullsrc=size=640x640[base];[0:v]setpts=PTS-STARTPTS,scale="+sizeVideoResizeX+":-2[upperleft];[base][upperleft]overlay=shortest=1::x="+paddingx+":y="+paddingy+" "+"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
"-q:v"+" "+"1"+" "+"-strict experimental"+" "+linkVideoOut;

    }

    /**
     * Has the same shape as getAutoFixVideoSize, but on a 480×480 canvas with hard-coded width, x
     * and y for each id from 1 to 29, and -an, which drops audio from the output.
     */
    public static String getOneCommand(int id, String linkVideoSource, String linkVideoOut)
    {

        // This stays null for any id outside 1 to 29; the ifs test distinct constants, so at most
        // one assigns.
        String command = null;



        // Worked: id 29 scales the video to 350 wide at x 75, y 60, leaving 480 − 75 − 350 = 55
        // pixels to the right edge.
        if(id==29){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=350:-2[upperleft];[base][upperleft]overlay=shortest=1::x=75:y=60"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==28){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=380:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=60"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==27){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=400:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=40"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==26){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=355:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=55"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        // Id 25 reaches exactly the right edge: x 55 plus width 425 is 480.
        if(id==25){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=425:-2[upperleft];[base][upperleft]overlay=shortest=1::x=55:y=75"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==24){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=380:-2[upperleft];[base][upperleft]overlay=shortest=1::x=55:y=75"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==23){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=320:-2[upperleft];[base][upperleft]overlay=shortest=1::x=75:y=105"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==22){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=368:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=86"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==21){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=330:-2[upperleft];[base][upperleft]overlay=shortest=1::x=60:y=66"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==20){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=350:-2[upperleft];[base][upperleft]overlay=shortest=1::x=90:y=135"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }




        if(id==19){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=370:-2[upperleft];[base][upperleft]overlay=shortest=1::x=59:y=35"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }




        if(id==18){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=310:-2[upperleft];[base][upperleft]overlay=shortest=1::x=85:y=115"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==17){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=330:-2[upperleft];[base][upperleft]overlay=shortest=1::x=15:y=75"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==16){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=230:-2[upperleft];[base][upperleft]overlay=shortest=1::x=15:y=190"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==15){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=275:-2[upperleft];[base][upperleft]overlay=shortest=1::x=171:y=140"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==14){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=275:-2[upperleft];[base][upperleft]overlay=shortest=1::x=85:y=125"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==13){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=285:-2[upperleft];[base][upperleft]overlay=shortest=1::x=3:y=150"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }





        if(id==12){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=280:-2[upperleft];[base][upperleft]overlay=shortest=1::x=55:y=0"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==11){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=260:-2[upperleft];[base][upperleft]overlay=shortest=1::x=22:y=158"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==10){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=360:-2[upperleft];[base][upperleft]overlay=shortest=1::x=65:y=75"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==9){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=230:-2[upperleft];[base][upperleft]overlay=shortest=1::x=38:y=150"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==8){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=350:-2[upperleft];[base][upperleft]overlay=shortest=1::x=115:y=76"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==7){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=250:-2[upperleft];[base][upperleft]overlay=shortest=1::x=120:y=115"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==6){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=270:-2[upperleft];[base][upperleft]overlay=shortest=1::x=90:y=95"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        // Height follows the source's aspect ratio: a 4:3 source at 440 wide is 330 tall, so its
        // bottom sits at y 340, and anything past 480 falls off the canvas.
        if(id==5){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=440:-2[upperleft];[base][upperleft]overlay=shortest=1::x=20:y=10"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==4){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=320:-2[upperleft];[base][upperleft]overlay=shortest=1::x=73:y=100"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==3){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=300:-2[upperleft];[base][upperleft]overlay=shortest=1::x=40:y=160"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==2){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=380:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=150"+" " +"-vcodec"+" "+"mpeg4"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }

        if(id==1){
            command = "-i" + " " + linkVideoSource+ " " + "-filter_complex nullsrc=size=" + 480 + "x" + 480 + "[base];[0:v]setpts=PTS-STARTPTS,scale=310:-2[upperleft];[base][upperleft]overlay=shortest=1::x=5:y=150"+" " +"-vcodec"+" "+"mpeg4"+" "+"-preset"+" "+"ultrafast"+" "+
                    "-q:v"+" "+"1"+" "+"-an"+" "+linkVideoOut;
        }


        return command;
    }



    /**
     * Returns an array of separate arguments, so a path with spaces stays one token. -ss before -i
     * seeks the input before reading, and -t sets how much is kept. With -c copy nothing is
     * re-encoded, so the cut may not land exactly on the requested times. Worked: start "5" and
     * lenght "10" keep ten seconds from the five-second point.
     */
    public static String[] getTrimAudioCommand(String videosoure, String out, String start, String lenght) {

        return new String[
                ]{
                "-ss",""+start,
                "-i",videosoure,
                "-t",""+lenght,
                "-c","copy",out

        };
    }

    /**
     * Blends an effect clip over the source in overlay mode at 0.6 opacity. When the source is
     * longer than lenght×1000, three commands come back, to run in order: remux the clip to
     * MPEG-TS, join copies of it into effectSum.mp4, then blend. Otherwise a single blend runs
     * against the clip itself.
     */
    public static ArrayList<String> getCommandAddEffect(String videosoure, String nameOutPutVideo,ItemEffect itemEffect) {
        ArrayList<String> commands = new ArrayList<>();

        String linkVideoEffect=AppUtil.get_Path_Effect_Video(itemEffect.linkVideo);

        String linkVideoTS=AppUtil.getPath_Out_Temp("ts.ts");
        String linkVideoInTS=AppUtil.getPath_Out_Temp("effectSum.mp4");


        long timeVideoSource= com.drareZa.lib.Util.getDurationVideo(videosoure);

        if(timeVideoSource>itemEffect.lenght*1000){

            // Worked: source 25000 and lenght 10 give thresholds 10000, 20000 and 30000, so the
            // loop stops at i 3 and three copies are joined. If the source reaches 19 clip lengths
            // or more, no i matches and countNumber stays 1.
            int countNumber=1;
            for(int i=1;i<20;i++)
            {
                if(timeVideoSource<itemEffect.lenght*1000*i)
                {
                    countNumber=i;
                    break;
                }

            }

            // The concat: protocol joins files byte by byte, which MPEG-TS tolerates and MP4 does
            // not, hence the TS step; countNumber 3 gives "concat:" followed by the TS path three
            // times, separated by "|".
            String linkVideo_temp="concat:"+linkVideoTS;

            for(int i=2;i<=countNumber;i++)
            {
                linkVideo_temp=linkVideo_temp+"|"+linkVideoTS;
            }


            // h264_mp4toannexb rewrites H.264 into the start-code form TS uses, so the effect clip
            // is expected to be H.264. -t 30 caps the TS at 30 seconds.
            String commandEffectTS="-i "+linkVideoEffect+" -c copy -bsf h264_mp4toannexb -t 30 "+linkVideoTS;
            // aac_adtstoasc turns the ADTS audio held in TS back into the form MP4 stores; -c copy
            // keeps this join free of re-encoding.
            String commandEffectSumToVideoInput="-i "+linkVideo_temp+" -c copy -bsf:a aac_adtstoasc "+linkVideoInTS;


            // The blend's shortest=1 stops at the shorter input, so a looped clip longer than the
            // source is cut to the source length; shorter music does not cut the video.
            String commandEffect="-i"+" "+videosoure
                    +" "+"-i"+" "+linkVideoInTS
                    +" "+"-filter_complex [0:v][1:v]blend=shortest=1:all_mode='overlay':all_opacity=0.6"
                    +" "+"-vcodec"+" "+"mpeg4"
                    +" "+"-q:v"+" "+"1"
                    +" "+"-preset"+" "+"ultrafast"+" "+"-strict experimental"
                    +" "+nameOutPutVideo;

            commands.add(commandEffectTS);
            commands.add(commandEffectSumToVideoInput);
            commands.add(commandEffect);


        }
        else
        {

            // This branch runs when the clip is at least as long as the source. ffmpeg's blend
            // needs both inputs to share a frame size, so the effect clip must match the source's
            // dimensions.
            String commandEffect="-i"+" "+videosoure
                    +" "+"-i"+" "+linkVideoEffect
                    +" "+"-filter_complex [0:v][1:v]blend=shortest=1:all_mode='overlay':all_opacity=0.6"
                    +" "+"-vcodec"+" "+"mpeg4"
                    +" "+"-q:v"+" "+"1"
                    +" "+"-preset"+" "+"ultrafast"+" "+"-strict experimental"
                    +" "+nameOutPutVideo;

            commands.add(commandEffect);

        }






        return commands;
    }



    /**
     * Maps the first stream of videosoure and the first stream of nameAudio into out, copying
     * video and encoding audio as AAC. -strict -2 lets builds that still mark the native AAC
     * encoder experimental use it. The two branches differ only in -shortest.
     */
    public static String[] getCommandAddAudio(String videosoure, String nameAudio, String out, long timeVideo, long timeAudio) {

        // Worked: video 30000 and audio 45000 take this branch, and -shortest ends the output with
        // the video. Audio 20000 takes the else branch, where the full video is kept and the audio
        // just ends early; equal lengths also go there.
        if(timeAudio>timeVideo)
        {
            return new String[]{
                    "-i",videosoure,
                    "-i",nameAudio,
                    "-acodec","aac",
                    "-vcodec", "copy",
                    "-map","0:0","-map","1:0","-strict","-2",
                    "-shortest",
                    out

            };

        }
        else
        {
            return new String[]{
                    "-i",videosoure,
                    "-i",nameAudio,
                    "-acodec","aac",
                    "-vcodec", "copy",
                    "-map","0:0","-map","1:0","-strict","-2",
                    out

            };
        }
    }
}
