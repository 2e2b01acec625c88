package com.brabetor.ltq.activity;

import android.content.Intent;
import android.widget.EditText;

import app.StubTest;
import app.util.Prefs;

import com.Qltq2.ltq.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends StubTest {
    private SplashActivity signInWith(String url, String username, String password) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) splash.findViewById(R.id.edtUrl)).setText(url);
        ((EditText) splash.findViewById(R.id.edtUsername)).setText(username);
        ((EditText) splash.findViewById(R.id.edtPassword)).setText(password);
        splash.findViewById(R.id.btnLogin).performClick();
        idle();
        return splash;
    }

    @Test
    public void signsInAgainstThePortalAndOpensHome() {
        SplashActivity splash = signInWith(servers.getUrl(), "demo", "demo123");
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
        assertEquals("demo", prefs.getUserInfo().getUsername());
        assertEquals(servers.getUrl(), prefs.getServerInfo().urlWithPort());
    }

    @Test
    public void refusesAWrongAccountAndAnEmptyField() {
        SplashActivity splash = signInWith(servers.getUrl(), "demo", "wrong");
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        signInWith(servers.getUrl(), "", "demo123");
        assertEquals("Enter the portal URL, username and password", ShadowToast.getTextOfLatestToast());
        assertNull(new Prefs(RuntimeEnvironment.getApplication()).getUserInfo());
    }

    @Test
    public void goesStraightHomeWithAStoredAccount() {
        signIn();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }
}
