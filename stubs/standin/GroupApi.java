/*
 * Stand-in for the app backend's public chat calls: groups (list, the user's own, create, leave;
 * joining is AccountApi's /groups/join, whose account.groups is the membership), the subscriber
 * settings of the public chat (name, avatar image, push id), the posts of a group (page, create,
 * edit, delete, report, tip, search by text), the coin sender that pays a tip, and the uploaded
 * images under files/.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupApi {

	public static class Group {
		public String id, title, description, category, owner;
		public long created = System.currentTimeMillis();
	}

	public static class Post {
		public String id, groupId, owner, title, body, image = "";
		public long created = System.currentTimeMillis(), modified = created;
		public final Set<String> tips = ConcurrentHashMap.newKeySet(), reports = ConcurrentHashMap.newKeySet();
	}

	public final Map<String, Group> groups = new ConcurrentHashMap<String, Group>();
	public final List<Post> posts = new CopyOnWriteArrayList<Post>();
	/** Member reports as "reporter reported group". */
	public final Set<String> memberReports = ConcurrentHashMap.newKeySet();
	/** Coins sent: the recipient account of each transfer. */
	public final List<String> coinTransfers = new CopyOnWriteArrayList<String>();
	/** Uploaded images by their path under files/. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final StandInServer server;
	/** Ids of new groups and posts follow those of the groups the app names. */
	private int next = 9;

	GroupApi(StandInServer server) {
		this.server = server;
		// The groups the app names: JoinGroupTask joins every new user to group 8, GroupJoinTask opens group 6, "Support".
		for (String[] named : new String[][] { { "6", "Support" }, { "8", "Group 8" } }) {
			Group group = new Group();
			group.id = named[0];
			group.title = named[1];
			group.description = group.category = "";
			groups.put(group.id, group);
		}
		server.route("/groups/all_groups", r -> list(groups.values()));
		server.route("/groups/user_groups", r -> {
			List<Group> own = new ArrayList<Group>();
			for (String id : account(r, "nxtID").groups) {
				if (groups.containsKey(id)) {
					own.add(groups.get(id));
				}
			}
			return list(own);
		});
		server.route("/groups/other_groups", r -> {
			List<Group> other = new ArrayList<Group>(groups.values());
			other.removeIf(g -> account(r, "nxtID").groups.contains(g.id));
			return list(other);
		});
		server.route("/groups/leave", r -> status(account(r, "nxtID").groups.remove(r.param("groupID")), "You are not a member of this group"));
		server.route("/groups/create_group", this::createGroup);
		server.route("/subscriber/get_subscriber", r -> {
			AccountApi.Account account = account(r, "nxtID");
			return AccountApi.json(new JSONObject().put("nameAlias", account.alias == null ? "null" : account.alias)
					.put("avatar", files.containsKey("avatar" + account.id + ".png") ? "avatar" + account.id + ".png" : "")
					.put("deviceID", account.deviceId == null ? "" : account.deviceId));
		});
		server.route("/subscriber/update_subscriber_settings", this::updateSettings);
		server.route("/files/", r -> files.containsKey(r.path.substring(7))
				? StandInServer.Response.bytes("image/png", files.get(r.path.substring(7))) : StandInServer.Response.status(404));
		server.route("/groups/posts", r -> page(r, ""));
		server.route("/groups/search_posts", r -> page(r, r.param("searchText").toLowerCase()));
		server.route("/groups/create_post", r -> savePost(r, new Post()));
		server.route("/groups/edit_post", r -> {
			Post post = post(r.param("postID"));
			return post == null || !post.owner.equals(r.param("nxtID")) ? status(false, "You can only edit your own post") : savePost(r, post);
		});
		server.route("/groups/delete_post", r -> status(posts.remove(post(r.param("postID"))), "The post does not exist"));
		server.route("/groups/report_post", r -> {
			Post post = post(r.param("postID"));
			return status(post != null && post.reports.add(r.param("reportedBy")), "You have already reported this post");
		});
		server.route("/groups/report_member", r -> status(server.accounts.byId.containsKey(r.param("reportedTo"))
				&& memberReports.add(r.param("reportedBy") + " " + r.param("reportedTo") + " " + r.param("groupID")), "You have already reported this member"));
		server.route("/groups/tip_post", r -> {
			Post post = post(r.param("postID"));
			boolean tipped = post != null && post.tips.add(r.param("tipBy"));
			if (tipped) {
				// The author receives the tip and a coin from the tipper.
				AccountApi.Account owner = account(post.owner), tipper = account(r, "tipBy");
				owner.tips.add(new String[] { r.param("tipBy"), post.id, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()) });
				owner.balance++;
				tipper.balance--;
			}
			return AccountApi.json(new JSONObject().put("status", String.valueOf(tipped)));
		});
		server.route("/coinsender", r -> {
			if (!server.accounts.byId.containsKey(r.param("recipient"))) {
				return status(false, "Unknown recipient");
			}
			coinTransfers.add(r.param("recipient"));
			return status(true, "");
		});
	}

	private AccountApi.Account account(String id) {
		AccountApi.Account account = server.accounts.byId.get(String.valueOf(id));
		return account == null ? new AccountApi.Account() : account;
	}

	private AccountApi.Account account(StandInServer.Request r, String param) {
		return server.accounts.account(r, param);
	}

	private synchronized String nextId() {
		return String.valueOf(next++);
	}

	private Post post(String id) {
		for (Post post : posts) {
			if (post.id.equals(id)) {
				return post;
			}
		}
		return null;
	}

	private static StandInServer.Response status(boolean ok, String error) throws Exception {
		return AccountApi.json(new JSONObject().put("status", ok).put("errorDetail", ok ? "" : error));
	}

	private StandInServer.Response list(Iterable<Group> list) throws Exception {
		JSONArray array = new JSONArray();
		for (Group group : list) {
			int members = 0, count = 0;
			for (AccountApi.Account account : server.accounts.byId.values()) {
				members += account.groups.contains(group.id) ? 1 : 0;
			}
			for (Post post : posts) {
				count += post.groupId.equals(group.id) ? 1 : 0;
			}
			array.put(new JSONObject().put("id", group.id).put("title", group.title).put("description", group.description)
					.put("category", group.category).put("avatar", "").put("created", group.created)
					.put("modified", group.created).put("posts", count).put("members", members));
		}
		return AccountApi.json(array);
	}

	private StandInServer.Response createGroup(StandInServer.Request r) throws Exception {
		AccountApi.Account account = server.accounts.byId.get(String.valueOf(r.param("nxtID")));
		String title = r.param("title") == null ? "" : r.param("title").trim();
		for (Group other : groups.values()) {
			if (other.title.equalsIgnoreCase(title)) {
				return status(false, "A group of this name exists");
			}
		}
		if (account == null || title.isEmpty()) {
			return status(false, account == null ? "Unknown account" : "Please enter a group name");
		}
		Group group = new Group();
		group.id = nextId();
		group.title = title;
		group.description = r.param("description") == null ? "" : r.param("description");
		group.category = r.param("category") == null ? "" : r.param("category");
		group.owner = account.id;
		groups.put(group.id, group);
		account.groups.add(group.id);
		return AccountApi.json(new JSONObject().put("status", true).put("errorDetail", "").put("id", group.id));
	}

	private StandInServer.Response updateSettings(StandInServer.Request r) throws Exception {
		AccountApi.Account account = server.accounts.byId.get(String.valueOf(r.param("nxtID")));
		if (account == null) {
			return status(false, "Unknown account");
		}
		if (r.files.containsKey("file")) {
			account.avatar = r.files.get("file");
			files.put("avatar" + account.id + ".png", account.avatar);
		}
		account.deviceId = r.param("deviceID");
		return status(true, "");
	}

	/** One page of 25 posts of a group that hold the text in their title or body, newest first, from the offset given. */
	private StandInServer.Response page(StandInServer.Request r, String text) throws Exception {
		List<Post> list = new ArrayList<Post>();
		for (Post post : posts) {
			if (post.groupId.equals(r.param("groupID")) && (post.title + "\n" + post.body).toLowerCase().contains(text)) {
				list.add(0, post);
			}
		}
		JSONArray array = new JSONArray();
		int offset = r.param("offset") == null ? 0 : Integer.parseInt(r.param("offset"));
		for (Post post : list.subList(Math.min(offset, list.size()), Math.min(offset + 25, list.size()))) {
			AccountApi.Account owner = server.accounts.byId.get(post.owner);
			array.put(new JSONObject().put("id", post.id).put("title", post.title).put("body", post.body).put("url", "")
					.put("source", "").put("tipCount", post.tips.size()).put("image", post.image)
					.put("spamCount", post.reports.size()).put("deleted", 0).put("created", post.created)
					.put("modified", post.modified).put("commentCount", server.comments.count(post.id))
					.put("owner", new JSONObject().put("nxtAccountId", post.owner).put("nameAlias", owner == null ? "" : owner.alias)
							.put("avatar", files.containsKey("avatar" + post.owner + ".png") ? "avatar" + post.owner + ".png" : "null")
							.put("role", "member").put("blocked", false).put("spamCount", 0).put("created", 0).put("blockedDate", "")));
		}
		return AccountApi.json(array);
	}

	/** Stores a new post, or the changes of an edited one; an image sent along replaces the old one. */
	private StandInServer.Response savePost(StandInServer.Request r, Post post) throws Exception {
		String title = r.param("title") == null ? "" : r.param("title").trim();
		if (title.isEmpty() || !server.accounts.byId.containsKey(String.valueOf(r.param("nxtID")))) {
			return status(false, "Please enter a title");
		}
		post.title = title;
		post.body = r.param("body") == null ? "" : r.param("body");
		post.modified = System.currentTimeMillis();
		if (post.id == null) {
			post.id = nextId();
			post.owner = r.param("nxtID");
			post.groupId = r.param("groupID");
			posts.add(post);
		}
		if (r.files.containsKey("file")) {
			post.image = "post" + post.id + "_" + post.modified + ".png";
			files.put(post.image, r.files.get("file"));
		}
		return status(true, "");
	}
}
