/*
 * Base of the hand-written view bindings: holds the inflated root view.
 */
package app.databinding;

import android.view.View;

public abstract class ViewBinding {
    private final View root;

    protected ViewBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
