/*
 * Click handler for OpenChatFragment's first footer tab: it makes the first footer indicator the
 * only visible one and returns the pager to page 0, the PublicChatFragment page.
 */
package com.lanrino;

import android.view.View;

class HomeTabClickListener implements View.OnClickListener {
    final OpenChatFragment owner;

    HomeTabClickListener(OpenChatFragment owner){
        this.owner = owner;

    }

    @Override
    public void onClick(View view) {
        owner.lnFirstFooter.setVisibility(View.VISIBLE);
        owner.lnSecondFooter.setVisibility(View.INVISIBLE);
        owner.lnThirdFooter.setVisibility(View.INVISIBLE);
        owner.lnFourthFooter.setVisibility(View.INVISIBLE);
        owner.pager.setCurrentItem(0);
    }
}
