/*
 * Binds a drag-sortable grid of photos to an AbstractDataProvider for the advrecyclerview drag
 * manager. The provider holds the only list: getItemCount, getItemId and onBindViewHolder read it
 * by position, and onMoveItem reorders it when the manager reports a move. This way, positions
 * always follow the provider's current order.
 */
package com.drareZa.griddyamic;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drareZa.MenuActivity;
import com.drareZa.R;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

/**
 * The drag grid's cells: each shows its photo in a square a third of the screen wide. Every cell
 * can be dragged and dropped anywhere; a drop moves the item in the provider.
 */
public class DraggableGridExampleAdapter extends RecyclerView.Adapter<DraggableGridExampleAdapter.MyViewHolder>
        implements DraggableItemAdapter<DraggableGridExampleAdapter.MyViewHolder> {
    private final Context mContext;
    private final AbstractDataProvider mProvider;

    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        public final ImageView mImageView;

        public MyViewHolder(ImageView v) {
            super(v);
            mImageView = v;
        }
    }

    public DraggableGridExampleAdapter(Context context, AbstractDataProvider dataProvider) {
        mContext = context;
        mProvider = dataProvider;
        // the drag & drop manager needs stable ids
        setHasStableIds(true);
    }

    public AbstractDataProvider getmProvider() {
        return mProvider;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item, not its position, so a cell keeps its identity while it is
        // dragged past others.
        return mProvider.getItem(position).getId();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView cell = new ImageView(mContext);
        // Reads the menu's static screen width, so that width must be set before the grid creates
        // cells; a 1080 px width gives 360 px square cells.
        int size = MenuActivity.witdhScreen / 3;
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The 4 px padding lies inside the square and leaves a gap between neighbouring photos.
        cell.setPadding(4, 4, 4, 4);
        return new MyViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The item's text is the image location that Glide loads; the placeholder shows until the
        // image arrives.
        Glide.with(mContext).load(mProvider.getItem(position).getText())
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.image_placeholder))
                .into(holder.mImageView);
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    @Override
    public boolean onCheckCanStartDrag(@NonNull MyViewHolder holder, int position, int x, int y) {
        // A drag may start from any point of any cell.
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(@NonNull MyViewHolder holder, int position) {
        // Returning null sets no limit, so a drag can reach any position in the list.
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        mProvider.moveItem(fromPosition, toPosition);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
        // Rebinds every cell when a drag starts, and again when it ends whatever its result.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }
}
