package com.lanrino.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elroro.meets.Dashboard;
import com.elroro.meets.R;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.DateUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.AccountApi;
import standin.TestServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	static AccountApi.Account account(String alias) {
		AccountApi.Account account = new AccountApi.Account();
		account.id = "w" + System.nanoTime();
		account.phone = account.id;
		account.alias = alias;
		TestServer.get().accounts.byId.put(account.id, account);
		return account;
	}

	/** Signs the account in, opens the dashboard and the screen of that menu title. */
	static Dashboard open(AccountApi.Account account, String title) {
		AppConfig.sessionToken = account.id;
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		find(dashboard.getWindow().getDecorView(), title).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dashboard;
	}

	static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static <T> T fragment(Dashboard dashboard) {
		return (T) dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Picks that row of the option list showing in a dialog. */
	static void choose(int position) {
		View view = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		while (!(view instanceof ListView)) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		((ListView) view).performItemClick(null, position, position);
	}

	@Test
	public void walletShowsBalanceAndTipsReceived() {
		AccountApi.Account tipper = account("Tipper");
		AccountApi.Account me = account("Tipped");
		me.tips.add(new String[] { tipper.id, "post1", "2024-05-01 10:00:00" });
		me.balance = 3;
		WalletFragment wallet = fragment(open(me, "Wallet"));
		TestServer.waitFor(() -> wallet.tipsAdapter != null && wallet.balanceText.getText().length() > 0);
		assertEquals("3", wallet.balanceText.getText().toString());
		assertEquals(1, wallet.tipsList.getCount());
		View row = wallet.tipsAdapter.getView(0, null, wallet.tipsList);
		assertEquals("Tipper", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
		assertEquals("2024-05-01 10:00:00", ((TextView) row.findViewById(R.id.txtTipTimestamp)).getText().toString());
	}
}
