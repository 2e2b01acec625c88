/*
 * Lazy time pattern of LiveMediaController: "hh:mm a" for the 12-hour setting, else "HH:mm".
 */
package com.brabetor.ltq.view;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TimeFormatInitializer extends Lambda<String> implements Function0<String> {
    private final LiveMediaController controller;

    TimeFormatInitializer(LiveMediaController controller) {
        super(0);
        this.controller = controller;
    }

    @Override
    public String invoke() {
        return LiveMediaController.getControllerPrefs(controller).getHourFormat() == 12 ? "hh:mm a" : "HH:mm";
    }
}
