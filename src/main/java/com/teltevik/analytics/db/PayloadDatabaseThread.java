/*
 * Queues payload database work as tasks posted to this thread's handler, so each public method
 * returns at once and the PayloadDatabase call runs later, when the handler dispatches the task.
 * Two stores are served side by side, regular payloads and airbreak payloads, each with add,
 * read-next and remove-by-id-range operations. Results go back through the optional callback,
 * which is invoked inside the same task right after the database call; with a null callback the
 * work is still done but nothing is reported. The read methods report the first and last row ids
 * they saw, so the caller can later remove exactly that range.
 */
package com.teltevik.analytics.db;

import android.util.Pair;

import com.teltevik.analytics.NonThrowingRunnable;
import com.teltevik.analytics.models.BasePayload;
import com.teltevik.analytics.utils.LooperThreadWithHandler;
import com.teltevik.data.TeltevikPrivateConfig;

import java.util.LinkedList;
import java.util.List;

/**
 * Separate thread for performing database operations
 */
public class PayloadDatabaseThread extends LooperThreadWithHandler {

    protected static final String TAG = "PayloadDatabaseThread";

    /**
     * Shared by every posted task; because tasks posted to one handler run one after another,
     * calls from this class never reach the database concurrently.
     */
    PayloadDatabase database;

    public PayloadDatabaseThread(PayloadDatabase database) {
        super("PayloadDatabaseThread");
        this.database = database;
    }

    public void enqueue(final String payload, final IPayloadDatabaseLayer.EnqueueCallback callback) {
        handler().post(new NonThrowingRunnable(TAG, "enqueue", "", true) {
            @Override
            public void innerRun() {
                // The row count is a separate query made after the add, so the total reported
                // includes the new row when the add succeeded.
                final boolean result = database.addPayload(payload);
                final long total = database.getRowCount();
                if (callback != null) {
                    callback.onEnqueue(result, total);
                }
            }
        });
    }

    public void enqueueAirbreak(final String payload, final IPayloadDatabaseLayer.EnqueueCallback callback) {
        handler().post(new NonThrowingRunnable(TAG, "enqueueAirbreak", "", true) {
            @Override
            public void innerRun() {
                final boolean result = database.addAirbreakPayload(payload);
                final long total = database.getAirbreakRowCount();
                if (callback != null) {
                    callback.onEnqueue(result, total);
                }
            }
        });
    }

    public void nextAirbreakPayload(final IPayloadDatabaseLayer.AirbreakPayloadCallback callback) {
        handler().post(new NonThrowingRunnable(TAG, "nextAirbreakPayload", "", true) {
            @Override
            public void innerRun() {
                //Synchronous
                long minId = 0;
                long maxId = 0;

                // nextPayload asks for up to analyticsMaxFlushSize rows, but this passes 1.
                // However many rows come back, only the first one's text is reported, while minId
                // and maxId still span the first and last returned rows.
                final List<Pair<Long, String>> pairs = database.getAirbreakEvents(1);
                final List<String> payloads = new LinkedList<String>();
                // With no rows, both ids stay 0 and the callback receives null, which FlushThread
                // treats as nothing left to send. For returned ids 7 and 9, the callback gets
                // minId 7 and maxId 9.
                if (pairs.size() > 0) {
                    minId = pairs.get(0).first;
                    maxId = pairs.get(pairs.size()-1).first;

                    for (Pair<Long, String> pair : pairs) {
                        payloads.add(pair.second);
                    }
                }

                if (callback != null) {
                    callback.onPayload(minId, maxId, payloads != null && payloads.size() != 0 ? payloads.get(0) : null);
                }
            }
        });
    }

    public void nextPayload(final IPayloadDatabaseLayer.PayloadCallback callback) {
        handler().post(new NonThrowingRunnable(TAG, "nextPayload", "", true) {
            @Override
            public void innerRun() {
                //Synchronous
                long minId = 0;
                long maxId = 0;
                // The batch size is read from the shared config on each call, so a change takes
                // effect on the next read.
                final List<Pair<Long, BasePayload>> pairs = database.getEvents(TeltevikPrivateConfig.getInstance().analyticsMaxFlushSize);
                final List<BasePayload> payloads = new LinkedList<BasePayload>();
                // An empty result still yields an empty list rather than null, with both ids 0;
                // FlushThread calls size() on it directly.
                if (pairs.size() > 0) {
                    minId = pairs.get(0).first;
                    maxId = pairs.get(pairs.size()-1).first;

                    for (Pair<Long, BasePayload> pair : pairs) {
                        payloads.add(pair.second);
                    }
                }

                if (callback != null) {
                    callback.onPayload(minId, maxId, payloads);
                }
            }
        });
    }

    public void removeAirbreakPayloads(final long minId, final long maxId, final IPayloadDatabaseLayer.RemoveCallback callback) {
        handler().post(new NonThrowingRunnable(TAG, "removeAirbreakPayloads", "", true) {
            @Override
            public void innerRun() {
                // The count is passed on unchanged; FlushThread reads -1 as a failed delete and 0
                // as nothing deleted.
                final int total = database.removeAirbreakEvents(minId, maxId);
                if (callback != null) {
                    callback.onRemoved(total);
                }
            }
        });
    }

    public void removePayloads(final long minId, final long maxId, final IPayloadDatabaseLayer.RemoveCallback callback) {
        handler().post(new NonThrowingRunnable(TAG, "removePayloads", "", true) {
            @Override
            public void innerRun() {
                // Passed through as is, and FlushThread gives -1 and 0 the same meanings as in
                // airbreak removal.
                final int total = database.removeEvents(minId, maxId);
                if (callback != null) {
                    callback.onRemoved(total);
                }
            }
        });
    }
}
