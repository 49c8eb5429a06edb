/*
 * Shows the wallet screen: a header image, a balance label, a hidden leaderboard link and an
 * expanding list of tips. onCreateView wires the views and picks the saved background or the
 * default drawable. When the network is up it also starts the balance task and loadTips, and
 * TipsLoadCallback later fills tips, tipsAdapter and tipsCount from the reply. showProgress and
 * dismissProgress share mProgressDialog, so only one wait dialog is kept at a time. onDetach
 * clears the support library's private child fragment manager through reflection.
 */
package com.lanrino.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elroro.meets.R;
import com.lanrino.adapter.TipsAdapter;
import com.lanrino.api.ApiAction;
import com.lanrino.api.ApiHelper;
import com.lanrino.api.NetworkRequester;
import com.lanrino.api.RequestData;
import com.lanrino.classes.ItemRecord;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.DateUtils;
import com.lanrino.utils.ExpandableHeightListView;
import com.lanrino.utils.Logger;
import com.lanrino.utils.NetworkUtils;
import com.lanrino.utils.UiUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class WalletFragment extends Fragment
{

    /**
     * Set in onCreateView and read by the listeners and callbacks, which therefore assume the view
     * has been created.
     */
    Context mContext;
    ProgressDialog mProgressDialog;

    ImageView walletImage;
    TextView balanceText;

    TextView leaderBoardButton;

    ExpandableHeightListView tipsList;
    /**
     * Filled in place by TipsLoadCallback, and the adapter is built on this same list.
     */
    ArrayList<ItemRecord> tips = new ArrayList<ItemRecord>();
    TipsAdapter tipsAdapter;
    int tipsCount = 0;
    protected void showProgress(String msg)
    {
        try
        {
            // Any dialog still showing is closed first, so a second call does not leave an earlier
            // dialog on screen.
            if (mProgressDialog != null && mProgressDialog.isShowing())
            {
                dismissProgress();
            }
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }

        try
        {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
            mProgressDialog.show();
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
    }

    public void setWalletImage(Uri imagePath)
    {
        // A null Uri restores the default drawable, the same choice onCreateView makes when no
        // saved background file exists.
        if(imagePath!=null) {
            walletImage.setImageURI(imagePath);
        }
        else
        {
            walletImage.setImageResource(R.drawable.menu_background_new);
        }
    }
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
    {
        View rootView=inflater.inflate(R.layout.wallet_main_screen,null,false);
        mContext=getActivity();
        walletImage=(ImageView)rootView.findViewById(R.id.ln_walletMain);

         File file=DateUtils.getBackgroundFile(mContext);
        if(file!=null && file.isFile())
        {
            walletImage.setImageURI(Uri.fromFile(file));
        }
        else
        {
            walletImage.setImageResource( R.drawable.menu_background_new);
        }



        balanceText=(TextView)rootView.findViewById(R.id.txt_mainBalance_nxt);
        tipsList = (ExpandableHeightListView) rootView.findViewById(R.id.lv_walletList_tips);

        tipsList.setExpanded(true);

        leaderBoardButton=(TextView)rootView.findViewById(R.id.txtLeaderBoard);
        leaderBoardButton.setOnClickListener(new LeaderBoardClickListener(this));
        // The click listener is attached but the view starts GONE, so the leaderboard cannot be
        // opened until something makes the view visible.
        leaderBoardButton.setVisibility(View.GONE);

        // Without a network, neither the balance nor the tips are requested; only a toast is
        // shown, and the list stays empty.
        if(NetworkUtils.isNetworkAvailable(mContext.getApplicationContext())) {
            new BalanceLoadTask(this).execute();
            loadTips();
        }
        else
        {
            UiUtils.showToast(mContext.getApplicationContext(), getString(R.string.networkIssues));
        }

        return rootView;
    }

    /**
     * Looked up once when the class loads; it is null when the support Fragment has no such field,
     * and onDetach then does nothing extra.
     */
    private static final Field childFragmentManagerField;

    static
    {
        Field f = null;
        try
        {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        }
        catch (NoSuchFieldException e)
        {
            Log.e("GCheck", "Error getting mChildFragmentManager field", e);
        }
        childFragmentManagerField = f;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        if (childFragmentManagerField != null)
        {
            try
            {
                // Nulling the field makes the fragment drop its old child manager, so a later
                // attach does not reuse one tied to the previous activity.
                childFragmentManagerField.set(this, null);
            }

            catch (Exception e)
            {
                Log.e("GCheck", "Error setting mChildFragmentManager field", e);
            }
        }
    }


    protected void dismissProgress()
    {

        try
        {
            if (mProgressDialog != null)
            {
                mProgressDialog.dismiss();
                // Cleared after dismissal, so showProgress and later calls see no dialog.
                mProgressDialog = null;
            }
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
    }


    public void loadTips()
    {
        RequestData requestData = new RequestData(ApiAction.TIPS);
        requestData.setPostParams(ApiHelper.buildAccountParams(AppConfig.sessionToken));
        requestData.setUserInfo(ApiAction.TIPS);

        NetworkRequester requester = new NetworkRequester();
        // The reply reaches TipsLoadCallback through onError, whatever the outcome of the request.
        requester.send(mContext.getApplicationContext(), requestData, new TipsLoadCallback(this));
    }
}
