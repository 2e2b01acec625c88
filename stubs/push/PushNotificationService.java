/*
 * Stand-in for the push-notification transport (its service is not served here): listeners
 * registered under a topic get each notification published to that topic on this device.
 */
package push;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import notification.AppNotification;

public class PushNotificationService {
    /** Shared by every instance: a notification published on this device reaches them all. */
    private static final Map<String, List<Function1>> listeners = new HashMap<>();
    /** What this instance registered, which its unregister ends. */
    private final List<Map.Entry<String, Function1>> registered = new ArrayList<>();

    public PushNotificationService(Context context) {
    }

    public void register(String topic, Function1 listener) {
        listeners.computeIfAbsent(topic, key -> new ArrayList<>()).add(listener);
        registered.add(new AbstractMap.SimpleEntry<>(topic, listener));
    }

    /** Unregisters the device under tag: its subscriptions end, as on a real device. */
    public void unregister(String tag) {
        listeners.remove(tag);
        for (Map.Entry<String, Function1> entry : registered) {
            listeners.getOrDefault(entry.getKey(), new ArrayList<>()).remove(entry.getValue());
        }
        registered.clear();
    }

    public void publish(String topic, AppNotification notification) {
        for (Function1 listener : listeners.getOrDefault(topic, new ArrayList<>())) {
            listener.invoke(notification);
        }
    }
}
