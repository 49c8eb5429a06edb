/*
 * Keeps the whole last ChatModel, not only its text; Lombok makes the accessors.
 */
package com.lanrino.classes;

import lombok.Getter;
import lombok.Setter;

/** A conversation: the contact's name, avatar address and last message. */
@Getter
@Setter
public class ConversationModel {
	String name;
	String avatar;
	ChatModel message;
}
