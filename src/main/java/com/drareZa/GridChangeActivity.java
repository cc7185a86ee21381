/*
 * Shows a three-column grid of items that the user can reorder by long-press dragging, then passes
 * the items' text values, in order, to the encoding screen as image input. onCreate builds the
 * whole full-screen layout in code: a white top bar with back and next buttons, the grid in the
 * middle, a black hint bar at the bottom, and a banner view. It also starts loading an
 * interstitial ad. The next button runs createVideo, which reads the items in the provider's
 * current order. onActivityResult rewrites entries of the dataString field when a result with
 * request code 1 comes back.
 */
package com.drareZa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.drareZa.collagephoto.Util;
import com.drareZa.griddyamic.AbstractDataProvider;
import com.drareZa.griddyamic.DraggableGridExampleAdapter;
import com.drareZa.griddyamic.ExampleDataProvider;
import com.drareZa.slideshow.EncodingActivity;

import java.util.ArrayList;

public class GridChangeActivity extends Activity {

	AdView adView;
	/**
	 * Request code matched in onActivityResult; results with any other request code fall through
	 * the switch untouched.
	 */
	final int SELECT_PHOTO_SAVE = 1;



	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private RecyclerView.Adapter mWrappedAdapter;
	private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
	private DraggableGridExampleAdapter mAdapter;
	private AbstractDataProvider mDataProvider;
	private InterstitialAd mInterstitialAd;

	/**
	 * Creates a new ExampleDataProvider on every call and overwrites mDataProvider; onCreate calls
	 * it once, and the adapter keeps that instance.
	 */
	public AbstractDataProvider getDataProvider() {
		mDataProvider = new ExampleDataProvider();

		return mDataProvider;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Has to run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.grid_change_layout);

		FrameLayout main = findViewById(R.id.layoutRoot);

		// Sizes come from the screen dimensions held in MenuActivity rather than from layout XML;
		// the top bar spans the full width and one twelfth of the height.
		FrameLayout layer_top = Util.createLayerTop(this, 0, 0,
				MenuActivity.witdhScreen, MenuActivity.heightScreen / 12);

		main.addView(layer_top);
		layer_top.setBackgroundColor(Color.parseColor("#ffffff"));
		// next frame

		FrameLayout nextframe_select = Util.createFrameRight(this, 0, 0,
				MenuActivity.heightScreen / 6, MenuActivity.heightScreen / 12);

		layer_top.addView(nextframe_select);

		ImageView btnNext = Util.createImageView(this, 0, 0,
				MenuActivity.witdhScreen / 4, MenuActivity.witdhScreen / 8);
		btnNext.setBackgroundResource(R.drawable.icon_next_select);
		nextframe_select.addView(btnNext);

		ImageView iconBack = Util.createImageViewLeft(
				this,
				(int) (0.02 * MenuActivity.witdhScreen),
				0,
				(int) (0.025 * MenuActivity.heightScreen),
				(int) (0.025 * MenuActivity.heightScreen));
		Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_back" + ".png"))
				.into(iconBack);
		layer_top.addView(iconBack);
		iconBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		// The centre area starts below the top bar and leaves room for the bottom bar: with
		// heightScreen 1200, the top bar is 100, the bottom bar 120 and the centre 1200 - 100 -
		// 120 = 980.
		FrameLayout layer_center = Util.createFrameTop(this, 0,
				MenuActivity.heightScreen / 12, MenuActivity.witdhScreen,
				MenuActivity.heightScreen - MenuActivity.heightScreen / 12
						- MenuActivity.heightScreen / 10);
		main.addView(layer_center);

		mRecyclerView = new RecyclerView(this);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mRecyclerView.setLayoutParams(param);
		layer_center.addView(mRecyclerView);

		// Three columns, scrolling vertically, not reversed.
		mLayoutManager = new GridLayoutManager(this, 3,
				GridLayoutManager.VERTICAL, false);

