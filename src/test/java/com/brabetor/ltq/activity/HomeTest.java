/*
 * Runs HomeActivity on the stub servers and checks what it does on start and later. On start it
 * shows the menu, loads data and a stale guide, and keeps a ticking clock. When data is fresh only
 * the guide is refreshed, and a refused guide request ends quietly. The tests also cover the exit
 * prompt on back and push notifications reaching the open home.
 */
package com.brabetor.ltq.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import app.StubTest;
import app.data.ContentRepository;
import app.store.MenuFragment;
import app.util.Prefs;

import com.Qltq2.ltq.R;
import com.brabetor.core.common.AppSettings;
import com.brabetor.core.data.UserInfo;

import io.reactivex.plugins.RxJavaPlugins;

import notification.AppNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import push.PushNotificationService;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends StubTest {
    @Test
    public void showsMenuAndClockLoadsDataThenTheStaleGuide() throws Exception {
        // Only signIn is called here, so both update times are still 0 from StubTest and home
        // loads both the data and the guide itself.
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MenuFragment);
        assertEquals("World News", ContentRepository.getStream(101).getName());
        assertEquals("EPG Expired. Updating Now..", ShadowToast.getTextOfLatestToast());
        assertEquals("Updating TV Guide", HomeActivity.getLoadingDialog(home).getMessage());
        // After the guide finishes loading, the loading dialog is no longer added.
        assertFalse(HomeActivity.getLoadingDialog(home).isAdded());
        assertEquals("Morning Report", ContentRepository.getCurrentProgram("world.news").getTitle());
        assertTrue(AppSettings.INSTANCE.getLastEpgUpdate() > 0);
        // Waits real time past a second so the clock's timer has fired before its text is checked
        // against the HH:MM form.
        Thread.sleep(1200);
        idle();
        assertTrue(((TextView) home.findViewById(R.id.txtTime)).getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void freshDataOnlyRefreshesTheStaleGuide() {
        signIn();
        AppSettings.INSTANCE.setLastDataUpdate(System.currentTimeMillis());
        // The guide is marked two days old while the data is current.
        AppSettings.INSTANCE.setLastEpgUpdate(System.currentTimeMillis() - 2 * 86400000L);
        ContentRepository.setApi(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        assertEquals("EPG Expired. Updating Now..", ShadowToast.getTextOfLatestToast());
        assertEquals("Morning Report", ContentRepository.getCurrentProgram("world.news").getTitle());
    }

    @Test
    public void aRefusedGuideClosesTheDialogAndHomeRuns() {
        signIn();
        // The stored password is changed after signIn so that the guide request built from it is
        // refused.
        new Prefs(RuntimeEnvironment.getApplication()).setUserInfo(new UserInfo(servers.getUrl(), "demo", "changed"));
        AppSettings.INSTANCE.setLastDataUpdate(System.currentTimeMillis());
        List<Throwable> unhandled = new ArrayList<>();
        // Collects errors that RxJava could not deliver to a subscriber; the test expects none.
        // The finally block restores the default handler for later tests.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            idle();
            assertEquals(List.of(), unhandled);
            assertFalse(HomeActivity.getLoadingDialog(home).isAdded());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void backAtTheMenuAsksBeforeExit() {
        signIn();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        idle();
        home.getOnBackPressedDispatcher().onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(home.isFinishing());
        // Exit happens only after the dialog's positive button is clicked; before that, home is
        // not finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aPushedNotificationIsShownOnTheHomeOpenNow() {
        signIn();
        // A first home is built and destroyed before a second one opens, and the published
        // notification has to reach only the second home as a toast and a dialog.
        Robolectric.buildActivity(HomeActivity.class).setup().destroy();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        new PushNotificationService(home).publish(home.getPackageName(), new AppNotification("info", "Maintenance", "Back at ten"));
        idle();
        assertEquals("Back at ten", ShadowToast.getTextOfLatestToast());
        assertEquals("Maintenance", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }
}
