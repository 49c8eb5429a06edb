/*
 * Builds chat data straight into the test server's stores: users, groups and posts, each with an
 * id from one shared counter. signIn stores a user, adds the groups to it and makes it the session
 * by setting AppConfig.sessionToken to its id. offline and online turn the network off and on as
 * Robolectric's ConnectivityManager shows it; online restores whatever offline saved, so call them
 * in that order.
 */
package standin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrino.utils.AppConfig;

import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/** Public chat test data stored in the stand-in: signed-in users, groups and posts. */
public final class Members {
	/**
	 * Shared by all kinds, so ids differ across a run: a user m1, a group g2, then a post p3.
	 */
	private static final AtomicInteger next = new AtomicInteger();

	/** A user of that alias, signed in, who joined the groups given. */
	public static AccountApi.Account signIn(String alias, GroupApi.Group... groups) {
		AccountApi.Account account = user(alias);
		for (GroupApi.Group group : groups) {
			account.groups.add(group.id);
		}
		// The session token is the account id, the same string that also serves as id and phone.
		AppConfig.sessionToken = account.id;
		return account;
	}

	public static AccountApi.Account user(String alias) {
		AccountApi.Account account = new AccountApi.Account();
		account.id = "m" + next.incrementAndGet();
		// The phone number is the id, so it is unique too.
		account.phone = account.id;
		account.alias = alias;
		TestServer.get().accounts.byId.put(account.id, account);
		return account;
	}

	public static GroupApi.Group group(String title) {
		GroupApi.Group group = new GroupApi.Group();
		group.id = "g" + next.incrementAndGet();
		group.title = title;
		group.description = "About " + title;
		TestServer.get().groups.groups.put(group.id, group);
		return group;
	}

	public static GroupApi.Post post(GroupApi.Group group, AccountApi.Account owner, String title) {
		GroupApi.Post post = new GroupApi.Post();
		post.id = "p" + next.incrementAndGet();
		post.groupId = group.id;
		post.owner = owner.id;
		post.title = title;
		post.body = "Text of " + title;
		TestServer.get().groups.posts.add(post);
		return post;
	}

	private static NetworkInfo network;

	/** Turns the network off as the context sees it (each test starts with it on). */
	public static void offline(Context context) {
		// Saves the current network so online can restore it; online without an earlier offline
		// sets null, leaving the network off.
		network = manager(context).getActiveNetworkInfo();
		shadowOf(manager(context)).setActiveNetworkInfo(null);
	}

	public static void online(Context context) {
		shadowOf(manager(context)).setActiveNetworkInfo(network);
	}

	private static ConnectivityManager manager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
