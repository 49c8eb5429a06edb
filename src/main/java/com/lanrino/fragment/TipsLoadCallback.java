/*
 * Turns the tips reply into ItemRecord rows and binds them to the wallet's tips list. The network
 * requester delivers the reply through onError, which here parses data whatever the exception. It
 * then rebuilds the adapter and stores the resulting row count in tipsCount.
 */
package com.lanrino.fragment;

import com.lanrino.adapter.TipsAdapter;
import com.lanrino.callback.ErrorCallback;
import com.lanrino.classes.ItemRecord;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TipsLoadCallback implements ErrorCallback {

    final WalletFragment walletFragment;

    TipsLoadCallback(WalletFragment walletFragment)
    {
        this.walletFragment=walletFragment;
    }

    private void parseTips(String result) {
        if (result != null) {
            // A null reply keeps the previous tips; any other reply clears them first, so a short
            // reply such as "[]" leaves the list empty.
            walletFragment.tips.clear();
            // Replies of 10 characters or fewer are treated as holding no tips and are not parsed.
            if (result.length() > 10) {
                Logger.println(" >>>> " + result);
                try {
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        ItemRecord model = new ItemRecord();
                        JSONObject jsonObject = array.getJSONObject(i);
                        JSONObject ownerObject = jsonObject.getJSONObject("owner");
                        model.setName(ownerObject.optString("nameAlias"));

                        model.setId(ownerObject.optString("nxtAccountId"));
                        // A JSON null avatar comes back as the text "null" and becomes a null
                        // avatar; a missing one gives "" and yields the bare CDN base URL.
                        if (ownerObject.optString("avatar").equals("null")) {
                            model.setAvatar(null);
                        } else {
                            model.setAvatar(AppConfig.cdnUrl + ownerObject.optString("avatar"));
                        }
                        model.setCreated(jsonObject.optString("created"));

                        walletFragment.tips.add(model);
                    }
                } catch (JSONException e) {
                    // A bad entry ends the loop, and the rows added before it are kept.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(Exception exception, String data, String extra) {

        parseTips(data);
        walletFragment.tipsAdapter = new TipsAdapter(walletFragment.mContext, walletFragment.tips);
        walletFragment.tipsList.setAdapter(walletFragment.tipsAdapter);
        Logger.logDebug("Tips count>>>" + walletFragment.tipsList.getCount());
        walletFragment.tipsCount = walletFragment.tipsList.getCount();
    }
}
