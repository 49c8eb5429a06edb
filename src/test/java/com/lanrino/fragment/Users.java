/*
 * Shared steps for tests of users, contacts and chat: creating accounts on the test server with
 * unique ids, signing in by setting AppConfig.sessionToken before opening the dashboard or a chat,
 * drawing list rows, confirming dialogs, linking contacts, storing encrypted messages and briefly
 * pointing the app at an unreachable server. One counter numbers accounts and messages, so ids
 * never repeat within a run, even across test classes that share the server.
 */
package com.lanrino.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elroro.meets.Dashboard;
import com.lanrino.utils.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.AccountApi;
import standin.TestServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the users, contacts and chat tests. */
final class Users {
	/**
	 * Incremented before each use, so the first account id is 90001.
	 */
	private static final AtomicInteger next = new AtomicInteger(90000);

	/** A new account of the stand-in with that alias, city and school. */
	static AccountApi.Account account(String alias, String city, String school) {
		AccountApi.Account account = new AccountApi.Account();
		account.id = String.valueOf(next.incrementAndGet());
		// Derived from the id, so each account's phone differs as well.
		account.phone = "p" + account.id;
		account.alias = alias;
		account.city = city;
		account.school = school;
		TestServer.get().accounts.byId.put(account.id, account);
		return account;
	}

	/** Signs the account in and opens the dashboard on the screen of that menu title. */
	static Dashboard dashboard(AccountApi.Account me, int title) {
		// The app reads the session token as the signed-in account, so it must be set before the
		// dashboard is built.
		AppConfig.sessionToken = me.id;
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		// The dashboard opens on the contacts: their first page lands before another screen is opened.
		TestServer.waitFor(() -> ((ContactsFragment) dashboard.getSupportFragmentManager().findFragmentById(com.elroro.meets.R.id.content_frame)).contactAdapter != null);
		// Menu entries are found by a tag holding the title's string resource id.
		dashboard.getWindow().getDecorView().findViewWithTag(title).performClick();
		TestServer.waitFor(() -> true);
		return dashboard;
	}

	/** Starts the activity that the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the next queued intent that the given activity started and builds that activity
		// from it, extras included.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The row the list shows at that position. */
	static View row(ListView list, int position) {
		// Draws the row fresh with no recycled view, so it works for positions that aren't on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Presses yes on the newest dialog, which must be an AlertDialog or the cast fails.
	 */
	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The account's contacts at the stand-in. */
	static java.util.Set<String> set(AccountApi.Account account) {
		// Creates a thread-safe set on first use, so the map entry exists afterwards even for an
		// account with no contacts.
		return TestServer.get().users.contacts.computeIfAbsent(account.id, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
	}

	/** Two accounts that are each other's contacts. */
	static AccountApi.Account[] contacts(String alias, String otherAlias) {
		// Links both ways, so each account's contact set holds the other's id.
		AccountApi.Account me = account(alias, "", ""), other = account(otherAlias, "", "");
		set(me).add(other.id);
		set(other).add(me.id);
		return new AccountApi.Account[] { me, other };
	}

	/** Signs in as me and opens the chat with other, as the contacts list does; waits for its first page. */
	static Chat2Activity chat(AccountApi.Account me, AccountApi.Account other) {
		AppConfig.sessionToken = me.id;
		// Carries the contact id and alias extras the chat activity reads.
		Intent intent = new Intent().putExtra("contactID", other.id).putExtra("Name", other.alias);
		Chat2Activity chat = Robolectric.buildActivity(Chat2Activity.class, intent).setup().get();
		// Its first poll is back too, so a late one can't take a message that a test stores next.
		TestServer.waitFor(() -> chat.offset != 0 && chat.handler.hasCallbacks(chat.refreshRunnable));
		return chat;
	}

	/** Runs the steps with the server setting at a closed loopback port, then sets it back. */
	static void serverDown(Runnable steps) {
		String server = AppConfig.fallbackServerUrl;
		AppConfig.fallbackServerUrl = "http://127.0.0.1:1/";
		try {
			steps.run();
		} finally {
			AppConfig.fallbackServerUrl = server;
		}
	}

	/** Lets time pass (so the chat polls) until the condition holds. */
	static void waitPolling(BooleanSupplier condition) {
		TestServer.waitFor(() -> {
			// Each check first advances the main looper by 600 ms, so any scheduled poll runs
			// before the condition is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			return condition.getAsBoolean();
		});
	}

	/** Stores a text message from one to the other, encrypted as the app does. */
	static void message(Chat2Activity encrypter, AccountApi.Account from, AccountApi.Account to, String text) throws Exception {
		// Converts the text and encrypts it through the chat activity's own methods, then reads
		// the nonce and data fields of the returned JSON.
		org.json.JSONObject sealed = new org.json.JSONObject(encrypter.encryptMessage(encrypter.toUnicodeString(text), false));
		standin.ChatApi.Message message = new standin.ChatApi.Message();
		// A "t" prefix on the shared counter keeps message ids apart from account ids.
		message.id = "t" + next.incrementAndGet();
		message.senderId = from.id;
		message.receiverId = to.id;
		message.type = "Text";
		message.nonce = sealed.getString("nonce");
		message.data = sealed.getString("data");
		message.image = "";
		message.timestamp = System.currentTimeMillis();
		TestServer.get().chat.messages.add(message);
	}
}
