/*
 * Uploads stored analytics and airbreak payloads by chaining asynchronous steps across two handler
 * threads. A read is posted to the PayloadDatabaseThread, the send is posted to this thread's own
 * handler through performRequest, and a removal of the sent id range is then posted back to the
 * database thread. Each step starts in the callback of the one before, so nothing blocks, and the
 * chain ends only when the FlushCallback is told whether the flush succeeded. Rows are deleted
 * only after the requester reports success, so a failed send leaves them stored for a later flush.
 * Request time and per-row success or failure counts go to the shared statistics object.
 */
package com.teltevik.analytics.flush;

import com.teltevik.Log;
import com.teltevik.analytics.TeltevikAnalyticsReporter;
import com.teltevik.analytics.NonThrowingRunnable;
import com.teltevik.analytics.db.IPayloadDatabaseLayer;
import com.teltevik.analytics.db.PayloadDatabaseThread;
import com.teltevik.analytics.models.BasePayload;
import com.teltevik.analytics.models.Batch;
import com.teltevik.analytics.request.BasicRequester;
import com.teltevik.analytics.stats.AnalyticsStatistics;
import com.teltevik.analytics.utils.LooperThreadWithHandler;
import com.teltevik.data.TeltevikPrivateConfig;

import java.util.List;

/**
 * This thread will interact with the DB and will perform the actual
 * flush request operation
 */
public class FlushThread extends LooperThreadWithHandler {

    private static final String TAG = "FlushThread";
    BasicRequester requester;
    BatchFactory batchFactory;
    /**
     * Every read and removal goes through this object, so those steps run as tasks on the database
     * thread, not on this one.
     */
    PayloadDatabaseThread databaseLayer;

    public FlushThread(BasicRequester requester, BatchFactory batchFactory, PayloadDatabaseThread databaseLayer) {
        super("FlushThread");
        this.requester = requester;
        this.batchFactory = batchFactory;
        this.databaseLayer = databaseLayer;
    }

    /**
     * Posts the send to this thread's handler and returns at once. result starts false and is only
     * set by a requester call that returns, so a thrown exception is logged and reported as a
     * failed request. The finally block makes sure a non-null callback is invoked once per task
     * whatever happens, and a throw from the callback itself is caught and logged so it does not
     * escape the task.
     */
    final void performRequest(final String content, final boolean isAirbreak, final RequestCallback callback) {
        handler().post(new NonThrowingRunnable(TAG, "report result of request", "Airbreak: " + isAirbreak, true) {
            @Override
            public void innerRun() {
                boolean result = false;
                TeltevikPrivateConfig.AnalyticsCloud cloud = null;
                try {
                    // The cloud setting is read from config on each request. Only the analytics
                    // path passes it to the requester; for airbreak it appears just in the log
                    // lines.
                    cloud = TeltevikPrivateConfig.getInstance().analyticsCloud;
                    if (isAirbreak) {
                        result = requester.sendAirbreak(content);
                    }
                    else {
                        result = requester.sendAnalytics(content, cloud);
                    }

                    if (result) {
                        Log.v(TAG, "Successfully sent a batch to the server. Airbreak: " + isAirbreak + ". Analytics cloud: " + cloud);
                    }
                    else {
                        Log.w(false, TAG, "Could not send batch to the server. Airbreak: " + isAirbreak + ". Analytics cloud: " + cloud);
                    }
                } catch (Throwable e) {
                    Log.eToGaOnly(true, TAG, "Caught Exception in perform request on the flush thread. Airbreak: " + isAirbreak + ". Analytics cloud:" + cloud, e);
                } finally {
                    try {
                        if (callback != null) {
                            callback.onRequestCompleted(result);
                        }
                    } catch (Throwable e) {
                        Log.eToGaOnly(true, TAG, "Caught Exception while calling the request completed callback following call. Airbreak: " + isAirbreak, e);
                    }
                }
            }
        });
    }

