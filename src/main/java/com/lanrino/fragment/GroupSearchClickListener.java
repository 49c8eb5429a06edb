/*
 * Starts a fresh group search from the first page when the search button is tapped.
 */
package com.lanrino.fragment;

import android.view.View;
import android.widget.Toast;

import com.elroro.meets.R;
import com.lanrino.utils.NetworkUtils;

class GroupSearchClickListener implements View.OnClickListener {

    final GroupSearchActivity groupSearchActivity;

    GroupSearchClickListener(GroupSearchActivity groupSearchActivity) {
        this.groupSearchActivity = groupSearchActivity;
    }

    @Override
    public void onClick(View view) {
        // A search needs non-blank text and a chosen group, where the id "-99" counts as no group;
        // if either is missing, the search instruction toast is shown instead.
        if (this.groupSearchActivity.searchEditText.getText().toString().trim().length() > 0 && !this.groupSearchActivity.selectedGroupId.equalsIgnoreCase("-99")) {

            // Offset 0 restarts paging, and the load-more listener's later steps go 25, 50, and so
            // on from here.
            this.groupSearchActivity.offset = 0;

            this.groupSearchActivity.searchQuery = this.groupSearchActivity.searchEditText.getText().toString().trim();
            try {

                // Old results are cleared and the adapter notified before the task starts, so
                // stale rows disappear even if the network check then fails.
                if (GroupSearchActivity.resultList != null) {
                    GroupSearchActivity.resultList.clear();
                    if (this.groupSearchActivity.resultAdapter != null) {
                        this.groupSearchActivity.resultAdapter.notifyDataSetChanged();

                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
            if (NetworkUtils.isNetworkAvailable(this.groupSearchActivity.mContext)) {
                new GroupSearchTask(this.groupSearchActivity).execute();
            } else {

                Toast.makeText(this.groupSearchActivity, this.groupSearchActivity.getResources().getString(R.string.networkIssues),
                        Toast.LENGTH_SHORT).show();

            }

        } else {

            Toast.makeText(this.groupSearchActivity, this.groupSearchActivity.getResources().getString(R.string.search_instuction_edit_text),
                    Toast.LENGTH_SHORT).show();

        }

    }
}
