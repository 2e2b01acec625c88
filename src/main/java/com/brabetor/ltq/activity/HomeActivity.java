/*
 * Runs the main screen. On create it inflates the layout, sets up casting when Play services is
 * available, points the shared content repository at the account's portal, registers
 * push-notification listeners, shows the menu fragment, starts a one-second top-bar clock and
 * starts the first data refresh. Content and EPG reloads are Rx chains that work on the io
 * scheduler and drive one shared loading dialog through small handler classes, which post back to
 * the UI thread. Key and back events go first to the fragment in the content container when it is
 * a ContentFragment. VPN connections are built on demand from Prefs and torn down in onDestroy.
 */
package com.brabetor.ltq.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelStore;
import androidx.mediarouter.app.MediaRouteButton;

import com.Qltq2.ltq.R;
import com.bugsnag.android.Bugsnag;
import com.evernote.android.job.JobManager;
import com.google.android.gms.common.GoogleApiAvailability;
import com.mradzinski.caster.Caster;
import com.brabetor.api.XApi;
import com.brabetor.core.common.ApiEndpoints;
import com.brabetor.core.common.AppSettings;
import com.brabetor.core.common.DateUtils;
import com.brabetor.core.data.ServerInfo;
import com.brabetor.core.data.UserInfo;

import de.blinkt.openvpn.core.VpnStatus;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import base.BaseActivity;
import content.ContentFragment;
import app.databinding.ActivityHomeBinding;
import dialog.ConfirmDialog;
import dialog.LoadingDialogFragment;
import dialog.NotificationDialog;
import app.store.MenuFragment;
import notification.AppNotification;
import push.PushNotificationService;
import app.data.ContentRepository;
import state.VpnLevel;
import app.util.Prefs;
import app.util.ViewUtils;
import vpn.VpnConnection;
import vpn.VpnJobScheduler;

public final class HomeActivity extends BaseActivity {
    /**
     * Set in onCreate. Every method that reads it throws an uninitialized-property error if called
     * before then.
     */
    private ActivityHomeBinding binding;
    /**
     * Stays null unless setupCast ran, which needs Play services and a non-TV device. It also
     * stays null when Caster.configure returns null, and showCastDialog then does nothing.
     */
    private Caster castManager;
    /**
     * Holds the data-load and EPG subscriptions and one status subscription per built
     * VpnConnection. It is disposed first thing in onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private PushNotificationService pushNotificationService;
    /**
     * The clock ticker from startClock. It is kept apart from disposables and disposed on its own
     * in onDestroy.
     */
    private Disposable clockDisposable;
    /**
     * One handler instance shared by all three push registrations in onCreate. Each notification
     * it gets shows as a toast and then as a dialog.
     */
    private final Function1 exitListener = new HomeActivity.NotificationHandler();
    /**
     * True only when Play services reports success. It gates both setupCast and setCastVisible, so
     * the cast button is never touched on devices without it.
     */
    private boolean castAvailable;
    /**
     * Its results go to handleActivityResult, which calls openVpn again only on RESULT_OK.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher;
    private final ViewModelStore viewModelStore;

    /**
     * Prefs is built from this activity on first use and then reused by createVpnConnection, the
     * clock and every other reader.
     */
    private final Lazy prefsLazy;

    private final Lazy loadingDialogLazy;
    private final Lazy userInfoLazy;
    private final Lazy serverInfoLazy;
    /**
     * The error code is read from the launching intent once and cached. The title and message
     * lazies below are also cached after their first access.
     */
    private final Lazy errorCodeLazy;
    private final Lazy errorTitleLazy;
    private final Lazy errorMessageLazy;
    private final Lazy isTvLazy;

    public HomeActivity() {
        super();
        // Registration happens in the constructor because the Activity Result API requires
        // launchers to be registered before the activity reaches STARTED.
        ActivityResultLauncher<Intent> launcher = this.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onActivityResultReceived(this, result));
        Intrinsics.checkNotNullExpressionValue(launcher, "registerForActivityResul\u2026)\n            }\n        }");
        this.activityResultLauncher = launcher;
        this.viewModelStore = new ViewModelStore();

        class PrefsProvider extends Lambda implements Function0 {
            PrefsProvider() {
                super(0);
            }

            @Override
            public final Prefs invoke() {
                return new Prefs(HomeActivity.this);
            }
        }

        prefsLazy = LazyKt.lazy(new PrefsProvider());

