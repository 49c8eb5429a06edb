/*
 * Saves the install referrer string carried by an incoming intent into an app-private file,
 * running on the IntentService worker thread.
 */
package teltevik.com.google.analytics.tracking.android;

import android.app.IntentService;
import android.content.Intent;

import java.io.IOException;
import java.io.OutputStream;

public final class CampaignTrackingService extends IntentService {

    public CampaignTrackingService() {
        super("CampaignIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String referrer = intent.getStringExtra("referrer");

        try {
            // Mode 0 is MODE_PRIVATE, so each call replaces any earlier stored referrer.
            final OutputStream out = this.openFileOutput("gaInstallData", 0);
            // Encoded with the platform default charset.
            out.write(referrer.getBytes());
            out.close();

        } catch (IOException ex) {
            GALog.error("Error storing install campaign.");
        }
    }
}
