package teltevik.com.google.analytics.tracking.android;

class ag implements Runnable {
  final ac arw;
  final k ary;

  ag(ac aThis, k clientIdCallback) {
    this.arw = aThis;
    this.ary = clientIdCallback;
  }

  @Override
  public void run() {
    // Reads arr when the task runs, not when it was built.
    ary.bX(arw.arr);
  }
}
