/*
 * Each reporting method asks dynamicPropertiesEvaluator for a fresh context holding the config
 * info and the current session id. It then builds the matching payload model, enqueues it and
 * bumps one counter in AnalyticsStatistics. initialize sets the shared static state once and then
 * starts a session. startNewSession replaces the session id unless analytics is disabled.
 * Enqueueing serializes the payload to JSON and sends it to the service as a string extra of an
 * "Enqueue" intent.
 */
package com.teltevik.analytics;

import android.content.Context;
import android.content.Intent;

import com.teltevik.analytics.db.JsonPayloadSerializer;
import com.teltevik.analytics.info.Config;
import com.teltevik.analytics.models.Alias;
import com.teltevik.analytics.models.BasePayload;
import com.teltevik.analytics.models.EventProperties;
import com.teltevik.analytics.models.Identify;
import com.teltevik.analytics.models.Log;
import com.teltevik.analytics.models.Screen;
import com.teltevik.analytics.models.Timing;
import com.teltevik.analytics.models.Track;
import com.teltevik.analytics.models.Traits;
import com.teltevik.analytics.service.TeltevikAnalyticsService;
import com.teltevik.analytics.stats.AnalyticsStatistics;
import com.teltevik.data.TeltevikConfiguration.Verbosity;
import com.teltevik.data.TeltevikPrivateConfig;

import java.util.Calendar;
import java.util.UUID;

/**
 * Static entry point that turns each call into a payload, serializes it and hands it to
 * TeltevikAnalyticsService. Every method other than initialize and isInitialized needs initialize
 * to have run first, or the static fields are still null and it throws NullPointerException.
 */
public class TeltevikAnalyticsReporter {
    private static JsonPayloadSerializer serializer;
    private static Context sContext;
    /**
     * Guards initialize, so a second call keeps the first call's context, statistics and session
     * id.
     */
    private static boolean initialized;
    /**
     * Stays null if analytics was disabled on every startNewSession so far, and that null is what
     * the evaluator puts under "sessionId".
     */
    private static String sessionId;
    private static DynamicPropertiesEvaluator dynamicPropertiesEvaluator;
    private static AnalyticsStatistics statistics;


    static void alias(String from, String to, Calendar when) {
        // Null or empty ids throw before any context is built or payload enqueued, so the alias
        // counter counts only enqueued payloads.
        if (from == null || from.length() == 0) {
            throw new IllegalArgumentException("analytics-android #alias must be initialized with a valid from id.");
        }
        if (to == null || to.length() == 0) {
            throw new IllegalArgumentException("analytics-android #alias must be initialized with a valid to id.");
        }
        com.teltevik.analytics.models.Context context = dynamicPropertiesEvaluator.getGlobalDynamicProperties();
        enqueue(new Alias(from, to, when, context));
        statistics.updateAlias(1);
    }

    private static void enqueue(BasePayload payload) {
        // The payload reaches the service only as this JSON string under the "event" extra, with
        // one startService call per payload.
        String payloadJson = serializer.serialize(payload);
        Intent intent = new Intent(sContext, TeltevikAnalyticsService.class);
        intent.setAction("Enqueue");
        intent.putExtra("event", payloadJson);
        sContext.startService(intent);
    }

    static String getSessionId() {
        return sessionId;
    }

    public static AnalyticsStatistics getStatistics() {
        return statistics;
    }

    static void identify(String userId, Traits traits, Calendar eventTime) {
        if (userId == null || userId.length() == 0) {
            throw new IllegalArgumentException(
                    "analytics-android #identify must be initialized with a valid user id.");
        }

        com.teltevik.analytics.models.Context context = dynamicPropertiesEvaluator.getGlobalDynamicProperties();

        // A null traits becomes an empty Traits before the Identify payload is built.
        if (traits == null) traits = new Traits();

        enqueue(new Identify(userId, traits, eventTime, context));
        statistics.updateIdentifies(1);
    }

    static void initialize(Context ctx) {
        if (!initialized) {
            // Only the first call's context is kept, and the evaluator below reads sContext each
            // time it runs.
            sContext = ctx;
            statistics = new AnalyticsStatistics();
            serializer = new JsonPayloadSerializer();
            // Adds the config info and the current session id to every payload
            dynamicPropertiesEvaluator = new DynamicPropertiesEvaluator() {
                @Override
                public com.teltevik.analytics.models.Context getGlobalDynamicProperties() {
                    com.teltevik.analytics.models.Context context = new com.teltevik.analytics.models.Context();
                    context.put(Config.getKey(), Config.get(sContext));
                    // The session id is read at call time, so payloads built after startNewSession
                    // carry the new id.
                    context.put("sessionId", TeltevikAnalyticsReporter.getSessionId());
                    return context;
                }
            };

            // initialized is set before the first session starts, and whether an id is made
            // depends on the analytics-disabled setting at this moment.
            initialized = true;
            startNewSession();
        }
    }

    static boolean isInitialized() {
        return initialized;
    }

    static void screen(String name, EventProperties properties, Calendar event_time) {
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("analytics-android #screen must be initialized with a valid screen name.");
        }

        com.teltevik.analytics.models.Context context = dynamicPropertiesEvaluator.getGlobalDynamicProperties();

        if (properties == null) properties = new EventProperties();

        enqueue(new Screen(name, properties, event_time, context));
        statistics.updateScreens(1);
    }

    static void startNewSession() {
        if (!TeltevikPrivateConfig.getInstance().isAnalyticsDisabled()) {
            // A disabled config leaves the previous id in place rather than clearing it, so
            // payloads keep the old session id, or null if none was ever made.
            sessionId = UUID.randomUUID().toString();
        }
    }

    /**
     * timing, track, trackError and trackLog check no arguments. Only a null properties is
     * replaced with an empty one.
     */
    static void timing(long timeMs, EventProperties properties, Calendar when) {
        com.teltevik.analytics.models.Context context = dynamicPropertiesEvaluator.getGlobalDynamicProperties();

        if (properties == null) properties = new EventProperties();

        enqueue(new Timing(timeMs, properties, when, context));
        statistics.updateTiming(1);
    }

    static void track(EventProperties properties, Calendar when) {
        com.teltevik.analytics.models.Context context = dynamicPropertiesEvaluator.getGlobalDynamicProperties();
        if (properties == null) properties = new EventProperties();
        enqueue(new Track(properties, when, context));
        statistics.updateTracks(1);
    }

    static void trackError(Verbosity verbosity, EventProperties properties, Calendar when) {
        com.teltevik.analytics.models.Context context = dynamicPropertiesEvaluator.getGlobalDynamicProperties();
        if (properties == null) properties = new EventProperties();
        // Errors store the verbosity's name. Like logs, they count toward the tracks counter
        // rather than a counter of their own.
        enqueue(new com.teltevik.analytics.models.Error(verbosity.toString(), properties, when, context));
        statistics.updateTracks(1);
    }

    static void trackLog(EventProperties properties, Calendar when) {
        com.teltevik.analytics.models.Context context = dynamicPropertiesEvaluator.getGlobalDynamicProperties();
        if (properties == null) properties = new EventProperties();
        enqueue(new Log(properties, when, context));
        statistics.updateTracks(1);
    }
}
