/*
 * View binding for layout/fragment_app_store.xml: one field per view with an id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Qltq2.ltq.R;

/**
 * Holds the store screen's title, a progress frame and the FRecyclerView list.
 */
public final class FragmentAppStoreBinding extends ViewBinding {
    public final android.widget.TextView title;
    public final android.widget.FrameLayout progress;
    public final com.brabetor.ltq.view.FRecyclerView recyclerView;

    /**
     * Missing ids leave the matching fields null.
     */
    private FragmentAppStoreBinding(View root) {
        super(root);
        title = root.findViewById(R.id.title);
        progress = root.findViewById(R.id.progress);
        recyclerView = root.findViewById(R.id.recyclerView);
    }

    public static FragmentAppStoreBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attach true, the inflater returns parent, so the binding's root becomes parent.
     */
    public static FragmentAppStoreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new FragmentAppStoreBinding(inflater.inflate(R.layout.fragment_app_store, parent, attach));
    }
}
