/* Stand-in for the SDK's repackaged support-v4 PagerAdapter: hands on to support-v4 r7, which has the same old API. */
package teltevik.android.support.v4.view;

public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
