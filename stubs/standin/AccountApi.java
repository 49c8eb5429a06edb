/*
 * Stand-in for the app backend's account calls: sign-in by phone (a new phone gets an account, a
 * known phone its own), the verification code (printed on the console), code validation, the
 * duplicate-device check, subscribe (alias) and joining a group.
 */
package standin;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AccountApi {

	public static class Account {
		public String id;
		public String phone;
		public String publicKey;
		public String code;
		public String alias;
		public String deviceId;
		public byte[] avatar;
		public long lastSeen;
		public String city;
		public String school;
		public String gender;
		public String status;
		public int deletePlanId;
		/** Coins; a tip moves one from the tipper to the author of the post. */
		public long balance;
		/** Tips received, oldest first: {tipper's account id, post id, time "yyyy-MM-dd HH:mm:ss"}. */
		public final List<String[]> tips = new java.util.concurrent.CopyOnWriteArrayList<String[]>();
		public final Set<String> groups = ConcurrentHashMap.newKeySet();
	}

	public final Map<String, Account> byId = new ConcurrentHashMap<String, Account>();
	private final Random random = new Random();

	AccountApi(StandInServer server) {
		server.route("/subscriber/sign_in", this::signIn);
		server.route("/subscriber/validate_code", r -> StandInServer.Response.text(
				r.param("code") != null && r.param("code").equals(account(r, "account").code) ? "1" : "0"));
		server.route("/subscriber/is_duplicate_device", this::duplicateDevice);
		server.route("/subscriber/subscribe", this::subscribe);
		server.route("/subscriber/get_profile", r -> {
			Account account = account(r, "nxtID");
			return json(new JSONObject().put("nameAlias", account.alias)
					.put("avatar", account.avatar == null ? "" : java.util.Base64.getEncoder().encodeToString(account.avatar)));
		});
		server.route("/subscriber/update_last_seen", r -> {
			account(r, "nxtID").lastSeen = System.currentTimeMillis();
			return json(new JSONObject().put("status", true));
		});
		server.route("/groups/join", r -> {
			Account account = byId.get(String.valueOf(r.param("nxtID")));
			if (account == null || !server.groups.groups.containsKey(String.valueOf(r.param("groupID")))) {
				return json(new JSONObject().put("status", false).put("errorDetail", account == null ? "Unknown account" : "Unknown group"));
			}
			account.groups.add(r.param("groupID"));
			return json(new JSONObject().put("status", "true"));
		});
	}

	public Account byPhone(String phone) {
		for (Account account : byId.values()) {
			if (account.phone.equals(phone)) {
				return account;
			}
		}
		return null;
	}

	/** The account named by the given parameter; an unknown id gives an empty account that is not stored. */
	Account account(StandInServer.Request r, String param) {
		Account account = r.param(param) == null ? null : byId.get(r.param(param));
		return account == null ? new Account() : account;
	}

	private StandInServer.Response signIn(StandInServer.Request r) throws Exception {
		String phone = r.param("phone");
		if (phone == null || phone.isEmpty()) {
			return StandInServer.Response.status(400);
		}
		Account account = byPhone(phone);
		if (account == null) {
			account = new Account();
			account.id = String.valueOf(1000 + byId.size());
			account.phone = phone;
			account.publicKey = Long.toHexString(random.nextLong());
			byId.put(account.id, account);
		}
		account.code = String.valueOf(1000 + random.nextInt(9000));
		System.out.println("Verification code for " + phone + ": " + account.code);
		return json(new JSONObject().put("account", account.id).put("publicKey", account.publicKey));
	}

	private StandInServer.Response duplicateDevice(StandInServer.Request r) throws Exception {
		String device = r.param("deviceID");
		boolean taken = false;
		for (Account other : byId.values()) {
			taken |= device != null && !device.isEmpty() && device.equals(other.deviceId) && !other.id.equals(r.param("account"));
		}
		return json(new JSONObject().put("status", taken));
	}

	private StandInServer.Response subscribe(StandInServer.Request r) throws Exception {
		Account account = byId.get(String.valueOf(r.param("nxtID")));
		if (account == null) {
			return json(new JSONObject().put("status", false).put("errorDetail", "Unknown account"));
		}
		account.alias = r.param("nameAlias");
		account.deviceId = r.param("deviceID");
		return json(new JSONObject().put("status", true).put("errorDetail", ""));
	}

	static StandInServer.Response json(Object json) {
		return StandInServer.Response.text(json.toString());
	}
}
