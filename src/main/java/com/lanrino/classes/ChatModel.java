/*
 * Plain message holder. Lombok makes setters for every field, but getters only where marked, so
 * senderId and subject can be set but not read.
 */
package com.lanrino.classes;

import lombok.Getter;
import lombok.Setter;

/** One chat message. type is its kind ("Text" or "Image"), from is "In" or "Out". */
@Setter
public class ChatModel {
	@Getter
	String id;
	String senderId;
	String subject;
	@Getter
	String body;
	/** The image file's name (under the images folder and at AppConfig.s3Url). */
	@Getter
	String image;
	/** Milliseconds, as text. */
	@Getter
	String timestamp;
	@Getter
	String from;
	@Getter
	String type;
	/** On a received message: the sender's last-seen time as text, else null. */
	@Getter
	String lastSeen;
	/** The sender's last-seen time in milliseconds. */
	@Getter
	long lastSeenMillis;

	/**
	 * Another name for the body, returning the same value as getBody.
	 */
	public String getText() {
		return body;
	}
}
