// Stand-in for Yandex AppMetrica (com.yandex.metrica.YandexMetrica): mobmetricalib needs an unserved
// install-referrer library and a valid API key, so here events are recorded through util.log.Logger.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

import java.util.Map;

import util.log.Logger;

public final class YandexMetrica {
    private static YandexMetricaConfig config;

    public static synchronized void activate(Context context, YandexMetricaConfig metricaConfig) {
        config = metricaConfig;
        Logger.debug("AppMetrica activated for %s", context.getPackageName());
    }

    public static void enableActivityAutoTracking(Application application) {
        Logger.debug("AppMetrica tracks the activities of %s", application.getPackageName());
    }

    public static void reportEvent(String eventName) {
        reportEvent(eventName, null);
    }

    public static synchronized void reportEvent(String eventName, Map<String, Object> attributes) {
        if (config == null) {
            Logger.warn("AppMetrica is not activated, event %s dropped", eventName);
            return;
        }
        Logger.info("appmetrica event: %s %s", eventName, attributes);
    }
}