        loadingDialogLazy = LazyKt.lazy(LoadingDialogProvider.INSTANCE);
        userInfoLazy = LazyKt.lazy(UserInfoProvider.INSTANCE);
        serverInfoLazy = LazyKt.lazy(ServerInfoProvider.INSTANCE);

        class ExtraErrorProvider extends Lambda implements Function0 {
            ExtraErrorProvider() {
                super(0);
            }

            @Override
            public final Integer invoke() {
                // Gives -1 when the intent carries no "error" extra. getErrorType treats -1 as "no
                // error given".
                return HomeActivity.this.getIntent().getIntExtra("error", -1);
            }
        }

        errorCodeLazy = LazyKt.lazy(new ExtraErrorProvider());

        class ErrorTitleProvider extends Lambda implements Function0 {
            ErrorTitleProvider() {
                super(0);
            }

            @Override
            public final String invoke() {
                // Codes 1 to 3 each map to a title. Any other value, including -1 while the
                // network is up, gives an empty string.
                switch (HomeActivity.this.getErrorType()) {
                    case 1:
                        return "Network Unavailable";
                    case 2:
                        return "Server Not Accessible";
                    case 3:
                        return "Account Expired";
                    default:
                        return "";
                }
            }
        }

        errorTitleLazy = LazyKt.lazy(new ErrorTitleProvider());

        class ErrorMessageProvider extends Lambda implements Function0 {
            ErrorMessageProvider() {
                super(0);
            }

            @Override
            public final String invoke() {
                // Uses the same codes as the title switch, so a title and its message always come
                // from the same getErrorType result.
                switch (HomeActivity.this.getErrorType()) {
                    case 1:
                        return "You are not connected to internet. Please check you network cnnection";
                    case 2:
                        return "Couldn't connect to server. Please try again";
                    case 3:
                        return "Your account is expired. Please try again if your renewed already";
                    default:
                        return "";
                }
            }
        }

        errorMessageLazy = LazyKt.lazy(new ErrorMessageProvider());

        class TvProvider extends Lambda implements Function0 {
            TvProvider() {
                super(0);
            }

            @Override
            public final Boolean invoke() {
                // Read from resources on first use. isTv and everything gated on it (cast setup,
                // cast visibility) see the same cached value.
                return HomeActivity.this.getResources().getBoolean(R.bool.isTV);
            }
        }

