/*
 * Stand-in for the app backend's one-to-one chat: it stores and relays the messages as sent (the
 * text encrypted by the app, an image as the encrypted file it stores and serves under the files
 * address), pages the history 25 at a time newest first, returns each unread message once, and
 * deletes a sender's own message.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatApi {

	public static class Message {
		public String id, senderId, receiverId, type, nonce, data, image;
		public long timestamp;
		public boolean read;
	}

	private final StandInServer server;
	public final List<Message> messages = new CopyOnWriteArrayList<Message>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	ChatApi(StandInServer server) {
		this.server = server;
		server.route("/chat/send", this::send);
		server.route("/chat/history", r -> {
			// Opening the conversation reads what came before.
			for (Message message : between(r, true)) {
				message.read = true;
			}
			List<Message> page = between(r, false);
			int offset = Math.min(page.size(), Integer.parseInt(r.param("offset")));
			return json(page.subList(offset, Math.min(page.size(), offset + 25)));
		});
		server.route("/chat/unread", r -> {
			List<Message> unread = between(r, true);
			for (Message message : unread) {
				message.read = true;
			}
			return json(unread);
		});
		server.route("/chat/delete_message", r -> {
			for (Message message : messages) {
				if (message.id.equals(r.param("messageID")) && message.senderId.equals(UserApi.me(r))) {
					return UserApi.status(messages.remove(message));
				}
			}
			return UserApi.status(false);
		});
		server.route("/files/chat/", r -> {
			byte[] file = files.get(r.path.substring(r.path.lastIndexOf('/') + 1));
			return file == null ? StandInServer.Response.status(404) : StandInServer.Response.bytes("application/json", file);
		});
	}

	private StandInServer.Response send(StandInServer.Request r) throws Exception {
		Message message = new Message();
		message.id = String.valueOf(messages.size() + 1) + "-" + System.nanoTime();
		message.senderId = UserApi.me(r);
		message.receiverId = r.param("contactID");
		message.type = r.param("type");
		message.nonce = r.params.getOrDefault("nonce", "");
		message.data = r.params.getOrDefault("data", "");
		message.image = "";
		message.timestamp = System.currentTimeMillis();
		if (r.files.containsKey("file")) {
			files.put(message.id, r.files.get("file"));
			message.image = "chat/" + message.id;
		}
		messages.add(message);
		UserApi.set(server.users.hidden, message.receiverId).remove(message.senderId);
		return AccountApi.json(new JSONObject().put("status", true).put("image", message.image));
	}

	/** The messages between the two users (only the unread ones to this user), newest first. */
	private List<Message> between(StandInServer.Request r, boolean unread) {
		String me = UserApi.me(r), other = r.param("contactID");
		List<Message> found = new ArrayList<Message>();
		for (Message message : messages) {
			boolean toMe = message.receiverId.equals(me) && message.senderId.equals(other);
			if (unread ? toMe && !message.read : toMe || message.senderId.equals(me) && message.receiverId.equals(other)) {
				found.add(0, message);
			}
		}
		return found;
	}

	private StandInServer.Response json(List<Message> list) throws Exception {
		JSONArray array = new JSONArray();
		for (Message message : list) {
			AccountApi.Account sender = server.accounts.byId.get(message.senderId);
			array.put(new JSONObject().put("id", message.id).put("senderId", message.senderId)
					.put("receiverId", message.receiverId).put("type", message.type).put("nonce", message.nonce)
					.put("data", message.data).put("image", message.image).put("timestamp", message.timestamp)
					.put("lastSeen", sender == null ? 0 : sender.lastSeen));
		}
		return AccountApi.json(array);
	}
}
