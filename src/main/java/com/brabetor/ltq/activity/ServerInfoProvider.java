/*
 * Kotlin Function0 behind the screens' lazy serverInfo fields: the server stored in Prefs.
 */
package com.brabetor.ltq.activity;

import app.util.Prefs;

import com.brabetor.core.data.ServerInfo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ServerInfoProvider extends Lambda<ServerInfo> implements Function0<ServerInfo> {
    public static final ServerInfoProvider INSTANCE = new ServerInfoProvider();

    ServerInfoProvider() {
        super(0);
    }

    @Override
    public ServerInfo invoke() {
        return Prefs.current().getServerInfo();
    }
}