    /**
     * Sends stored airbreak payloads one at a time until none remain. Each round reads the next
     * payload, sends it, removes its id range and then calls this method again. Every hop is
     * posted to a handler, so this self-call does not grow the stack. The callback gets true once
     * a read finds nothing left, or false as soon as a send or a removal fails; that ends the
     * loop, and the rows not yet removed stay stored.
     */
    public void flushAirbreakEvents(final FlushCallback callback) {
        databaseLayer.nextAirbreakPayload(new IPayloadDatabaseLayer.AirbreakPayloadCallback() {
            @Override
            public void onPayload(final long minId, final long maxId, String payload) {
                if (payload != null) {
                    // Taken before performRequest posts, so the measured time also includes any
                    // wait in this thread's queue, not only the send itself.
                    final long start = System.currentTimeMillis();
                    performRequest(payload, true, new RequestCallback() {
                        @Override
                        public void onRequestCompleted(boolean success) {
                            // On a failed send nothing is removed, so the next flush reads the
                            // same payload first again.
                            if (!success) {
                                if (callback != null) {
                                    callback.onFlushCompleted(false);
                                }
                            }
                            else {
                                final long requestTime = System.currentTimeMillis() - start;
                                TeltevikAnalyticsReporter.getStatistics().updateRequestTime(requestTime);
                                databaseLayer.removeAirbreakPayloads(minId, maxId, new IPayloadDatabaseLayer.RemoveCallback() {
                                    @Override
                                    public void onRemoved(int total) {
                                        AnalyticsStatistics statistics = TeltevikAnalyticsReporter.getStatistics();

                                        // Both -1 and 0 count every id in the range as failed,
                                        // with one updateFailed call per id, even though the send
                                        // succeeded; for minId 5 and maxId 7 that is three calls.
                                        if (total == -1) {
                                            for (long i = minId; i <= maxId; i++) {
                                                statistics.updateFailed(1);
                                            }
                                            Log.eToGaOnly(true, TAG, "Failed to remove payload from the airbreak database. MinId-MaxId" + minId + "-" + maxId, null);
                                            if (callback != null) {
                                                callback.onFlushCompleted(false);
                                            }
                                        }
                                        else if (total == 0) {
                                            for (long i = minId; i <= maxId; i++) {
                                                statistics.updateFailed(1);
                                            }
                                            Log.eToGaOnly(true, TAG, "Didn't end up removing anything from the airbreak database. MinId-MaxId" + minId + "-" + maxId, null);
                                            if (callback != null) {
                                                callback.onFlushCompleted(false);
                                            }
                                        }
                                        else {
                                            // Success is counted per removed row, using the count
                                            // the database reports rather than the width of the id
                                            // range.
                                            for (int i = 0; i < total; i++) {
                                                statistics.updateSuccessful(1);
                                            }

                                            // Moves on to the next payload; the callback is
                                            // invoked only when a later round ends the chain.
                                            flushAirbreakEvents(callback);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
                else {
                    if (callback != null) {
                        callback.onFlushCompleted(true);
                    }
                }
            }
        });
    }

    /**
     * Unlike the airbreak flush, this sends one batch of up to the configured flush size and then
     * stops. It reports true once that batch is removed, so any rows beyond it wait for the next
     * call. An empty read also reports true.
     */
    public void flushTeltevikEvents(final FlushCallback callback) {
        databaseLayer.nextPayload(new IPayloadDatabaseLayer.PayloadCallback() {
            @Override
            public void onPayload(final long minId, final long maxId, List<BasePayload> payloads) {
                if (payloads.size() > 0) {
                    final long start = System.currentTimeMillis();
                    // The batch's toString() output is the request body; minId and maxId from the
                    // read still bound exactly the rows that went into it.
                    final Batch batch = batchFactory.create(payloads);
                    performRequest(batch.toString(), false, new RequestCallback() {
                        @Override
                        public void onRequestCompleted(boolean success) {
                            if (!success) {
                                if (callback != null) {
                                    callback.onFlushCompleted(false);
                                }
                            }
                            else {
                                final long requestTime = System.currentTimeMillis() - start;
                                TeltevikAnalyticsReporter.getStatistics().updateRequestTime(requestTime);
                                databaseLayer.removePayloads(minId, maxId, new IPayloadDatabaseLayer.RemoveCallback() {
                                    @Override
                                    public void onRemoved(int total) {
                                        AnalyticsStatistics statistics = TeltevikAnalyticsReporter.getStatistics();
                                        // As in the airbreak path, -1 or 0 marks every id from
                                        // minId to maxId as failed and the flush as unsuccessful,
                                        // even though the batch was sent.
                                        if (total == -1) {
                                            for (long i = minId; i <= maxId; i++) {
                                                statistics.updateFailed(1);
                                            }
                                            Log.eToGaOnly(true, TAG, "Failed to remove payload from the database. MinId-MaxId" + minId + "-" + maxId, null);
                                            if (callback != null) {
                                                callback.onFlushCompleted(false);
                                            }
                                        }
                                        else if (total == 0) {
                                            for (long i = minId; i <= maxId; i++) {
                                                statistics.updateFailed(1);
                                            }
                                            Log.eToGaOnly(true, TAG, "Didn't end up removing anything from the database. MinId-MaxId" + minId + "-" + maxId, null);
                                            if (callback != null) {
                                                callback.onFlushCompleted(false);
                                            }
                                        }
                                        else {
                                            for (int i = 0; i < total; i++) {
                                                statistics.updateSuccessful(1);
                                            }
                                            // There is no self-call here, unlike
                                            // flushAirbreakEvents: the flush completes after one
                                            // batch is removed.
                                            if (callback != null) {
                                                callback.onFlushCompleted(true);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
                else {
                    if (callback != null) {
                        callback.onFlushCompleted(true);
                    }
                }
            }
        });
    }
}
