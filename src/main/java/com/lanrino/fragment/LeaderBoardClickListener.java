/*
 * Opens the leaderboard screen from the wallet fragment on click, using the context that
 * onCreateView stores, so it only works after that has run.
 */
package com.lanrino.fragment;

import android.content.Intent;
import android.view.View;

class LeaderBoardClickListener implements View.OnClickListener{

    final WalletFragment walletFragment;

    LeaderBoardClickListener(WalletFragment walletFragment)
    {
        this.walletFragment=walletFragment;
    }
    @Override
    public void onClick(View v) {

        walletFragment.startActivity(new Intent(walletFragment.mContext, LeaderBoardActivity.class));

    }
}
