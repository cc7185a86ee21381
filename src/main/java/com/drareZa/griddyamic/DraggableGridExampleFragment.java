/*
 * Shows data from a new ExampleDataProvider in a three-column vertical grid whose items can be
 * reordered by long-press dragging. onCreate configures a RecyclerViewDragDropManager and wraps
 * DraggableGridExampleAdapter with it. It then gives the RecyclerView the wrapped adapter and a
 * DraggableItemAnimator, and attaches the manager last. onPause cancels any drag, and onDestroy
 * releases the manager, detaches the view from its adapter and animator, and then releases the
 * wrapper chain.
 */
package com.drareZa.griddyamic;

import android.app.Activity;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.drareZa.R;

/**
 * This is an Activity rather than a Fragment, and it sets its own content view in onCreate.
 */
public class DraggableGridExampleFragment extends Activity {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The adapter returned by the drag manager around mAdapter; the view holds this one, not
     * mAdapter.
     */
    private RecyclerView.Adapter mWrappedAdapter;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private DraggableGridExampleAdapter mAdapter;
    /**
     * Replaced each time getDataProvider is called.
     */
    private AbstractDataProvider mDataProvider;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_recycler_list_view);


        final int spanCount = 3;

        mRecyclerView = findViewById(R.id.recycler_view);
        mLayoutManager = new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false);

        // drag & drop manager
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        mRecyclerViewDragDropManager.setDraggingItemShadowDrawable(
                (NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.material_shadow_z3));

        // Start dragging after long press
        mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
        // Moving a finger alone never starts a drag; only a press held for 750 ms does.
        mRecyclerViewDragDropManager.setInitiateOnMove(false);
        mRecyclerViewDragDropManager.setLongPressTimeout(750);

        // setup dragging item effects (NOTE: DraggableItemAnimator is required)
        mRecyclerViewDragDropManager.setDragStartItemAnimationDuration(250);
        // The lift animation runs 250 ms, and the dragged item is then drawn at 80% opacity,
        // scaled by 1.3 and turned 15 degrees.
        mRecyclerViewDragDropManager.setDraggingItemAlpha(0.8f);
        mRecyclerViewDragDropManager.setDraggingItemScale(1.3f);
        mRecyclerViewDragDropManager.setDraggingItemRotation(15.0f);

        //adapter
        mAdapter = new DraggableGridExampleAdapter(this,getDataProvider());

        // Wrap for dragging
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(mAdapter);      // wrap for dragging

        final DraggableItemAnimator animator = new DraggableItemAnimator();

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        mRecyclerView.setItemAnimator(animator);


        if (!supportsViewElevation()) {
            // Lollipop or later has native drop shadow feature. ItemShadowDecorator is not required.
            mRecyclerView.addItemDecoration(new ItemShadowDecorator((NinePatchDrawable) ContextCompat.getDrawable(this,R.drawable.material_shadow_z1)));
        }

        // Attached only after the view already holds the wrapped adapter and animator, so the
        // manager starts listening for touches on a fully configured view.
        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);
    }

    @Override
    public void onPause() {
        // Drops any drag in progress so that no item is left mid-drag while the activity is
        // paused.
        mRecyclerViewDragDropManager.cancelDrag();
        super.onPause();
    }


    @Override
    public void onDestroy() {
        // Each release step is null-guarded and clears its field. The manager goes first, then the
        // view lets go of its animator and adapter, and only then is the wrapper chain released.
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.release();
            mRecyclerViewDragDropManager = null;
        }

        if (mRecyclerView != null) {
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }

        if (mWrappedAdapter != null) {
            // Walks the wrapper and the adapters it wraps, releasing each one.
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        mAdapter = null;
        mLayoutManager = null;

        super.onDestroy();
    }

    private boolean supportsViewElevation() {
        // Native view elevation shadows need API 21 or later.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * Each call builds a new ExampleDataProvider, stores it in mDataProvider and returns it;
     * onCreate calls this once.
     */
    public AbstractDataProvider getDataProvider() {
        mDataProvider = new ExampleDataProvider();
        return mDataProvider;
    }


}
