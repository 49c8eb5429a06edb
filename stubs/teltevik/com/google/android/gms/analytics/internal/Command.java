/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): a command sent with a hit. Nothing here makes one. */
package teltevik.com.google.android.gms.analytics.internal;

public class Command {
}
