/*
 * Even spacing around the items of a grid or list. The second argument is the outer edge
 * spacing; the Kotlin-style constructor with bit 2 of the mask set gives it the item spacing.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int edgeSpacing;

    public GridSpacingDecoration(int spacing, int edgeSpacing) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
    }

    public GridSpacingDecoration(int spacing, int edgeSpacing, int mask, DefaultConstructorMarker marker) {
        this(spacing, (mask & 2) != 0 ? spacing : edgeSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The edge spacing goes to the first column of every row of a grid, or a list's first item.
        RecyclerView.LayoutManager layout = parent.getLayoutManager();
        int columns = layout instanceof GridLayoutManager ? ((GridLayoutManager) layout).getSpanCount() : 0;
        int position = parent.getChildAdapterPosition(view);
        boolean first = columns > 0 ? position % columns == 0 : position == 0;
        outRect.set(first ? edgeSpacing : spacing / 2, spacing / 2, spacing / 2, spacing / 2);
    }
}
