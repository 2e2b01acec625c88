/*
 * Keyword search dialog: a field and a Search button. The keyword goes to the listener when one
 * is set, otherwise the dialog closes and the keyword function gets it.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SearchFragment extends BaseDialogFragment {
    public static final Factory Companion = new Factory();
    /**
     * Set only by Factory.newInstance, and read by submit and by SearchDialogCallback through
     * getOnKeyword.
     */
    private Function1<String, Unit> onKeyword;
    /**
     * When set, it takes over: submit neither dismisses nor calls onKeyword, and leaves both to
     * the listener, as SearchDialogCallback does.
     */
    private KeywordListener listener;

    public Function1<String, Unit> getOnKeyword() {
        return onKeyword;
    }

    public void setOnKeywordListener(KeywordListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code with no layout. A LinearLayout's default orientation is
        // horizontal, so the field and the button sit side by side.
        LinearLayout layout = new LinearLayout(inflater.getContext());
        EditText keyword = new EditText(inflater.getContext());
        keyword.setHint("Search");
        Button search = new Button(inflater.getContext());
        search.setText("Search");
        // The text is read at click time, so an empty field submits an empty keyword.
        search.setOnClickListener(v -> submit(keyword.getText().toString()));
        layout.addView(keyword);
        layout.addView(search);
        return layout;
    }

    private void submit(String keyword) {
        if (listener != null) {
            listener.onKeyword(keyword);
        } else {
            // Dismisses before handing on the keyword, in the same order SearchDialogCallback
            // uses.
            dismiss();
            onKeyword.invoke(keyword);
        }
    }

    public interface KeywordListener {
        void onKeyword(String keyword);

        void onDone();
    }

    public static final class Factory {
        /**
         * The parameter is a raw Function1, so it is stored unchecked as Function1<String, Unit>.
         */
        public SearchFragment newInstance(Function1 onKeyword) {
            SearchFragment fragment = new SearchFragment();
            fragment.onKeyword = onKeyword;
            return fragment;
        }
    }
}
