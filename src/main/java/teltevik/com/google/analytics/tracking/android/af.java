package teltevik.com.google.analytics.tracking.android;

class af implements Runnable {
  final ac arw;
  final AppOptOutCallback arx;

  af(ac aThis, AppOptOutCallback listener) {
    this.arw = aThis;
    this.arx = listener;
  }

  @Override
  public void run() {
    // Reads arn when the task runs, not when it was built.
    arx.reportAppOptOut(arw.arn);
  }
}
