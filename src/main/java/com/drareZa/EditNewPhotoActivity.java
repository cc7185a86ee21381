/*
 * Runs a full-screen photo editor that loads the image path passed in the "link" extra with Glide
 * and sizes the design area to that photo's aspect ratio. The photo sits in a GPU filter view over
 * a plain ImageView, with a sticker layer and a translucent overlay image stacked above it. The
 * bottom bar toggles a filter panel and a sticker panel. The filter panel holds GPU filters,
 * overlay pictures and a strength bar. The sticker panel lists sticker types and their items from
 * folders on disk, downloading items that are missing. The selected sticker lives in mCurrentView
 * and the static listItemSticker, shared by the direction pad, alpha bar and panel handlers.
 * Saving flattens the design area to a bitmap, writes it on a background task, may show an
 * interstitial, then copies the file to the output folder and opens SaveActivity.
 */
package com.drareZa;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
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
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.drareZa.collagephoto.SaveActivity;
import com.drareZa.collagephoto.Util;
import com.drareZa.view.BubbleTextView;
import com.drareZa.view.InforEditTextView;
import com.drareZa.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class EditNewPhotoActivity extends Activity {
    /**
     * Pixel size the design area gets once the photo has decoded; both stay 0 before that.
     * initFilter reads heightDesign, so it must run after the decode callback has set it.
     */
    int heightDesign;
    int withDesign;
    /**
     * Sticker type folder whose items were last listed; stays "" until a type button is tapped.
     */
    String currentTypeSub = "";
    /**
     * The sticker currently in edit mode, set by setCurrentEdit and by the onEdit callback. The
     * direction pad and the alpha bar act on this view. It keeps pointing at a deleted sticker
     * until another one is selected.
     */
    StickerView mCurrentView;
    public static BubbleTextView mCurrentEditTextView;
    /**
     * Every sticker added to the design, in insertion order, except where onTop moves one to the
     * end. The list is static, so it outlives a single activity instance and onCreate clears it
     * before anything is added.
     */
    public static ArrayList<StickerView> listItemSticker = new ArrayList<StickerView>();
    /**
     * Request code for the sticker library screen; onActivityResult reloads the type list when a
     * result comes back under this code.
     */
    public static int KEY_DOWNLOAD = 3;
    /**
     * Filter currently set on the GPU view. It is swapped only through switchFilterTo, which also
     * rebuilds mFilterAdjuster so the two always describe the same filter.
     */
    private GPUImageFilter mFilter;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    public FrameLayout curentLayoutBottom;
    public String typeStick;
    public FrameLayout layoutSubSticker;
    /**
     * layoutFilter and layoutSticker stay null until the photo has decoded; click handlers that
     * touch them check for null first.
     */
    FrameLayout layoutDirection, layoutDesign, layoutLeft, layoutMainSticker, layoutRoot, layoutStickerDesign, layoutSticker, layoutFilter, layoutRight, layoutSeebar;
    LinearLayout layoutSubStickerContain, layoutEffectContain, layoutFilterContain;
    private GPUImageView mGPUImageView;
    /**
     * backGroundMain shows the decoded photo under the GPU view and, at save time, receives the
     * filtered bitmap. layoutBoke is the overlay picture drawn above the stickers.
     */
    ImageView backGroundMain, layoutBoke;
    private InterstitialAd mInterstitialAd;
    /**
     * Last FilterType applied through createButton. The "none" button and the overlay buttons set
     * it to null, so the next tap on any type button re-applies even the same type.
     */
    GPUImageFilterTools.FilterType Mtype;
    /**
     * Screen size in pixels, read once in onCreate; every panel size and margin below is a
     * fraction of these. For a 1080x1920 screen the bars are (int)(1920*0.09) = 172 px tall.
     */
    int witdhScreen, heightScreen;
    AdView adView;
    String linkPhotoSelect;
    SpinKitView loadingMainImage, loadingSubImage;
    /**
     * seekBarSize drives overlay alpha and filter strength, and seekAlphaSticker drives the
     * selected sticker's alpha; both run 0..100.
     */
    SeekBar seekBarSize, seekAlphaSticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag and the no-title feature are requested before setContentView,
        // because window features can no longer be requested once content has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_new_create);
        // The screen is locked to portrait on every API level except 26, where the requested
        // orientation is left alone.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        layoutRoot = findViewById(R.id.layoutRoot);
        layoutRoot.setBackgroundColor(Color.parseColor("#dfdfdf"));
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        // The list is static, so stickers from an earlier editor instance would otherwise still be
        // counted here.
        listItemSticker.clear();
        // The order matters. layoutRoot is a FrameLayout, so children added later draw on top: the
        // design area first, then title and alpha bar, then the bottom bar. loadPhotoSelect adds
        // children to layoutDesign, so initDesign must run before it.
        initDesign();
        initTitle();
        initBottom();
        // The return value is not used, so on a bad path the activity stays open with an empty
        // design area.
        loadPhotoSelect();
        // The smart banner sits just above the bottom bar: its bottom margin is 9% of the screen
        // height, 172 px on a 1920 px screen. It stays visible until a panel toggle or a tap on
        // the design area hides it.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConst.id_baner_admob);
        FrameLayout.LayoutParams parLayBanner = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        parLayBanner.gravity = Gravity.BOTTOM;
        parLayBanner.bottomMargin = (int) (heightScreen * 0.09);
        adView.setLayoutParams(parLayBanner);
        layoutRoot.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Once a banner is shown, the sticker and filter panels are moved up by the
                // banner's height so they sit on top of it. With 172 px of bar and a 50 dp banner
                // at density 3.0, the bottom margin becomes 172 + 150 = 322 px. If the ad arrives
                // before the photo has decoded, layoutSticker is still null and the exception is
                // swallowed, so the panels keep their first margins.
                try {
                    int wiBan = witdhScreen;
                    int heiBan = (int) (heightScreen * 0.15);
                    FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(wiBan, heiBan);
                    par.gravity = Gravity.BOTTOM;
                    par.bottomMargin = (int) (heightScreen * 0.09) + convertDipToPixels(AdSize.BANNER.getHeight());
                    layoutSticker.setLayoutParams(par);
                    wiBan = witdhScreen;
                    heiBan = (int) (heightScreen * 0.23);
                    par = new FrameLayout.LayoutParams(wiBan, heiBan);
                    par.gravity = Gravity.BOTTOM;
                    par.bottomMargin = (int) (heightScreen * 0.09) + convertDipToPixels(AdSize.BANNER.getHeight());
                    layoutFilter.setLayoutParams(par);
                } catch (Exception e) {

                }
            }

            @Override
            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");
            }
        });
        // Added after the banner so the direction pad draws above it when both are visible.
        initDirection();
        // The interstitial is loaded once per activity instance; nothing in this file requests a
        // new one after it is shown.
        AdRequest adRequest2 = new AdRequest.Builder().build();
        // mInterstitialAd stays null until this callback fires and is reset to null on failure
        // and once SaveThread has shown it. SaveThread checks it to decide whether to show an ad
        // before continuing.
        InterstitialAd.load(this, AppConst.id_admob_full, adRequest2, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume, so it stays
        // paused for the whole time the activity is not in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    public void initDirection() {
        // Panel 20% of the screen tall, resting on top of the bottom bar and hidden until a
        // sticker becomes current. It holds four nudge arrows on the top row and rotate and zoom
        // buttons on the bottom row.
        layoutDirection = Util.createFrameBottom(EditNewPhotoActivity.this, 0, (int) (heightScreen * 0.09), witdhScreen, (int) (heightScreen * 0.2));
        layoutDirection.setBackgroundColor(Color.parseColor("#ededed"));
        // The empty click listener makes the panel clickable, so taps between its buttons are
        // consumed instead of reaching layoutDesign underneath, which would deselect the sticker.
        layoutDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        layoutRoot.addView(layoutDirection);
        layoutDirection.setVisibility(View.INVISIBLE);
        ImageView img1 = Util.createImageViewLeftTOP(EditNewPhotoActivity.this, (int) (witdhScreen * 0.05), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
        img1.setBackgroundResource(R.drawable.icon_down_new);
        layoutDirection.addView(img1);
        // There is no null check on mCurrentView here: the pad is made visible only by
        // addStickerView and onEdit, and both set mCurrentView first. The step fires on
        // ACTION_DOWN only. Returning false means the rest of the gesture is not delivered, so
        // holding the finger down does not repeat the move.
        img1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mCurrentView.moveXY(0, 3);
                }
                return false;
            }
        });
        // Up arrow, in the same top-left row as the down arrow but at 32% of the width from the
        // left; it moves the sticker by -3 on y.
        img1 = Util.createImageViewLeftTOP(EditNewPhotoActivity.this, (int) (witdhScreen * 0.32), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
        img1.setBackgroundResource(R.drawable.icon_up_new);
        layoutDirection.addView(img1);
        img1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mCurrentView.moveXY(0, -3);
                }
                return false;
            }
        });
        // The right-anchored pair mirrors the left pair: this one sits 32% from the right edge and
        // moves by -3 on x.
        img1 = Util.createImageViewRightTOP(EditNewPhotoActivity.this, (int) (witdhScreen * 0.32), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
        img1.setBackgroundResource(R.drawable.icon_left_new);
        layoutDirection.addView(img1);
        img1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mCurrentView.moveXY(-3, 0);
                }
                return false;
            }
        });
        // Outermost right button; it moves the sticker by +3 on x.
        img1 = Util.createImageViewRightTOP(EditNewPhotoActivity.this, (int) (witdhScreen * 0.05), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
        img1.setBackgroundResource(R.drawable.icon_right_new);
        layoutDirection.addView(img1);
        img1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mCurrentView.moveXY(3, 0);
                }
                return false;
            }
        });

        // Rotate and zoom use click listeners with a null check, unlike the arrows, so each tap
        // applies one step: rotate(-1) or rotate(1), zoom(1.02f) or zoom(0.98f).
        img1 = Util.createImageViewLeftBOTTOM(EditNewPhotoActivity.this, (int) (witdhScreen * 0.05), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
        img1.setBackgroundResource(R.drawable.icon_rotate_left_new);
        layoutDirection.addView(img1);
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentView != null) {
                    mCurrentView.rotate(-1);
                }
            }
        });
        img1 = Util.createImageViewLeftBOTTOM(EditNewPhotoActivity.this, (int) (witdhScreen * 0.32), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
        img1.setBackgroundResource(R.drawable.icon_rotate_right_new);
        layoutDirection.addView(img1);
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentView != null) {
                    mCurrentView.rotate(1);
                }
            }
        });
        img1 = Util.createImageViewRightBOTOOM(EditNewPhotoActivity.this, (int) (witdhScreen * 0.32), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
        img1.setBackgroundResource(R.drawable.icon_zoom_in_new);
        layoutDirection.addView(img1);
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentView != null) {
                    mCurrentView.zoom(1.02f);
                }
            }
        });
        img1 = Util.createImageViewRightBOTOOM(EditNewPhotoActivity.this, (int) (witdhScreen * 0.05), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
        img1.setBackgroundResource(R.drawable.icon_zoom_out_new);
        layoutDirection.addView(img1);
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentView != null) {
                    mCurrentView.zoom(0.98f);
                }
            }
        });
    }

    /**
     * Rounds dips to the nearest pixel by adding 0.5 before truncating. For example, 50 dp at
     * density 2.625 gives 131.25 + 0.5 = 131.75, which becomes 131.
     */
    public int convertDipToPixels(float dips) {
        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always asks through the exit dialog first.
        showDiaglogYesNoDel();
    }

    /**
     * Builds the exit confirmation by hand inside the custom_show_music layout. The dialog is 90%
     * of the screen width and a third of that tall: 972 x 324 px on a 1080 px wide screen. Cancel
     * and OK each take half the width across the bottom 20% strip.
     */
    public void showDiaglogYesNoDel() {
        final Dialog dialog = new Dialog(EditNewPhotoActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_show_music);
        Window window = dialog.getWindow();
        int witDalog = (int) (witdhScreen * 0.9);
        int heiDalog = (int) (witdhScreen * 0.9 / 3);
        window.setLayout(witDalog, heiDalog);
        FrameLayout layDalog = dialog.findViewById(R.id.layout_root_dialog);
        FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(witDalog, heiDalog);
        layDalog.setBackgroundColor(Color.parseColor("#ffffff"));
        FrameLayout layTop = new FrameLayout(EditNewPhotoActivity.this);
        par = new FrameLayout.LayoutParams(witDalog, (int) (heiDalog * 0.2));
        par.gravity = Gravity.TOP;
        layTop.setLayoutParams(par);
        layTop.setBackgroundColor(Color.parseColor("#ece8ed"));
        layDalog.addView(layTop);
        TextView text = new TextView(EditNewPhotoActivity.this);
        par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        par.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        par.leftMargin = (int) (witDalog * 0.05);
        text.setLayoutParams(par);
        text.setText("Exit without save?");
        text.setTextColor(Color.parseColor("#484747"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
        layDalog.addView(text);
        FrameLayout layoutCancel = new FrameLayout(EditNewPhotoActivity.this);
        par = new FrameLayout.LayoutParams(witDalog / 2, (int) (heiDalog * 0.2));
        par.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutCancel.setLayoutParams(par);
        layDalog.addView(layoutCancel);
        // The icon is created with zero margins inside its half-width strip; where it lands is up
        // to createImageView.
        ImageView img = com.drareZa.lib.Util.createImageView(EditNewPhotoActivity.this, 0, 0, (int) (heiDalog * 0.18), (int) (heiDalog * 0.18));
        img.setBackgroundResource(R.drawable.icon_cancel);
        layoutCancel.addView(img);
        // Returning true keeps the gesture, so ACTION_UP arrives here. DOWN tints the strip and UP
        // restores white before acting. Cancel only closes the dialog.
        layoutCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layoutCancel.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutCancel.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialog.dismiss();
                        break;
                }
                return true;
            }
        });
        FrameLayout layoutOK = new FrameLayout(EditNewPhotoActivity.this);
        par = new FrameLayout.LayoutParams(witDalog / 2, (int) (heiDalog * 0.2));
        par.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutOK.setLayoutParams(par);
        layDalog.addView(layoutOK);
        img = com.drareZa.lib.Util.createImageView(EditNewPhotoActivity.this, 0, 0, (int) (heiDalog * 0.18), (int) (heiDalog * 0.18));
        img.setBackgroundResource(R.drawable.icon_ok);
        layoutOK.addView(img);
        // OK closes the dialog and finishes the activity without running SaveThread, so unsaved
        // edits are dropped.
        layoutOK.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layoutOK.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutOK.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialog.dismiss();
                        EditNewPhotoActivity.this.finish();
                        break;
                }
                return true;
            }
        });
        dialog.show();
    }

    public boolean loadPhotoSelect() {

        // The picked photo path comes from the "link" extra. A null path or a path for which
        // checkExitFile returns false shows a toast and stops before any view is created.
        linkPhotoSelect = getIntent().getStringExtra("link");
        if (linkPhotoSelect == null) {
            Toast.makeText(EditNewPhotoActivity.this, "Can't pick this photo", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!com.drareZa.lib.Util.checkExitFile(linkPhotoSelect)) {
            Toast.makeText(EditNewPhotoActivity.this, "Can't pick this photo", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Starts as a square the width of the screen; the decode callback resizes it to the
        // photo's proportions.
        backGroundMain = Util.createImageView(EditNewPhotoActivity.this, 0, 0, witdhScreen, witdhScreen);
        // MATCH_PARENT is passed straight through to the layout params.
        layoutBoke = Util.createImageView(EditNewPhotoActivity.this, 0, 0, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutStickerDesign = Util.createLayer(EditNewPhotoActivity.this, 0, 0, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Stacking order inside layoutDesign, bottom to top: plain photo, GPU filtered photo,
        // sticker layer, overlay picture. This puts the overlay above the stickers as well as the
        // photo.
        layoutDesign.addView(backGroundMain);
        mGPUImageView = new GPUImageView(EditNewPhotoActivity.this);
        FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        par.gravity = Gravity.CENTER;
        mGPUImageView.setLayoutParams(par);
        layoutDesign.addView(mGPUImageView);
        layoutDesign.addView(layoutStickerDesign);
        layoutDesign.addView(layoutBoke);


        // Decodes at high priority with full disk caching and no animation; the memory cache stays
        // enabled.
        final RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .dontAnimate()
                .skipMemoryCache(false);
        // submit() decodes without a target view, so the bitmap reaches this activity only through
        // onResourceReady below; the returned future is not kept.
        Glide.with(EditNewPhotoActivity.this)
                .asBitmap().load(linkPhotoSelect).apply(requestOptions).
                listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Glide calls this on a worker thread; the views are built on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        // Nothing else on the way here dismisses the loading dialog. If the
                        // load fails, onLoadFailed leaves it alone and the filter and sticker
                        // panels below are never built.
                        DialogLoading.dimissedDialog();
                        if (resource != null) {
                            // A ratio of width over height of at least 1 means a landscape or
                            // square photo, which fills the screen width. A ratio below 1 means a
                            // portrait photo, which gets as much height as fits.
                            float ratio = ((float) resource.getWidth()) / ((float) resource.getHeight());
                            if (ratio >= 1.0f) {
                                // The height follows from the width. A 4000x3000 photo has ratio
                                // 1.333, so on a 1080 px screen the design area is 1080 x
                                // (int)(1080/1.333) = 810 px, placed 10% of the screen height from
                                // the top.
                                FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(witdhScreen, (int) (witdhScreen / ratio));
                                par.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                                par.topMargin = (int) (heightScreen * 0.1);
                                layoutDesign.setLayoutParams(par);
                                par = new FrameLayout.LayoutParams(witdhScreen, (int) (witdhScreen / ratio));
                                par.gravity = Gravity.CENTER;
                                backGroundMain.setLayoutParams(par);
                                backGroundMain.setImageBitmap(resource);
                                withDesign = witdhScreen;
                                heightDesign = (int) (witdhScreen / ratio);
                                handleImage(resource);
                            } else {
                                int wi = 0;
                                // The height starts at the screen height minus 19.5%. For 1920 px
                                // that is (int)(1920 - 374.4) = 1545. For a 3000x4000 photo (ratio
                                // 0.75) the width would be 1158, too wide for 1080, so the loop
                                // lowers the height one pixel at a time. It stops at 1441, because
                                // (int)(1441*0.75) = 1080 fits.
                                int hi = (int) (heightScreen - heightScreen * 0.195);
                                // shrink the height until the scaled width fits the screen
                                while (true) {
                                    wi = (int) (hi * ratio);
                                    if (wi <= witdhScreen) {
                                        break;
                                    }
                                    hi--;
                                }
                                FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(wi, hi);
                                par.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                                par.topMargin = (int) (heightScreen * 0.1);
                                layoutDesign.setLayoutParams(par);
                                par = new FrameLayout.LayoutParams(wi, hi);
                                par.gravity = Gravity.CENTER;
                                backGroundMain.setImageBitmap(resource);
                                backGroundMain.setLayoutParams(par);
                                withDesign = wi;
                                heightDesign = hi;
                                handleImage(resource);
                            }
                        }
                        // The panels are built only here, after withDesign and heightDesign are
                        // known. initFilter reads heightDesign for its margin. Until this runs,
                        // the bottom-bar buttons and the design-area tap do nothing.
                        initFilter();
                        initSticker();
                            }
                        });
                        // Returning false lets Glide go on delivering the bitmap to the request's
                        // own target as usual.
                        return false;
                    }
                }).submit();
        return true;

    }

    private void handleImage(final Bitmap bitmap) {
        // Hands the decoded bitmap to the GPU view; the current filter, if any, is applied to it
        // from then on.
        mGPUImageView.setImage(bitmap);
    }

    public void initDesign() {
        // The design area begins below the 9% title bar and spans the screen height minus 18%,
        // which is 1920 - 345 = 1575 px on a 1920 px screen, until the decode callback resizes it
        // to the photo.
        layoutDesign = Util.createFrameTop(EditNewPhotoActivity.this, 0, (int) (heightScreen * 0.09), witdhScreen, heightScreen - (int) (heightScreen * 0.18));
        layoutRoot.addView(layoutDesign);
        // A tap on the photo outside any sticker closes everything: both panels, the alpha bar,
        // the banner and the direction pad. It also clears the bottom-bar highlights and takes
        // every sticker out of edit mode. layoutFilter is checked because the panels do not exist
        // before the photo decodes; layoutSticker is built in the same step.
        layoutDesign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutFilter != null) {
                    layoutFilter.setVisibility(View.INVISIBLE);
                    layoutSticker.setVisibility(View.INVISIBLE);
                    layoutLeft.setBackgroundColor(Color.WHITE);
                    layoutRight.setBackgroundColor(Color.WHITE);
                    for (int i = 0; i < listItemSticker.size(); i++) {
                        if (listItemSticker.get(i) != null) {
                            listItemSticker.get(i).setInEdit(false);
                        }
                    }
                    layoutSeebar.setVisibility(View.INVISIBLE);
                    adView.setVisibility(View.INVISIBLE);
                    layoutDirection.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void initTitle() {
        // The title bar and layoutSeebar share the same rectangle. The alpha bar is added later,
        // so when it is visible it covers the back and save buttons.
        FrameLayout layout = Util.createFrameTop(EditNewPhotoActivity.this, 0, 0, witdhScreen, (int) (heightScreen * 0.09));
        layout.setBackgroundColor(Color.WHITE);
        layoutRoot.addView(layout);
        layoutSeebar = Util.createFrameTop(EditNewPhotoActivity.this, 0, 0, witdhScreen, (int) (heightScreen * 0.09));
        layoutSeebar.setBackgroundColor(Color.WHITE);
        layoutRoot.addView(layoutSeebar);
        layoutSeebar.setVisibility(View.INVISIBLE);
        ImageView img = Util.createImageViewRight(EditNewPhotoActivity.this, (int) (witdhScreen * 0.03), 0, (int) (heightScreen * 0.12), (int) (heightScreen * 0.06));
        img.setBackgroundResource(R.drawable.icon_new_save);
        layout.addView(img);
        ImageView imgBack = Util.createImageViewLeft(EditNewPhotoActivity.this, (int) (witdhScreen * 0.03), 0, (int) (heightScreen * 0.06), (int) (heightScreen * 0.06));
        imgBack.setBackgroundResource(R.drawable.back_change);
        layout.addView(imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Sticker opacity bar: progress 0..100 becomes alpha 0.0..1.0 on the selected sticker. For
        // example, progress 40 gives setAlpha(0.4f). It starts at 100, fully opaque.
        seekAlphaSticker = new SeekBar(EditNewPhotoActivity.this);
        FrameLayout.LayoutParams par = new FrameLayout.LayoutParams((int) (witdhScreen * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT);
        par.gravity = Gravity.CENTER;
        seekAlphaSticker.setLayoutParams(par);
        seekAlphaSticker.setMax(100);
        seekAlphaSticker.setProgress(100);
        seekAlphaSticker.setMinimumHeight(50);
        layoutSeebar.addView(seekAlphaSticker);
        seekAlphaSticker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                float fl = i * 1.0f / 100;
                if (mCurrentView != null) {
                    mCurrentView.setAlpha(fl);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Save runs only while the alpha bar is hidden, which is while no sticker is selected
        // through setCurrentEdit or onEdit. A tap on the design area hides it again.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutSeebar.getVisibility() == View.INVISIBLE) {
                    // The GPU view's output is copied into the plain ImageView underneath, and the
                    // GPU view is hidden. The snapshot of layoutDesign then takes the filtered
                    // pixels from an ordinary view and draws the stickers and overlay above it.
                    Bitmap bitmapNew = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
                    backGroundMain.setImageBitmap(bitmapNew);
                    mGPUImageView.setVisibility(View.INVISIBLE);
                    mGPUImageView.invalidate();
                    // The flattened bitmap is handed to SaveThread, which writes it off the UI
                    // thread and recycles it after a successful write.
                    Bitmap bitmap = Util.getBitmapFromView(layoutDesign);
                    new SaveThread(bitmap, false).execute();
                }
            }
        });


    }

    /**
     * Writes the composed bitmap off the UI thread, then, after an optional interstitial, copies
     * it under a time-based name and opens SaveActivity. The share flag is stored but never read.
     */
    public class SaveThread extends android.os.AsyncTask<Void, Void, Void> {
        /**
         * Bitmap to write; savePhoto recycles it only when the file was written.
         */
        Bitmap bitmap;
        public ProgressDialog showLoading;
        private String linkSave = "";
        private boolean share;

        public SaveThread(Bitmap btm, boolean share) {
            bitmap = btm;
            this.share = share;
        }

        /**
         * The dialog is created once per task and cannot be cancelled, so the user waits for the
         * write to finish.
         */
        public void showDiaglog() {
            if (showLoading == null) {
                showLoading = new ProgressDialog(EditNewPhotoActivity.this);
                showLoading.setCancelable(false);
            }
            showLoading.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDiaglog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // savePhoto runs here, off the UI thread, and answers the temp file path or "" on
            // failure.
            linkSave = savePhoto(bitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissing can throw if the window is already gone; any such exception is swallowed
            // and the reference is cleared either way.
            try {
                if (showLoading != null && showLoading.isShowing()) {
                    showLoading.dismiss();
                }
            } catch (Exception e) {

            } finally {
                showLoading = null;
            }
            // savePhoto answers "" when it could not write the photo.
            if (linkSave != null && !linkSave.isEmpty()) {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(EditNewPhotoActivity.this);
                    // The callback is set right after show(). The copy and the opening of
                    // SaveActivity wait until the user closes the ad, and then run the same steps
                    // as the no-ad branch below.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            mGPUImageView.setVisibility(View.VISIBLE);
                            mGPUImageView.invalidate();
                            // The output name is the createNameTime result followed by
                            // "edit_photo.jpg". The temp file is copied into the collage output
                            // folder, and the temp file is deleted. The media scanner is told
                            // about the copy, and SaveActivity receives its full path as
                            // "linksave".
                            String name = "" + com.drareZa.lib.Util.createNameTime() + "edit_photo.jpg";
                            com.drareZa.lib.Util.copyFile(linkSave, AppUtil.getPaht_Out_Collage(), name);
                            com.drareZa.lib.Util.deleteDir(new File(linkSave));
                            scanPhoto(AppUtil.getPaht_Out_Collage() + "/" + name);
                            Intent intent = new Intent(EditNewPhotoActivity.this, SaveActivity.class);
                            intent.putExtra("linksave", AppUtil.getPaht_Out_Collage() + "/" + name);
                            startActivity(intent);
                        }
                    });
                    // An interstitial shows once: the next save goes straight on.
                    mInterstitialAd = null;
                } else {
                    // With no interstitial loaded, the GPU view is shown again and the file is
                    // moved and opened straight away.
                    mGPUImageView.setVisibility(View.VISIBLE);
                    mGPUImageView.invalidate();
                    String name = "" + com.drareZa.lib.Util.createNameTime() + "edit_photo.jpg";
                    com.drareZa.lib.Util.copyFile(linkSave, AppUtil.getPaht_Out_Collage(), name);
                    com.drareZa.lib.Util.deleteDir(new File(linkSave));
                    scanPhoto(AppUtil.getPaht_Out_Collage() + "/" + name);
                    Intent intent = new Intent(EditNewPhotoActivity.this, SaveActivity.class);
                    intent.putExtra("linksave", AppUtil.getPaht_Out_Collage() + "/" + name);
                    startActivity(intent);
                }
            }

        }
    }

    public void initBottom() {
        // Bottom bar 9% of the screen tall, split into two halves: filters on the left and
        // stickers on the right. Each half is 540 px on a 1080 px wide screen.
        FrameLayout layout = Util.createFrameBottom(EditNewPhotoActivity.this, 0, 0, witdhScreen, (int) (heightScreen * 0.09));
        layout.setBackgroundColor(Color.WHITE);
        layoutRoot.addView(layout);

        layoutLeft = Util.createLayerLeft(EditNewPhotoActivity.this, 0, 0, witdhScreen / 2, (int) (heightScreen * 0.09));
        layout.addView(layoutLeft);
        ImageView iconEffect = Util.createImageView(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.065), (int) (heightScreen * 0.065));
        iconEffect.setBackgroundResource(R.drawable.icon_new_effect);

        layoutLeft.addView(iconEffect);

        layoutRight = Util.createLayerRight(EditNewPhotoActivity.this, 0, 0, witdhScreen / 2, (int) (heightScreen * 0.09));
        layout.addView(layoutRight);
        ImageView iconSticker = Util.createImageView(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.065), (int) (heightScreen * 0.065));
        iconSticker.setBackgroundResource(R.drawable.icon_new_sticker);
        layoutRight.addView(iconSticker);

        // The left half starts highlighted because initFilter leaves the filter panel visible once
        // it is built.
        layoutLeft.setBackgroundColor(Color.parseColor("#dfdfdf"));
        // Opening one panel always closes the other, along with the move panel and alpha bar, and
        // takes the sticker out of edit mode. The banner is shown only while a panel is open. The
        // panels exist only once the photo has decoded; until then a tap does nothing.
        layoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping toggles the filter panel and its highlight, with the banner following
                // the panel's state. It then closes the sticker panel, direction pad and alpha
                // bar, and takes the current sticker out of edit mode.
                if (layoutFilter == null) return;
                if (layoutFilter.getVisibility() == View.INVISIBLE) {
                    layoutFilter.setVisibility(View.VISIBLE);
                    layoutLeft.setBackgroundColor(Color.parseColor("#dfdfdf"));
                    adView.setVisibility(View.VISIBLE);
                } else {
                    layoutFilter.setVisibility(View.INVISIBLE);
                    layoutLeft.setBackgroundColor(Color.parseColor("#ffffff"));
                    adView.setVisibility(View.INVISIBLE);
                }
                layoutSticker.setVisibility(View.INVISIBLE);
                layoutRight.setBackgroundColor(Color.WHITE);
                layoutDirection.setVisibility(View.INVISIBLE);
                layoutSeebar.setVisibility(View.INVISIBLE);
                if (mCurrentView != null) mCurrentView.setInEdit(false);
            }
        });

        layoutRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the filter toggle for the sticker panel. layoutFilter needs no
                // separate check because it is built in the same decode callback as layoutSticker.
                if (layoutSticker == null) return;
                if (layoutSticker.getVisibility() == View.INVISIBLE) {
                    layoutSticker.setVisibility(View.VISIBLE);
                    layoutRight.setBackgroundColor(Color.parseColor("#dfdfdf"));
                    adView.setVisibility(View.VISIBLE);
                } else {
                    layoutSticker.setVisibility(View.INVISIBLE);
                    layoutRight.setBackgroundColor(Color.parseColor("#ffffff"));
                    adView.setVisibility(View.INVISIBLE);

                }
                layoutFilter.setVisibility(View.INVISIBLE);
                layoutLeft.setBackgroundColor(Color.WHITE);
                layoutDirection.setVisibility(View.INVISIBLE);
                layoutSeebar.setVisibility(View.INVISIBLE);
                if (mCurrentView != null) mCurrentView.setInEdit(false);

            }
        });
    }

    public void initSticker() {

        // Sticker panel, 15% of the screen tall, sitting on the bottom bar and hidden until the
        // right half is tapped. It holds the type list (layoutMainSticker) and the item list
        // (layoutSubSticker) stacked in the same frame.
        layoutSticker = Util.createLayerBottom(EditNewPhotoActivity.this, 0, (int) (heightScreen * 0.09), witdhScreen, (int) (heightScreen * 0.15));
        FrameLayout layout2 = Util.createFrameBottom(EditNewPhotoActivity.this, 0, 0, witdhScreen, (int) (heightScreen * 0.15));
        layout2.setBackgroundColor(Color.parseColor("#f2f2f2"));
        layoutSticker.addView(layout2);
        layoutRoot.addView(layoutSticker);
        layoutSticker.setVisibility(View.INVISIBLE);

        layoutMainSticker = Util.createLayer(EditNewPhotoActivity.this, 0, 0, witdhScreen, (int) (heightScreen * 0.15));
        layoutSticker.addView(layoutMainSticker);
        ImageView moreSticker = Util.createImageViewLeft(EditNewPhotoActivity.this, (int) (witdhScreen * 0.02), 0, (int) (heightScreen * 0.12), (int) (heightScreen * 0.12));
        moreSticker.setBackgroundResource(R.drawable.icon_new_more);
        layoutMainSticker.addView(moreSticker);
        // Opens the sticker library under request code KEY_DOWNLOAD; the type list is rebuilt when
        // it returns.
        moreSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditNewPhotoActivity.this, ThemeLibrarySticker.class);
                startActivityForResult(intent, KEY_DOWNLOAD);
            }
        });
        // The scrolling type list starts 15% of the screen height from the left, clear of the
        // 12%-wide "more" button at its 2% margin.
        FrameLayout layItemMain = Util.createLayerLeft(EditNewPhotoActivity.this, (int) (heightScreen * 0.15), 0, witdhScreen - (int) (heightScreen * 0.15), (int) (heightScreen * 0.15));
        layoutMainSticker.addView(layItemMain);
        // The spinner stays until addButtonStickerMain adds the first type button; with no buttons
        // added, it keeps spinning.
        loadingMainImage = new SpinKitView(EditNewPhotoActivity.this);
        FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams((int) (heightScreen * 0.10), (int) (heightScreen * 0.10));
        lay.gravity = Gravity.CENTER;
        loadingMainImage.setLayoutParams(lay);
        loadingMainImage.setIndeterminateDrawable(new ThreeBounce());
        layItemMain.addView(loadingMainImage);
        loadingMainImage.setVisibility(View.VISIBLE);
        HorizontalScrollView scroll = new HorizontalScrollView(EditNewPhotoActivity.this);
        scroll.setHorizontalScrollBarEnabled(false);
        layoutEffectContain = new LinearLayout(EditNewPhotoActivity.this);
        FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.15));
        par.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutEffectContain.setLayoutParams(par);
        scroll.addView(layoutEffectContain);
        layItemMain.addView(scroll);
        // initSubSticker adds its layer to layoutSticker, so layoutSticker must exist first.
        // loadMainSticker fills layoutEffectContain, which is created just above.
        initSubSticker();
        loadMainSticker();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The type list is rebuilt for any result code under this request, including a cancelled
        // one.
        if (requestCode == KEY_DOWNLOAD) {
            loadMainSticker();
        }
    }

    public void loadMainSticker() {
        // Clearing first stops a reload after the library screen from listing each type twice.
        if (layoutEffectContain != null) layoutEffectContain.removeAllViews();
        com.drareZa.lib.Util.checkExitFile(AppUtil.getPath_Main_Sticker());
        String path = AppUtil.getPath_Main_Sticker();
        File file = new File(path);
        // Creates the sticker root folder when missing, so listFiles returns an array, possibly
        // empty, rather than failing on an absent folder.
        file.mkdir();
        File[] listFile = file.listFiles();
        if (listFile != null && listFile.length > 0) {
            String name;
            for (int i = 0; i < listFile.length; i++) {
                name = listFile[i].getName();
                String icon = listFile[i].getPath() + "/icon_style.png";
                // Only entries without a dot in the name are treated as type folders. Each one
                // must also hold icon_style.png and a data.txt whose text becomes the button
                // label; otherwise it is skipped.
                if (!name.contains(".")) {
                    if (com.drareZa.lib.Util.checkExitFile(icon)) {
                        String textButton = com.drareZa.lib.Util.readFromFile(EditNewPhotoActivity.this, listFile[i].getPath() + "/data.txt");
                        if (textButton != null) {
                            addButtonStickerMain(layoutEffectContain, new ItemTypeSticker("icon_style.png", name, textButton));
                        }
                    }
                }
            }
        }
        // After the local types are listed, LoadMainSticker is started with the same container.
        new LoadMainSticker(EditNewPhotoActivity.this, layoutEffectContain, true).execute();

    }

    public void initSubSticker() {
        // Item list for one sticker type. It shares the panel frame with the type list, and the
        // two take turns being visible.
        layoutSubSticker = Util.createLayerBottom(EditNewPhotoActivity.this, 0, (int) (heightScreen * 0.0), witdhScreen, (int) (heightScreen * 0.15));
        FrameLayout layout2 = Util.createFrameBottom(EditNewPhotoActivity.this, 0, 0, witdhScreen, (int) (heightScreen * 0.15));
        layout2.setBackgroundColor(Color.parseColor("#f2f2f2"));
        layoutSubSticker.addView(layout2);
        layoutSticker.addView(layoutSubSticker);
        layoutSubSticker.setVisibility(View.INVISIBLE);
        ImageView backSubSticker = Util.createImageViewLeft(EditNewPhotoActivity.this, (int) (witdhScreen * 0.02), 0, (int) (heightScreen * 0.12), (int) (heightScreen * 0.12));
        backSubSticker.setBackgroundResource(R.drawable.icon_new_return);
        layoutSubSticker.addView(backSubSticker);
        // The return button swaps back from the item list to the type list without clearing the
        // items; loadSubSticker clears them on the next open.
        backSubSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutSubSticker.setVisibility(View.INVISIBLE);
                layoutMainSticker.setVisibility(View.VISIBLE);
            }
        });
        // The scrolling item list starts 14% of the screen height from the left, beside the return
        // button. Its spinner starts hidden and is shown only by loadSubSticker.
        FrameLayout layItemSub = Util.createLayerLeft(EditNewPhotoActivity.this, (int) (heightScreen * 0.14), 0, witdhScreen - (int) (heightScreen * 0.14), (int) (heightScreen * 0.15));
        loadingSubImage = new SpinKitView(EditNewPhotoActivity.this);
        FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams((int) (heightScreen * 0.10), (int) (heightScreen * 0.10));
        lay.gravity = Gravity.CENTER;
        loadingSubImage.setLayoutParams(lay);
        loadingSubImage.setIndeterminateDrawable(new ThreeBounce());
        layItemSub.addView(loadingSubImage);
        loadingSubImage.setVisibility(View.INVISIBLE);
        layoutSubSticker.addView(layItemSub);
        HorizontalScrollView scroll = new HorizontalScrollView(EditNewPhotoActivity.this);
        scroll.setHorizontalScrollBarEnabled(false);
        layoutSubStickerContain = new LinearLayout(EditNewPhotoActivity.this);
        FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.15));
        par.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutSubStickerContain.setLayoutParams(par);
        scroll.addView(layoutSubStickerContain);
        layItemSub.addView(scroll);


    }

    public void addButtonSubMain(LinearLayout parten, final ItemSubSticker subSticker) {
        // Each added item hides the spinner that loadSubSticker showed.
        loadingSubImage.setVisibility(View.INVISIBLE);
        FrameLayout lay1 = com.drareZa.lib.Util.createLayerLin(EditNewPhotoActivity.this, 0, 0, (int) (MenuActivity.heightScreen * 0.13), (int) (MenuActivity.heightScreen * 0.13));
        FrameLayout lay2 = Util.createFrameCenter(EditNewPhotoActivity.this, 0, 0, (int) (MenuActivity.heightScreen * 0.12), (int) (MenuActivity.heightScreen * 0.12));
        lay2.setBackgroundResource(R.drawable.icon_new_item);
        lay1.addView(lay2);
        final ImageView but1 = com.drareZa.lib.Util.createImageView(EditNewPhotoActivity.this, 0, 0, (int) (MenuActivity.heightScreen * 0.1), (int) (MenuActivity.heightScreen * 0.1));
        FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams((int) (MenuActivity.heightScreen * 0.1), (int) (MenuActivity.heightScreen * 0.1));
        lay.gravity = Gravity.CENTER;
        but1.setLayoutParams(lay);
        lay1.addView(but1);
        final ImageView dowImag;
        String parthIcon = AppUtil.getPath_Sub_Sticker(subSticker.type) + "/" + subSticker.icon;
        // When the item's PNG is not on disk yet, a small download badge is added and the icon is
        // shown from the server URL. Otherwise the local file is shown.
        if (!com.drareZa.lib.Util.checkExitFile(parthIcon)) {
            dowImag = Util.createImageViewBottomRight(EditNewPhotoActivity.this, 0, 0, (int) (MenuActivity.heightScreen * 0.02), (int) (MenuActivity.heightScreen * 0.02));
            dowImag.setBackgroundResource(R.drawable.icon_new_download);
            lay1.addView(dowImag);
            Glide.with(EditNewPhotoActivity.this)
                    .load(AppUtil.getURL_SEVER_ICON_MAIN_STICKER(subSticker.icon)).into(but1);
        } else {
            dowImag = null;
            Glide.with(EditNewPhotoActivity.this).
                    load(parthIcon)
                    .into(but1);

        }
        parten.addView(lay1);
        but1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pathIconSubDownload = AppUtil.getPath_Sub_Sticker(subSticker.type) + "/" + subSticker.icon;
                // Existence is checked again at tap time, so an item downloaded earlier through
                // this button is added as a sticker on the next tap.
                if (!com.drareZa.lib.Util.checkExitFile(pathIconSubDownload)) {
                    AppUtil.createAllFolderIfNotExit();
                    com.drareZa.lib.Util.createDirIfNotExistsFullPaht(AppUtil.getPath_Sub_Sticker(subSticker.type));
                    // The progress dialog is cancellable. Dismissing it before the download task
                    // reports it has finished cancels the task and deletes the partly written
                    // file.
                    final ProgressDialog mPro = new ProgressDialog(EditNewPhotoActivity.this);
                    mPro.setMessage("Downloading file. Please wait...");
                    mPro.setIndeterminate(false);
                    mPro.setMax(100);
                    mPro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mPro.setCancelable(true);
                    final DownloadSubSticker dthread = new DownloadSubSticker(EditNewPhotoActivity.this, dowImag, mPro, AppUtil.getURL_SEVER_ICON_MAIN_STICKER(subSticker.icon), subSticker.type, subSticker.icon);
                    dthread.execute();
                    mPro.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (!dthread.isFinish()) {
                                Toast.makeText(EditNewPhotoActivity.this, "Download Canceled", Toast.LENGTH_SHORT).show();
                                dthread.cancelDow();
                                com.drareZa.lib.Util.deleteDir(new File(pathIconSubDownload));
                            }


                        }
                    });
                } else {
                    // A file that does not decode to a bitmap is ignored silently.
                    Bitmap bitmapSubSticker = BitmapFactory.decodeFile(pathIconSubDownload);
                    if (bitmapSubSticker != null) {
                        addStickerView(bitmapSubSticker, null);
                    }


                }
            }
        });


    }

    /**
     * Wraps a bitmap in a new StickerView, wires its delete, select and bring-to-top callbacks,
     * places it on the sticker layer and makes it the current sticker.
     */
    private void addStickerView(Bitmap b, InforEditTextView text) {

        final StickerView stickerView = new StickerView(EditNewPhotoActivity.this, text, false);
        stickerView.setImageBitmap(b);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting removes the sticker from both the list and the layer, and hides the
                // direction pad and alpha bar. mCurrentView is not cleared.
                listItemSticker.remove(stickerView);
                layoutStickerDesign.removeView(stickerView);
                layoutDirection.setVisibility(View.INVISIBLE);
                layoutSeebar.setVisibility(View.INVISIBLE);


            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                if (stickerView != null) {
                    mCurrentView.setInEdit(false);
                    mCurrentView = stickerView;
                    mCurrentView.setInEdit(true);
                    if (listItemSticker.contains(mCurrentView)) {
                        float alpha = stickerView.getAlpha();
                        int progrByAlpha = (int) (alpha * 100);
                        seekAlphaSticker.setProgress(progrByAlpha);
                        layoutSeebar.setVisibility(View.VISIBLE);
                        layoutDirection.setVisibility(View.VISIBLE);
                        layoutSticker.setVisibility(View.INVISIBLE);
                    }
                }

            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of the list unless it is already last. For example,
                // [a, b, c] with b tapped becomes [a, c] and then [a, c, b].
                int position = listItemSticker.indexOf(stickerView);
                if (position == listItemSticker.size() - 1) {
                    return;
                }
                StickerView stk = listItemSticker.remove(position);
                listItemSticker.add(listItemSticker.size(), stk);


            }

            @Override
            public void onEditText(StickerView stickerView) {

            }
        });

        // Every sticker view fills the whole sticker layer; its own drawing decides where the
        // image appears.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutStickerDesign.addView(stickerView, params);
        // The sticker is made current before it is appended, then the picker closes and the
        // direction pad opens for it.
        setCurrentEdit(stickerView);
        listItemSticker.add(stickerView);
        layoutSticker.setVisibility(View.INVISIBLE);
        layoutDirection.setVisibility(View.VISIBLE);


    }

    /**
     * Takes edit mode away from the previous sticker and from mCurrentEditTextView, gives it to
     * the new one, and shows the alpha bar. The bar's progress is left as it was.
     */
    private void setCurrentEdit(StickerView stickerView) {

        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);

        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
        layoutSeebar.setVisibility(View.VISIBLE);


    }

    public void loadSubSticker(String type) {
        // Swaps the panel to the item list and clears it. Every .png in the type folder except
        // icon_style becomes an item button, and LoadSubSticker is started for the same type.
        loadingSubImage.setVisibility(View.VISIBLE);
        layoutSubStickerContain.removeAllViews();
        layoutMainSticker.setVisibility(View.INVISIBLE);
        layoutSubSticker.setVisibility(View.VISIBLE);
        com.drareZa.lib.Util.checkExitFile(AppUtil.getPath_Sub_Sticker(type));
        String path = AppUtil.getPath_Sub_Sticker(type);
        File file = new File(path);
        file.mkdir();
        File[] listFile = file.listFiles();
        if (listFile != null && listFile.length > 0) {
            String name;
            for (int i = 0; i < listFile.length; i++) {
                name = listFile[i].getName();
                // Names are matched by substring, so any name containing ".png" counts and any
                // name containing "icon_style" is skipped.
                if (name.contains(".png") && !name.contains("icon_style")) {
                    addButtonSubMain(layoutSubStickerContain, new ItemSubSticker(name, type));
                }
            }
        }
        new LoadSubSticker(EditNewPhotoActivity.this, layoutSubStickerContain, type).execute();
    }

    public void addButtonStickerMain(LinearLayout parten, final ItemTypeSticker type) {
        // Builds one type button: a background tile, the icon from the type folder or, failing
        // that, from the server URL, and the type name underneath.
        FrameLayout lay1 = com.drareZa.lib.Util.createLayerLin(EditNewPhotoActivity.this, 0, 0, (int) (MenuActivity.heightScreen * 0.13), (int) (MenuActivity.heightScreen * 0.15));
        FrameLayout lay3 = com.drareZa.lib.Util.createLayerLinTop(EditNewPhotoActivity.this, 0, (int) (MenuActivity.heightScreen * 0.01), (int) (MenuActivity.heightScreen * 0.1), (int) (MenuActivity.heightScreen * 0.1));
        lay3.setBackgroundResource(R.drawable.icon_new_item);
        lay1.addView(lay3);
        final ImageView but1 = com.drareZa.lib.Util.createImageView(EditNewPhotoActivity.this, 0, 0, (int) (MenuActivity.heightScreen * 0.08), (int) (MenuActivity.heightScreen * 0.08));
        FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams((int) (MenuActivity.heightScreen * 0.08), (int) (MenuActivity.heightScreen * 0.08));
        lay.gravity = Gravity.CENTER;
        but1.setLayoutParams(lay);
        String pathIconType = AppUtil.getPath_Sub_Sticker(type.type) + "/" + type.icon;
        if (com.drareZa.lib.Util.checkExitFile(pathIconType)) {
            Glide.with(EditNewPhotoActivity.this)
                    .load(new File(AppUtil.getPath_Sub_Sticker(type.type) + "/" + type.icon)).into(but1);
        } else {
            Glide.with(EditNewPhotoActivity.this).
                    load(AppUtil.getURL_SEVER_ICON_MAIN_STICKER(type.icon))
                    .into(but1);
        }

        lay3.addView(but1);
        // The first type button hides the loading spinner.
        loadingMainImage.setVisibility(View.INVISIBLE);
        TextView texView = com.drareZa.lib.Util.createTextViewBottom(EditNewPhotoActivity.this, 0, (int) (MenuActivity.heightScreen * 0.005), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        texView.setText(type.name);
        texView.setTextColor(Color.parseColor("#717171"));
        lay1.addView(texView);
        parten.addView(lay1);
        but1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On first use of a type, the button's rendered icon is saved as icon_style.png in
                // the type folder, and the type name is written to data.txt. loadMainSticker only
                // lists folders that have both, so this is what makes the type appear from disk on
                // later loads.
                String pathIconStyle = AppUtil.getPath_Sub_Sticker(type.type) + "/" + "icon_style.png";
                boolean checkExit = com.drareZa.lib.Util.checkExitFile(pathIconStyle);
                if (!checkExit) {
                    com.drareZa.lib.Util.savePhotoBitmapFullPaht(com.drareZa.lib.Util.getBitmapFromView(but1), AppUtil.getPath_Sub_Sticker(type.type), "icon_style.png");
                    com.drareZa.lib.Util.writeToFile(EditNewPhotoActivity.this, AppUtil.getPath_Sub_Sticker(type.type) + "/data.txt", type.name);
                }
                loadSubSticker(type.type);
                currentTypeSub = type.type;
            }
        });

    }

    public void initFilter() {
        // Filter panel, 23% of the screen tall, resting on the bottom bar. Its scrolling row is
        // 15% tall at the bottom, with the strength bar above it. The panel is added visible.
        layoutFilter = Util.createLayerBottom(EditNewPhotoActivity.this, 0, (int) (heightScreen * 0.09), witdhScreen, (int) (heightScreen * 0.23));
        FrameLayout layout2 = Util.createFrameBottom(EditNewPhotoActivity.this, 0, 0, witdhScreen, (int) (heightScreen * 0.23));
        layout2.setBackgroundColor(Color.parseColor("#f2f2f2"));
        layoutFilter.addView(layout2);
        layoutRoot.addView(layoutFilter);
        HorizontalScrollView scroll = new HorizontalScrollView(EditNewPhotoActivity.this);
        scroll.setHorizontalScrollBarEnabled(false);
        layoutFilterContain = new LinearLayout(EditNewPhotoActivity.this);
        FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.15));
        par.gravity = Gravity.LEFT | Gravity.BOTTOM;
        // Uses heightDesign, so this must run after the decode callback: 2% of an 810 px design
        // area is 16 px.
        par.bottomMargin = (int) (heightDesign * 0.02);
        layoutFilterContain.setLayoutParams(par);
        scroll.addView(layoutFilterContain);
        layoutFilter.addView(scroll);
        // The row holds, in order: the "none" button, 29 GPU filter type buttons, and 25 overlay
        // pictures from assets boke/boke1.jpg to boke/boke25.jpg.
        addButtonFilter(layoutFilterContain, 0);
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.STRECHT));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.OIL1));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.CARTOON1));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.CONTRAST));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.GRAYSCALE));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.HUE));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_1977));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_AMARO));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_BRANNAN));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_INKWELL));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_LORDKELVIN));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_RISE));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_SIERRA));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_VALENCIA));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.LOOKUP_AMATORKA));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.MONOCHROME));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.PIXELATION));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.POSTERIZE));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.SATURATION));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.SEPIA));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.SHARPEN));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.SOBEL_EDGE_DETECTION));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.TONE_CURVE));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.VIGNETTE));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.WHITE_BALANCE));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.BLEND_ADD));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.BLEND_ALPHA));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.BLEND_COLOR));
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.BLEND_COLOR_DODGE));
        for (int i = 1; i <= 25; i++)
            addButtonFilterAsset(layoutFilterContain, "boke/boke" + i + ".jpg");
        seekBarSize = new SeekBar(EditNewPhotoActivity.this);
        FrameLayout.LayoutParams par1 = new FrameLayout.LayoutParams((int) (witdhScreen * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT);
        par1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        par1.topMargin = (int) (heightScreen * 0.01);
        seekBarSize.setLayoutParams(par1);
        // 0..100 drives both the boke alpha (progress/100) and the strength passed to the filter
        // adjuster, which takes the same 0..100 as the presets.
        seekBarSize.setMax(100);
        seekBarSize.setProgress(100);
        seekBarSize.setMinimumHeight(50);
        layoutFilter.addView(seekBarSize);
        seekBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                float fl = i * 1.0f / 100;
                layoutBoke.setAlpha(fl);
                if (mFilterAdjuster != null) {
                    mFilterAdjuster.adjust(i);
                    mGPUImageView.requestRender();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Builds one filter tile: a grey square with margins of 5 px. Its icon is loaded from assets
     * as icon_effect/ followed by the type's string form and ".png". NONE gets a smaller generic
     * icon at 55% of the tile instead of 90%.
     */
    public FrameLayout createButton(Context context, int x, int y, int withType, int heiType, final GPUImageFilterTools.FilterType type) {
        FrameLayout layBite = new FrameLayout(context);
        LayoutParams par = new LayoutParams(withType, heiType);
        par.leftMargin = 5;
        par.topMargin = 5;
        par.gravity = Gravity.CENTER;
        layBite.setBackgroundColor(Color.parseColor("#e7e7e7"));
        layBite.setLayoutParams(par);
        ImageView layButton = null;
        if (type != GPUImageFilterTools.FilterType.NONE) {
            layButton = new ImageView(EditNewPhotoActivity.this);
            FrameLayout.LayoutParams parButton = new FrameLayout.LayoutParams((int) (withType * 0.9), (int) (heiType * 0.9));
            parButton.gravity = Gravity.CENTER;
            layButton.setLayoutParams(parButton);
            Glide.with(EditNewPhotoActivity.this).
                    load(Uri.parse("file:///android_asset/icon_effect/" + type + ".png"))
                    .into(layButton);
            layBite.addView(layButton);

        } else {
            layButton = new ImageView(EditNewPhotoActivity.this);
            FrameLayout.LayoutParams parButton = new FrameLayout.LayoutParams((int) (withType * 0.55), (int) (heiType * 0.55));
            parButton.gravity = Gravity.CENTER;
            layButton.setLayoutParams(parButton);
            Glide.with(EditNewPhotoActivity.this).
                    load(Uri.parse("file:///android_asset/icon_effect/icon_normal_text.png"))
                    .into(layButton);
            layBite.addView(layButton);
        }
        layBite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // STRECHT and OIL1 hide the strength bar; every other type shows it.
                if (type != GPUImageFilterTools.FilterType.STRECHT && type != GPUImageFilterTools.FilterType.OIL1) {
                    seekBarSize.setVisibility(View.VISIBLE);
                } else {
                    seekBarSize.setVisibility(View.INVISIBLE);
                }
                // Tapping the type already applied does nothing. Otherwise the overlay picture is
                // cleared and ApplyEffect builds the filter in the background.
                if (type != Mtype) {
                    layoutBoke.setImageBitmap(null);
                    Mtype = type;
                    new ApplyEffect(Mtype).execute();
                }
            }
        });
        return layBite;
    }


    private void switchFilterTo(final GPUImageFilter filter) {
        // The filter is replaced only when there is none yet, or when the new one is of a
        // different class. A filter of the same class as the current one is not set, and the
        // existing adjuster is kept.
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImageView.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        }
    }

    /**
     * Builds and applies the filter for one FilterType in the background, then sets a preset
     * strength and re-renders on the UI thread.
     */
    public class ApplyEffect extends AsyncTask<Void, Void, Void> {
        GPUImageFilterTools.FilterType type;

        public ApplyEffect(GPUImageFilterTools.FilterType type) {
            this.type = type;
            // The "Processing.." dialog is shown by the constructor, so it appears on whichever
            // thread creates the task; createButton does that from a click.
            DialogLoading.getNewIntast(EditNewPhotoActivity.this, "Processing..", false).show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Waits 500 ms before building the filter.
                Thread.sleep(500);
                GPUImageFilter filter;
                if (type == GPUImageFilterTools.FilterType.NONE) {
                    // For NONE a plain pass-through shader pair is used: the vertex stage copies
                    // the position and texture coordinate, and the fragment stage outputs the
                    // texture colour unchanged.
                    filter = new GPUImageFilter("attribute vec4 position;\n" +
                            "attribute vec4 inputTextureCoordinate;\n" +
                            " \n" +
                            "varying vec2 textureCoordinate;\n" +
                            " \n" +
                            "void main()\n" +
                            "{\n" +
                            "    gl_Position = position;\n" +
                            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                            "}",
                            "varying highp vec2 textureCoordinate;\n" +
                                    " \n" +
                                    "uniform sampler2D inputImageTexture;\n" +
                                    " \n" +
                                    "void main()\n" +
                                    "{\n" +
                                    "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                                    "}");
                } else {
                    filter = GPUImageFilterTools.createFilterForType(EditNewPhotoActivity.this, type);
                }
                switchFilterTo(filter);
                // Preset strength on the same 0..100 scale as the strength bar: 10, 40, 80 or 100
                // for CARTOON1 to CARTOON4, and 30 for WHITE_BALANCE. VIGNETTE gets 0,
                // BLEND_DISSOLVE and EXPOSURE get 50, and every other type gets 80. The bar's own
                // position is not moved to match.
                if (type == GPUImageFilterTools.FilterType.CARTOON1) {
                    mFilterAdjuster.adjust(10);
                } else if (type == GPUImageFilterTools.FilterType.CARTOON2) {
                    mFilterAdjuster.adjust(40);
                } else if (type == GPUImageFilterTools.FilterType.CARTOON3) {
                    mFilterAdjuster.adjust(80);
                } else if (type == GPUImageFilterTools.FilterType.CARTOON4) {
                    mFilterAdjuster.adjust(100);
                } else if (type == GPUImageFilterTools.FilterType.BRIGHTNESS) {
                    mFilterAdjuster.adjust(80);
                } else if (type == GPUImageFilterTools.FilterType.WHITE_BALANCE) {
                    mFilterAdjuster.adjust(30);
                } else if (type == GPUImageFilterTools.FilterType.VIGNETTE) {
                    mFilterAdjuster.adjust(0);
                } else if (type == GPUImageFilterTools.FilterType.BLEND_DISSOLVE) {
                    mFilterAdjuster.adjust(50);
                } else if (type == GPUImageFilterTools.FilterType.EXPOSURE) {
                    mFilterAdjuster.adjust(50);
                } else {
                    mFilterAdjuster.adjust(80);
                }


            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogLoading.dimissedDialog();
            mGPUImageView.requestRender();
        }

    }

    public void addButtonFilterAsset(LinearLayout parten, final String src) {

        // Builds one overlay picture button whose thumbnail comes from the given asset path.
        FrameLayout lay1 = Util.createLayer(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15));
        ImageView but1 = Util.createImageView(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.13), (int) (heightScreen * 0.13));
        Glide.with(EditNewPhotoActivity.this).
                load(Uri.parse("file:///android_asset/" + src))
                .into(but1);
        lay1.addView(but1);
        parten.addView(lay1);
        but1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing an overlay resets the GPU view to the pass-through filter and sets
                // Mtype to null, so a later tap on any filter type applies it again.
                GPUImageFilter filter = new GPUImageFilter("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                        "varying highp vec2 textureCoordinate;\n" +
                                " \n" +
                                "uniform sampler2D inputImageTexture;\n" +
                                " \n" +
                                "void main()\n" +
                                "{\n" +
                                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                                "}");
                switchFilterTo(filter);
                Mtype = null;
                // The path is tried as a file first and then as an asset; the buttons in this file
                // pass asset paths.
                Bitmap mask = BitmapFactory.decodeFile(src);
                if (mask == null) {
                    mask = Util.getBitmapFromAsset(EditNewPhotoActivity.this, src);
                }
                // The overlay fills the design area with centre crop at 30% opacity, and the
                // strength bar is shown so it can change that opacity.
                layoutBoke.setScaleType(ImageView.ScaleType.CENTER_CROP);
                layoutBoke.setImageBitmap(mask);
                layoutBoke.setAlpha(0.3f);
                seekBarSize.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Cuts a pattern picture to the shape of a mask. The pattern is decoded from a file, or from
     * assets when that fails, and copied to a mutable bitmap if needed. It is scaled to wi x hei,
     * and the mask, scaled the same, is drawn over it with DST_IN. DST_IN keeps the pattern only
     * where the mask has alpha, weighted by that alpha.
     */
    public Bitmap setClipMask(String path, String pathPhotoPattern, int wi, int hei) {

        Bitmap bitmap = BitmapFactory.decodeFile(pathPhotoPattern);
        if (bitmap == null) {
            bitmap = Util.getBitmapFromAsset(EditNewPhotoActivity.this, pathPhotoPattern);
        }
        Bitmap mask = BitmapFactory.decodeFile(path);
        if (!bitmap.isMutable()) {
            Bitmap temp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            bitmap = temp;
        }
        Bitmap bgBitmap = Bitmap.createScaledBitmap(bitmap, wi, hei, true);
        bgBitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bgBitmap);
        mask = Bitmap.createScaledBitmap(mask, wi, hei, true);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0f, 0f, paint);
        mask.recycle();
        return bgBitmap;
    }

    public void addButtonFilter(LinearLayout parten, final int src) {
        // Builds the "none" filter tile: a dark square at 60% opacity with the button on top. A
        // src of 0 picks the built-in none icon; any other value is used as a drawable resource
        // id.
        FrameLayout lay1 = Util.createLayer(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15));
        FrameLayout layLast = Util.createFrameCenter(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.13), (int) (heightScreen * 0.13));
        layLast.setBackgroundColor(Color.BLACK);
        layLast.setAlpha(0.6f);
        lay1.addView(layLast);
        Button but1 = Util.createImageViewButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.10), (int) (heightScreen * 0.10));
        if (src == 0) {
            but1.setBackgroundResource(R.drawable.icon_new_none);
        } else {
            but1.setBackgroundResource(src);
        }

        lay1.addView(but1);
        parten.addView(lay1);
        but1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the last filter type and the overlay picture, then resets to the
                // pass-through filter. Because switchFilterTo compares classes, this takes effect
                // only when the current filter is a different class.
                Mtype = null;
                layoutBoke.setImageBitmap(null);
                GPUImageFilter filter = new GPUImageFilter("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                        "varying highp vec2 textureCoordinate;\n" +
                                " \n" +
                                "uniform sampler2D inputImageTexture;\n" +
                                " \n" +
                                "void main()\n" +
                                "{\n" +
                                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                                "}");
                switchFilterTo(filter);
            }
        });
    }


    /**
     * Writes a JPEG at quality 100 into output_temp, so a photo picked from the collage output
     * folder is never overwritten. Returns the written path, or an empty string when writing fails.
     */
    public String savePhoto(Bitmap processedBitmap) {
        AppUtil.createAllFolderIfNotExit();
        File photoFile = new File(linkPhotoSelect);
        // The temp name is the picked file's name with every "basic" removed: "basic_42.jpg"
        // becomes "_42.jpg". Saving twice from the same photo reuses the same temp path.
        String nameKey = photoFile.getName().replace("basic", "");
        File file = new File(AppUtil.getPath_Out_Temp() + "/" + nameKey);
        // The stream is closed also when compressing or flushing throws.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            processedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // The bitmap is recycled only after a successful write.
            com.drareZa.lib.Util.recyleBitmap(processedBitmap);
            return file.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String fromInt(int num) {
        // Decimal text of the number, for example 7 becomes "7".
        return String.valueOf(num);
    }

    public void scanPhoto(final String imageFileName) {
        // From KitKat on, only the single new file is scanned through a file URI. Older versions
        // are asked to rescan the whole external storage by broadcasting a media-mounted intent
        // for its root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(imageFileName);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }


    }


}
