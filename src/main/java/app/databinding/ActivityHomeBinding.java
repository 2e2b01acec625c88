/*
 * View binding for layout/activity_home.xml: one field per view with an id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Qltq2.ltq.R;

/**
 * Looks up each id once under the inflated root and keeps the views in public final fields, so
 * callers need no further findViewById calls.
 */
public final class ActivityHomeBinding extends ViewBinding {
    public final androidx.constraintlayout.widget.ConstraintLayout topbar;
    public final android.widget.TextView txtTime;
    public final android.widget.TextView txtDate;
    public final androidx.mediarouter.app.MediaRouteButton mediaRouteButton;
    public final android.widget.FrameLayout content;

    private ActivityHomeBinding(View root) {
        // findViewById returns null for an id the layout lacks, so any of these fields can be
        // null.
        super(root);
        topbar = root.findViewById(R.id.topbar);
        txtTime = root.findViewById(R.id.txtTime);
        txtDate = root.findViewById(R.id.txtDate);
        mediaRouteButton = root.findViewById(R.id.mediaRouteButton);
        content = root.findViewById(R.id.content);
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater) {
        // With no parent and attach false, the root comes back detached, and its layout_
        // attributes have no parent to take effect in.
        return inflate(inflater, null, false);
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new ActivityHomeBinding(inflater.inflate(R.layout.activity_home, parent, attach));
    }
}
