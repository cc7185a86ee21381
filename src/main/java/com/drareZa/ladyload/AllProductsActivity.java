/*
 * Full-screen page that lists apps in a two-column grid. It has a white header with a title, a
 * centre layer holding the grid, a rotating placeholder shown while loading, and a footer with
 * Exit, RATE and Back. All sizes come from the static witdhScreen and heightScreen, set to 90% of
 * the display. Entries live in the static LoadInforAds.adsList: if it is null or empty, the list
 * is reset and a LoadInforAds task is started with the grid, the loading layer and the adapter
 * field; otherwise the grid is filled at once. Tapping an entry opens the Play Store page built
 * from that entry's link value.
 */
package com.drareZa.ladyload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drareZa.AppConst;
import com.drareZa.R;
import com.drareZa.lib.Util;

import java.util.ArrayList;

public class AllProductsActivity extends Activity {

    GridView lv;
    BanerAdapter adapter;
    /**
     * Public and static, so other classes can read the last computed sizes; each onCreate
     * overwrites them.
     */
    public static int witdhScreen = 0;
    public static int heightScreen = 0;

    /**
     * Holds the rotating placeholder and covers the grid, which starts invisible, while entries
     * load.
     */
    FrameLayout layoutLoad;
    FrameLayout layoutRoot ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.all_products);

        Display display = getWindowManager().getDefaultDisplay();
        // 90% of the display, with fractions dropped by the int cast; for example, 1080 by 1920
        // becomes 972 by 1728.
        witdhScreen = (int) (display.getWidth()*0.9);
        heightScreen = (int) (display.getHeight()*0.9);

        layoutRoot = findViewById(R.id.frameRoot);
        layoutRoot.setBackgroundColor(Color.WHITE);
        // The centre layer is given 0, a tenth of heightScreen, witdhScreen, and heightScreen
        // minus a fifth of it; for example, heightScreen 1728 gives 172 and 1382.
        FrameLayout layerCenter = Util.createLayerTop(AllProductsActivity.this, 0,(int) (heightScreen*0.1),witdhScreen, (int) (heightScreen-heightScreen*0.2) );
        layerCenter.setBackgroundColor(Color.WHITE);
        layoutRoot.addView(layerCenter);

        lv = new GridView(AllProductsActivity.this);
        LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity. CENTER;
        // Two columns, so each BanerAdapter cell below is half of witdhScreen wide.
        lv. setNumColumns(2);
        lv.setLayoutParams(lp);
        layerCenter.addView(lv);

        // Layer top
        FrameLayout layerTop = new FrameLayout(AllProductsActivity.this);
        // The header band is full width and a tenth of heightScreen tall, pinned to the top. It is
        // added after the centre layer, so it draws over it.
        LayoutParams flp2 = new FrameLayout.LayoutParams(witdhScreen, (int)(heightScreen*0.1));
        flp2.gravity = Gravity. TOP;
        layerTop.setLayoutParams(flp2);
        layerTop.setBackgroundResource(R.drawable.item_title_ad);
        layoutRoot.addView(layerTop);

        //Text title
        LayoutParams lpTitle = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTitle.gravity = Gravity.CENTER;
        TextView textTitle = new TextView(AllProductsActivity.this);
        textTitle.setTextAppearance(AllProductsActivity.this, android.R.style.TextAppearance_Large);
        textTitle.setLayoutParams(lpTitle);
        textTitle.setText("SAMPLE LABS");
        textTitle.setTextColor(Color.parseColor("#7a7979"));
        layerTop.addView(textTitle);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
                // With no loaded entries there is nothing to open, so taps do nothing.
                if(LoadInforAds.adsList==null  || LoadInforAds.adsList.size()==0)
                    return;
                try {
                    // position indexes adsList directly, which matches the grid because the
                    // adapter arrays are built from the list in the same order; the entry's link
                    // value serves as the package id.
                    String activityLink = "https://play.google.com/store/apps/details?id="+ LoadInforAds.adsList.get(position).get("link");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(activityLink));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(AllProductsActivity.this, "Can't open Google Play", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Stays hidden until entries are ready; the else branch below shows it.
        lv.setVisibility(View.INVISIBLE);
        //-------------------Loading----------------
        layoutLoad = new FrameLayout(this);
        // The loading layer spans the full witdhScreen by heightScreen area and is added after the
        // grid, so it sits above it.
        LayoutParams lpLayout = new FrameLayout.LayoutParams(witdhScreen, heightScreen);
        layoutLoad.setLayoutParams(lpLayout);
        layoutRoot.addView(layoutLoad);

        ImageView imageLoad = new  ImageView(this);
        imageLoad.setImageResource(R.drawable.image_placeholder);
        layoutLoad.addView(imageLoad);
        // The placeholder is a square 30% of witdhScreen on each side.
        imageLoad.getLayoutParams().width = (int) (witdhScreen *0.3);
        imageLoad.getLayoutParams().height = (int) (witdhScreen *0.3);

        // Two full turns (720 degrees) about the image centre every 4000 ms, repeated without end.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f*2, Animation. RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(4000);
        anim.setRepeatCount( Animation.INFINITE);
        imageLoad.setAnimation(anim);


        //-----------------------Footer-------------------------
        FrameLayout layerFooter = new FrameLayout(AllProductsActivity.this);
        // The footer is full width and a tenth of heightScreen tall, placed at the bottom of the
        // root layout.
        LayoutParams flpfFooter = new FrameLayout.LayoutParams(witdhScreen, (int)(heightScreen*0.1));
        flpfFooter.topMargin = (int) (heightScreen*0.88);
        flpfFooter.leftMargin = 0;
        flpfFooter.gravity = Gravity. BOTTOM;
        layerFooter.setLayoutParams(flpfFooter);
        layerFooter.setBackgroundColor(Color.parseColor("#ebebeb"));
        layoutRoot.addView(layerFooter);

        // Exit text
        TextView fEXIT_EDITOR_BUTTON = new TextView(this);
        LayoutParams fLayoutParams = new FrameLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Exit sits at the left, inset by a tenth of witdhScreen; RATE is centred, and Back
        // mirrors Exit on the right.
        fLayoutParams.leftMargin =(int) (witdhScreen*0.1);
        fEXIT_EDITOR_BUTTON.setText("Exit");
        fEXIT_EDITOR_BUTTON.setLayoutParams(fLayoutParams);
        fEXIT_EDITOR_BUTTON.setTextAppearance(AllProductsActivity.this, android.R.style.TextAppearance_Large);
        fEXIT_EDITOR_BUTTON.setTextColor(Color.parseColor("#494949"));
        layerFooter.addView(fEXIT_EDITOR_BUTTON);
        // Rate
        TextView fRate = new TextView(this);
        LayoutParams fLayoutParams2 = new FrameLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fLayoutParams2.gravity = Gravity.CENTER;
        fRate.setText("RATE");
        fRate.setLayoutParams(fLayoutParams2);
        fRate.setTextAppearance(AllProductsActivity.this, android.R.style.TextAppearance_Large);
        fRate.setTextColor(Color.parseColor("#494949"));
        layerFooter.addView(fRate);
        // Back text
        TextView fBack = new TextView(this);
        LayoutParams fLayoutParams3 = new FrameLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fLayoutParams3.gravity = Gravity.CENTER_VERTICAL |Gravity.RIGHT;
        fLayoutParams3.rightMargin = (int) (witdhScreen*0.1);
        fBack.setText("Back");
        fBack.setLayoutParams(fLayoutParams3);
        fBack.setTextAppearance(AllProductsActivity.this, android.R.style.TextAppearance_Large);
        fBack.setTextColor(Color.parseColor("#494949"));
        layerFooter.addView(fBack);

        fBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Closes only this activity.
                finish();
            }
        });



        fEXIT_EDITOR_BUTTON.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes this activity and those below it in the task that share its affinity.
                finishAffinity();
            }
        });

        fRate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the store page for this app's own package.
                String activityLink = "https://play.google.com/store/apps/details?id="+ getPackageName() ;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(activityLink));
                startActivity(intent);
            }
        });

        // Null and empty are treated alike: both reset the shared list to a new empty ArrayList
        // before the load task starts.
        if(LoadInforAds.adsList==null  || LoadInforAds.adsList.size()==0)// Neu khong load lan dau
        {
            LoadInforAds.adsList = new ArrayList<>();
            // The adapter field has not been assigned on this path; only the else branch sets it.
            new LoadInforAds( AllProductsActivity.this,lv, layoutLoad, true, adapter).execute();
        }
        else {
            // With cached entries, the grid is shown, the loader is hidden and its rotation is
            // stopped.
            lv.setVisibility(View.VISIBLE);
            layoutLoad.setVisibility(View.INVISIBLE);
            imageLoad.clearAnimation();

            //-----------------Lazy----------------------------------
            String linkArray[] = new String[LoadInforAds.adsList.size()]; // can lam lai: chi lay ma icon
            String textArray[] = new String[LoadInforAds.adsList.size()];
            for (int i = 0; i < LoadInforAds.adsList.size(); i++) {
                // Each icon URL is the server base, then a fixed icon path, then the entry's image
                // value. Names come from name, so both arrays line up with adsList by index.
                linkArray[i] = AppConst.URL_SEVER+"/public_html/android_ads/image/icon/"
                        + LoadInforAds.adsList.get(i).get("image");
                textArray[i] = LoadInforAds.adsList.get(i).get("name");
            }
            // Cells are witdhScreen/2 wide and 1.31 times that tall, halved with integer division
            // first; for example, 972 gives 486 by 636.
            adapter = new BanerAdapter(AllProductsActivity.this, linkArray, textArray, witdhScreen/2, (int) (witdhScreen/2*1.31));
            lv.setAdapter(adapter);
        }
    }
}