        isTvLazy = LazyKt.lazy(new TvProvider());
    }

    /**
     * Static entry point that forwards to the private updateVpnLevel.
     */
    public static final void onVpnLevelChanged(HomeActivity activity,
            VpnLevel level) {
        activity.updateVpnLevel(level);
    }

    /**
     * LEVEL_CONNECTED cancels pending "vpn-job" jobs, schedules a new one six hours out and shows
     * an info alert. LEVEL_NOTCONNECTED only cancels. Other levels leave jobs alone. Every level
     * clears the current ContentFragment's title.
     */
    private final void updateVpnLevel(VpnLevel level) {
        Fragment current = this.getSupportFragmentManager().findFragmentById(R.id.content);
        ContentFragment contentFragment = current instanceof ContentFragment ? (ContentFragment) current : null;
        if (level == VpnLevel.LEVEL_CONNECTED) {
            // Cancels before scheduling, so repeated connected events leave one fresh schedule
            // rather than piling up. Six hours is 6 × 3,600,000 = 21,600,000 ms.
            JobManager.create(this).cancelAllForTag("vpn-job");
            VpnJobScheduler.Companion.schedule(TimeUnit.HOURS.toMillis(6L));
            final HomeActivity activity = this;
            // The alert is posted to the UI thread, so this method can be called from any thread.
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    ViewUtils.showAlert(activity,
                                    "INFO",
                                    "SS will disconnect in 6 hours",
                                    R.drawable.ic_info).show();
                }
            });
        } else if (level == VpnLevel.LEVEL_NOTCONNECTED) {
            JobManager.create(this).cancelAllForTag("vpn-job");
        }

        // The fragment is looked up once, before posting. If the container held something else,
        // the posted runnable does nothing.
        final ContentFragment fragment = contentFragment;
        this.runOnUiThread(new Runnable() {
            public final void run() {
                if (fragment != null) {
                    fragment.setTitle("");
                }

            }
        });
    }

    public static final ActivityHomeBinding getBinding(HomeActivity activity) {
        return activity.binding;
    }

    /**
     * Builds a new VpnConnection on every call, or returns null when Prefs lacks host, port or
     * username. It does not return a stored instance.
     */
    public static final VpnConnection getVpnConnection(
            HomeActivity activity) {
        return activity.createVpnConnection();
    }

    /**
     * Returns the activity's Prefs. The clock reads its hour format through this.
     */
    public static final Prefs getPrefsOf(HomeActivity activity) {
        return activity.getPrefs();
    }

    // Builds a connection only when host, port and username are configured
    private final VpnConnection createVpnConnection() {
        Prefs prefs = this.getPrefs();
        // All three checks must pass. For example, a host of "   " counts as blank, and a port of
        // 0 fails the port check. Either one makes this method return null.
        boolean configured = !StringsKt.isBlank(prefs.getHost())
                && prefs.getPort() > 0
                && !StringsKt.isBlank(prefs.getUsername());
        VpnConnection vpnConnection = null;
        if (!configured) {
            // Clearing prefs is what skips the construction block below when the configuration is
            // incomplete.
            prefs = null;
        }
        if (prefs != null) {
            vpnConnection = new VpnConnection(this,
                    prefs.getHost(),
                    prefs.getUsername(),
                    prefs.getPort());
            // Each new connection gets its status stream observed on the main thread, and that
            // subscription goes into disposables. Repeated calls add one subscription per built
            // connection until onDestroy disposes them.
            Observable statusUpdates = vpnConnection.statusObservable().observeOn(AndroidSchedulers.mainThread());
            Function1 listener = new VpnStateListener(this);
            Disposable subscription = statusUpdates.subscribe(value -> acceptVpnState(listener, value));
            Intrinsics.checkNotNullExpressionValue(subscription,
                    "it.vpnStatus\n           \u2026cribe(::onVpnStateChange)");
            ViewUtils.addTo(subscription, disposables);
        }
        return vpnConnection;
    }

    /**
     * Does nothing on TV. Otherwise it needs binding, so it must run after onCreate has inflated
     * the layout. The route button is shown even if Caster.configure then returns null.
     */
    private final void setupCast() {
        if (!this.isTv()) {
            ActivityHomeBinding binding = this.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            }

            MediaRouteButton mediaRouteButton = binding.mediaRouteButton;
            Intrinsics.checkNotNullExpressionValue(mediaRouteButton,
                    "mediaRouteButton");
            ViewUtils.show(mediaRouteButton);
            Caster caster = Caster.configure(this);
            this.castManager = caster;
            if (caster != null) {
                caster.setupMediaRouteButton(binding.mediaRouteButton,
                        Boolean.FALSE);
            }

        }
    }

    private final Prefs getPrefs() {
        return (Prefs) this.prefsLazy.getValue();
    }

    private static final void handleActivityResult(HomeActivity activity,
            ActivityResult result) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // RESULT_OK means the user accepted the system prompt, so openVpn runs again. A cancel or
        // any other result does nothing.
        if (result.getResultCode() == RESULT_OK) {
            activity.openVpn();
        }

    }

    /**
     * Static bridge used by the launcher's lambda in the constructor.
     */
    public static void onActivityResultReceived(HomeActivity activity, ActivityResult result) {
        handleActivityResult(activity, result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: binding must exist before setupCast, the repository API must be set
        // before the first refresh, and the clock needs binding for its posts.
        super.onCreate(savedInstanceState);
        ActivityHomeBinding inflated = ActivityHomeBinding.inflate(this.getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(layoutInflater)");
        this.binding = inflated;

        this.setContentView(inflated.getRoot());
        // The username fills all three Bugsnag user fields: id, email and name.
        Bugsnag.setUser(this.getUserInfo().getUsername(),
                this.getUserInfo().getUsername(),
                this.getUserInfo().getUsername());

        // 0 is ConnectionResult.SUCCESS. Any other status (missing, outdated, disabled) leaves
        // casting off for the activity's lifetime.
        this.castAvailable =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.getApplicationContext()) == 0;
        if (this.castAvailable) {
            this.setupCast();
        }

        // The shared repository gets an API built from the portal URL and credentials before
        // refreshData loads through it.
        ContentRepository.INSTANCE.setApi(
                new XApi(this.getUserInfo().getPortalUrl(),
                        this.getUserInfo().getUsername(),
                        this.getUserInfo().getPassword()));
        PushNotificationService pushNotificationService = new PushNotificationService(this);
        // The same listener is registered under three keys: a fixed id, the package name, and the
        // package name with ".update" appended.
        pushNotificationService.register("com.example.ltq", this.exitListener);
        String packageName = this.getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
        pushNotificationService.register(packageName, this.exitListener);
        pushNotificationService.register(this.getPackageName() + ".update",
                this.exitListener);
        this.pushNotificationService = pushNotificationService;

        // The menu is put in with replace and no back stack, so it is the root. Fragments added
        // later through replaceContent go on the back stack above it.
        this.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content,
                        new MenuFragment())
                .commit();

        // The callback is always enabled, so back presses never reach the default handling here.
        // When the container does not hold a ContentFragment, back does nothing.
        this.getOnBackPressedDispatcher()
                .addCallback(new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        Fragment fragment = HomeActivity.this.getSupportFragmentManager()
                                .findFragmentById(R.id.content);
                        if (fragment instanceof ContentFragment) {
                            ((ContentFragment) fragment).onBackPressedContent();
                        }

                    }
                });

        this.startClock();
        // Mask 1 forces force to false, so the first load runs only when stored data is over a day
        // old.
        refreshDataDefault(this,
                false,
                1,
                null);
    }

    @Override
    protected void onDestroy() {
        // Disposing disposables ends the load, EPG and VPN-status subscriptions before the
        // connections are disconnected and released below; the status subscriptions those
        // connections add are disposed as they are added.
        this.disposables.dispose();
        Disposable clock = this.clockDisposable;
        if (clock != null) {
            clock.dispose();
        }

        // Unregisters using the username as the tag.
        String tag = this.getUserInfo().getUsername();
        PushNotificationService service = this.pushNotificationService;
        if (service == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pushNotificationService");
        }

        service.unregister(tag);
        // When a VPN is active, pending "vpn-job" jobs are cancelled and a freshly built
        // connection is disconnected. Nothing is disconnected when Prefs is incomplete, because
        // createVpnConnection returns null.
        if (this.isVpnActive()) {
            JobManager jobManager = JobManager.create(this);
            jobManager.cancelAllForTag("vpn-job");
            VpnConnection activeConnection = this.createVpnConnection();
            if (activeConnection != null) {
                activeConnection.disconnect();
            }
        }

        // Release is attempted on every destroy, whether or not a VPN was active.
        VpnConnection connection = this.createVpnConnection();
        if (connection != null) {
            connection.release();
        }
        super.onDestroy();
    }

    /**
     * Default-argument helper. A set bit 1 in mask replaces force with false. For example, mask 1
     * with force true still refreshes unforced, while mask 0 passes force through. The last
     * argument is ignored.
     */
    public static void refreshDataDefault(HomeActivity activity,
            boolean force,
            int mask,
            Object unused) {
        if ((mask & 1) != 0) {
            force = false;
        }

        activity.refreshData(force);
    }

    // Reloads the content once a day or when forced; otherwise refreshes only a stale EPG
    public final void refreshData(boolean force) {
        // Example with the one-day window of 86,400,000 ms: if lastDataUpdate is 0, then 0 +
        // 86,400,000 < now, so the data reloads. If the data was updated two hours ago and force
        // is false, the data is skipped and only the EPG age is checked.
        AppSettings settings = AppSettings.INSTANCE;
        long lastDataUpdate = settings.getLastDataUpdate();
        TimeUnit unit = TimeUnit.DAYS;
        boolean dataExpired = lastDataUpdate + unit.toMillis(1L) < System.currentTimeMillis() || force;
        boolean epgExpired = settings.getLastEpgUpdate() + unit.toMillis(1L) < System.currentTimeMillis();
        // A data reload takes precedence. The EPG branch is not reached on that call, and
        // onLoadComplete posts refreshEpg afterwards.
        if (dataExpired) {
            CompositeDisposable subscriptions = this.disposables;
            Single loading = ContentRepository.INSTANCE.loadData();
            Function1 start = new HomeActivity.LoadingStarter();
            final HomeActivity activity = this;
            // doOnSubscribe shows the loading dialog and doOnSuccess dismisses it. Both sit
            // upstream of subscribeOn, so they run on the io thread, which is why their handlers
            // post to the UI thread.
            Single loaded = loading.doOnSubscribe(value -> acceptStart(start, value))
                    .doOnSuccess(value -> onLoadComplete(activity, value));
            Function1 errorHandler = new HomeActivity.LoadingErrorHandler();
            // doOnError dismisses the dialog before the error reaches the subscriber's error
            // consumer below.
            Single scheduled = loaded.doOnError(value -> acceptError(errorHandler, value))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            // The success value is ignored here. The work on success lives in doOnSuccess.
            Consumer onNext = value -> onSyncNext(value);
            Function1 subscribeErrorHandler = SyncErrorHandler.INSTANCE;
            // Supplying an error consumer keeps a failed load from reaching RxJava's global error
            // handler as OnErrorNotImplementedException.
            subscriptions.add(scheduled.subscribe(onNext, value -> acceptSubscribeError(subscribeErrorHandler, value)));

        } else if (epgExpired) {
            this.refreshEpg(false);
        }

    }

    public final void refreshEpg(boolean force) {
        // force skips the age check. Without it, the EPG reloads only when the last update is more
        // than a day old.
        if (AppSettings.INSTANCE
                .getLastEpgUpdate() + TimeUnit.DAYS.toMillis(1L) < System.currentTimeMillis()
                || force) {
            ViewUtils.showToast(this, "EPG Expired. Updating Now..");
            ContentRepository repository = ContentRepository.INSTANCE;
            // Fills the endpoint's EPG format with the server URL with port, the username and the
            // password, in that order.
            String epgUrl = String.format(ApiEndpoints.INSTANCE.getEpgFormat(),
                    this.getServerInfo().urlWithPort(),
                    this.getUserInfo().getUsername(),
                    this.getUserInfo().getPassword());
            Intrinsics.checkNotNullExpressionValue(epgUrl, "format(this, *args)");
            Observable events = repository.loadEpg(epgUrl);
            Function1 start = new HomeActivity.EpgStarter();
            final HomeActivity activity = this;
            // Both subscribeOn and observeOn use io, so progress, error and finally callbacks all
            // arrive on an io thread. Each handler posts its UI work for that reason.
            Observable loading = events.doOnSubscribe(value -> acceptEpgStart(start, value))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .doFinally(() -> onEpgFinally(activity));
            Function1 errorHandler = new HomeActivity.EpgErrorHandler();
            Observable withErrorHandler = loading.doOnError(value -> acceptEpgError(errorHandler, value));
            Function1 progressHandler = new HomeActivity.EpgProgressHandler();
            // Each emitted value is an event count, which EpgProgressHandler casts to Integer. The
            // subscription ends with the activity, and a failed load is only printed.
            this.disposables.add(withErrorHandler.subscribe(value -> acceptEpgProgress(progressHandler, value),
                    value -> acceptSubscribeError(SyncErrorHandler.INSTANCE, value)));
        }
    }

    /**
     * There are three outcomes. If the connection needs a system permission intent, that intent is
     * launched and handleActivityResult calls back here on acceptance. If no intent is needed, a
     * second freshly built connection is started. If Prefs is incomplete, an info alert is shown.
     */
    public final void openVpn() {
        VpnConnection connection = this.createVpnConnection();
        Intent prepareIntent;
        boolean handled;
        if (connection != null && (prepareIntent = connection.prepareIntent(this)) != null) {
            this.activityResultLauncher.launch(prepareIntent);
            handled = true;
        } else {
            VpnConnection otherConnection = this.createVpnConnection();
            if (otherConnection != null) {
                otherConnection.start();
                handled = true;
            } else {
                handled = false;
            }
        }

        if (!handled) {
            ViewUtils.showAlert(this,
                            "INFO",
                            "Please configure VPN to continue",
                            R.drawable.ic_info)
                    .show();
        }

    }

    public final void restartSplash() {
        // Finishing right after starting SplashActivity removes this screen from the task, so back
        // does not return to it.
        this.startActivity(
                new Intent(this, SplashActivity.class));
        this.finish();
    }

    /**
     * Throws if called before onCreate has set binding.
     */
    public final void hideTopbar() {
        ActivityHomeBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        ConstraintLayout topbar = binding.topbar;
        Intrinsics.checkNotNullExpressionValue(topbar, "binding.topbar");
        ViewUtils.hide(topbar);
    }

    public final void showTopbar() {
        ActivityHomeBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        ConstraintLayout topbar = binding.topbar;
        Intrinsics.checkNotNullExpressionValue(topbar, "binding.topbar");
        ViewUtils.show(topbar);
    }

    public final void replaceContent(Fragment fragment,
            Pair... sharedElements) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(sharedElements, "sharedElements");
        // The cast button is hidden whenever content is replaced. Callers show it again through
        // setCastVisible.
        this.setCastVisible(false);
        FragmentTransaction transaction = this.getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .replace(R.id.content, fragment);
        Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.b\u2026e(R.id.content, fragment)");

        // Each Pair must hold a View first and a transition name second. Any other types fail with
        // ClassCastException before the commit.
        for (Pair element : sharedElements) {
            transaction.addSharedElement((View) element.getFirst(), (String) element.getSecond());
        }

        transaction.commit();
    }

    /**
     * Does nothing when casting was never configured.
     */
    public final void showCastDialog() {
        if (this.castManager != null) {
            ActivityHomeBinding binding = this.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            }

            binding.mediaRouteButton.showDialog();
        }

    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Cancel goes to CancelListener. Exit
     * disconnects an active VPN, dismisses the dialog and finishes the activity.
     */
    public final void confirmExit() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        (new ConfirmDialog.Builder(fragmentManager)).setTitle("CONFIRM EXIT")
                .setMessage("Are you sure, you want exit?").setCancelable(false)
                .setNegativeButton("Cancel", CancelListener.INSTANCE)
                .setPositiveButton("Exit", new Function2() {
                    @Override
                    public Object invoke(Object dialog, Object which) {
                        // Adapts the generic two-argument call to the typed overload below. It
                        // unboxes the button id from Number.
                        invoke((DialogInterface) dialog, ((Number) which).intValue());
                        return Unit.INSTANCE;
                    }

                    public final void invoke(DialogInterface dialog,
                            int which) {
                        if (HomeActivity.this.isVpnActive()) {
                            // Builds a new connection from Prefs. It is null, and nothing is
                            // disconnected, when the configuration is incomplete.
                            VpnConnection connection = HomeActivity.getVpnConnection(HomeActivity.this);
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }

                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        HomeActivity.this.finish();
                    }
                }).show();
    }

    private final ServerInfo getServerInfo() {
        return (ServerInfo) this.serverInfoLazy.getValue();
    }

    private final UserInfo getUserInfo() {
        return (UserInfo) this.userInfoLazy.getValue();
    }

    private final LoadingDialogFragment getLoadingDialog() {
        return (LoadingDialogFragment) this.loadingDialogLazy.getValue();
    }

    /**
     * Static accessor so the inner handler classes reach the shared dialog instance.
     */
    public static final LoadingDialogFragment getLoadingDialog(
            HomeActivity activity) {
        return activity.getLoadingDialog();
    }

    /**
     * Sets the message before showing, on the one shared dialog instance that the data and EPG
     * loads also show and dismiss.
     */
    public final void showLoading(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.getLoadingDialog().setMessage(message);
        LoadingDialogFragment dialog = this.getLoadingDialog();
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        dialog.show(fragmentManager, (String) null);
    }

    public final void setCastVisible(boolean isVisible) {
        // Mirrors setupCast's conditions, so the button is only toggled where it was set up.
        if (this.castAvailable && !this.isTv()) {
            ActivityHomeBinding binding = this.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            }

            MediaRouteButton mediaRouteButton = binding.mediaRouteButton;
            if (isVisible) {
                Intrinsics.checkNotNullExpressionValue(mediaRouteButton,
                        "_set_isCastVisible_$lambda$5");
                ViewUtils.show(mediaRouteButton);
            } else {
                Intrinsics.checkNotNullExpressionValue(mediaRouteButton,
                        "_set_isCastVisible_$lambda$5");
                ViewUtils.hide(mediaRouteButton);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // The fragment gets the event first. super handles it when the fragment returns false or
        // the container does not hold a ContentFragment. onKeyUp below follows the same rule.
        Fragment current = fragmentManager.findFragmentById(R.id.content);
        ContentFragment contentFragment = current instanceof ContentFragment ? (ContentFragment) current : null;
        return contentFragment != null && contentFragment.handleKeyDown(keyCode,
                event) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // A long back press always asks to exit, and the fragment never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.confirmExit();
            return true;
        } else {
            FragmentManager fragmentManager =
                    this.getSupportFragmentManager();
            Fragment current = fragmentManager.findFragmentById(R.id.content);
            ContentFragment contentFragment = current instanceof ContentFragment ?
                    (ContentFragment) current : null;
            return contentFragment != null && contentFragment.handleKeyLongPress(
                    keyCode,
                    event) ? true : super.onKeyLongPress(
                    keyCode,
                    event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Fragment current = fragmentManager.findFragmentById(R.id.content);
        ContentFragment contentFragment = current instanceof ContentFragment ? (ContentFragment) current : null;
        return contentFragment != null && contentFragment.handleKeyUp(keyCode,
                event) ? true : super.onKeyUp(keyCode, event);
    }

    /**
     * Example: with no "error" extra (-1) and no network, this gives 1, "Network Unavailable". An
     * extra of 2 stays 2 whatever the network state. The network is checked on every call, but the
     * title and message lazies keep their first result.
     */
    public final int getErrorType() {
        int errorCode = this.getErrorCode();
        if (errorCode == -1 && !DateUtils.isNetworkAvailable(this)) {
            errorCode = 1;
        }

        return errorCode;
    }

    public final int getErrorCode() {
        return ((Number) this.errorCodeLazy.getValue()).intValue();
    }

    public final String getErrorTitle() {
        return (String) this.errorTitleLazy.getValue();
    }

    public final String getErrorMessage() {
        return (String) this.errorMessageLazy.getValue();
    }

    public final void dismissLoadingDialog() {
        this.getLoadingDialog().dismiss();
    }

    /**
     * Reads the global OpenVPN status rather than any connection built here.
     */
    public final boolean isVpnActive() {
        return VpnStatus.isVPNActive();
    }

    public final boolean isTv() {
        return (Boolean) this.isTvLazy.getValue();
    }

    /**
     * Always true.
     */
    public final boolean isSupportedDevice() {
        return true;
    }

    public final Caster getCastManager() {
        return this.castManager;
    }

    /**
     * Adapter letting an Rx callback call a Function1 handler. The accept helpers below all work
     * the same way and differ only in which chain uses them.
     */
    private static final void acceptVpnState(Function1 function,
            Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private static final void acceptTick(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private static final void acceptTickError(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    // Updates the time and date in the top bar every second
    private final void startClock() {
        // interval emits on RxJava's computation scheduler whatever subscribeOn says. That is why
        // each tick posts its view updates. The first update comes one second after start.
        Observable ticks = Observable.interval(1L, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread());
        final Function1 tick = new Function1() {
            @Override
            public Object invoke(Object value) {
                this.onTick((Long) value);
                return Unit.INSTANCE;
            }

            public final void onTick(Long it) {
                final ActivityHomeBinding binding = HomeActivity.getBinding(HomeActivity.this);
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }

                final HomeActivity activity = HomeActivity.this;
                binding.txtTime.post(new Runnable() {
                    public final void run() {
                        binding.txtTime.setText(DateUtils
                                .format(DateUtils.now(),
                                        HomeActivity.getPrefsOf(activity).getHourFormat() == 12
                                                ? "hh:mm a" : "HH:mm"));
                    }
                });
                binding.txtDate.post(new Runnable() {
                    public final void run() {
                        binding.txtDate.setText(DateUtils
                                .format(DateUtils.now(),
                                        "MMMMM dd, yyyy"));
                    }
                });
            }
        };
        Consumer onTick = value -> acceptTick(tick, value);
        // Giving ticks an error consumer keeps a failure from reaching RxJava's global error
        // handler.
        final Function1 errorHandler = TickErrorHandler.INSTANCE;
        this.clockDisposable = ticks.subscribe(onTick, value -> acceptTickError(errorHandler, value));
    }

    /**
     * No-op success consumer for the data load.
     */
    private static void onSyncNext(Object it) {
    }

    /**
     * Shared push handler. It shows a toast straight away, then posts a dialog to the UI thread. A
     * type containing "version" also triggers checkForUpdate first.
     */
    private final class NotificationHandler extends Lambda
            implements Function1 {
        NotificationHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object value) {
            this.onNotification((AppNotification) value);
            return Unit.INSTANCE;
        }

        public final void onNotification(
                final AppNotification notification) {
            Intrinsics.checkNotNullParameter(notification,
                    "notification");
            // The toast is shown on whichever thread delivered the notification, before the dialog
            // is posted.
            ViewUtils
                    .showToast(HomeActivity.this,
                            notification.getMessage());
            final HomeActivity activity = HomeActivity.this;
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    showNotification(notification, activity);
                }
            });
        }

        private final void showNotification(AppNotification notification,
                HomeActivity activity) {
            Intrinsics.checkNotNullParameter(notification,
                    "$notification");
            Intrinsics.checkNotNullParameter(activity, "this$0");
            // Case-sensitive match anywhere in the type. For example, "new_version" matches and
            // "VERSION" does not.
            if (StringsKt.contains(notification.getType(),
                    "version",
                    false)) {
                activity.checkForUpdate();
            }

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
            (new NotificationDialog.Builder(fragmentManager)).setNotification(notification).show();
        }
    }

    private static final void acceptStart(final Function1 function,
            Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    /**
     * Dismisses the loading dialog and records the current time as the last data update, then posts
     * refreshEpg(false). Both dialog steps run on the UI thread, since doOnSuccess runs on io.
     */
    private static final void onLoadComplete(final HomeActivity activity,
            Object it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.runOnUiThread(new Runnable() {
            public final void run() {
                activity.getLoadingDialog().dismiss();
            }
        });
        AppSettings.INSTANCE
                .setLastDataUpdate(System.currentTimeMillis());
        activity.runOnUiThread(new Runnable() {
            public final void run() {
                activity.refreshEpg(false);
            }
        });
    }

    private static final void acceptError(final Function1 function,
            Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    /**
     * Only dismisses the dialog. The error still propagates to the subscriber's error consumer in
     * refreshData.
     */
    private final class LoadingErrorHandler extends Lambda
            implements Function1 {
        LoadingErrorHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object value) {
            this.invoke((Throwable) value);
            return Unit.INSTANCE;
        }

        public final void invoke(Throwable it) {
            final HomeActivity activity = HomeActivity.this;
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    HomeActivity.getLoadingDialog(activity)
                            .dismiss();
                }
            });
        }
    }

    private static final void acceptSubscribeError(final Function1 function,
            Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private final class LoadingStarter extends Lambda
            implements Function1 {
        LoadingStarter() {
            super(1);
        }

        @Override
        public Object invoke(Object value) {
            this.onSubscribe((Disposable) value);
            return Unit.INSTANCE;
        }

        /**
         * Called at subscription on the io thread, so showing the dialog is posted to the UI
         * thread.
         */
        public final void onSubscribe(Disposable it) {
            final HomeActivity activity = HomeActivity.this;
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    HomeActivity.getLoadingDialog(activity)
                            .setMessage("Loading Data...");
                    LoadingDialogFragment dialog = HomeActivity.getLoadingDialog(activity);
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
                    dialog.show(fragmentManager, (String) null);
                }
            });
        }
    }

    private static final void acceptEpgStart(final Function1 function,
            Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private final class EpgStarter extends Lambda
            implements Function1 {
        EpgStarter() {
            super(1);
        }

        @Override
        public Object invoke(Object value) {
            this.onSubscribe((Disposable) value);
            return Unit.INSTANCE;
        }

        /**
         * Called at subscription on the io thread, so the dialog work is posted to the UI thread.
         */
        public final void onSubscribe(Disposable it) {
            HomeActivity.this.runOnUiThread(new Runnable() {
                public final void run() {
                    // The dialog is switched to indeterminate before its message is set and it is
                    // shown.
                    HomeActivity.getLoadingDialog(HomeActivity.this).setIndeterminate(true);
                    HomeActivity.getLoadingDialog(HomeActivity.this).setMessage("Updating TV Guide");
                    LoadingDialogFragment dialog = HomeActivity.getLoadingDialog(HomeActivity.this);
                    FragmentManager fragmentManager = HomeActivity.this.getSupportFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
                    dialog.show(fragmentManager, (String) null);
                }
            });
        }
    }

    /**
     * Runs on completion, error or disposal. The dismiss is posted because the chain runs on io.
     */
    private static final void onEpgFinally(final HomeActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.runOnUiThread(new Runnable() {
            public final void run() {
                activity.getLoadingDialog().dismiss();
            }
        });
    }

    private static final void acceptEpgError(final Function1 function,
            Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    /**
     * Only dismisses the dialog. doFinally will dismiss it again when the stream ends.
     */
    private final class EpgErrorHandler extends Lambda
            implements Function1 {
        EpgErrorHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object value) {
            this.invoke((Throwable) value);
            return Unit.INSTANCE;
        }

        public final void invoke(Throwable it) {
            final HomeActivity activity = HomeActivity.this;
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    HomeActivity.getLoadingDialog(activity)
                            .dismiss();
                }
            });
        }
    }

    private static final void acceptEpgProgress(final Function1 function,
            Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private final class EpgProgressHandler extends Lambda
            implements Function1 {
        EpgProgressHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object value) {
            this.onProgress((Integer) value);
            return Unit.INSTANCE;
        }

        /**
         * Progress counts arrive on the io thread, so the message update is posted to the UI
         * thread.
         */
        public final void onProgress(final Integer total) {
            final HomeActivity activity = HomeActivity.this;
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    // Only every thousandth event updates the message
                    if (total.intValue() % 1000 == 0) {
                        // For example, a total of 3000 shows "Updating TV Guide \n 3000 events
                        // updated", while 3001 leaves the previous text in place.
                        HomeActivity.getLoadingDialog(activity)
                                .setMessage("Updating TV Guide \n " + total + " events updated");
                    }
                }
            });
        }
    }

}
