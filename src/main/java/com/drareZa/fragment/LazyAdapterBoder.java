/*
 * Fills a grid with border cells. Each cell shows the border's icon, loaded by Glide, with a
 * spinner until the image is ready. Tapping an icon opens a download dialog and starts
 * DownloadFileBorder2. It also writes a small file with the border's size and padding and saves
 * the icon bitmap, both into the border-theme folder. Dismissing the dialog before the download
 * stops cancels it and deletes the border and icon files. Dismissing it afterwards refreshes the
 * grid. The download task removes the finished entry from the same listData.
 */
package com.drareZa.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Wave;
import com.drareZa.AppUtil;
import com.drareZa.DialogMessageDown;
import com.drareZa.MenuActivity;
import com.drareZa.R;
import com.drareZa.lib.Util;
import com.drareZa.libbarcirle.CircularProgressBar;

import java.io.File;
import java.util.ArrayList;

public class LazyAdapterBoder extends BaseAdapter{

    private Context activity;
    /**
     * The inflater is static, so each new adapter instance replaces it.
     */
    private static LayoutInflater inflater=null;
    /**
     * sizex and sizey set each cell's width and height in pixels. The image and spinner are sized
     * from sizex alone.
     */
    int sizex,sizey;
    private ArrayList<InforBorder> listData;

    public LazyAdapterBoder(Context cx, ArrayList<InforBorder> listData,int w,int h) {
        activity = cx;
        this.listData = listData;
        sizex = w;
        sizey = h;;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return listData.size();
    }

    /**
     * Returns the position, not the InforBorder at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    public View getView(final int index, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and adds a new image and spinner to it, so no views are
        // shared between calls.
        View vi = inflater.inflate(R.layout.item_frame1, null);

        FrameLayout myLayout = vi.findViewById(R.id.layout_item);
        myLayout.setBackgroundColor(Color.WHITE);
        myLayout.getLayoutParams().width = sizex;
        myLayout.getLayoutParams().height = sizey;
        myLayout.setBackgroundResource(R.drawable.item_background_photo);
        ImageView myImage = new ImageView(activity);
        // The image is a centred square 0.85 of the cell width; for sizex 400 that is 340x340.
        LayoutParams layoutImage = new LayoutParams((int) (sizex*0.85), (int) (sizex*0.85));
        layoutImage.gravity = Gravity.CENTER;
        myImage.setLayoutParams(layoutImage);
        myLayout.addView(myImage);

        String url = AppUtil.getURL_SEVER_ICON_THEME(listData.get(index).icon_link);

        final SpinKitView loader = new SpinKitView(activity);
        // The spinner is 0.27 of the cell width, 108x108 for sizex 400.
        LayoutParams layoutLoader = new LayoutParams((int) (sizex*0.27), (int) (sizex*0.27));
        layoutLoader.gravity = Gravity.CENTER;
        loader.setLayoutParams(layoutLoader);
        loader.setIndeterminateDrawable(new Wave());
        myLayout.addView(loader);

        // Icons are cached on disk and in memory and loaded at high priority without a fade
        // animation.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.priority(Priority.HIGH);
        requestOptions.dontAnimate();
        requestOptions.skipMemoryCache(false);

        // submit() loads without a view target, so the listener places the bitmap itself.
        Glide.with(activity)
                .asBitmap()
                .load(url)
                .apply(requestOptions)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Glide calls this on a worker thread; views change on the main thread.
                        myImage.post(new Runnable() {
                            @Override
                            public void run() {
                                myImage.setImageBitmap(resource);
                                loader.setVisibility(View.INVISIBLE);
                            }
                        });
                        // Returning false lets Glide finish its normal handling of the result.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                        // Nothing changes on failure, so the spinner stays visible and the image
                        // stays empty.
                        return false;
                    }
                }).submit();

        myImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CircularProgressBar bar = new CircularProgressBar(activity);
                // The dialog is 0.9 of the screen width wide and 3/4.5 of that high; a 1080-pixel
                // screen gives 972x648.
                final Dialog dialog = DialogMessageDown.createDialogDownload(activity, bar, (int)(MenuActivity.witdhScreen*0.9), (int)(MenuActivity.witdhScreen*0.9*3/4.5));
                dialog.show();
                bar.setProgress(0);

                final String linkTheme = AppUtil.getURL_SEVER_DATA_THEME(listData.get(index).source_link);
                final InforBorder inforBorder = listData.get(index);
                // source_link is passed both as the URL part and as the local file name under the
                // border-theme folder.
                final DownloadFileBorder2 downloader = new DownloadFileBorder2(activity,listData,index,myImage,dialog,bar, linkTheme,listData.get(index).source_link);
                // The download starts before the metadata and icon files are written. Those writes
                // run on the main thread while the download runs in the background.
                downloader.execute();

                // file holding the border's size and padding, named after the icon
                String tagIcon = inforBorder.icon_link.replace(".png","_tst");

                // The floats are joined with colons, for example "300.0:200.0:10.0:10.0".
                String info =     inforBorder.SIZE_W+":"
                                + inforBorder.SIZE_H+":"
                                + inforBorder.PAD_X+":"
                                + inforBorder.PAD_Y;

                // Any earlier file at this path is removed before the new values are written.
                Util.deleteDir(new File(AppUtil.get_Path_Border_Theme(tagIcon)));
                Util.writeToFile(activity,AppUtil.get_Path_Border_Theme(tagIcon),info);

                // Saves whatever bitmap myImage shows at the moment of the tap, under the icon's
                // name.
                Util.savePhotoBitmapFullPaht(Util.getBitmapFromView(myImage),AppUtil.get_Path_Border_Theme(),inforBorder.icon_link);

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // isFinish stays false until the background copy ends, so closing the
                        // dialog mid-download cancels it and removes the partial border file and
                        // the saved icon.
                        if(downloader.isFinish()==false) {
                            downloader.cancelDow();
                            Toast.makeText(activity,"Download is canceled",Toast.LENGTH_SHORT).show();
                            Util.deleteDir(new File(AppUtil.get_Path_Border_Theme(inforBorder.source_link)));
                            Util.deleteDir(new File(AppUtil.get_Path_Border_Theme(listData.get(index).icon_link)));
                        }else{
                            // After a finished download the grid is redrawn, reflecting the entry
                            // the task removed.
                            notifyDataSetChanged();
                        }
                    }
                });


            }
        });
        return vi;
    }

}
