/*
 * A process-wide singleton that owns the analytics thread and every tracker. Each Tracker gets
 * this object as its TrackerHandler, and sendHit adds the device fields and the usage log to the
 * hit before passing the map to the thread. On creation it asks the thread for the opt-out state
 * and the client id, which arrive later through callbacks; until then both stay null.
 */
package teltevik.com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GoogleAnalytics implements TrackerHandler {

    private static GoogleAnalytics sInstance;

    private AnalyticsThread mThread;
    private Context mContext;
    private AdHitIdGenerator mAdHitIdGenerator;
    private String mLastTrackingId;
    private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();
    private boolean mDebug;
    private Tracker mDefaultTracker;
    /**
     * Both stay null until their callbacks fire, and nothing here waits for them.
     */
    volatile String mClientId;
    volatile Boolean mAppOptOut;

    GoogleAnalytics() {
    }

    /**
     * Keeps only the application context, which also satisfies later calls to getInstance.
     */
    private GoogleAnalytics(Context context) {
        this(context, GAThread.getInstance(context));
    }

    private GoogleAnalytics(Context context, AnalyticsThread dispatcher) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        // Keeping the application context means the singleton never holds an activity alive.
        this.mContext = context.getApplicationContext();
        this.mThread = dispatcher;
        this.mAdHitIdGenerator = new AdHitIdGenerator();

        // The callbacks write mAppOptOut and mClientId, which are volatile so other threads see the
        // values.
        this.mThread.requestAppOptOut(new AnalyticsAppOptOutCallback(this));
        this.mThread.requestClientId(new AnalyticsClientIdCallback(this));
    }

    /**
     * The context is used only by the first call and ignored once the singleton exists.
     */
    public static GoogleAnalytics getInstance(Context context) {
        // Locking on the class makes concurrent first calls create only one instance.
        synchronized (GoogleAnalytics.class) {
            if (sInstance == null) {
                sInstance = new GoogleAnalytics(context);
            }
            return sInstance;
        }
    }

    @Override
    public void sendHit(Map<String, String> hit) {
        // Locked so that hits are stamped and handed to the thread one at a time, and
        // mLastTrackingId matches the last hit sent.
        synchronized (this) {
            if (null == hit) {
                throw new IllegalArgumentException("hit cannot be null");
            }
            // These puts overwrite any caller-supplied values for the same keys.
            hit.put("language", Utils.getLanguage(Locale.getDefault()));
            hit.put("adSenseAdMobHitId", Integer.toString(mAdHitIdGenerator.getAdHitId()));
            // The resolution is width by height in pixels, for example "1080x1920", read from the
            // application context's current metrics.
            hit.put("screenResolution", mContext.getResources().getDisplayMetrics().widthPixels + "x" + mContext.getResources().getDisplayMetrics().heightPixels);
            // getAndClearEncodedLog must run first, because encodeAndClearHitTypes's result is
            // discarded and it only empties the set.
            hit.put("usage", ParamEncoder.getInstance().getAndClearEncodedLog());
            ParamEncoder.getInstance().encodeAndClearHitTypes();
            // The caller's map is modified in place, so it still carries the added keys after this
            // returns.
            mThread.sendHit(hit);
            // Read after dispatch, so it reflects the key as sent.
            mLastTrackingId = hit.get("trackingId");
        }
    }

    public void setDebug(boolean debug) {
        // SET_DEBUG is logged even when the flag does not change.
        ParamEncoder.getInstance().record(HitTypeCode.SET_DEBUG);
        // mDebug is stored here, and GALog gets the same flag.
        this.mDebug = debug;
        GALog.setDebug(debug);
    }

    public Tracker getTracker(String tid) {
        synchronized (this) {
            if (tid == null) {
                throw new IllegalArgumentException("trackingId cannot be null");
            }
            // One tracker per id, and the first one created becomes mDefaultTracker.
            Tracker tracker = mTrackers.get(tid);
            if (tracker == null) {
                // The tracker receives this object, so its hits come back through sendHit.
                tracker = new Tracker(tid, this);
                mTrackers.put(tid, tracker);
                if (mDefaultTracker == null) {
                    mDefaultTracker = tracker;
                }
            }
            // Logged on every call, whether the tracker is new or reused.
            ParamEncoder.getInstance().record(HitTypeCode.GET_TRACKER);
            return tracker;
        }
    }
}
