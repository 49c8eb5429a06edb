/*
 * Posts the account form to the balance endpoint and writes the returned balance into
 * WalletFragment's balance text.
 */
package com.lanrino.fragment;

import com.lanrino.api.ApiHelper;
import com.lanrino.task.RequestTask;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

import org.json.JSONObject;

/** Loads the user's coin balance into the wallet. */
class BalanceLoadTask extends RequestTask {
	final WalletFragment walletFragment;

	BalanceLoadTask(WalletFragment walletFragment) {
		super(walletFragment.mContext, false, AppConfig.fallbackServerUrl + "wallet/balance",
				ApiHelper.buildAccountParams(AppConfig.sessionToken));
		this.walletFragment = walletFragment;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// The balance is read as a long and shown as decimal text, e.g. 42 becomes "42". A
			// missing field or a null result throws, which is logged, and the text stays as it
			// was.
			walletFragment.balanceText.setText(String.valueOf(new JSONObject(result).getLong("balance")));
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
