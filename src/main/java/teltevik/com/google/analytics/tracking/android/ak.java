package teltevik.com.google.analytics.tracking.android;

class ak implements am {
  final aj asO;

  ak(aj analytics) {
    this.asO = analytics;
  }

  @Override
  public void ag(boolean optOut) {
    // Boxed into the volatile Boolean, which stays null until the first callback.
    asO.asK = optOut;
  }
}
