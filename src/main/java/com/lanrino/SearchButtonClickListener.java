/*
 * Starts a fresh group search from the search button. It hides the keyboard and checks the input,
 * then resets paging to offset 0 and stores the query. It clears the shared results and notifies
 * the adapter, and finally runs GroupSearchTask when a network is available or shows the network
 * toast when none is.
 */
package com.lanrino;

import android.view.View;
import android.widget.Toast;

import com.elroro.meets.R;
import com.lanrino.utils.Logger;
import com.lanrino.utils.NetworkUtils;

class SearchButtonClickListener implements View.OnClickListener {
    final GroupSearchFragment owner;

    SearchButtonClickListener(GroupSearchFragment owner){
        this.owner = owner;

    }

    @Override
    public void onClick(View v) {
        try {
            Logger.logDebug(" Root touch ");
            GroupSearchFragment.hideKeyboard(owner.getActivity());
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        // Needs more than two trimmed characters and a chosen group: "ab" is refused with the
        // instruction toast, while "abc" searches.
        if (owner.searchInput.getText().toString().trim().length() > 2 && !owner.selectedGroupId.equalsIgnoreCase("-99")) {
            owner.offset = 0;
            owner.query = owner.searchInput.getText().toString().trim();
            try {
                if (null != GroupSearchFragment.sharedResults) {
                    GroupSearchFragment.sharedResults.clear();
                    if (null != owner.resultAdapter) {
                        owner.resultAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (NetworkUtils.isNetworkAvailable(owner.getActivity())) {
                new GroupSearchTask(owner).execute();
            } else {
                Toast.makeText(owner.getActivity(), owner.getResources().getString(R.string.networkIssues), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(owner.getActivity(), owner.getResources().getString(R.string.search_instuction_edit_text), Toast.LENGTH_SHORT).show();

        }

    }
}
