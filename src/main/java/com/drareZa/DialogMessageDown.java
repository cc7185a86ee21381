/*
 * Builds a non-cancelable download dialog around a caller-supplied circular progress bar, with a
 * "Download..." label, a "Cancel Download" strip and a banner ad, and returns it without showing
 * it. Sizes derive from layout_width: 800 px gives a 160 px circle, a 480 by 80 px cancel strip 24
 * px from the bottom and an ad 112 px from the bottom, just above the strip. The static fields
 * hold only the latest dialog and ad, so a new call replaces them, and cancelTextDownload is
 * public so callers can change the button text.
 */
package com.drareZa;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.drareZa.libbarcirle.CircularProgressBar;

public class DialogMessageDown {
    static Dialog dialog;
    /**
     * Points at the cancel label of the most recently built dialog.
     */
    public static TextView cancelTextDownload;
    static AdView adView;

    public static Dialog createDialogDownload(final Context context, CircularProgressBar cirleLoading, int layout_width, int layout_height) {
        dialog = new Dialog(context, R.style.NewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_show_music);
        dialog.getWindow().setLayout(layout_width, layout_height);
        // The back key and outside taps do not close it, leaving the cancel strip to dismiss it.
        dialog.setCancelable(false);
        FrameLayout layoutroot = dialog.findViewById(R.id.layout_root_dialog);
        FrameLayout.LayoutParams layroot = new FrameLayout.LayoutParams(layout_width, layout_height);
        layoutroot.setBackgroundResource(R.drawable.corner_background);
        FrameLayout.LayoutParams layCirle = new FrameLayout.LayoutParams((int) (0.2 * layout_width),
                (int) (0.2 * layout_width));
        layCirle.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // The circle's top margin follows MenuActivity's screen width, not layout_width.
        layCirle.topMargin = (int) (0.03 * MenuActivity.witdhScreen);
        cirleLoading.setLayoutParams(layCirle);
        layoutroot.addView(cirleLoading);
        TextView mTextView = new TextView(context);
        FrameLayout.LayoutParams laytv = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        laytv.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // 24% of layout_width, e.g. 192 px for 800 px, which is below the 160 px circle.
        laytv.topMargin = (int) (0.24 * layout_width);
        mTextView.setLayoutParams(laytv);
        mTextView.setTextAppearance(context, android.R.style.TextAppearance_Small);
        mTextView.setTextColor(Color.parseColor("#1cf2cc"));
        mTextView.setText("Download...");
        layoutroot.addView(mTextView);
        FrameLayout layCancel = new FrameLayout(context);
        FrameLayout.LayoutParams layoutca = new FrameLayout.LayoutParams((int) (0.6 * layout_width),
                (int) (0.1 * layout_width));
        layCancel.setBackgroundColor(Color.parseColor("#58c556"));
        layoutca.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutca.bottomMargin = (int) (0.03 * layout_width);
        layCancel.setLayoutParams(layoutca);
        cancelTextDownload = new TextView(context);
        FrameLayout.LayoutParams layCancelText = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layCancelText.gravity = Gravity.CENTER;
        cancelTextDownload.setLayoutParams(layCancelText);
        cancelTextDownload.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        cancelTextDownload.setTextColor(Color.parseColor("#ffffff"));
        cancelTextDownload.setText("Cancel Download");
        layCancel.addView(cancelTextDownload);
        layoutroot.addView(layCancel);
        // Only dismisses the dialog and destroys its ad. finally always clears the static fields,
        // even after an exception.
        layCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing a dialog whose window is already detached can throw
                // IllegalArgumentException; both catches fall through to finally.
                try {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }

                } catch (IllegalArgumentException e) {
                } catch (Exception e) {
                    dialog = null;
                } finally {

                    dialog = null;
                    // The dialog's ad goes with it.
                    if (adView != null) {
                        adView.destroy();
                        adView = null;
                    }
                }
            }
        });
        // The ad is loaded at once and sits above the cancel strip, since its 14% bottom margin
        // exceeds the strip's 3% margin plus its 10% height.
        adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConst.id_baner_admob);
        FrameLayout.LayoutParams layadmob = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layadmob.bottomMargin = (int) (layout_width * 0.14);
        layadmob.gravity = Gravity.BOTTOM;
        adView.setLayoutParams(layadmob);
        layoutroot.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());

        return dialog;
    }

}
