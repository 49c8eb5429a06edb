package com.lanrino.classes;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * A post of a group's feed. The parser keeps the server's post fields under the setters' names:
 * source as tag, tipCount as endTime, spamCount as label, deleted as note, created as category,
 * modified as region, commentCount as startTime; and its author's: the account id as owner, the
 * alias as address, the avatar URL as location, role as source, blocked as target, spamCount as
 * price, created as rating, blockedDate as reviewCount. Selected marks the user's own post.
 */
@Getter
@Setter
public class Article {
	String id;
	String title;
	String body;
	String url;
	String tag;
	String endTime;
	/** The image URL, or "null" without one. */
	String image;
	String label;
	String note;
	String category;
	String region;
	String startTime;
	@Getter(AccessLevel.NONE)
	String owner;
	@Getter(AccessLevel.NONE)
	String address;
	String location;
	String source;
	String target;
	String price;
	String rating;
	String reviewCount;
	boolean selected;
	String thumbnail;

	/** The author's account id (the owner). */
	public String getUserId() {
		return owner;
	}

	/** The author's alias (the address). */
	public String getAlias() {
		return address;
	}

	/** The post's link (the url). */
	public String getKey() {
		return url;
	}
}
