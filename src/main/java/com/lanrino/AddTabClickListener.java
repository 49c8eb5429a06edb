/*
 * Click handler for OpenChatFragment's second footer tab: it makes the second footer indicator the
 * only visible one and moves the pager to page 1, where TabPagerAdapter places AddTabFragment.
 */
package com.lanrino;

import android.view.View;

class AddTabClickListener implements View.OnClickListener {
    final OpenChatFragment owner;

    AddTabClickListener(OpenChatFragment owner){
        this.owner = owner;

    }

    @Override
    public void onClick(View view) {
        owner.lnFirstFooter.setVisibility(View.INVISIBLE);
        owner.lnSecondFooter.setVisibility(View.VISIBLE);
        owner.lnThirdFooter.setVisibility(View.INVISIBLE);
        owner.lnFourthFooter.setVisibility(View.INVISIBLE);
        owner.pager.setCurrentItem(1);
    }
}
