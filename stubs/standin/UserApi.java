/*
 * Stand-in for the app backend's user calls: the user search (by alias, city or school, 25 a
 * page), contact requests, the invitations received and the requests sent, answering an
 * invitation (accepted, the two users become contacts), the users' avatars, and the contacts: 25
 * a page, hiding a conversation, blocking, and unblocking or deleting a blocked contact.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UserApi {
	private final StandInServer server;
	/** Each account's contacts (both ways), and the senders of the invitations it has not answered. */
	public final Map<String, Set<String>> contacts = new ConcurrentHashMap<String, Set<String>>();
	public final Map<String, Set<String>> invitations = new ConcurrentHashMap<String, Set<String>>();
	/** The contacts each account hid or blocked (left out of its contacts list). */
	public final Map<String, Set<String>> hidden = new ConcurrentHashMap<String, Set<String>>();
	public final Map<String, Set<String>> blocked = new ConcurrentHashMap<String, Set<String>>();

	UserApi(StandInServer server) {
		this.server = server;
		server.route("/subscriber/search", this::search);
		server.route("/contacts/send_request", r -> {
			if (!set(contacts, me(r)).contains(r.param("contactID"))) {
				set(invitations, r.param("contactID")).add(me(r));
			}
			return status(true);
		});
		server.route("/contacts/invitations", r -> users(set(invitations, me(r))));
		server.route("/contacts/friend_requests", r -> {
			List<String> sent = new ArrayList<String>();
			for (Map.Entry<String, Set<String>> entry : invitations.entrySet()) {
				if (entry.getValue().contains(me(r))) {
					sent.add(entry.getKey());
				}
			}
			return users(sent);
		});
		server.route("/contacts/invitation_action", r -> {
			String other = r.param("contactID");
			boolean answered = set(invitations, me(r)).remove(other);
			if (answered && "1".equals(r.param("action"))) {
				set(contacts, me(r)).add(other);
				set(contacts, other).add(me(r));
			}
			return status(answered);
		});
		server.route("/contacts/list", r -> {
			List<String> shown = new ArrayList<String>(set(contacts, me(r)));
			shown.removeAll(set(hidden, me(r)));
			shown.removeAll(set(blocked, me(r)));
			shown.sort(Comparator.comparing(Integer::valueOf));
			int offset = Math.min(shown.size(), Integer.parseInt(r.param("offset")));
			return users(shown.subList(offset, Math.min(shown.size(), offset + 25)));
		});
		server.route("/contacts/hide", r -> status(set(hidden, me(r)).add(r.param("contactID"))));
		server.route("/contacts/block", r -> status(set(blocked, me(r)).add(r.param("contactID"))));
		server.route("/contacts/blocked", r -> {
			List<String> listed = new ArrayList<String>(set(blocked, me(r)));
			listed.sort(Comparator.comparing(Integer::valueOf));
			return users(listed);
		});
		server.route("/contacts/blocked_action", r -> {
			String other = r.param("contactID");
			boolean done = set(blocked, me(r)).remove(other);
			if (done && "3".equals(r.param("action"))) {
				set(contacts, me(r)).remove(other);
				set(contacts, other).remove(me(r));
			}
			return status(done);
		});
		server.route("/files/avatars/", r -> {
			AccountApi.Account account = server.accounts.byId.get(r.path.substring(r.path.lastIndexOf('/') + 1));
			return account == null || account.avatar == null ? StandInServer.Response.status(404)
					: StandInServer.Response.bytes("image/png", account.avatar);
		});
	}

	static String me(StandInServer.Request r) {
		return String.valueOf(r.param("nxtID"));
	}

	static Set<String> set(Map<String, Set<String>> map, String id) {
		return map.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
	}

	static StandInServer.Response status(boolean status) throws Exception {
		return AccountApi.json(new JSONObject().put("status", status));
	}

	/** Accounts whose alias, city or school (the search type) holds the text, sorted by id, one page from offset. */
	private StandInServer.Response search(StandInServer.Request r) throws Exception {
		String text = String.valueOf(r.param("searchText")).toLowerCase();
		String type = String.valueOf(r.param("searchType"));
		List<String> found = new ArrayList<String>();
		for (AccountApi.Account account : server.accounts.byId.values()) {
			String field = type.equals("city") ? account.city : type.equals("school") ? account.school : account.alias;
			if (field != null && field.toLowerCase().contains(text) && !account.id.equals(me(r))) {
				found.add(account.id);
			}
		}
		found.sort(Comparator.comparing(Integer::valueOf));
		int offset = Math.min(found.size(), Integer.parseInt(r.param("offset")));
		return users(found.subList(offset, Math.min(found.size(), offset + 25)));
	}

	StandInServer.Response users(Collection<String> ids) throws Exception {
		JSONArray array = new JSONArray();
		for (String id : ids) {
			array.put(user(server.accounts.byId.get(id)));
		}
		return AccountApi.json(array);
	}

	/** A user as the app's lists read it; the avatar is a path under the files address. */
	static JSONObject user(AccountApi.Account account) throws Exception {
		return new JSONObject().put("nxtAccountId", account.id).put("nameAlias", account.alias)
				.put("deletePlanId", "0").put("registrationDate", "").put("status", "")
				.put("avatar", account.avatar == null ? "" : "avatars/" + account.id)
				.put("school", account.school == null ? "" : account.school);
	}
}
