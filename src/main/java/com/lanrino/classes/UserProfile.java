/*
 * Lombok makes setters for all fields but getters only for userId, userName, avatar and status.
 */
package com.lanrino.classes;

import lombok.Getter;
import lombok.Setter;

/**
 * A user as the server lists it: a search result, a contact, an invitation or a friend request.
 */
@Setter
public class UserProfile {
	@Getter
	String userId;
	@Getter
	String userName;
	@Getter
	String avatar;
	/** The user's status text. */
	@Getter
	String status;
	String deletePlanId;
	String registrationDate;
	String school;
}
