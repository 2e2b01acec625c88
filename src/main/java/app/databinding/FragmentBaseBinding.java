/*
 * View binding for layout/fragment_base.xml: one field per view with an id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Qltq2.ltq.R;

/**
 * Holds the views BaseFragment drives: the toolbar buttons and title, the menuList rows and
 * childContent, the container its child screens are placed in.
 */
public final class FragmentBaseBinding extends ViewBinding {
    public final android.widget.LinearLayout toolbar;
    public final android.widget.ImageButton btnNavigation;
    public final android.widget.TextView title;
    public final android.widget.ImageButton btnAction;
    public final android.widget.ImageButton btnOption;
    public final android.widget.LinearLayout body;
    public final com.brabetor.ltq.view.FRecyclerView menuList;
    public final android.widget.FrameLayout childContent;

    /**
     * Each lookup runs once, here, and gives null for an id the layout lacks.
     */
    private FragmentBaseBinding(View root) {
        super(root);
        toolbar = root.findViewById(R.id.toolbar);
        btnNavigation = root.findViewById(R.id.btnNavigation);
        title = root.findViewById(R.id.title);
        btnAction = root.findViewById(R.id.btnAction);
        btnOption = root.findViewById(R.id.btnOption);
        body = root.findViewById(R.id.body);
        menuList = root.findViewById(R.id.menuList);
        childContent = root.findViewById(R.id.childContent);
    }

    public static FragmentBaseBinding inflate(LayoutInflater inflater) {
        // Inflates detached: no parent and attach false.
        return inflate(inflater, null, false);
    }

    public static FragmentBaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // BaseFragment calls this with attach false and adds the returned root itself as its
        // fragment view.
        return new FragmentBaseBinding(inflater.inflate(R.layout.fragment_base, parent, attach));
    }
}
