/*
 * Keeps the display size in static fields each time it is created. It then sets up AppUtil and the
 * folders before any entry can be tapped. Every entry is a button tied to one intent. The photo
 * entry goes through the system picker, and onActivityResult turns the chosen content into a file
 * path for EditNewPhotoActivity.
 */
package com.drareZa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drareZa.ladyload.AllProductsActivity;
import com.drareZa.lib.Util;

import java.io.IOException;

/**
 * The launcher: keeps the screen size that every screen reads, moves storage into the app's own
 * external files folder and creates its folders, then lists the screens that nothing else starts.
 */
public class MenuActivity extends Activity {
    public static int witdhScreen, heightScreen;
    static final int SELECT_PHOTO_EDIT = 1;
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
        addEntry("Frames", new Intent(this, ListStyleFrameActivity.class));
        addEntry("Edit photo", new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
        addEntry("My creations", new Intent(this, MyVideoActivity.class));
        addEntry("More apps", new Intent(this, AllProductsActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without OK or without data, and then nothing opens.
        if (requestCode == SELECT_PHOTO_EDIT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, EditNewPhotoActivity.class);
            try {
                // When the path lookup throws, the editor is still started, just without the link
                // extra.
                intent.putExtra("link", Util.getPathFromUri(this, data.getData()));
            } catch (IOException e) {
                // Without a link the editor says it can't pick this photo.
            }
            startActivity(intent);
        }
    }

    private void addEntry(String title, final Intent intent) {
        Button button = new Button(this);
        button.setText(title);
        // A picker (the photo for the editor) is started for its result.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the picker intent carries ACTION_GET_CONTENT; every other entry names one
                // of this app's screens directly.
                if (Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
                    startActivityForResult(intent, SELECT_PHOTO_EDIT);
                } else {
                    startActivity(intent);
                }
            }
        });
        // Each button is two-thirds of the screen width, for example 720 px on a 1080 px screen.
        // This relies on witdhScreen being set earlier in onCreate, before the first addEntry
        // call.
        layoutMenu.addView(button, new LinearLayout.LayoutParams(witdhScreen * 2 / 3, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
