/*
 * Stand-in for the app backend's wallet and profile-settings calls: the balance, the tips received
 * (recorded on AccountApi.Account by the groups' tip call), the leaderboard, the profile read and
 * update (with the avatar upload), the avatar files, place suggestions (a small list of cities and
 * schools filtered by the typed text) and sharing the app (counted).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WalletApi {
	private static final String[] PLACES = { "Berlin, Germany", "Bern, Switzerland", "Boston, MA, United States",
			"London, United Kingdom", "Paris, France", "Technical University of Berlin, Berlin, Germany",
			"Boston University, Boston, MA, United States", "University of London, London, United Kingdom",
			"Sorbonne University, Paris, France" };

	private final AccountApi accounts;
	private final Map<String, Integer> shares = new ConcurrentHashMap<String, Integer>();

	WalletApi(StandInServer server) {
		accounts = server.accounts;
		server.route("/wallet/balance", r -> AccountApi.json(new JSONObject().put("balance", accounts.account(r, "nxtID").balance)));
		server.route("/wallet/tips", this::tips);
		server.route("/wallet/leaderboard", this::leaderboard);
		server.route("/subscriber/profile", this::profile);
		server.route("/subscriber/update_profile", this::updateProfile);
		server.route("/files/avatar/", r -> {
			AccountApi.Account account = accounts.byId.get(r.path.substring(r.path.lastIndexOf('/') + 1));
			return account == null || account.avatar == null ? StandInServer.Response.status(404)
					: StandInServer.Response.bytes("image/jpeg", account.avatar);
		});
		server.route("/maps/api/place/autocomplete/json", r -> {
			JSONArray predictions = new JSONArray();
			for (String place : PLACES) {
				// A missing input becomes the text "null" and matches no place, whereas Google's
				// Places autocomplete answers INVALID_REQUEST.
				if (place.toLowerCase().contains(String.valueOf(r.param("input")).toLowerCase())) {
					predictions.put(new JSONObject().put("description", place));
				}
			}
			// Google's Places answer also carries a status and, per prediction, a place_id, but
			// this gives only descriptions from the fixed list.
			return AccountApi.json(new JSONObject().put("predictions", predictions));
		});
		server.route("/subscriber/share", r -> AccountApi.json(new JSONObject().put("status", true)
				.put("shares", shares.merge(String.valueOf(r.param("nxtID")), 1, Integer::sum))));
	}

	/** The avatar's address under the files root (changing with the image), or null when there is none. */
	static Object avatar(AccountApi.Account account) {
		return account.avatar == null ? JSONObject.NULL : "avatar/" + account.id + "?" + Arrays.hashCode(account.avatar);
	}

	static JSONObject owner(AccountApi.Account account) throws Exception {
		return new JSONObject().put("nameAlias", account.alias).put("nxtAccountId", account.id).put("avatar", avatar(account));
	}

	private StandInServer.Response tips(StandInServer.Request r) throws Exception {
		JSONArray tips = new JSONArray();
		List<String[]> received = accounts.account(r, "nxtID").tips;
		for (int i = received.size() - 1; i >= 0; i--) {
			String[] tip = received.get(i);
			AccountApi.Account tipper = accounts.byId.get(tip[0]);
			if (tipper != null) {
				tips.put(new JSONObject().put("postID", tip[1]).put("created", tip[2]).put("owner", owner(tipper)));
			}
		}
		return AccountApi.json(tips);
	}

	/** The 25 members with the most tips received, most first. */
	private StandInServer.Response leaderboard(StandInServer.Request r) throws Exception {
		List<AccountApi.Account> leaders = new ArrayList<AccountApi.Account>();
		for (AccountApi.Account account : accounts.byId.values()) {
			if (!account.tips.isEmpty()) {
				leaders.add(account);
			}
		}
		leaders.sort((a, b) -> b.tips.size() - a.tips.size());
		JSONArray board = new JSONArray();
		for (AccountApi.Account account : leaders.subList(0, Math.min(25, leaders.size()))) {
			board.put(new JSONObject().put("owner", owner(account)).put("tips", account.tips.size()));
		}
		return AccountApi.json(board);
	}

	private StandInServer.Response profile(StandInServer.Request r) throws Exception {
		AccountApi.Account account = accounts.account(r, "nxtID");
		return AccountApi.json(new JSONObject().put("nameAlias", account.alias).put("deletePlanId", account.deletePlanId)
				.put("gender", orNull(account.gender)).put("city", orNull(account.city)).put("school", orNull(account.school))
				.put("status", orNull(account.status)).put("avatar", avatar(account)));
	}

	private static Object orNull(String value) {
		return value == null ? JSONObject.NULL : value;
	}

	private StandInServer.Response updateProfile(StandInServer.Request r) throws Exception {
		AccountApi.Account account = accounts.byId.get(String.valueOf(r.param("nxtID")));
		if (account == null) {
			return AccountApi.json(new JSONObject().put("status", false).put("errorDetail", "Unknown account"));
		}
		account.gender = r.param("gender");
		account.city = r.param("city");
		account.school = r.param("school");
		account.status = r.param("status");
		account.deletePlanId = Integer.parseInt(r.param("deletePlanId"));
		if (r.files.containsKey("file")) {
			account.avatar = r.files.get("file");
		}
		return AccountApi.json(new JSONObject().put("status", true).put("errorDetail", ""));
	}
}
