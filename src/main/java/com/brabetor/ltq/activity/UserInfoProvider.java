/*
 * Kotlin Function0 behind the screens' lazy userInfo fields: the account stored in Prefs.
 */
package com.brabetor.ltq.activity;

import app.util.Prefs;

import com.brabetor.core.data.UserInfo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UserInfoProvider extends Lambda<UserInfo> implements Function0<UserInfo> {
    public static final UserInfoProvider INSTANCE = new UserInfoProvider();

    UserInfoProvider() {
        super(0);
    }

    @Override
    public UserInfo invoke() {
        return Prefs.current().getUserInfo();
    }
}
