package com.lanrino.classes;

import lombok.Getter;
import lombok.Setter;

/**
 * A user as the server lists it: a search result, a contact, an invitation or a friend request.
 * The parsers map the same reply fields to different setters (a contact's school is setSchool, an
 * invitation's is setStatus).
 */
@Setter
public class UserProfile {
	@Getter
	String userId;
	@Getter
	String userName;
	String email;
	String phone;
	@Getter
	String avatar;
	/** The user's status text. */
	@Getter
	String role;
	String status;
	String deletePlanId;
	String registrationDate;
	String school;
}
