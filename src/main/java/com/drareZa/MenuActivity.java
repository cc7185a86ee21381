package com.drareZa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The launcher: keeps the screen size that every screen reads, moves storage into the app's own
 * external files folder and creates its folders, then lists the screens that nothing else starts.
 */
public class MenuActivity extends Activity {
    public static int witdhScreen, heightScreen;
    LinearLayout layoutMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        new AppUtil(this);
        AppUtil.createAllFolderIfNotExit();

        layoutMenu = new LinearLayout(this);
        layoutMenu.setOrientation(LinearLayout.VERTICAL);
        layoutMenu.setGravity(Gravity.CENTER);
        layoutMenu.setBackgroundColor(Color.WHITE);
        setContentView(layoutMenu);

        addEntry("Slideshow", new Intent(this, GalleryActivity.class));
    }

    private void addEntry(String title, final Intent intent) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(v -> startActivity(intent));
        layoutMenu.addView(button, new LinearLayout.LayoutParams(witdhScreen * 2 / 3, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
