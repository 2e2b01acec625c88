/*
 * The RecyclerView the layouts use for focusable lists and grids.
 */
package com.brabetor.ltq.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class FRecyclerView extends RecyclerView {
    public FRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
