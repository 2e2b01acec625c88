/*
 * The app's start. With a stored account it goes on to HomeActivity; otherwise it asks for the
 * portal URL, username and password, checks them against the portal and stores the account.
 */
package com.brabetor.ltq.activity;

import android.content.Intent;
import android.os.Bundle;

import app.databinding.ActivitySplashBinding;
import app.util.Prefs;
import app.util.ViewUtils;

import base.BaseActivity;

import com.brabetor.api.XApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The disposable field holds the login request in flight so onDestroy can cancel it.
 */
public final class SplashActivity extends BaseActivity {
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One Prefs serves both the stored-account check here and the writes in the login's
        // success branch.
        Prefs prefs = new Prefs(this);
        // A stored account skips the form entirely: no layout is inflated and openHome closes this
        // screen.
        if (prefs.getUserInfo() != null) {
            openHome();
            // Returning here keeps the form from being set on an activity that is already
            // finishing.
            return;
        }
        ActivitySplashBinding binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.btnLogin.setOnClickListener(view -> {
            // URL and username are trimmed, but the password is taken exactly as typed, so its
            // spaces count.
            String url = binding.edtUrl.getText().toString().trim();
            String username = binding.edtUsername.getText().toString().trim();
            String password = binding.edtPassword.getText().toString();
            // A blank field (or, for URL and username, one of only spaces) stops here with a toast
            // and sends no request.
            if (url.isEmpty() || username.isEmpty() || password.isEmpty()) {
                ViewUtils.showToast(this, "Enter the portal URL, username and password");
                return;
            }
            // The button stays disabled while the request runs, so repeated presses start no
            // parallel logins; only the error branch enables it again.
            binding.btnLogin.setEnabled(false);
            // The login runs on the io scheduler and its result comes back on the main thread,
            // where Prefs and views are touched.
            disposable = new XApi(url, username, password).login().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(account -> {
                        // The result is a pair: its first value is stored as the user, its second
                        // as the server, both before HomeActivity starts.
                        prefs.setUserInfo(account.getFirst());
                        prefs.setServerInfo(account.getSecond());
                        openHome();
                    }, error -> {
                        binding.btnLogin.setEnabled(true);
                        ViewUtils.showToast(this, error.getMessage());
                    });
        });
    }

    /**
     * finish takes the splash off the back stack, so back from HomeActivity does not return here.
     */
    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Null when no login was started; disposing drops a pending result so its callbacks never
        // touch a destroyed activity.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
