/*
 * Lets the user pick device photos from a list of MediaStore image buckets, then from a grid of
 * one bucket's images. Each tap adds the path to the static listSelectPaht and a thumbnail to a
 * bottom strip. Album and image loads each run on one background thread that queries MediaStore
 * and builds a temporary list, then posts the refill to the UI thread through its Handler and
 * sends 2002 so the adapter is created or refreshed. onStart builds the handlers and observers and
 * asks for permission; onStop stops the threads and drops them. The next button hands the
 * selection to GridChangeActivity, and an editor result can start an FFmpeg video build.
 */
package com.drareZa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.drareZa.lib.Util;
import com.drareZa.selectphoto.adapter.CustomAlbumSelectAdapter;
import com.drareZa.selectphoto.adapter.CustomImageSelectAdapter;
import com.drareZa.selectphoto.helpers.Constants;
import com.drareZa.selectphoto.helpers.HelperActivity;
import com.drareZa.selectphoto.model.Album;
import com.drareZa.selectphoto.model.Image;
import com.drareZa.slideshow.SlideApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;

public class GalleryActivity extends HelperActivity {

    private ListView listViewAlbum;
    private CustomAlbumSelectAdapter adapterAlbum; // the adapter of the album list
    /**
     * Adapter-backed album list. The loader creates it on its first run and afterwards only clears
     * and refills it on the UI thread, so the adapter keeps reading the same object; onDestroy
     * sets it to null.
     */
    private ArrayList<Album> albums;
    /**
     * At most one album loader runs at a time: startThreadAlbum interrupts and joins any live
     * thread before starting a new one.
     */
    private Thread threadAblum;
    /**
     * Created in initLoadAlum on each onStart and set to null in onStop; sendMessageAlbum drops
     * messages while it is null.
     */
    private Handler handlerAblum;
    /**
     * The loader reads columns by position, so the order must stay bucket id, bucket name, file
     * path.
     */
    private final String[] projectionAlbum = new String[]{
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA};

    private ProgressBar progressBar;
    private FrameLayout layoutRoot;

