/*
 * Stand-in for the calling service's server: a call rings from the moment the caller places it
 * until the callee answers, either side hangs up, or ringMillis pass (no answer). Each side asks
 * for its calls (events) and is told of an ended call once.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CallApi {
	static class Call {
		String id, from, to, state = "ringing", cause = "";
		final long placed = System.currentTimeMillis();
		final Set<String> toldEnded = ConcurrentHashMap.newKeySet();
	}

	/** How long a call rings before it ends unanswered. */
	public long ringMillis = 30000;
	private final Map<String, Call> calls = new ConcurrentHashMap<String, Call>();

	CallApi(StandInServer server) {
		server.route("/calls/call", r -> {
			Call call = new Call();
			call.id = r.param("id");
			call.from = r.param("user");
			call.to = r.param("to");
			calls.put(call.id, call);
			return ok();
		});
		server.route("/calls/answer", r -> {
			Call call = calls.get(String.valueOf(r.param("id")));
			if (call != null && call.state.equals("ringing") && call.to.equals(r.param("user"))) {
				call.state = "established";
			}
			return ok();
		});
		server.route("/calls/hangup", r -> {
			Call call = calls.get(String.valueOf(r.param("id")));
			if (call != null) {
				end(call, "HUNG_UP");
			}
			return ok();
		});
		server.route("/calls/events", r -> {
			String user = r.param("user");
			JSONArray events = new JSONArray();
			for (Call call : calls.values()) {
				if (!call.from.equals(user) && !call.to.equals(user)) {
					continue;
				}
				if (call.state.equals("ringing") && System.currentTimeMillis() - call.placed > ringMillis) {
					end(call, "NO_ANSWER");
				}
				if (call.state.equals("ended") && call.toldEnded.add(user) && call.toldEnded.size() == 2) {
					calls.remove(call.id);
				}
				events.put(new JSONObject().put("id", call.id).put("from", call.from).put("to", call.to)
						.put("state", call.state).put("cause", call.cause));
			}
			return AccountApi.json(events);
		});
	}

	private static synchronized void end(Call call, String cause) {
		if (!call.state.equals("ended")) {
			call.state = "ended";
			call.cause = cause;
		}
	}

	private static StandInServer.Response ok() throws Exception {
		return AccountApi.json(new JSONObject().put("status", true));
	}
}
