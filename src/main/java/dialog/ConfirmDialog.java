/*
 * A message with a positive and a negative button, built through its Builder.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The Builder fills its fields before the dialog is shown, and onCreateDialog reads them when the
 * dialog is built.
 */
public final class ConfirmDialog extends DialogFragment {
    /**
     * The manager that the no-argument show uses; the Builder constructor sets it.
     */
    private FragmentManager fragmentManager;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    /**
     * Kotlin callbacks that take the dialog and the index of the clicked button; a null callback
     * leaves its button out.
     */
    private Function2<? super DialogInterface, ? super Integer, Unit> positive;
    private Function2<? super DialogInterface, ? super Integer, Unit> negative;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message);
        // A button appears only when a listener was given; button text without a listener adds
        // nothing.
        if (positive != null) {
            // The Android click listener is adapted to the Kotlin Function2, passing the dialog
            // and the button index through, and the Unit result is dropped.
            builder.setPositiveButton(positiveText, (dialog, which) -> positive.invoke(dialog, which));
        }
        if (negative != null) {
            builder.setNegativeButton(negativeText, (dialog, which) -> negative.invoke(dialog, which));
        }
        return builder.create();
    }

    public void show() {
        // Shows with a null tag, so the dialog cannot be looked up by tag afterwards.
        show(fragmentManager, null);
    }

    public static final class Builder {
        /**
         * The builder creates the dialog up front and writes into it, so build and show both
         * return this same instance, even when called more than once.
         */
        private final ConfirmDialog dialog = new ConfirmDialog();

        public Builder(FragmentManager fragmentManager) {
            dialog.fragmentManager = fragmentManager;
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        /**
         * Goes straight to DialogFragment.setCancelable; false keeps back presses and outside taps
         * from closing the dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(String text, Function2<? super DialogInterface, ? super Integer, Unit> listener) {
            dialog.positiveText = text;
            dialog.positive = listener;
            return this;
        }

        public Builder setNegativeButton(String text, Function2<? super DialogInterface, ? super Integer, Unit> listener) {
            dialog.negativeText = text;
            dialog.negative = listener;
            return this;
        }

        /**
         * Returns the dialog without showing it; the caller then calls show on it.
         */
        public ConfirmDialog build() {
            return dialog;
        }

        /**
         * Shows through the manager given to the constructor and returns the dialog, for example
         * so it can be dismissed later.
         */
        public ConfirmDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
