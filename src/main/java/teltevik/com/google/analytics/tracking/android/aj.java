package teltevik.com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class aj implements TrackerHandler {

    private static aj asN;

    private j asH;
    private Context mContext;
    private a asJ;
    private String asM;
    private final Map<String, Tracker> asL = new HashMap<String, Tracker>();
    private boolean asG;
    private Tracker asI;
    volatile String arr;
    volatile Boolean asK;

    aj() {
    }

    /**
     * Keeps only the application context, which also satisfies later calls to O.
     */
    private aj(Context context) {
        this(context, ac.M(context));
    }

    private aj(Context context, j dispatcher) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        this.mContext = context.getApplicationContext();
        this.asH = dispatcher;
        this.asJ = new a();

        // The callbacks write asK and arr, which are volatile so other threads see the values.
        this.asH.a(new ak(this));
        this.asH.a(new al(this));
    }

    /**
     * The context is used only by the first call and ignored once the singleton exists.
     */
    public static aj O(Context context) {
        synchronized (aj.class) {
            if (asN == null) {
                asN = new aj(context);
            }
            aj gai = asN;
            return gai;
        }
    }

    @Override
    public void sendHit(Map<String, String> hit) {
        synchronized (this) {
            if (null == hit) {
                throw new IllegalArgumentException("hit cannot be null");
            }
            // These puts overwrite any caller-supplied values for the same keys.
            hit.put("language", bj.c(Locale.getDefault()));
            hit.put("adSenseAdMobHitId", Integer.toString(asJ.ov()));
            hit.put("screenResolution", mContext.getResources().getDisplayMetrics().widthPixels + "x" + mContext.getResources().getDisplayMetrics().heightPixels);
            // pb must run first, because pa's result is discarded and it only empties the set.
            hit.put("usage", ah.oZ().pb());
            ah.oZ().pa();
            asH.G(hit);
            // Read after dispatch, so it reflects the key as sent.
            asM = hit.get("trackingId");
        }
    }

    public void af(boolean debug) {
        // SET_DEBUG is logged even when the flag does not change.
        ah.oZ().a(ai.SET_DEBUG);
        this.asG = debug;
        aq.af(debug);
    }

    public Tracker ca(String tid) {
        synchronized (this) {
            if (tid == null) {
                throw new IllegalArgumentException("trackingId cannot be null");
            }
            // One tracker per id, and the first one created becomes the default asI.
            Tracker tracker = asL.get(tid);
            if (tracker == null) {
                tracker = new Tracker(tid, this);
                asL.put(tid, tracker);
                if (asI == null) {
                    asI = tracker;
                }
            }
            // Logged on every call, whether the tracker is new or reused.
            ah.oZ().a(ai.GET_TRACKER);
            return tracker;
        }
    }
}
