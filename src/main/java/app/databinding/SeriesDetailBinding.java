/*
 * View binding for layout/series_detail.xml: one field per view with an id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Qltq2.ltq.R;

/**
 * Binds a single view, the FRecyclerView of seasons. Any other view in the layout has no field
 * here.
 */
public final class SeriesDetailBinding extends ViewBinding {
    public final com.brabetor.ltq.view.FRecyclerView seasonList;

    private SeriesDetailBinding(View root) {
        super(root);
        seasonList = root.findViewById(R.id.seasonList);
    }

    public static SeriesDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Same contract as the other bindings: with attach true, parent becomes the root the list is
     * looked up from.
     */
    public static SeriesDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new SeriesDetailBinding(inflater.inflate(R.layout.series_detail, parent, attach));
    }
}
