package teltevik.com.google.analytics.tracking.android;

/**
 * Runnable that only calls oD on the wrapped object's art.
 */
class ae implements Runnable {
  final ac arw;

  ae(ac aThis) {
    this.arw = aThis;
  }

  @Override
  public void run() {
    arw.art.oD();
  }
}
