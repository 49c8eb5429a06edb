package teltevik.com.google.analytics.tracking.android;

class al implements k {
  final aj asO;

  al(aj analytics) {
    this.asO = analytics;
  }

  @Override
  public void bX(String clientId) {
    // Replaces any earlier client id.
    asO.arr = clientId;
  }
}
