/*
 * Stand-in for the org.alex.analytics SDK's entry class (not served): keeps the loggers, the
 * parameter callback and the config class it is given, and logs each event to logcat and to an
 * in-memory list.
 */
package org.alex.analytics;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import account.login.AnalyticsLogger;

public class a {

    /** Adds parameters to every event before it is logged. */
    public interface b {
        void a(Bundle bundle);
    }

    /** One logged event: the logger's name, the event id and its parameters. */
    public static final class Event {
        public final String name;
        public final int eventId;
        public final Bundle params;

        Event(String name, int eventId, Bundle params) {
            this.name = name;
            this.eventId = eventId;
            this.params = params;
        }
    }

    private static final List<Event> events = new ArrayList<>();
    private static b paramsCallback;
    private static Class<? extends org.alex.analytics.b> configClass;

    public static AnalyticsLogger a(final String name) {
        return (eventId, params) -> {
            Bundle copy = params == null ? new Bundle() : new Bundle(params);
            if (paramsCallback != null) {
                paramsCallback.a(copy);
            }
            synchronized (events) {
                events.add(new Event(name, eventId, copy));
            }
            Log.i("alex", name + " " + eventId + " " + copy);
        };
    }

    public static void a(b callback) {
        paramsCallback = callback;
    }

    public static void a(Application app, Class<? extends org.alex.analytics.b> config) {
        configClass = config;
    }

    public static List<Event> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
