/*
 * View and message helpers the screens share: show and hide views, toasts and alerts, time
 * formatting, the focus scaler, the installed video players and the subtitle dialog.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.model.ExternalApp;

import dialog.SubtitleDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import player.PlayerController;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public static void addTo(Disposable disposable, CompositeDisposable disposables) {
        disposables.add(disposable);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** A toast of the title and message; the icon is left out of the plain toast. */
    public static Toast makeToast(Context context, String title, String message, int icon) {
        return Toast.makeText(context, title + ": " + message, Toast.LENGTH_LONG);
    }

    public static AlertDialog showAlert(Context context, String title, String message, int icon) {
        return new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
    }

    /** Milliseconds as "h:mm:ss", or "mm:ss" under an hour. */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Scales a view to the given factor while it has focus. */
    public static Function3<View, Boolean, Float, Unit> getFocusScaler() {
        return (view, hasFocus, scale) -> {
            float factor = hasFocus ? scale : 1F;
            view.setScaleX(factor);
            view.setScaleY(factor);
            return Unit.INSTANCE;
        };
    }

    /** The installed apps that open a video URL. */
    public static List<ExternalApp> getExternalApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://localhost/video"), "video/*");
        List<ExternalApp> apps = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            apps.add(new ExternalApp(String.valueOf(info.loadLabel(context.getPackageManager())),
                    info.activityInfo.packageName, null));
        }
        return apps;
    }

    public static void showSubtitleDialog(PlayerController playerController, FragmentManager fragmentManager) {
        new SubtitleDialog(playerController).show(fragmentManager, null);
    }
}
