package teltevik.com.google.analytics.tracking.android;

import android.text.TextUtils;

import java.util.Map;

class ad implements Runnable {
  final ac arw;
  final Map aru;
  final long arv;

  ad(ac aThis, Map hitParams, long hitTime) {
    this.arw = aThis;
    this.aru = hitParams;
    this.arv = hitTime;
  }

  @Override
  public void run() {
    // The client id is written even when the hit is then dropped.
    aru.put("clientId", arw.arr);
    // Nothing is sent when arn is set or J returns true.
    if (!arw.arn && !arw.J(aru)) {
      // Use and clear campaign data if present.
      if (!TextUtils.isEmpty(arw.arq)) {
        aru.put("campaign", arw.arq);
        // Cleared after use so the campaign rides on only one hit.
        arw.arq = null;
      }

      // Send main hit.
      arw.K(aru);
      arw.L(aru);
      arw.I(aru);
      final Map<String, String> wireParams = ao.a(arw.arp,
          aru);
      arw.art.d(wireParams, arv, arw.H(aru), arw.aro);
    }
  }
}