    //image gallery
    private CustomImageSelectAdapter adapter_Image; // the main adapter of the gridView
    private ContentObserver observer_image;
    private Thread thread_image;
    private Handler handler_image;
    private ArrayList<Image> images;
    /**
     * Read by position in ImageLoaderRunnable as id, display name, file path; reordering breaks
     * the loader.
     */
    private final String[] projection_Image = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA};

    /**
     * Holds the selected-image count carried in arg1 of the last 2002 message, and only while an
     * action mode exists.
     */
    private int countSelected_image;
    private ActionMode actionMode_image;
    private GridView gridView_Image;
    /**
     * Chooses which handler permissionGranted signals: false targets the album list, true targets
     * the grid of the album in albumId. An album tap and LoadImage set it; initLoadAlum and
     * onStart clear it.
     */
    public boolean isLoadImage = false;

    /**
     * Static, so it outlives this activity and is shared with code that reads it after the next
     * button. Entries keep tap order, the same path may appear twice, and copyFile names output
     * files by this order.
     */
    public static ArrayList<String> listSelectPaht = new ArrayList<String>();

    LinearLayout layoutContainImageSelect;
    TextView numberSelectText;
    /**
     * Index into listSelectPaht returned by the photo editor; -2 asks for the video build instead.
     */
    int currentEditImage = 0;
    final String KEY_INDEX_NAME = "index_name";
    /**
     * Request code used both to open EditNewPhotoActivity and to recognise its result, so each
     * edited photo can chain to the next.
     */
    final int SELECT_PHOTO_SAVE = 1;

    private ContentObserver observerAlbum;

    FrameLayout layoutImageGrid;
    FrameLayout layoutListView;
    /**
     * Id returned by FFmpeg.executeAsync for the most recent command in the chain.
     */
    long executionId;

    private String album;
    /**
     * Bucket id of the last tapped album; ImageLoaderRunnable filters its query by it. It is 0
     * until an album is tapped.
     */
    private long albumId;
    TextView titleText;

    /**
     * Shared by the copy and video steps. createVideo returns early while it is showing, and each
     * finishing path dismisses it and sets it to null.
     */
    ProgressDialog progressStatus;
    AdView adView;
    /**
     * The window flags are requested before setContentView, which Android requires for
     * requestWindowFeature. layoutRoot must be found before setView() runs, because setView() adds
     * every child to this.layoutRoot.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // set the content view
        setContentView(R.layout.activity_album_select);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        layoutRoot = findViewById(R.id.layout_album_select);

        // Falls back to 10 when the starting intent carries no "limit" extra.
        Constants.limit = intent.getIntExtra("limit", 10);
        progressBar = findViewById(R.id.progress_bar_album_select);
        setView(findViewById(R.id.layout_album_select));
        setView();
        setView(layoutRoot);
        // Clears the static selection so each new visit starts at "0 Selected", matching the label
        // that setView() has just built.
        listSelectPaht.clear();
        resetFile();
        layoutRoot.setBackgroundColor(Color.WHITE);
    }

    /**
     * Deletes the temporary data folder before selection starts. Any failure, such as a missing
     * folder, is ignored so startup goes on.
     */
    public void resetFile(){
        try {
            Util.deleteDir(new File(AppUtil.getPath_DataTemp()));
        }catch (Exception ex){

        }
    }



    /**
     * The no-argument Handler binds to the looper of the calling thread. onStart calls this on the
     * UI thread, so the handler callbacks, the posted refills and the observer callbacks all run
     * there.
     */
    public void initLoadImage() {
        handler_image = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001: // permission granted
                        loadImages();
                        break;
                    case 2005: // initial load error
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    case 2001: // start initial load
                        gridView_Image.setVisibility(View.INVISIBLE);
                        break;
                    case 2002: // finish initial load
                        // On the first finished load the adapter wraps the shared images list with
                        // item size (int)(witdhScreen*0.3), then orientationBasedUI replaces that
                        // size. Later loads only refresh, because the list object is the same.
                        if (adapter_Image == null) {
                            // first time, create the adapter
                            adapter_Image = new CustomImageSelectAdapter(getApplicationContext(), images, (int)(MenuActivity.witdhScreen*0.3));
                            gridView_Image.setAdapter(adapter_Image);
                            progressBar.setVisibility(View.INVISIBLE);
                            gridView_Image.setVisibility(View.VISIBLE);
                            orientationBasedUI(GalleryActivity.this.getResources().getConfiguration().orientation);

                        } else {
                            adapter_Image.notifyDataSetChanged();
                            if (actionMode_image != null) {
                                countSelected_image = msg.arg1;
                                actionMode_image.setTitle(countSelected_image + " " + getString(R.string.selected));
                            }
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };

        // register observer to listen for data changes
        observer_image = new ContentObserver(handler_image) {
            @Override
            public void onChange(boolean selfChange) {
                loadImages();
            }
        };
        // With notifyForDescendants false, only changes reported on exactly this URI trigger a
        // reload. The album observer watches the same URI, so one media change reloads both lists;
        // the image reload uses whatever albumId holds.
        getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer_image);
    }

    /**
     * Resets isLoadImage first so that the next permission grant loads the album list.
     */
    public void initLoadAlum() {
        isLoadImage = false;
        handlerAblum = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001: // permission granted
                        loadAlbums();
                        break;
                    case 2005: // initial load error
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    case 2001: // start initial load
                        progressBar.setVisibility(View.VISIBLE);
                        listViewAlbum.setVisibility(View.INVISIBLE);
                        break;
                    case 2002: // finish initial load
                        if (adapterAlbum == null) {

                            adapterAlbum = new CustomAlbumSelectAdapter(getApplicationContext(), albums, convertDipToPixels(80));
                            listViewAlbum.setAdapter(adapterAlbum);
                            progressBar.setVisibility(View.INVISIBLE);
                            listViewAlbum.setVisibility(View.VISIBLE);
                            orientationBasedUI(GalleryActivity.this.getResources().getConfiguration().orientation);

                        } else {
                            adapterAlbum.notifyDataSetChanged();
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };

        // create the observer which will watch the content provider,
        // in case things changes
        observerAlbum = new ContentObserver(handlerAblum) {
            // Runs on handlerAblum's thread, so loadAlbums and its blocking join happen on the UI
            // thread.
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                loadAlbums();
            }
        };
        getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observerAlbum);


    }

    /**
     * Sends 1001 to the handler chosen by isLoadImage; both handlers must exist, which onStart
     * ensures before it calls checkPermission.
     */
    @Override
    protected void permissionGranted() {
        if (!isLoadImage) {
            Message msg = handlerAblum.obtainMessage(1001);
            msg.sendToTarget();
        } else {
            Message msg = handler_image.obtainMessage(1001);
            msg.sendToTarget();
        }
    }

    /**
     * Order matters: handlers and observers are created before checkPermission, because a grant
     * dereferences handlerAblum or handler_image. isLoadImage is cleared again after initLoadImage
     * so a restart reloads albums.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initLoadAlum();
        initLoadImage();
        isLoadImage = false;
        checkPermission();
    }

    /**
     * Threads are stopped and joined before the handlers are cleared, so no loader is left posting
     * work. removeCallbacksAndMessages(null) also discards queued refill runnables and pending
     * 2002 messages.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopThreadAlbum();
        stopThreadImage();
        getContentResolver().unregisterContentObserver(observerAlbum);
        this.observerAlbum = null;

        getContentResolver().unregisterContentObserver(observer_image);
        this.observer_image = null;

        if (handlerAblum != null) {
            handlerAblum.removeCallbacksAndMessages(null);
            this.handlerAblum = null;
        }

        if (handler_image != null) {
            handler_image.removeCallbacksAndMessages(null);
            this.handler_image = null;
        }
    }

    /**
     * Relies on setView() having built listViewAlbum and gridView_Image in onCreate; the adapters'
     * resources are released only if a load created them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        albums = null;
        if (adapterAlbum != null) {
            adapterAlbum.releaseResources();
        }
        listViewAlbum.setOnItemClickListener(null);

        images = null;
        if (adapter_Image != null) {
            adapter_Image.releaseResources();
        }
        gridView_Image.setOnItemClickListener(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // re-apply the item sizes for the new orientation
        orientationBasedUI(newConfig.orientation);
    }

    /**
     * Album rows use a quarter of the real display width, for example 1080 px gives 270. Grid
     * cells use (int)(witdhScreen - witdhScreen/3.2)/3: 1080 gives (int)742.5 = 742, then 742/3 =
     * 247. The grid always has 3 columns, whatever the orientation.
     */
    private void orientationBasedUI(int orientation) {
        final WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        if (adapterAlbum != null) {
            int size;
            size = metrics.widthPixels / 4;
            adapterAlbum.setLayoutParams(size);
        }

        if (adapter_Image != null) {
            int size;
                size = (int) (MenuActivity.witdhScreen - MenuActivity.witdhScreen/3.2) / 3;
            adapter_Image.setLayoutParams(size);
        }

        if (gridView_Image != null) {
                gridView_Image.setNumColumns(3);
        }
    }

    /**
     * While the grid is shown (the album list is invisible), back returns to the album list.
     * Otherwise it opens MenuActivity as a fresh task instead of calling super.
     */
    @Override
    public void onBackPressed() {
        if(layoutListView != null && layoutListView.getVisibility() == View.INVISIBLE) {
            layoutListView.setVisibility(View.VISIBLE);
            layoutImageGrid.setVisibility(View.INVISIBLE);
            titleText.setText("Select Photo");
        }else {
            Intent intent = new Intent(GalleryActivity.this, MenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    //-----------------------------------------------------------------------------------------------
    // ALBUM
    //-----------------------------------------------------------------------------------------------
    private void loadAlbums() {
        // Every reload uses a new runnable, so each one starts with a new cursor and temporary
        // list.
        startThreadAlbum(new AlbumLoaderRunnable());
    }

    /**
     * Stopping first keeps two loaders from refilling the same list.
     */
    private void startThreadAlbum(Runnable runnable) {
        // stop the thread, incase it is currently running
        stopThreadAlbum();

        threadAblum = new Thread(runnable);
        threadAblum.start();
    }

    /**
     * Interrupt, then join on the calling thread, which here is the UI thread. The loader checks
     * Thread.interrupted on each cursor row, so the wait lasts about one row; a thread that has
     * already finished is skipped.
     */
    private void stopThreadAlbum() {
        if (threadAblum != null && threadAblum.isAlive()) {
            threadAblum.interrupt();
            try {
                threadAblum.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A loader may finish after onStop has set the handler to null; the message is then dropped
     * instead of throwing.
     */
    private void sendMessageAlbum(int what) {
        if (null == handlerAblum) {
            return;
        }

        Message message = handlerAblum.obtainMessage();
        message.what = what;
        message.sendToTarget();
    }
    /**
     * Builds the whole screen in code on layoutRoot. The header is witdhScreen*200/1440 high (1080
     * gives 150). The album list and the grid share one area below it, and a bottom panel is 20%
     * of heightScreen. Views added later draw above earlier ones.
     */
    protected void setView() {
        Context mContext = getApplicationContext();

        //layout top header
        FrameLayout layoutTop = new FrameLayout(mContext);
        FrameLayout.LayoutParams parrentDrawer =  new FrameLayout.LayoutParams(MenuActivity.witdhScreen, MenuActivity.witdhScreen*200/1440);
        parrentDrawer.gravity = Gravity.TOP;
        layoutTop.setLayoutParams(parrentDrawer);
        this.layoutRoot.addView(layoutTop);

        ImageView imageBackground = new ImageView(this);
        imageBackground.setLayoutParams(parrentDrawer);
        Glide.with(this).load(Uri.parse("file:///android_asset/"+"icon/"+"image_top_list.png")).into(imageBackground);
        layoutTop.addView(imageBackground);

        // Mirrors onBackPressed: from the grid it returns to the albums, otherwise it restarts
        // MenuActivity.
        ImageView imageBack = Util.createImageViewLeft(getApplicationContext(),(int)(MenuActivity.witdhScreen*0.03), 0,(int)(MenuActivity.heightScreen*0.03),(int)(MenuActivity.heightScreen*0.03));
        Glide.with(this).load(Uri.parse("file:///android_asset/"+"icon/"+"icon_back_black.png")).into(imageBack);
        layoutTop.addView(imageBack);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(layoutListView != null && layoutListView.getVisibility() == View.INVISIBLE) {
                    layoutListView.setVisibility(View.VISIBLE);
                    layoutImageGrid.setVisibility(View.INVISIBLE);
                    titleText.setText("Select Photo");
                }else {
                    Intent intent = new Intent(GalleryActivity.this, MenuActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });

        titleText=Util.createTextViewCENTERLEFT(this,(int)(MenuActivity.heightScreen*0.07),0,FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        titleText.setTextColor(Color.parseColor("#444444"));
        titleText.setText("Select Photo");
        layoutTop.addView(titleText);

        //----------------------------------------------------------------------------------------------
        // list view
        //----------------------------------------------------------------------------------------------

        layoutListView = new FrameLayout(this);
        // Body height is the screen minus header minus bottom panel. On 1080x1920: 1920 - 150 -
        // (int)384.0 = 1386.
        parrentDrawer =  new FrameLayout.LayoutParams(MenuActivity.witdhScreen, (MenuActivity.heightScreen -  MenuActivity.witdhScreen*200/1440) - (int)(MenuActivity.heightScreen*0.20));
        parrentDrawer.gravity = Gravity.TOP | Gravity.LEFT;
        parrentDrawer.topMargin = MenuActivity.witdhScreen*200/1440;
        layoutListView.setLayoutParams(parrentDrawer);
        layoutRoot.addView(layoutListView);

        Context context;
        context = getApplicationContext();

        listViewAlbum = new ListView(context);
        // position indexes albums directly, because that list is the adapter's own data.
        listViewAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                album = albums.get(position).name;
                albumId = albums.get(position).id;
                // Must be set before LoadImage, so the permission grant reaches the image handler
                // and not the album handler.
                isLoadImage = true;
                if(album != null) {
                    layoutListView.setVisibility(View.INVISIBLE);
                    layoutImageGrid.setVisibility(View.VISIBLE);
                    titleText.setText(album);
                    LoadImage();
                }
            }
        });
        listViewAlbum.setVerticalScrollBarEnabled(false);
        listViewAlbum.setDividerHeight(0);
        parrentDrawer = new FrameLayout.LayoutParams(MenuActivity.witdhScreen, ViewGroup.LayoutParams.WRAP_CONTENT);
        parrentDrawer.gravity = Gravity.TOP;
        listViewAlbum.setLayoutParams(parrentDrawer);
        layoutListView.addView(listViewAlbum);

        //----------------------------------------------------------------------------------------------
        // grid view
        //----------------------------------------------------------------------------------------------

        layoutImageGrid = new FrameLayout(getApplicationContext());
        // Same area as the album list; the two swap visibility instead of replacing each other.
        parrentDrawer =  new FrameLayout.LayoutParams(MenuActivity.witdhScreen, (MenuActivity.heightScreen -  MenuActivity.witdhScreen*200/1440) - (int)(MenuActivity.heightScreen*0.20));
        parrentDrawer.gravity = Gravity.TOP | Gravity.LEFT;
        parrentDrawer.topMargin = MenuActivity.witdhScreen*200/1440;
        layoutImageGrid.setLayoutParams(parrentDrawer);
        layoutRoot.addView(layoutImageGrid);
        gridView_Image = new GridView(this);
        parrentDrawer = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parrentDrawer.gravity = Gravity.TOP | Gravity.LEFT;
        gridView_Image.setLayoutParams(parrentDrawer);
        layoutImageGrid.addView(gridView_Image);
        // Starts hidden, so the album list is what the user sees first.
        layoutImageGrid.setVisibility(View.INVISIBLE);

        //----------------------------------------------------------------------------------------------
        // layout Bottom
        //----------------------------------------------------------------------------------------------

        Context mContextGridView = getApplicationContext();
        // Panel for the buttons and the count label, 20% of heightScreen high and anchored to the
        // bottom.
        FrameLayout layoutBottreSelect = new FrameLayout(mContextGridView);
        layoutBottreSelect.setBackgroundColor(Color.parseColor("#f4f2f4"));
        parrentDrawer = new FrameLayout.LayoutParams(MenuActivity.witdhScreen,(int)(MenuActivity.heightScreen * 0.20));
        parrentDrawer.gravity = Gravity.BOTTOM;
        layoutBottreSelect.setLayoutParams(parrentDrawer);
        this.layoutRoot.addView(layoutBottreSelect);


        //----------------------------------------------------------------------------------------------
        // list image bar
        //----------------------------------------------------------------------------------------------
        FrameLayout layerListImage = Util.createLayerBottom(getApplicationContext(),0,(int)(MenuActivity.heightScreen * 0.0),MenuActivity.witdhScreen,(int)(MenuActivity.heightScreen * 0.13));
        // Added after the bottom panel so the thumbnail strip draws over it.
        this.layoutRoot.addView(layerListImage);
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
        layerListImage.addView(horizontalScrollView);
        // Thumbnails from addImageSelect are appended here; the parent HorizontalScrollView is
        // scrolled to the right after each add.
        layoutContainImageSelect = Util.createLayerLineroButton(this,0,0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        horizontalScrollView.addView(layoutContainImageSelect);


        //----------------------------------------------------------------------------------------------
        // next button
        //----------------------------------------------------------------------------------------------
        final ImageView nextSelect = Util.createImageViewRightTop(getApplicationContext(), (int)(MenuActivity.witdhScreen*0.03), (int)(MenuActivity.witdhScreen*0.01), (int)((MenuActivity.heightScreen * 0.06)*6/3), (int)(MenuActivity.heightScreen * 0.06));
        nextSelect.setBackgroundResource(R.drawable.icon_next_select);
        layoutBottreSelect.addView(nextSelect);

        // recycle bin button
        ImageView binSelect = Util.createImageViewLeftTOP(getApplicationContext(), (int)(MenuActivity.witdhScreen*0.03), 0, (int)(MenuActivity.heightScreen*0.06), (int)(MenuActivity.heightScreen * 0.06));
        // Clears every selected path, the label and all thumbnails, but leaves the grid and albums
        // as they are.
        binSelect.setBackgroundResource(R.drawable.icon_recyle_bin);
        layoutBottreSelect.addView(binSelect);
        binSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listSelectPaht.clear();
                numberSelectText.setText(listSelectPaht.size() + " Selected");
                layoutContainImageSelect.removeAllViews();

            }
        });

        //----------------------------------------------------------------------------------------------
        // lbel selected
        //----------------------------------------------------------------------------------------------
        numberSelectText = Util.createTextView(getApplicationContext(), (int)(MenuActivity.witdhScreen*0.19),(int)(MenuActivity.heightScreen*0.02),FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        numberSelectText.setText("0 Selected");
        numberSelectText.setTextColor(Color.parseColor("#cf7318"));
        layoutBottreSelect.addView(numberSelectText);

        //+----------------------------------------------------------------------------------------------
        // Click Photo On Grid view
        //+----------------------------------------------------------------------------------------------
        gridView_Image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each tap appends the tapped path; tapping the same photo twice adds it twice.
                // The cap of 50 is fixed here and does not read Constants.limit. The position
                // check guards against a tap arriving while images is being refilled.
                if(listSelectPaht != null) {
                    if(listSelectPaht.size() < 50) {
                        if(position < images.size()) {
                            listSelectPaht.add(images.get(position).path);
                            numberSelectText.setText(listSelectPaht.size() + " Selected");
                            layoutContainImageSelect.addView(addImageSelect(images.get(position).path));
                            ((HorizontalScrollView) layoutContainImageSelect.getParent()).fullScroll(View.FOCUS_RIGHT);
                        }
                    }else {
                        Toast.makeText(getApplicationContext(),"Limit Images", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });


        //+----------------------------------------------------------------------------------------------
        // Next button
        //+----------------------------------------------------------------------------------------------

        nextSelect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // At least two paths are needed. The listener returns true, so it takes every
                // touch; below two, each touch event (press and release) shows the toast. On
                // release it sets SLIDE_EFFECT1 to 7 and stores the list through
                // AppConst.setDataImageInput before opening GridChangeActivity; any exception is
                // ignored.
                if(listSelectPaht.size() > 1) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        nextSelect.setScaleX(0.8f);
                        nextSelect.setScaleY(0.8f);
                    }
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            nextSelect.setScaleX(1.0f);
                            nextSelect.setScaleY(1.0f);
                            SlideApplication.SLIDE_EFFECT1 = 7;
                            AppConst.setDataImageInput(listSelectPaht);
                            Intent intent = new Intent(GalleryActivity.this, GridChangeActivity.class);
                            startActivity(intent);
                        }catch (Exception e) {}
                    }
                }else {
                    Toast.makeText(getApplicationContext(),"Select more 1 pictures",Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        //-------------------------------------------------------------------------------------------------------
        //Admob banner
        adView = new AdView(this);
        // The banner sits below the header, using the same top margin as the list, and is added
        // last so it draws above the list and grid.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConst.id_baner_admob);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.topMargin = MenuActivity.witdhScreen*200/1440;
        adView.setLayoutParams(layoutParams);
        this.layoutRoot.addView(adView);
    }

    //chuyen dp to pixel
    public int convertDipToPixels(float dips) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 13 dp at density 1.5 is 19.5 +
        // 0.5 = 20.
        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Decodes each selected path at a width capped at 1080 and saves it as basic1, basic2 and so
     * on, in list order. At the first path that cannot be decoded it closes the dialog and stops;
     * files already written stay.
     */
    public void copyFile () {

        int withScreen = MenuActivity.witdhScreen;
        if(withScreen > 1080) {
            withScreen = 1080;
        }

        if(listSelectPaht != null) {
            Bitmap bmp = null;
            for (int i = 0; i < listSelectPaht.size(); i++) {
                bmp = Util.getBitmapGallery(listSelectPaht.get(i), withScreen);
                if(bmp == null) {
                    try {
                        if(progressStatus != null && progressStatus.isShowing()) {
                            progressStatus.dismiss();
                        }
                    }catch (Exception ex) {

                    } finally {
                        progressStatus = null;
                    }
                    return;
                }
                this.savePhoto(bmp, i + 1);
            }
        }
    }

    /**
     * Writes full-quality JPEG into the image temp folder as "basic" + index +
     * AppConst.prefixImageJPG; index 3 gives "basic3" followed by that suffix. It then asks the
     * media scanner to index the file and recycles the bitmap, so bmp must not be used afterwards.
     * It returns the path, or "" on failure.
     */
    public String savePhoto(Bitmap bmp, int index_name) {
        AppUtil.createAllFolderIfNotExit();

        File storeDir = new File(AppUtil.getPath_ImageTemp());
        File pictureFile = new File(storeDir, "basic" + index_name + AppConst.prefixImageJPG);
        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            scanPhoto(pictureFile.toString());
            Util.recyleBitmap(bmp);
            return pictureFile.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data is ignored for both request codes.
        if(data == null) {
            return;
        }
        switch (requestCode) {
            case SELECT_PHOTO_SAVE:
                if(resultCode == RESULT_OK ) {
                    // A missing extra gives 0, which reopens the first photo. -2 starts the video
                    // build. Any index inside the list reopens the editor on that path with the
                    // same request code, so edits can chain from one result to the next.
                    currentEditImage = data.getIntExtra(KEY_INDEX_NAME, 0);
                    if(currentEditImage == -2) {
                        createVideo();
                    }else if(currentEditImage < listSelectPaht.size()) {
                        String link = listSelectPaht.get(currentEditImage);
                        Intent intent = new Intent(GalleryActivity.this, EditNewPhotoActivity.class);
                        intent.putExtra("link", link);
                        intent.putExtra(KEY_INDEX_NAME, currentEditImage);
                        startActivityForResult(intent, SELECT_PHOTO_SAVE);
                    }
                }
                break;
            // Passes the result and its data on to whoever started this activity, then closes it.
            case 2000:
                if(resultCode == RESULT_OK && data != null) {
                    setResult(RESULT_OK, data);
                    finish();
                }

        }
    }


    /**
     * Needs at least two selected paths. It empties the output temp folder, copies the "image"
     * assets into the input folder, shows the dialog and builds a single FFmpeg command. The early
     * return while the dialog shows stops a second build from starting.
     */
    public void createVideo() {
        if(progressStatus != null && progressStatus.isShowing()) {
            return;
        }

        if(listSelectPaht.size() > 1) {
            Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));

            AppUtil.createAllFolderIfNotExit();

            try {
                com.drareZa.collagephoto.Util.doCopyAssets(this, getAssets(), "image", AppUtil.get_PathInput_Image());
            }catch (Exception e) {}
            progressStatus = ProgressDialog.show(this, "Copying files..", "", true);
            progressStatus.show();

            String link = AppUtil.getPrefixInputImage();


            String linkOuput = AppUtil.getPath_Out_Temp("temp_basic"+  1 +".mp4");

            // The float duration concatenates as text, so duration_frame 1f gives "-framerate
            // 1/1.0", one input frame per second. Frames are read from the numbered input pattern
            // starting at 0, encoded as mpeg4 at 13 fps and scaled to 480x480. The command is
            // split on single spaces, so both paths must be free of spaces.
            String comand = "-framerate " + "1/"+duration_frame+" -start_number " + 0 + " -i " + link + " -vcodec mpeg4 -q:v " + 1 +" -r 13 -preset ultrafast -pix_fmt yuv420p -vf scale=480x480" + " " +  linkOuput;
            String[] listCommand = comand.split(" ");
            ArrayList<String[]> listAllCommand = new ArrayList<String[]>();
            listAllCommand.add(listCommand);
            // Starts the chain at index 0; with this single-command list, the first success is
            // also the last.
            execFFmpegBinary(0,listAllCommand,linkOuput);
        }else {
            Toast.makeText(this,"Select more 1 pictures",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * This runs the commands in the list one after another. Each success callback starts the next
     * index, and a non-zero return code ends the chain without opening the editor: the dialog
     * closes and a toast tells of the failure.
     */
    private void execFFmpegBinary(final int indexCopy, final ArrayList<String[]> listAllCommand, final String linkOuput) {
        try {
            executionId = FFmpeg.executeAsync(listAllCommand.get(indexCopy), new ExecuteCallback() {
                @Override
                public void apply(final long executionId, final int returnCode) {
                    if (returnCode == 0) {
                        // The last index ends the chain. With one command, 0 + 1 == 1, so the
                        // dialog closes and EditVideoActivity receives the output path and
                        // duration_frame.
                        if ((indexCopy + 1) == listAllCommand.size()) {
                            try {
                                if(progressStatus != null && progressStatus.isShowing()) {
                                    progressStatus.dismiss();
                                }
                            }catch (Exception ex) {

                            } finally {
                                progressStatus = null;
                            }
                            Intent intent = new Intent(GalleryActivity.this, EditVideoActivity.class);
                            intent.putExtra("KEY_LINK_VIDEO", linkOuput);
                            intent.putExtra("KEY_DURATION", duration_frame);
                            startActivity(intent);
                        } else {
                            execFFmpegBinary(indexCopy + 1, listAllCommand, linkOuput);
                        }
                    } else {
                        progressStatus.dismiss();
                        progressStatus = null;
                        Toast.makeText(GalleryActivity.this, "Can't make the video", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Creates only the last folder level with mkdir, then writes a full-quality JPEG. Unlike the
     * numbered overload, it neither scans nor recycles, and it returns "" when writing fails.
     */
    public String savePhoto(Bitmap bmp, String storepath, String name) {
        File storeDir = new File(storepath);
        storeDir.mkdir();
        File pictureFile = new File(storeDir, name);
        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return pictureFile.toString();
    }

    public String fromInt(int val) {
        return String.valueOf(val);
    }

    /**
     * From KitKat on, only this one file is scanned. Older versions broadcast a media-mounted
     * event for the whole external storage.
     */
    public void scanPhoto(final String imageFileName)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(imageFileName);
            Uri contentUri = Uri.fromFile(f);
            intent.setData(contentUri);
            sendBroadcast(intent);
        }
        else
        {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }


    float duration_frame = 1f;
    /**
     * Sets the seconds per image from the selection size: up to 20 images give 1.5, and 21 to 50
     * give 1. Larger lists keep the reset value of 1. For example, 12 images give 1.5.
     */
    public void calutationDuration() {
        duration_frame = 1f;
        if(listSelectPaht.size() <= 20) {
            duration_frame = 1.5f;
        }else if(listSelectPaht.size() <= 50) {
            duration_frame = 1f;
        }

    }


    /**
     * Each thumbnail is a square frame 13% of heightScreen wide, holding a 12% image at the
     * bottom, which leaves room for the remove icon at the top left. Glide loads the path with
     * full disk caching and a placeholder.
     */
    public FrameLayout addImageSelect(final String paht) {
        FrameLayout layerImageSelect = new FrameLayout(getApplicationContext());
        LinearLayout.LayoutParams paramsImageSelect = new LinearLayout.LayoutParams((int)(MenuActivity.heightScreen * 0.13), (int)(MenuActivity.heightScreen * 0.13));
        paramsImageSelect.gravity = Gravity.BOTTOM;
        layerImageSelect.setLayoutParams(paramsImageSelect);

        final ImageView img_select = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(MenuActivity.heightScreen * 0.12), (int)(MenuActivity.heightScreen * 0.12));
        params.gravity = Gravity.BOTTOM;
        img_select.setPadding(4,4,4,4);
        img_select.setLayoutParams(params);
        layerImageSelect.addView(img_select);
        img_select.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerCrop();
        options.placeholder(R.drawable.image_placeholder);
        Glide.with(getApplicationContext()).load(paht).apply(options).into(img_select);

        //exit
        final ImageView imageExit = new ImageView(getApplicationContext());
        params = new FrameLayout.LayoutParams(MenuActivity.witdhScreen /20, MenuActivity.witdhScreen /20);
        params.gravity = Gravity.TOP|Gravity.LEFT;
        params.topMargin = MenuActivity.witdhScreen /50;
        params.leftMargin = MenuActivity.witdhScreen /100;
        imageExit.setLayoutParams(params);
        imageExit.setBackgroundResource(R.drawable.icon_remove);
        layerImageSelect.addView(imageExit);
        imageExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is removed, then the first equal path leaves listSelectPaht. With
                // duplicate paths, one strip view and one list entry disappear per tap, so the
                // label count stays equal to the list size.
                img_select.setBackground(null);
                img_select.setImageBitmap(null);
                imageExit.setBackgroundResource(0);
                layoutContainImageSelect.removeView(layerImageSelect);
                removeStringArray(listSelectPaht,paht);
                numberSelectText.setText(listSelectPaht.size() + " Images");
            }
        });
        return layerImageSelect;
    }

    /**
     * Removes only the first equal element. The break right after remove stops the for-each loop
     * before its iterator would be advanced on the modified list, which would throw
     * ConcurrentModificationException. A null string matches nothing.
     */
    public void removeStringArray(ArrayList<String> listString, String string) {
        for (String s : listString) {
            if (s.equals(string)) {
                listString.remove(s);
                break;
            }
        }
    }

    /**
     * The image grid loads only through the permission path: checkPermission leads to
     * permissionGranted, which sends 1001 to handler_image because the flag is now true.
     */
    public void LoadImage () {
        isLoadImage = true;
        checkPermission();
    }


    //-----------------------------------------------------------------------------------------------
    // IMAGE
    //-----------------------------------------------------------------------------------------------
    private void loadImages() {
        // As with albums, each call stops any running image loader before starting a new one.
        startThreadImage(new ImageLoaderRunnable());
    }

    private void startThreadImage(Runnable runnable) {
        // stop the thread, incase it is currently running
        stopThreadImage();

        thread_image = new Thread(runnable);
        thread_image.start();
    }

    private void stopThreadImage() {
        if (thread_image != null && thread_image.isAlive()) {
            thread_image.interrupt();
            try {
                thread_image.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * arg1 defaults to 0 for messages that carry no count.
     */
    private void sendMessageImage(int what) { sendMessageImage(what, 0);
    }

    /**
     * arg1 carries the selected count with 2002. A null handler, after onStop, drops the message.
     */
    private void sendMessageImage(int what, int arg1) {
        if (null == handler_image) {
            return;
        }

        Message message = handler_image.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.sendToTarget();
    }
    /**
     * Runs at background priority. It first gathers ids flagged selected in the previous list
     * whose files still exist, so the flags survive a reload. It then rebuilds the list from
     * MediaStore for the current albumId.
     */
    private class ImageLoaderRunnable implements Runnable {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            try {
                int count = 0;

                if (adapter_Image == null) {
                    sendMessageImage(2001);
                }

                HashSet<Long> selectedImages = new HashSet<Long>();
                Image image;
                if (images != null) {
                    int size = images.size();
                    for (int i = 0; i < size; i++) {
                        image = images.get(i);
                        if(new File(image.path).exists()) {
                            if (image.isSelected) {
                                selectedImages.add(image.id);
                            }
                        }
                    }
                }

                // Only images whose bucket id equals that of the album picked in the list are
                // returned, oldest first. The reverse walk below relies on this order.
                final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection_Image, MediaStore.Images.Media.BUCKET_ID + " =?", new String[]{String.valueOf(albumId)}, MediaStore.Images.Media.DATE_ADDED);

                if (cursor == null) {
                    sendMessageImage(2005);
                    return;
                }

                final ArrayList<Image> temp = new ArrayList<Image>(cursor.getCount());
                // Walking from the last row gives newest first, because the query sorts by date
                // added ascending. Rows whose file no longer exists on disk are left out.
                if (cursor.moveToLast()) {
                    do {
                        // Thread.interrupted also clears the flag. Returning here sends no 2002,
                        // so the UI keeps showing the previous list.
                        if (Thread.interrupted()) {
                            cursor.close();
                            return;
                        }

                        long id = cursor.getLong(cursor.getColumnIndex(projection_Image[0]));
                        String name = cursor.getString(cursor.getColumnIndex(projection_Image[1]));
                        String path = cursor.getString(cursor.getColumnIndex(projection_Image[2]));

                        boolean isSelected = selectedImages.contains(id);
                        if (isSelected) {
                            // The count is taken before the file-exists check, so it includes
                            // selected ids whose rows are then skipped.
                            count++;
                        }
                        if(new File(path).exists()) {
                            temp.add(new Image(id, name, path, isSelected));
                        }

                    } while (cursor.moveToPrevious());

                }
                cursor.close();

                // The list is cleared and refilled in place rather than replaced, so it stays the
                // same object that was handed to the adapter on the first load. The refill runs on
                // the UI thread, where the adapter reads the list, just before 2002 is handled;
                // notifyDataSetChanged then shows the new rows.
                if (images == null) {
                    images = new ArrayList<Image>();
                }

                handler_image.post(new Runnable() {
                    @Override
                    public void run() {
                        images.clear();
                        images.addAll(temp);
                    }
                });
                // Queued on the same looper after the refill runnable, so the UI thread handles
                // them in that order.
                sendMessageImage(2002, count);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Queries every image, newest first, and keeps the first existing file seen in each bucket as
     * that album's cover. A bucket is marked only when its file exists, so if bucket 5's newest
     * file is gone and an older one exists, the older one becomes its cover.
     */
    private class AlbumLoaderRunnable implements Runnable {
        @Override
        public void run() {
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                if (adapterAlbum == null) {
                    sendMessageAlbum(2001);
                }

                final Cursor cursor = getApplicationContext().getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionAlbum, null, null, MediaStore.Images.Media.DATE_ADDED);

                if (cursor == null) {
                    sendMessageAlbum(2005);
                    return;
                }

                final ArrayList<Album> temp = new ArrayList<Album>(cursor.getCount());
                HashSet<Long> albumSet = new HashSet<Long>();
                long idAlbum;
                if (cursor.moveToLast()) {
                    do {
                        if (Thread.interrupted()) {
                            cursor.close();
                            return;
                        }

                        idAlbum = cursor.getLong(cursor.getColumnIndex(projectionAlbum[0]));
                        String name = cursor.getString(cursor.getColumnIndex(projectionAlbum[1]));
                        String path = cursor.getString(cursor.getColumnIndex(projectionAlbum[2]));

                        if (!albumSet.contains(idAlbum)) {

                            if(new File(path).exists()) {
                                temp.add(new Album(idAlbum, name, path));
                                albumSet.add(idAlbum);
                            }
                        }

                    } while (cursor.moveToPrevious());
                }
                cursor.close();

                // Created here the first time, so the refill and the adapter created on 2002 share
                // this one object.
                if (albums == null) {
                    albums = new ArrayList<Album>();
                }

                // Refilled on the UI thread, where the adapter reads the list.
                handlerAblum.post(new Runnable() {
                    @Override
                    public void run() {
                        albums.clear();
                        albums.addAll(temp);
                    }
                });
                // Sent after the refill post on the same handler, so the adapter is created or
                // notified with the new rows already in place.
                sendMessageAlbum(2002);
            } catch (Exception ex) {

            }
        }
    }


    /**
     * Same copy as copyFile, but on an AsyncTask thread, with progress shown in progressStatus.
     * onPostExecute runs after the early return too, so GridChangeActivity opens whether or not
     * every photo was copied.
     */
    public class CopyFile extends  AsyncTask<Void,Integer,Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            Bitmap bmp = null;
            int withScreen = MenuActivity.witdhScreen;
            if (withScreen > 1080) {
                withScreen = 1080;
            }
            for (int i = 0; i < listSelectPaht.size(); i++) {
                // Progress is reported before each decode; i = 0 of 5 shows "1/5". The value -1
                // signals a decode failure.
                publishProgress(i);
                bmp = Util.getBitmapGallery(listSelectPaht.get(i), withScreen);
                if (bmp == null) {
                    publishProgress(-1);
                    return null;
                }
                savePhoto(bmp, i + 1);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if(progressStatus != null) {
                // Updates run on the UI thread and only while the dialog exists; -1 shows a toast
                // instead of a count.
                if(values[0] != -1) {
                    progressStatus.setMessage((values[0] + 1) + "/" + listSelectPaht.size());
                }else {
                    Toast.makeText(GalleryActivity.this,"Can't pick phot", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Dismissing is wrapped because the dialog may already be gone; the field is
                // cleared either way, so createVideo's guard no longer blocks.
                if (progressStatus != null && progressStatus.isShowing()) {
                    progressStatus.dismiss();
                }
            } catch (Exception ex) {

            } finally {
                progressStatus = null;
            }
            Intent intent = new Intent(GalleryActivity.this, GridChangeActivity.class);
            startActivity(intent);
        }
    }
}
