/*
 * Builds one grid cell per InforBorder entry. Each getView call inflates item_frame1, sizes it to
 * sizex by sizey, stacks a centred icon and a Wave spinner inside it, and asks Glide for the icon
 * bitmap, which is applied on the main thread once ready. A click on the icon opens a download
 * dialog with a circular progress bar and passes the dialog, the bar, the icon and a data URL from
 * AppUtil to a DownloadFileBorder3 task. When the dialog is dismissed, its listener asks the task
 * whether it finished, then either cleans up or refreshes the grid. The adapter keeps the caller's
 * list itself, so positions follow whatever that list holds at each call.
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

/**
 * Grid adapter for animated themes. Each cell shows an icon built from the item's source_link and
 * icon_link, and tapping it downloads that theme.
 */
public class LazyAniAdapterBoder extends BaseAdapter{

    /**
     * Used for inflating, building the child views, Glide requests, the download dialog and
     * toasts.
     */
    private Context activity;
    /**
     * Positions passed to getView and to the click handlers are used directly as indices into this
     * list.
     */
    private ArrayList<InforBorder> listData;

    /**
     * Static, so every new adapter overwrites the one inflater shared by all instances.
     */
    private static LayoutInflater inflater = null;
    /**
     * Cell width in pixels; it is also the base for both the icon and spinner sizes, so both scale
     * with width, not height.
     */
    int sizex = 0;
    /**
     * Cell height in pixels; it is applied only to the outer FrameLayout.
     */
    int sizey = 0;
    public LazyAniAdapterBoder(Context context, ArrayList<InforBorder> data, int sizex ,
                               int sizey ) {
        activity = context;
        listData = data;
        this.sizex = sizex ;
        this.sizey = sizey ;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * One cell per list entry; an empty list gives an empty grid.
     */
    public int getCount() {
        return listData.size();
    }

    /**
     * Returns the position itself rather than the InforBorder, so getItem callers receive an
     * Integer.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is ignored: each call inflates a new cell, adds a new icon and spinner, and
     * starts a new Glide request for that position.
     */
    public View getView(final int index, View convertView, ViewGroup parent) {
        View vi = inflater.inflate( R.layout.item_frame1, null);
        FrameLayout layoutItem = vi.findViewById(R.id.layout_item);
        layoutItem.setBackgroundColor(Color.WHITE);
        layoutItem.getLayoutParams().width = sizex;
        layoutItem.getLayoutParams().height = sizey;
        layoutItem.setBackgroundResource(R.drawable.item_background_photo);

        final ImageView icon = new ImageView(activity);
        // The icon is a square at 85% of the cell width, centred in the cell; for example, sizex
        // 200 gives 170 by 170 pixels.
        LayoutParams lp = new FrameLayout.LayoutParams((int) (sizex * 0.85), (int) (sizex * 0.85));
        lp.gravity = Gravity. CENTER;
        icon.setLayoutParams(lp);
        layoutItem.addView(icon);

        String linkIconTheme = AppUtil.getURL_SEVER_ICON_THEME_ANIMATION(listData.get(index).source_link, listData.get(index).icon_link);
        // Loading
        final SpinKitView loader = new SpinKitView(activity);
        // The spinner is 27% of the width, for example 54 pixels for sizex 200. It is added after
        // the icon, so it draws on top until hidden.
        LayoutParams lpload = new FrameLayout.LayoutParams((int) (sizex * 0.27), (int) (sizex * 0.27));
        lpload.gravity = Gravity. CENTER;
        loader.setLayoutParams(lpload);
        loader.setIndeterminateDrawable(new Wave());
        layoutItem.addView(loader);

        // Everything is disk-cached at high priority with no transition, and the memory cache
        // stays on, so already fetched bitmaps can be reused.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy. ALL);
        options.priority(Priority.HIGH);
        options.dontAnimate();
        options.skipMemoryCache(false);

        // submit() targets no view, so the bitmap reaches the icon only through this listener.
        Glide.with(activity).asBitmap().load(linkIconTheme)
                .apply(options).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(final Bitmap picture, Object model,
                                           Target<Bitmap > target,
                                           DataSource dataSource, boolean isFirstResource) {
                // Glide calls this on a worker thread; views change on the main thread.
                icon.post(new Runnable() {
                    @Override
                    public void run() {
                        icon.setImageBitmap(picture);
                        loader.setVisibility(View.INVISIBLE);
                    }
                });
                // Returning false lets Glide finish delivering to its own target as usual.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model,
                                        Target<Bitmap > target,
                                        boolean isFirstResource) {
                // Nothing is changed on failure, so the spinner stays visible over an empty icon.
                return false;
            }
        }).submit();

        //  Download file theme
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircularProgressBar bar = new CircularProgressBar(activity);
                // The dialog is 90% of the screen width wide and two thirds of that tall; for
                // example, witdhScreen 1000 gives 900 by 600.
                Dialog dialogDown = DialogMessageDown. createDialogDownload(activity, bar, (int)(MenuActivity.witdhScreen *0.9), (int) (MenuActivity.witdhScreen *0.9*3/4.5));
                dialogDown.show();
                bar.setProgress(0);
                // Use async task to download data
                final String linkTheme = AppUtil.getURL_SEVER_DATA_THEME_ANIMATION(listData.get(index).source_link);
                // Declared final so the dismiss listener below queries this same task instance.
                final DownloadFileBorder3  downloader = new DownloadFileBorder3(activity, listData, index, icon, dialogDown, bar, linkTheme, listData.get(index).source_link);
                downloader.execute();

                // Cancellation is handled only here. If the download has not finished, it is
                // cancelled and both the partial .ip file and the theme's folder under ani_theme/ are
                // deleted. Otherwise the grid is refreshed.
                dialogDown.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Cancel asyntask
                        if(!downloader.isFinish()){
                            downloader.cancelDow();
                            Toast.makeText(activity, "Download is canceled", Toast.LENGTH_SHORT).show();
                            // Xoa thu muc
                            Util.deleteDir(new File(AppUtil.getPath_Ani_Theme(listData.get(index).source_link + ".ip")));
                            Util.deleteDir(new File(AppUtil.getPath_Ani_Theme(listData.get(index).source_link)));
                        }
                        else
                        {
                            // Makes the grid call getView again for visible cells, which rebuilds
                            // them and reloads their icons.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        return vi;
    }
}
