/*
 * Closes the leaderboard screen by finishing its activity when the attached view is clicked.
 */
package com.lanrino.fragment;

import android.view.View;

class LeaderBoardCloseListener implements View.OnClickListener {

	final LeaderBoardActivity activity;

	LeaderBoardCloseListener(LeaderBoardActivity leaderBoardActivity) {

		activity=leaderBoardActivity;
	}

	public void onClick(View v) {

		activity.finish();

	}

};
