/*
 * View binding for layout/item_text.xml: one field per view with an id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Qltq2.ltq.R;

/**
 * A single text cell. AppsBinder inflates it for each item of the app store grid, and
 * AppsClickHandler fills in its text and click listener.
 */
public final class ItemTextBinding extends ViewBinding {
    public final android.widget.TextView text;

    private ItemTextBinding(View root) {
        super(root);
        text = root.findViewById(R.id.text);
    }

    public static ItemTextBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * AppsBinder passes the attach flag through unchanged. With false, the new cell's own root is
     * returned unattached.
     */
    public static ItemTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new ItemTextBinding(inflater.inflate(R.layout.item_text, parent, attach));
    }
}
