package com.drareZa.view;

import android.content.Context;
import android.view.View;

/**
 * A text bubble over the photo; the editor only takes it out of edit mode.
 */
public class BubbleTextView extends View {
    boolean isInEdit;

    public BubbleTextView(Context context) {
        super(context);
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }
}
