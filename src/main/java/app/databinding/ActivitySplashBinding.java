/*
 * View binding for layout/activity_splash.xml: one field per view with an id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Qltq2.ltq.R;

/**
 * Holds the sign-in form: URL, user name and password fields and the login button.
 */
public final class ActivitySplashBinding extends ViewBinding {
    public final android.widget.EditText edtUrl;
    public final android.widget.EditText edtUsername;
    public final android.widget.EditText edtPassword;
    public final android.widget.Button btnLogin;

    private ActivitySplashBinding(View root) {
        // A field is null when the layout has no view with its id.
        super(root);
        edtUrl = root.findViewById(R.id.edtUrl);
        edtUsername = root.findViewById(R.id.edtUsername);
        edtPassword = root.findViewById(R.id.edtPassword);
        btnLogin = root.findViewById(R.id.btnLogin);
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and attach false, leaving the root detached.
        return inflate(inflater, null, false);
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new ActivitySplashBinding(inflater.inflate(R.layout.activity_splash, parent, attach));
    }
}
