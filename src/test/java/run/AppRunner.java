package run;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Qltq2.ltq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import server.StubServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part: starts the stub portal and store, opens the app's launcher activity,
 * signs in with the account given by -Dltq.user and -Dltq.password (demo, demo123), follows each
 * activity the app starts, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppRunner {
    @Test
    public void run() throws Exception {
        StubServers servers = new StubServers("stubs/server/data.json", 0);
        System.setProperty("ltq.store.url", servers.getUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo start = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity activity = Robolectric.buildActivity(Class.forName(start.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        show(activity);
        ((EditText) activity.findViewById(R.id.edtUrl)).setText(servers.getUrl());
        ((EditText) activity.findViewById(R.id.edtUsername)).setText(System.getProperty("ltq.user", "demo"));
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(System.getProperty("ltq.password", "demo123"));
        activity.findViewById(R.id.btnLogin).performClick();
        for (Intent next = waitForNext(activity); next != null; next = waitForNext(activity)) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            show(activity);
        }
        servers.stop();
    }

    private static Intent waitForNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(30);
        }
        show(activity);
        return null;
    }

    private static void show(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
