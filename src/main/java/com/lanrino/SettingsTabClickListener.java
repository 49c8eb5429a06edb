/*
 * Click handler for OpenChatFragment's fourth footer tab: it makes the fourth footer indicator the
 * only visible one and moves the pager to page 3, where TabPagerAdapter places SettingsFragment.
 */
package com.lanrino;

import android.view.View;

class SettingsTabClickListener implements View.OnClickListener {
    final OpenChatFragment owner;

    SettingsTabClickListener(OpenChatFragment owner){
        this.owner = owner;

    }

    @Override
    public void onClick(View view) {
        owner.lnFirstFooter.setVisibility(View.INVISIBLE);
        owner.lnSecondFooter.setVisibility(View.INVISIBLE);
        owner.lnThirdFooter.setVisibility(View.INVISIBLE);
        owner.lnFourthFooter.setVisibility(View.VISIBLE);
        owner.pager.setCurrentItem(3);
    }
}
