package teltevik.com.google.analytics.tracking.android;

class ag implements Runnable {
  final ac arw;
  final ClientIdCallback ary;

  ag(ac aThis, ClientIdCallback clientIdCallback) {
    this.arw = aThis;
    this.ary = clientIdCallback;
  }

  @Override
  public void run() {
    // Reads arr when the task runs, not when it was built.
    ary.reportClientId(arw.arr);
  }
}
