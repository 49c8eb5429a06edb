/* Stand-in under the shrunk support-library name used by the app: hands on to support-v4 r7's FragmentPagerAdapter. */
package android.support.v4.app;

/** FragmentPagerAdapter: cR(int) is getItem(int). */
public abstract class ac extends FragmentPagerAdapter {

	public ac(FragmentManager manager) {
		super(manager);
	}

	/** getItem */
	public abstract Fragment cR(int position);

	@Override
	public Fragment getItem(int position) {
		return cR(position);
	}
}
