/*
 * The loading dialog: a progress bar and a message that can change while it shows.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.DialogFragment;

public final class LoadingDialogFragment extends DialogFragment {
    private String message = "";
    private boolean indeterminate = true;
    private TextView messageView;
    private ProgressBar progressBar;

    public LoadingDialogFragment() {
        setCancelable(false);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        LinearLayout layout = new LinearLayout(requireContext());
        progressBar = new ProgressBar(requireContext());
        progressBar.setIndeterminate(indeterminate);
        messageView = new TextView(requireContext());
        messageView.setText(message);
        layout.addView(progressBar);
        layout.addView(messageView);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Shows at once, so a dismiss that follows finds it; a dialog already shown stays. Its callers
     * run on the main thread.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (!isAdded()) {
            showNow(manager, tag);
        }
    }

    /** Dismisses only a dialog that was shown. */
    @Override
    public void dismiss() {
        if (isAdded()) {
            super.dismiss();
        }
    }
}
