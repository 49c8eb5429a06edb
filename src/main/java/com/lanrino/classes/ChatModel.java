package com.lanrino.classes;

import lombok.Getter;
import lombok.Setter;

/** One chat message. conversationId holds its kind ("Text" or "Image"), from is "In" or "Out". */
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
	String extra;
	/** Milliseconds, as text. */
	@Getter
	String timestamp;
	@Getter
	String from;
	@Getter
	String conversationId;
	/** On a received message: the sender's last-seen time as text, else null. */
	@Getter
	String thumbnail;
	/** The sender's last-seen time in milliseconds. */
	@Getter
	long timestampMillis;

	public String getText() {
		return body;
	}
}
