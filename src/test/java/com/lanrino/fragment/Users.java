package com.lanrino.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elroro.meets.Dashboard;
import com.lanrino.utils.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

import standin.AccountApi;
import standin.TestServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the users, contacts and chat tests. */
final class Users {
	private static final AtomicInteger next = new AtomicInteger(90000);

	/** A new account of the stand-in with that alias, city and school. */
	static AccountApi.Account account(String alias, String city, String school) {
		AccountApi.Account account = new AccountApi.Account();
		account.id = String.valueOf(next.incrementAndGet());
		account.phone = "p" + account.id;
		account.alias = alias;
		account.city = city;
		account.school = school;
		TestServer.get().accounts.byId.put(account.id, account);
		return account;
	}

	/** Signs the account in and opens the dashboard on the screen of that menu title. */
	static Dashboard dashboard(AccountApi.Account me, int title) {
		AppConfig.sessionToken = me.id;
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.getWindow().getDecorView().findViewWithTag(title).performClick();
		TestServer.waitFor(() -> true);
		return dashboard;
	}

	/** Starts the activity that the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The row the list shows at that position. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
