/*
 * Plain data holder whose getters and setters Lombok generates. Counts, times and flags are all
 * kept as the server's text.
 */
package com.lanrino.classes;

import lombok.Getter;
import lombok.Setter;

/**
 * A post of a group's feed: its id, title, body, link (url), source, tip count, image, spam count,
 * deleted flag, creation and change times and comment count; and its author's account id
 * (userId), alias, avatar URL, role, blocked flag (target), spam count, creation time and blocked
 * date. Selected marks the user's own post. A comment uses id, body, created and alias, and its
 * target is the id of the comment it replies to.
 */
@Getter
@Setter
public class Article {
	String id;
	String title;
	String body;
	String url;
	String source;
	String tipCount;
	/** The image URL, or "null" without one. */
	String image;
	String spamCount;
	String deleted;
	String created;
	String modified;
	String commentCount;
	String userId;
	String alias;
	String avatar;
	String role;
	String target;
	String ownerSpamCount;
	String ownerCreated;
	String ownerBlockedDate;
	/**
	 * False unless set.
	 */
	boolean selected;
	String thumbnail;
}
