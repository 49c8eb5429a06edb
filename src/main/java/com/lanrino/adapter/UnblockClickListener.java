/*
 * Click handler for a contact row's unblock button: it shows a confirmation dialog naming that
 * contact and passes the answer to an UnblockConfirmListener for the same position.
 */
package com.lanrino.adapter;

import android.view.View;

import com.elroro.meets.R;
import com.lanrino.utils.UiUtils;

class UnblockClickListener implements View.OnClickListener {
    final ContactListAdapter owner;
    private final int position;

    UnblockClickListener(final ContactListAdapter owner,final int position) {

        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The message is the sure_unblock text, a space, the user name and " ? "; contacts.get
        // throws if the stored position is no longer in the list.
        UiUtils.showConfirmDialog(
                owner.mContext,
                owner.mContext.getResources().getString(
                        R.string.sure_unblock)
                        + " "
                        + owner.contacts.get(this.position).getUserName() + " ? ",
                new UnblockConfirmListener(this,this.position));
    }
}
