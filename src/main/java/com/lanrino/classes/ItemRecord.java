/*
 * Plain holder with Lombok accessors; TipsAdapter reads its name, avatar and created.
 */
package com.lanrino.classes;

import lombok.Getter;
import lombok.Setter;

/**
 * One person in a wallet list: name, account id, avatar URL, the time of a tip (created)
 * and, on the leaderboard, the number of tips (tipCount).
 */
@Getter
@Setter
public class ItemRecord {
	private String name;
	private String id;
	private String avatar;
	private String created;
	private String tipCount;
}
