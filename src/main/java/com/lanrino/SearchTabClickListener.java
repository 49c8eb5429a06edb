/*
 * Click handler for OpenChatFragment's third footer tab: it makes the third footer indicator the
 * only visible one and moves the pager to page 2, where TabPagerAdapter places
 * GroupSearchFragment.
 */
package com.lanrino;

import android.view.View;

class SearchTabClickListener implements View.OnClickListener {
    final OpenChatFragment owner;

    SearchTabClickListener(OpenChatFragment owner){
        this.owner = owner;

    }

    @Override
    public void onClick(View view) {
        owner.lnFirstFooter.setVisibility(View.INVISIBLE);
        owner.lnSecondFooter.setVisibility(View.INVISIBLE);
        owner.lnThirdFooter.setVisibility(View.VISIBLE);
        owner.lnFourthFooter.setVisibility(View.INVISIBLE);
        owner.pager.setCurrentItem(2);
    }
}
