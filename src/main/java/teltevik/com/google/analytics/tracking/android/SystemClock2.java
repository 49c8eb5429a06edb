/*
 * Clock that reports wall-clock time in milliseconds from System.currentTimeMillis.
 */
package teltevik.com.google.analytics.tracking.android;

class SystemClock2 implements Clock {
   final ConnectionManager owner;

   SystemClock2(ConnectionManager owner) {
      this.owner = owner;
   }

   @Override
   public long currentTimeMillis() {
      return System.currentTimeMillis();
   }

}
