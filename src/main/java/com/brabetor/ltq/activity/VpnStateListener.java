/*
 * Hands each VPN status of a connection to HomeActivity.
 */
package com.brabetor.ltq.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import state.VpnLevel;

final class VpnStateListener extends Lambda<Unit> implements Function1<Object, Unit> {
    /**
     * Keeps the one activity that every status is handed to.
     */
    private final HomeActivity activity;

    VpnStateListener(HomeActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Unit invoke(Object level) {
        // The Object argument is cast to VpnLevel, so a value of another type throws
        // ClassCastException; the work happens in HomeActivity's static onVpnLevelChanged.
        HomeActivity.onVpnLevelChanged(activity, (VpnLevel) level);
        return Unit.INSTANCE;
    }
}
