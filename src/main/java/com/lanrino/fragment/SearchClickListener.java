/*
 * Opens GroupSearchActivity when clicked, passing the fragment's current groups list as the
 * GroupNames parcelable extra, so search sees whatever the last response parsed.
 */
package com.lanrino.fragment;

import android.content.Intent;
import android.view.View;

class SearchClickListener implements View.OnClickListener
{
    
    final PublicChatFragment fragment;
    
    SearchClickListener(PublicChatFragment publicChatFragment)
    {
        fragment = publicChatFragment;
    }
    
    @Override
    public void onClick(View v)
    {
        fragment.startActivity(new Intent(fragment.getActivity(),GroupSearchActivity.class ).putParcelableArrayListExtra("GroupNames" ,fragment.groups));
    }
}
