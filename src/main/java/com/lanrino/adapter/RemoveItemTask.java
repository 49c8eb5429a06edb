/*
 * Request task that, once the server call completes, removes the contact at the stored position
 * from the adapter's list and refreshes the list.
 */
package com.lanrino.adapter;

import android.content.Context;

import java.util.List;

import com.lanrino.task.RequestTask;
import com.lanrino.utils.Logger;

class RemoveItemTask extends RequestTask {
    final ContactListAdapter owner;
   private final int position;
    RemoveItemTask(final ContactListAdapter owner, final Context context, final boolean showProgressDialog, final String url,
                          final List postParameters
            ,final int position) {
        super(context, showProgressDialog, url, postParameters);

        this.owner = owner;
        this.position = position;
    }



    @Override
    protected void onPostExecute(final String result) {
        // The base class's post-processing runs first; the removal then happens whatever the
        // result string holds.
        super.onPostExecute(result);
        try {
            // When the list has already shrunk past the position, removal is skipped but the
            // refresh still runs.
            if (owner.contacts.size() > this.position) {
                owner.contacts.remove(this.position);
            }
            owner.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.logException(e);

        }
    }

}
