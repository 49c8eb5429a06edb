/*
 * Runnable that finishes one hit on the owning GAThread. It stamps the client id and drops the hit
 * when the app is opted out or the hit is sampled out. Otherwise it attaches any pending install
 * campaign and the app fields, maps the keys through wireNames and queues the result, with its
 * hitTime and path, on connectionManager.
 */
package teltevik.com.google.analytics.tracking.android;

import android.text.TextUtils;

import java.util.Map;

class SendHitTask implements Runnable {
  final GAThread owner;
  /**
   * The caller's map itself, not a copy, so run's puts of clientId and campaign show in it.
   */
  final Map hitParams;
  final long hitTime;

  SendHitTask(GAThread owner, Map hitParams, long hitTime) {
    this.owner = owner;
    this.hitParams = hitParams;
    this.hitTime = hitTime;
  }

  @Override
  public void run() {
    // The client id is written even when the hit is then dropped.
    hitParams.put("clientId", owner.clientId);
    // Nothing is sent when appOptOut is set or isSampledOut returns true.
    if (!owner.appOptOut && !owner.isSampledOut(hitParams)) {
      // Use and clear campaign data if present.
      if (!TextUtils.isEmpty(owner.installCampaign)) {
        hitParams.put("campaign", owner.installCampaign);
        // Cleared after use so the campaign rides on only one hit.
        owner.installCampaign = null;
      }

      // Send main hit.
      owner.fillAppName(hitParams);
      owner.fillAppVersion(hitParams);
      owner.fillAppId(hitParams);
      final Map<String, String> wireParams = HitBuilder.generateHitParams(owner.wireNames,
          hitParams);
      owner.connectionManager.putHit(wireParams, hitTime, owner.getHitPath(hitParams), owner.commands);
    }
  }
}
