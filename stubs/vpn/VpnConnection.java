/*
 * Stand-in for the OpenVPN connection (the OpenVPN engine is not served here): it asks Android
 * for VPN permission, and its status stream reports that no tunnel comes up.
 */
package vpn;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import state.VpnLevel;

public class VpnConnection {
    private final BehaviorSubject<VpnLevel> status = BehaviorSubject.createDefault(VpnLevel.LEVEL_NOTCONNECTED);

    public VpnConnection(Context context, String host, String username, int port) {
    }

    public Observable<VpnLevel> statusObservable() {
        return status;
    }

    public Intent prepareIntent(Context context) {
        return VpnService.prepare(context);
    }

    public void start() {
        status.onNext(VpnLevel.LEVEL_CONNECTING);
        status.onNext(VpnLevel.LEVEL_NOTCONNECTED);
    }

    public void disconnect() {
        status.onNext(VpnLevel.LEVEL_NOTCONNECTED);
    }

    public void release() {
        status.onComplete();
    }
}
