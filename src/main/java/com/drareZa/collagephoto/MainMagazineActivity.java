/*
 * Runs a single-photo collage screen: a frame image drawn over one user photo, a title bar with
 * back and save, a bottom strip of frame thumbnails, and a banner ad. Creation reads the frame
 * path, frame type and style from the launching intent, sizes the preview to the frame's
 * width-to-height ratio, then opens the image picker. A picked image goes through a uCrop step and
 * then a background task that prepares the photo and places it in a SandboxView under the frame
 * image. Picking a thumbnail swaps the frame and rebuilds the preview, reloading the same photo
 * from its stored stream. Saving captures the preview as a bitmap, writes it as a JPEG in the
 * background, asks the media scanner to index it and opens SaveActivity with its path.
 */
package com.drareZa.collagephoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.drareZa.AppConst;
import com.drareZa.AppUtil;
import com.drareZa.DialogLoading;
import com.drareZa.LOADERCACHE;
import com.drareZa.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

public class MainMagazineActivity extends Activity {
    /**
     * Static, so it outlives one instance: the frame path in use, set from the intent and on each
     * thumbnail pick, read by TaskSetFrame to reload the frame image, and cleared in onDestroy.
     */
    public static String sourceFrameCurrent;
    /**
     * Request code for the frame-list screen; a result with this code makes onActivityResult
     * rebuild the thumbnail strip.
     */
    final int KEY_MORE_FRAME = 3;
    TextView pic1Text, pic2Text, pic3Text, pic4Text;
    LinearLayout layout_stylet, layout_image_feature, layout_frame_feature, layout_style_contain;
    LinearLayout layoutBoder;
    FrameLayout layoutListFrame;
    /**
     * Real display size in pixels, read once in onCreate; the layout sizes below are fractions of
     * these.
     */
    int heightScreen, witdhScreen;
    public CustomLayout layoutCustom1, layoutCustom2, layoutCustom3, layoutCustom4;
    SandboxView san1, san2, san3, san4;
    Animation rotateAction, moveUpAction, remindAction;
    FrameLayout rootLayout, layoutSave, layoutRoot;
    /**
     * Fixed values, not the display size; screenWidth/10, that is 120, is the size passed when a
     * frame is decoded only to learn its ratio.
     */
    public static int screenWidth = 1200;
    public static int screenHeight = 1900;
    CustomLayout cusbackground_extrax;
    ImageView imageFrame;
    String style;
    /**
     * 0 until a label is chosen in doActionChoiceImage, then 1 to 4; it is also the request code
     * when a replacement photo is picked.
     */
    private int pictureSelected = 0;
    AdView adView;
    static final int SELECT_PHOTO = 5;
    /**
     * Frame width divided by height; the preview height is witdhScreen / ratio, so a 1080 by 1350
     * frame gives 0.8 and, on a 1080-pixel-wide screen, a 1350-pixel-tall preview.
     */
    private float ratio;
    /**
     * The "type" extra, default 1; TaskSetFrame produces a photo only for type 1.
     */
    private int typeFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_design_collage);
        layoutRoot = findViewById(R.id.layoutRoot);
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        layoutRoot.setBackgroundColor(Color.parseColor("#f2fdff"));
        // Order matters: the title bar comes first, then initDesign places layoutSave below it;
        // the frame strip and the picker start only if the frame could be decoded.
        initTitle();
        if (initDesign()) {
            setUpFrame1();
            initTyleFrame();
            pickImage();
        }
        // Added last, the banner is drawn above the other children of layoutRoot, pinned to the
        // bottom edge.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConst.id_baner_admob);
        FrameLayout.LayoutParams layoutParamsad = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsad.gravity = Gravity.BOTTOM;
        adView.setLayoutParams(layoutParamsad);
        layoutRoot.addView(adView);
    }

    @Override
    protected void onPause() {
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

    public int convertDipToPixels(float dips) {
        // Rounds to the nearest pixel for positive input: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28.
        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void initTyleFrame() {
        // The bottom strip is 20% of screen height: a change-photo button at the left, then a
        // horizontal scroller with one tile per frame icon found in the border-theme folder.
        layoutListFrame = com.drareZa.lib.Util.createLayerBottom(this, 0, 0, witdhScreen, (int) (heightScreen * 0.2));
        layoutListFrame.setBackgroundColor(Color.parseColor("#f1f1f1"));
        layoutRoot.addView(layoutListFrame);
        ImageView imageBack = com.drareZa.lib.Util.createImageViewLeftCenter(this, (int) (heightScreen * 0.01), 0, (int) (heightScreen*0.15), (int) (heightScreen*0.15));
        imageBack.setBackgroundResource(R.drawable.icon_change_pic);
        layoutListFrame.addView(imageBack);
        imageBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        FrameLayout imageMore = Util.createLayerLeft(this, (int) (heightScreen*0.15), 0, (int) (witdhScreen - heightScreen*0.15), (int) (heightScreen*(0.15)));
        layoutListFrame.addView(imageMore);
        HorizontalScrollView scrollFrame = new HorizontalScrollView(this);
        scrollFrame.setHorizontalScrollBarEnabled(false);
        layoutBoder = new LinearLayout(this);
        FrameLayout.LayoutParams layoutSlide = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int) (heightScreen*(0.15)));
        layoutSlide.gravity = Gravity.LEFT;
        layoutBoder.setLayoutParams(layoutSlide);
        scrollFrame.addView(layoutBoder);
        imageMore.addView(scrollFrame);
        layoutBoder.removeAllViews();
        File dir = new File(AppUtil.get_Path_Border_Theme());
        dir.mkdir();
        // listFiles returns null when the path is not a readable directory, hence the null check
        // below.
        File[] list = dir.listFiles();
        // Video frames list the border icons; other styles list icons named after the style. Unreadable images are deleted.
        if ((list != null) && (list.length > 0)) for (int i = 0; i < list.length; i++) {
            String nameFrame = list[i].getName();
            // The "style" extra must be present, since a null style throws here; the name tests
            // below match anywhere in the name, not only as a suffix.
            if (style.equals("video_frame")) {
                if (nameFrame.contains("icon") && nameFrame.contains("bother") && (nameFrame.contains(".png") || nameFrame.contains(".jpg"))) {
                    Bitmap bitmapStyle = BitmapFactory.decodeFile(list[i].getPath());
                    if (bitmapStyle != null) {
                        // The icon name minus "icon_" names the full-size frame in the same
                        // folder: ".../icon_bother_2.png" becomes ".../bother_2.png".
                        layoutBoder.addView(addStyleButton(list[i].getPath(), list[i].getParent() + "/" + nameFrame.replace("icon_", "")));
                    } else {
                        com.drareZa.lib.Util.deleteDir(new File(list[i].getPath()));
                    }
                }
            } else {
                if (nameFrame.contains("icon") && nameFrame.contains(style) && (nameFrame.contains(".png") || nameFrame.contains(".jpg"))) {
                    Bitmap bitmapStyle = BitmapFactory.decodeFile(list[i].getPath());
                    if (bitmapStyle != null) {
                        layoutBoder.addView(addStyleButton(list[i].getPath(), list[i].getParent() + "/" + nameFrame.replace("icon_", "")));
                    } else {
                        com.drareZa.lib.Util.deleteDir(new File(list[i].getPath()));
                    }

                }
            }
        }
    }

    public FrameLayout addStyleButton(final String path, final String source) {
        FrameLayout layout = new FrameLayout(this);
        // Each tile is a square 12% of screen height, with the thumbnail an 11% square inside and
        // 10-pixel margins; a 1920-pixel-tall screen gives 230 and 211 pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (heightScreen * (0.12)), (int) (heightScreen * (0.12)));
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundResource(R.drawable.item_frame_list);
        ImageView imageStyle = new ImageView(this);
        FrameLayout.LayoutParams layoutMarin = new FrameLayout.LayoutParams((int) (heightScreen * (0.11)), (int) (heightScreen * (0.11)));
        layoutMarin.setMargins(10, 10, 10, 10);
        layoutMarin.gravity = Gravity.CENTER;
        imageStyle.setLayoutParams(layoutMarin);
        layout.addView(imageStyle);
        // Glide loads the icon into the view; the decode in initTyleFrame only tested that the
        // file is readable.
        Glide.with(this).load(new File(path)).into(imageStyle);
        imageStyle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tile keeps the full-size frame path, not the icon path.
                useFrame(source);
            }
        });
        return layout;
    }

    /**
     * Makes source the current frame and rebuilds the preview at its width-to-height ratio. A
     * frame that no decoder reads changes only sourceFrameCurrent.
     */
    private void useFrame(String source) {
        sourceFrameCurrent = source;
        // Unlike initDesign, no asset fallback is tried, so only file paths apply here.
        Bitmap tempFrame = Util.decodeFile(new File(sourceFrameCurrent), screenWidth/10);
        if (tempFrame == null) {
            tempFrame = Util.readSdCard(sourceFrameCurrent);
        }
        if (tempFrame == null) {
            return;
        }
        ratio = (float) tempFrame.getWidth() / (float) tempFrame.getHeight();
        com.drareZa.lib.Util.recyleBitmap(tempFrame);
        // setUpFrame1 rebuilds the preview at the new ratio and reloads the placed photo from
        // san1's stored stream.
        setUpFrame1();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the frame list: the strip is rebuilt before the returned frame is applied, and
        // this listing has no style filter, so every readable icon in the folder is shown.
        if (requestCode == KEY_MORE_FRAME) {
            layoutBoder.removeAllViews();
            File dir = new File(AppUtil.get_Path_Border_Theme());
            dir.mkdir();
            File[] list = dir.listFiles();
            if ((list != null) && (list.length > 0)) for (int i = 0; i < list.length; i++) {
                String nameFrame = list[i].getName();
                if (nameFrame.contains("icon") && (nameFrame.contains(".png") || nameFrame.contains(".jpg"))) {
                    Bitmap bitmapStyle = BitmapFactory.decodeFile(list[i].getPath());
                    if (bitmapStyle != null) {
                        layoutBoder.addView(addStyleButton(list[i].getPath(), list[i].getParent() + "/" + nameFrame.replace("icon_", "")));
                    } else {
                        com.drareZa.lib.Util.deleteDir(new File(list[i].getPath()));
                    }
                }
            }

            if (resultCode == RESULT_OK) {
                // The result carries the chosen frame path in "current_index_frame", the same
                // extra initDesign reads.
                useFrame(data.getStringExtra("current_index_frame"));
            }
        }
        // Crop finished: the cropped file's URI goes to TaskSetFrame, which decodes it into slot
        // 1, layoutCustom1.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri.getPath() != null) {
                new TaskSetFrame(this, layoutCustom1, typeFrame, sourceFrameCurrent, 1, resultUri).execute();
            }
        }
        if (requestCode == SELECT_PHOTO) {
            if (resultCode == RESULT_OK) {
                // Second step of adding a photo: the picked image goes to uCrop, which writes
                // crop.png in the temp folder, at most 1024 pixels on each side; the result comes
                // back with UCrop.REQUEST_CROP.
                UCrop.of(data.getData(), Uri.fromFile(new File(AppUtil.getPath_ImageTempCreate("crop.png"))))
                        .withMaxResultSize(1024, 1024)
                        .start(MainMagazineActivity.this);
            } else DialogLoading.dimissedDialog();
        }

    }

    public void pickImage() {
        // First step of adding a photo: any app that offers an image can answer, and the result
        // comes back with SELECT_PHOTO.
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
    }

    public boolean initDesign() {
        int typeFrame = getIntent().getIntExtra("type", 1);
        String source = getIntent().getStringExtra("current_index_frame");
        sourceFrameCurrent = source;
        this.typeFrame = typeFrame;
        // style is read later by initTyleFrame, which runs only after this method returns true.
        style = getIntent().getStringExtra("style");
        // Needs the "current_index_frame" extra, because new File(null) throws. A bundled frame is
        // an asset path. If no decoder can read the frame, the method returns false and onCreate
        // skips all frame setup.
        Bitmap tempFrame = Util.decodeFile(new File(source), screenWidth/10);
        if (tempFrame == null) {
            tempFrame = Util.readSdCard(source);
        }
        if (tempFrame == null) {
            tempFrame = Util.readAssets(source, this);
        }
        if (tempFrame == null) {
            return false;
        }
        ratio = (float) tempFrame.getWidth() / (float) tempFrame.getHeight();
        com.drareZa.lib.Util.recyleBitmap(tempFrame);
        // The preview starts right under the title bar, whose height is witdhScreen*175/1080 (175
        // on a 1080-wide screen); its height follows ratio.
        layoutSave = Util.createLayerTop(this, 0, witdhScreen * 175/1080, witdhScreen,
                (int) ((float) witdhScreen / ratio));
        layoutRoot.addView(layoutSave);
        return true;
    }

    public void initTitle() {
        // The title height uses integer division: a 720-wide screen gives 126000/1080 = 116
        // pixels.
        FrameLayout layoutTitle = Util.createLayerTop(this, 0, 0, witdhScreen, witdhScreen * 175/1080);
        layoutTitle.setBackgroundResource(R.drawable.title_design);
        layoutRoot.addView(layoutTitle);
        // The back icon is 60% of the title height and the save icon 88%, raised by 0.8% of screen
        // height; a 175-pixel bar gives 105 and 154.
        ImageView imageBack = com.drareZa.lib.Util.createImageViewLeftCenter(this, (int) (witdhScreen * 0.02), 0, (int) (witdhScreen * 175/1080 *0.6),(int) (witdhScreen * 175/1080 *0.6));
        imageBack.setBackgroundResource(R.drawable.left_arrow);
        layoutTitle.addView(imageBack);
        ImageView imageSave = com.drareZa.lib.Util.createImageViewRightCenter(this, (int) (witdhScreen * 0.03), -(int) (heightScreen * 0.008), (int) (witdhScreen * 175/1080 *0.88),(int) (witdhScreen * 175/1080 *0.88));
        imageSave.setBackgroundResource(R.drawable.icon_save_new);
        layoutTitle.addView(imageSave);
        imageSave.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Only the preview (photo plus frame) is captured; the title, strip and banner
                    // are not. If capturing throws, nothing is saved and a toast says so.
                    new SaveThread(Util.getBitmapFromView(layoutSave), true).execute();
                } catch (Exception e) {
                    Toast.makeText(MainMagazineActivity.this, "Can't save", Toast.LENGTH_SHORT).show();
                }
            }
        });
        imageBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the screen without saving.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clearing the static path keeps a later instance from starting with this one's frame; the
        // four destroy calls follow the activity's own teardown.
        sourceFrameCurrent = null;
        super.onDestroy();
        FrameTypeFourMagazine.destroy();
        FrameTypeThreeMagazine.destroy();
        FrameTypeTowMagazine.destroy();
        FrameTypeOneMagazine.destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void doActionChangeBackground(View v) {
        // Done on the style panel hides it and slides the frame panel back up with moveUpAction.
        int id = v.getId();
        if (id == R.id.textDoneChangeStyle) {
            layout_stylet.setVisibility(View.GONE);
            layout_frame_feature.setVisibility(View.VISIBLE);
            layout_frame_feature.startAnimation(moveUpAction);
        }
    }

    public void doActionFrameFuture(View v) {
        int id = v.getId();
        // The style label swaps the frame panel for the style panel, with no animation.
        if (id == R.id.textStyle) {
            layout_frame_feature.setVisibility(View.GONE);
            layout_stylet.setVisibility(View.VISIBLE);
        }
    }

    public void doActionImageFuture(View v) {
        int id = v.getId();
        // Done on the image panel returns to the frame panel, resets all four labels to white and
        // disables every SandboxView, so no photo reacts to touch.
        if (id == R.id.textDoneImage) {
            layout_image_feature.setVisibility(View.GONE);
            layout_frame_feature.setVisibility(View.VISIBLE);
            layout_frame_feature.startAnimation(moveUpAction);
            if (pic1Text != null)
                pic1Text.setTextColor(Color.WHITE);
            if (pic2Text != null)
                pic2Text.setTextColor(Color.WHITE);
            if (pic3Text != null)
                pic3Text.setTextColor(Color.WHITE);
            if (pic4Text != null)
                pic4Text.setTextColor(Color.WHITE);
            if (san1 != null)
                san1.setEnabled(false);
            if (san2 != null)
                san2.setEnabled(false);
            if (san3 != null)
                san3.setEnabled(false);
            if (san4 != null)
                san4.setEnabled(false);
        }
        // The picker uses pictureSelected as its request code, so the chosen slot number comes
        // back as requestCode.
        if (id == R.id.textChangeImage) {
            Intent photoPicker = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPicker, pictureSelected);
        }
    }

    /**
     * Save captures the preview exactly as the title bar's save button does; back closes the
     * screen.
     */
    public void doActionSaveAndBack(View v) {
        int id = v.getId();
        if (id == R.id.textSave) {
            new SaveThread(Util.getBitmapFromView(layoutSave), true).execute();
        }
        if (id == R.id.textBack) {
            finish();
        }
    }

    /**
     * Choosing label N (1 to 4) opens the image panel, marks N green and the rest white, plays
     * rotateAction on layoutCustomN, enables only sanN so only that photo takes gestures, and
     * records N. The null checks matter because setUpFrame1 and TaskSetFrame build only slot 1.
     */
    public void doActionChoiceImage(View v) {
        int id = v.getId();
        pic1Text.clearAnimation();
        layout_image_feature.setVisibility(View.VISIBLE);
        layout_frame_feature.setVisibility(View.GONE);
        layout_image_feature.startAnimation(moveUpAction);
        layout_stylet.setVisibility(View.GONE);
        switch (id) {
            case R.id.textPic1: {
                if (pic1Text != null)
                    pic1Text.setTextColor(Color.GREEN);
                if (pic2Text != null)
                    pic2Text.setTextColor(Color.WHITE);
                if (pic3Text != null)
                    pic3Text.setTextColor(Color.WHITE);
                if (pic4Text != null)
                    pic4Text.setTextColor(Color.WHITE);
                if (layoutCustom1 != null)
                    layoutCustom1.startAnimation(rotateAction);
                if (san1 != null)
                    san1.setEnabled(true);
                if (san2 != null)
                    san2.setEnabled(false);
                if (san3 != null)
                    san3.setEnabled(false);
                if (san4 != null)
                    san4.setEnabled(false);
                pictureSelected = 1;
                break;
            }
            case R.id.textPic2: {
                if (pic2Text != null)
                    pic2Text.setTextColor(Color.GREEN);
                if (pic1Text != null)
                    pic1Text.setTextColor(Color.WHITE);
                if (pic3Text != null)
                    pic3Text.setTextColor(Color.WHITE);
                if (pic4Text != null)
                    pic4Text.setTextColor(Color.WHITE);
                if (layoutCustom2 != null)
                    layoutCustom2.startAnimation(rotateAction);
                if (san1 != null)
                    san1.setEnabled(false);
                if (san2 != null)
                    san2.setEnabled(true);
                if (san3 != null)
                    san3.setEnabled(false);
                if (san4 != null)
                    san4.setEnabled(false);
                pictureSelected = 2;
                break;
            }

            case R.id.textPic3: {
                if (pic3Text != null)
                    pic3Text.setTextColor(Color.GREEN);
                if (pic2Text != null)
                    pic2Text.setTextColor(Color.WHITE);
                if (pic1Text != null)
                    pic1Text.setTextColor(Color.WHITE);
                if (pic4Text != null)
                    pic4Text.setTextColor(Color.WHITE);
                if (layoutCustom3 != null)
                    layoutCustom3.startAnimation(rotateAction);
                if (san1 != null)
                    san1.setEnabled(false);
                if (san2 != null)
                    san2.setEnabled(false);
                if (san3 != null)
                    san3.setEnabled(true);
                if (san4 != null)
                    san4.setEnabled(false);
                pictureSelected = 3;
                break;
            }
            case R.id.textPic4: {
                if (pic4Text != null)
                    pic4Text.setTextColor(Color.GREEN);
                if (pic2Text != null)
                    pic2Text.setTextColor(Color.WHITE);
                if (pic3Text != null)
                    pic3Text.setTextColor(Color.WHITE);
                if (pic1Text != null)
                    pic1Text.setTextColor(Color.WHITE);
                if (layoutCustom4 != null)
                    layoutCustom4.startAnimation(rotateAction);
                if (san1 != null)
                    san1.setEnabled(false);
                if (san2 != null)
                    san2.setEnabled(false);
                if (san3 != null)
                    san3.setEnabled(false);
                if (san4 != null)
                    san4.setEnabled(true);
                pictureSelected = 4;
                break;
            }
        }
    }

    /**
     * Rebuilds the preview: clears layoutSave, adds the full-width frame image, then inserts one
     * photo slot behind it, all sized witdhScreen by witdhScreen / ratio.
     */
    public void setUpFrame1() {
        DialogLoading.getNewIntast(this, "Loading", false).show();
        if (layoutSave != null)
            layoutSave.removeAllViews();
        imageFrame = Util.createImageView(this, 0, 0, witdhScreen, (int) (witdhScreen / ratio));
        layoutSave.addView(imageFrame);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(this.witdhScreen, (int) (this.witdhScreen / ratio));
        layoutParam.gravity = Gravity.TOP;
        // Reapplied on each rebuild so the resized preview stays just under the title bar.
        layoutParam.topMargin = this.witdhScreen*175/1080;
        layoutSave.setLayoutParams(layoutParam);
        this.layoutSave.setBackgroundColor(Color.BLACK);
        FrameLayout layoutTemp = Util.createLayer(this, this.witdhScreen * 0, -(this.witdhScreen * 0), witdhScreen, (int) (witdhScreen / ratio));
        // The slot's CustomLayout takes the first point list that CalulatorMagazine returns for
        // this width and height.
        List<Point> points = CalulatorMagazine.createListOne(1, witdhScreen, (int) (witdhScreen / ratio)).get(0);
        layoutCustom1 = new CustomLayout(this, points, Color.DKGRAY);
        layoutTemp.addView(layoutCustom1);
        // Index 0 puts the slot below imageFrame, so the frame is drawn over the photo.
        layoutSave.addView(layoutTemp, 0);
        // After a frame change the task reloads the photo from the stream san1 stored, so the
        // photo survives the swap; on the first call from onCreate san1 is still null, so the
        // toast shows and the dialog is closed.
        if (san1 != null && san1.getBitmap()!=null) {
            new TaskSetFrame(this, layoutCustom1, typeFrame, sourceFrameCurrent, 1, san1.getStream()).execute();
        }else {
            Toast.makeText(MainMagazineActivity.this, "Photo Not Pick", Toast.LENGTH_SHORT).show();
            DialogLoading.dimissedDialog();
        }
    }

    /**
     * Prepares one photo on a background thread, then on the main thread places it in a slot and
     * reloads the frame image over it.
     */
    public class TaskSetFrame extends AsyncTask<Void, Void, Void> {
        int numberPic;
        Context context;
        Bitmap bitmap;
        CustomLayout parrentLayout;
        String source;
        Uri tream;
        int type;

        /**
         * numberPic picks the slot, and only 1 is handled; tream is the photo URI, kept on the new
         * SandboxView.
         */
        public TaskSetFrame(Context context, CustomLayout parentLayout, int type, String Souce, int numberPic, Uri tream) {
            super();
            this.parrentLayout = parentLayout;
            this.numberPic = numberPic;
            this.type = type;
            this.context = context;
            this.tream = tream;
            this.source = Souce;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // bitmap stays null when type is not 1 or preparation yields nothing; then only a
            // toast and the dialog close happen and the slot keeps its old content.
            if (bitmap == null) {
                Toast.makeText(context, "Can't select picture", Toast.LENGTH_SHORT).show();
                DialogLoading.dimissedDialog();
                return;
            }
            // The old SandboxView is removed first so the slot holds one photo.
            parrentLayout.removeAllViews();
            if (numberPic == 1) {
                san1 = new SandboxView(MainMagazineActivity.this, bitmap);
                // Storing the URI lets setUpFrame1 rebuild this photo after a frame change.
                san1.setStreamBitmap(tream);
                parrentLayout.addView(san1);
            }
            parrentLayout.invalidate();
            // Reloads the current frame at screen width into imageFrame, on top of the new photo.
            LOADERCACHE.getInstance(MainMagazineActivity.this).DisplayImage(sourceFrameCurrent, imageFrame, witdhScreen);
            DialogLoading.dimissedDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only type 1 is prepared; the result is read from the static
            // FrameTypeOneMagazine.bitmap1 once the call returns.
            if (type == 1) {
                FrameTypeOneMagazine.prepearImage(context, type, 1, tream);
                bitmap = FrameTypeOneMagazine.bitmap1;
            }
            return null;
        }
    }

    /**
     * The file name joins month (zero-based), day of month, year, hour, minute and second, each
     * padded to two digits; for example, hour 9 is written as "09". Returns "" if writing fails.
     */
    public String savePhoto(Bitmap bmp) {
        // Output folders are created before the file is opened.
        AppUtil.createAllFolderIfNotExit();
        Calendar cal = Calendar.getInstance();
        String month = fromInt(cal.get(Calendar.MONTH));
        String day = fromInt(cal.get(Calendar.DATE));
        String year = fromInt(cal.get(Calendar.YEAR));
        String h = fromInt(cal.get(Calendar.HOUR_OF_DAY));
        String m = fromInt(cal.get(Calendar.MINUTE));
        String s = fromInt(cal.get(Calendar.SECOND));
        StringBuilder builder = new StringBuilder();
        builder.append(month);
        builder.append(day);
        builder.append(year);
        builder.append(h);
        builder.append(m);
        builder.append(s);
        // Two saves in the same second get the same name, and opening a FileOutputStream on an
        // existing file truncates it, so the second replaces the first.
        File imageFile = new File(AppUtil.getPath_Out_Put(), builder.toString() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // The file is scanned before its path is returned, so the gallery can list it.
            scanPhoto(imageFile.toString());
            return imageFile.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed compress or flush still closes the stream.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ex) {
            }
        }
        // The empty string tells SaveThread not to open SaveActivity.
        return "";
    }

    public String fromInt(int i) {
        // Pads single digits, so 7 becomes "07"; 12 and a four-digit year pass through unchanged.
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    public void scanPhoto(final String imageFileName) {
        // On Android 4.4 and later only this file is scanned; earlier versions get a media-mounted
        // broadcast for all of external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(new File(imageFileName)));
            this.sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Writes a bitmap captured beforehand on the main thread to disk on a background thread behind
     * a non-cancelable progress dialog, then opens SaveActivity with the saved path.
     */
    public class SaveThread extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;
        private String linkSave = "";
        public ProgressDialog showLoading;
        private boolean share;

        public SaveThread(Bitmap bitmap, boolean share) {
            this.bitmap = bitmap;
            this.share = share;
        }

        public void showDiaglog() {
            // The dialog is created once and reused while showLoading holds it.
            if (showLoading == null) {
                showLoading = new ProgressDialog(MainMagazineActivity.this);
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
        protected Void doInBackground(Void... arg0) {
            linkSave = savePhoto(bitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A dismiss that throws is ignored; showLoading is cleared either way, so the next
            // showDiaglog creates a new dialog.
            try {
                if (showLoading != null && showLoading.isShowing()) {
                    showLoading.dismiss();
                }
            } catch (Exception e) {

            } finally {
                showLoading = null;
            }
            // Only a non-empty path, meaning the write succeeded, opens SaveActivity, passed under
            // "linksave".
            if (linkSave != null && !linkSave.equals("")) {
                Intent intent = new Intent(MainMagazineActivity.this, SaveActivity.class);
                intent.putExtra("linksave", linkSave);
                startActivity(intent);
            }
        }
    }
}
