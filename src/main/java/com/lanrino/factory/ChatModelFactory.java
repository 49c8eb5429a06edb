/*
 * Turns one server message JSON plus its already decrypted text into a ChatModel, setting
 * direction and last-seen by comparing the sender with the session token.
 */
package com.lanrino.factory;

import com.lanrino.classes.ChatModel;
import com.lanrino.utils.AppConfig;

import java.io.File;

import org.json.JSONObject;

/** Builds a ChatModel from a message of the server's chat lists and its decrypted text. */
public class ChatModelFactory {

	public ChatModel createChatModel(File mediaDir, JSONObject json, String body) {
		ChatModel model = new ChatModel();
		// Incoming when the sender differs from the session token; the user's own messages become
		// "Out".
		boolean in = !json.optString("senderId").equals(AppConfig.sessionToken);
		model.setId(json.optString("id"));
		model.setSenderId(json.optString("senderId"));
		model.setBody(body);
		// optString gives "" for a missing key, so absent fields become empty strings, not null.
		model.setImage(json.optString("image"));
		model.setTimestamp(json.optString("timestamp"));
		model.setFrom(in ? "In" : "Out");
		model.setType(json.optString("type"));
		// Only incoming messages get last-seen values; outgoing ones keep null and 0. optLong
		// gives 0 when lastSeen isn't a number.
		if (in) {
			model.setLastSeen(json.optString("lastSeen"));
			model.setLastSeenMillis(json.optLong("lastSeen"));
		}
		return model;
	}
}
