package com.drareZa.selectphoto.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Base of the photo picker screens: asks for the permission to read photos and calls
 * permissionGranted() once it is held.
 */
public class HelperActivity extends Activity {
    private static final int REQUEST_READ_IMAGES = 1000;

    /**
     * The screen hands in its root view; asking for the permission needs none of it.
     */
    protected void setView(View view) {
    }

    /**
     * READ_MEDIA_IMAGES from Android 13 (API 33) on, READ_EXTERNAL_STORAGE before.
     */
    private String readImagesPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    protected void checkPermission() {
        String permission = readImagesPermission();
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            permissionGranted();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_READ_IMAGES);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_READ_IMAGES) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGranted();
        }
    }

    protected void permissionGranted() {
    }
}
