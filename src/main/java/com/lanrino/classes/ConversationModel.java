package com.lanrino.classes;

import lombok.Getter;
import lombok.Setter;

/** A conversation: the contact's name and avatar address, and its last message. */
@Getter
@Setter
public class ConversationModel {
	String address;
	String location;
	ChatModel message;
}
