/*
 * Robolectric tests of the launcher choice and of phone sign-in against TestServer.
 * startAtLauncher runs the splash screen and returns the intent it started. signIn fills the login
 * screen, confirms the dialog and builds the Verify screen that opens, and enter submits an alias
 * and code there. The right code is read from the server's account record found by phone, so each
 * test uses its own number. Results are checked in the started intent, the "ID" preferences,
 * AppConfig.sessionToken and the server's record.
 */
package com.elroro.meets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrino.PublicChatFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.AccountApi;
import standin.TestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	private static Intent startAtLauncher() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Advances the main looper 1.5 s of device time, so anything the splash screen posts
		// within that time runs before its started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void launcherOpensLoginWithoutAccountAndDashboardWithOne() {
		assertEquals(MainActivity.class.getName(), startAtLauncher().getComponent().getClassName());
		// With an account id stored under nxtAcId in the "ID" preferences, the second launch must
		// go to Dashboard instead of the login screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("ID", Context.MODE_PRIVATE).edit().putString("nxtAcId", "1234").commit();
		assertEquals(Dashboard.class.getName(), startAtLauncher().getComponent().getClassName());
	}

	/** Signs in with the phone number on the login screen and returns the Verify screen it opens. */
	static Verify signIn(String phone) {
		// Each phone is its own device: the stand-in refuses a device another account holds.
		com.lanrino.utils.AppConfig.pushRegistrationId = "device-" + phone;
		// A fresh login activity is built on each call, so tests do not share screen state.
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phoneInput)).setText(phone);
		// The login button shows a confirmation dialog, and its positive button sends the request.
		login.loginButton.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The request completes asynchronously, so the test polls until the Verify screen's start
		// is recorded.
		TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(Verify.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/**
	 * Fills and submits without waiting; each caller waits for the outcome it expects.
	 */
	static void enter(Verify verify, String alias, String code) {
		verify.aliasInput.setText(alias);
		verify.codeInput.setText(code);
		verify.findViewById(R.id.verifyButton).performClick();
	}

	@Test
	public void rightCodeSubscribesAndOpensDashboard() {
		Verify verify = signIn("5550001");
		AccountApi.Account account = TestServer.get().accounts.byPhone("5550001");
		// The right code is the one the server stored on the account when the phone signed in.
		enter(verify, "Robin", account.code);
		TestServer.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
		Intent next = shadowOf(verify).getNextStartedActivity();
		assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
		// Dashboard opened after a first verification gets IsFromFirstLogin true.
		assertEquals(true, next.getBooleanExtra("IsFromFirstLogin", false));
		// The default "0" makes the check fail when no id was stored.
		assertEquals(account.id, verify.getSharedPreferences("ID", Context.MODE_PRIVATE).getString("nxtAcId", "0"));
		assertEquals("Robin", account.alias);
		assertEquals(account.id, com.lanrino.utils.AppConfig.sessionToken);
	}

	@Test
	public void newUserSeesTheJoinedGroupInPublicChatAndItsSettingsTab() {
		Verify verify = signIn("5550004");
		AccountApi.Account account = TestServer.get().accounts.byPhone("5550004");
		enter(verify, "Sky", account.code);
		// The server's record gains group "8" once the new account is subscribed, so the test
		// waits for it before building Dashboard.
		TestServer.waitFor(() -> account.groups.contains("8"));
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, shadowOf(verify).getNextStartedActivity()).setup().get();
		// The public chat entry is found by a tag equal to its string resource id, anywhere in the
		// window.
		dashboard.getWindow().getDecorView().findViewWithTag(R.string.public_chat).performClick();
		// PublicChatFragment.groups is static, so the test polls it until "Group 8" is listed and
		// selected.
		TestServer.waitFor(() -> PublicChatFragment.groups.stream().anyMatch(g -> g.getTitle().equals("Group 8") && g.isSelected()));
		dashboard.findViewById(R.id.lnSettings).performClick();
		ListView list = (ListView) dashboard.findViewById(R.id.settingsGroups);
		// The settings list fills asynchronously; exactly one row, the joined group, is expected.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("Group 8", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_unsubscribeGroupName)).getText().toString());
	}

	@Test
	public void wrongCodeIsRefused() {
		Verify verify = signIn("5550002");
		enter(verify, "Rob", "0000");
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(verify.getString(R.string.code_incorrect), ShadowToast.getTextOfLatestToast());
		// After a refused code the alias is never saved, so the server record's alias stays null.
		assertEquals(null, TestServer.get().accounts.byPhone("5550002").alias);
	}

	@Test
	public void emptyAliasIsRefused() {
		Verify verify = signIn("5550003");
		// No waitFor here: the refusal toast must already show when performClick returns, before
		// any server reply.
		enter(verify, "", "1234");
		assertEquals("Please enter alias name", ShadowToast.getTextOfLatestToast());
	}
}
