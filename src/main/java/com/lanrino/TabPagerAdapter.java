/*
 * Supplies OpenChatFragment's four pages: PublicChatFragment at position 0, AddTabFragment at 1,
 * GroupSearchFragment at 2 and SettingsFragment at 3. FragmentPagerAdapter calls getItem only when
 * no fragment is already stored under that position's tag.
 */
package com.lanrino;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabPagerAdapter extends FragmentPagerAdapter {
    final OpenChatFragment owner;

    public TabPagerAdapter(OpenChatFragment owner, FragmentManager fm) {
        super(fm);
        this.owner = owner;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = PublicChatFragment.newInstance(owner.getActivity());
                break;
            case 1:
                fragment = AddTabFragment.newInstance(owner.getActivity());
                break;
            case 2:
                fragment = GroupSearchFragment.newInstance(owner.getActivity());
                break;
            case 3:
                fragment = SettingsFragment.newInstance(owner.getActivity());
                break;
            // Positions outside 0 to 3 fall back to PublicChatFragment, although the pager asks
            // only for 0 to 3 because getCount returns 4.
            default:
                fragment = PublicChatFragment.newInstance(owner.getActivity());
                break;


        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