		// drag & drop manager
		mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
		mRecyclerViewDragDropManager
				.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat
						.getDrawable(this, R.drawable.material_shadow_z3));

		// A drag starts only after a press held for 250 ms; a move alone never starts one.
		mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
		mRecyclerViewDragDropManager.setInitiateOnMove(false);
		mRecyclerViewDragDropManager.setLongPressTimeout(250);

		// setup dragging item effects (NOTE: DraggableItemAnimator is required)
		mRecyclerViewDragDropManager.setDragStartItemAnimationDuration(250);
		mRecyclerViewDragDropManager.setDraggingItemAlpha(0.8f);
		mRecyclerViewDragDropManager.setDraggingItemScale(1.3f);
		mRecyclerViewDragDropManager.setDraggingItemRotation(15.0f);

		// Both this adapter and createVideo read items through the provider built here.
		mAdapter = new DraggableGridExampleAdapter(this, getDataProvider());

		mWrappedAdapter = mRecyclerViewDragDropManager
				.createWrappedAdapter(mAdapter);

		final DraggableItemAnimator animator = new DraggableItemAnimator();

		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(mWrappedAdapter); // requires *wrapped* adapter
		mRecyclerView.setItemAnimator(animator);

		if (!supportsViewElevation()) {
			// Lollipop or later has native drop shadow feature. ItemShadowDecorator
			// is required on pre-Lollipop.
			mRecyclerView.addItemDecoration(new ItemShadowDecorator(
					(NinePatchDrawable) ContextCompat.getDrawable(this,
							R.drawable.material_shadow_z1)));
		}

		// Attached only after the layout manager, wrapped adapter and animator are already set on
		// the view.
		mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);

		Toast.makeText(GridChangeActivity.this, "Hold and drag photo to Rearrange its", Toast.LENGTH_SHORT).show();
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createVideo();

			}
		});

		// The bottom bar's height, heightScreen / 10, is the slice left out of the centre area's
		// height.
		FrameLayout layer_bot = Util.createLayerBottom(this, 0, 0,
				MenuActivity.witdhScreen, MenuActivity.heightScreen / 10);
		layer_bot.setBackgroundColor(Color.parseColor("#000000"));
		main.addView(layer_bot);

		TextView textRecah = Util.createTextViewCentral (this,0,0,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textRecah.setText("Press + hold to Arrange");
		layer_bot.addView(textRecah);
		textRecah.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		textRecah.setTextColor(Color.parseColor("#ffffff"));

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AppConst.id_baner_admob);
		FrameLayout.LayoutParams paramAD = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramAD.gravity = Gravity.TOP;
		// The top margin scales with screen width; with integer division, a 1440-wide screen gets
		// 200 px and a 1080-wide one gets 1080 * 200 / 1440 = 150 px.
		paramAD.topMargin = MenuActivity.witdhScreen * 200 / 1440;
		adView.setLayoutParams(paramAD);
		main.addView(adView);
		// This request is the one passed to the interstitial load below.
		AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, AppConst.id_admob_full, adRequest,  new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load resets the field to null, so a previously loaded ad is dropped as
                // well.
                mInterstitialAd = null;
            }
        });
		main.setBackgroundColor(Color.WHITE);
	}



	private boolean supportsViewElevation() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
	}

	/**
	 * Adding 0.5 before truncation rounds to the nearest pixel, so 10 dips at density 2.75 gives
	 * 27.5 + 0.5 = 28.
	 */
	public int convertDipToPixels(float dips) {
		return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// A null intent skips all handling, whatever the request code; resultCode is not checked
		// at all.
		if (imageReturnedIntent != null) {
			switch (requestCode) {
			case SELECT_PHOTO_SAVE:

				String nameUrlnew = imageReturnedIntent
						.getStringExtra("linknew");
				String nameUrlold = imageReturnedIntent
						.getStringExtra("linkold");

				// Every entry equal to linkold is replaced, so duplicates are all updated; if
				// nothing matches, the list stays unchanged.
				for (int i = 0; i < dataString.size(); i++) {
					if (nameUrlold.equals(dataString.get(i))) {
						dataString.set(i, nameUrlnew);
					}
				}

				break;

			
			}
		}
	}

	
	/**
	 * Only onActivityResult reads or writes this field; createVideo builds its own local list
	 * under the same name.
	 */
	private ArrayList<String> dataString = new ArrayList<String>();

	/**
	 * Walks adapter positions 0 through getItemCount() - 1 and collects each provider item's text,
	 * so the list follows the provider's current order. It stores the list in AppConst before
	 * starting EncodingActivity, so the list is already set when that screen starts.
	 */
	public void createVideo() {
		ArrayList<String> dataString = new ArrayList<String>();
		for (int i = 0; i <mAdapter.getItemCount(); i++)
		{
			dataString.add(mAdapter.getmProvider().getItem(i).getText());
		}
		
		AppConst.setDataImageInput(dataString);
		startActivity(new Intent(this, EncodingActivity.class));
		
	}
}
