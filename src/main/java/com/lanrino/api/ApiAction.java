/*
 * Server call addresses, each the AppConfig.fallbackServerUrl base plus a path.
 */
package com.lanrino.api;

import com.lanrino.utils.AppConfig;

/** Addresses of the server calls made through NetworkRequester. */
public class ApiAction {
	/** The groups the user joined. */
	public static final String GROUPS_CHAT_KEY = AppConfig.fallbackServerUrl + "groups/user_groups";
	/**
	 * The user search.
	 */
	public static final String SEARCH_USERS = AppConfig.fallbackServerUrl + "subscriber/search";
	/** The tips the user received. */
	public static final String TIPS = AppConfig.fallbackServerUrl + "wallet/tips";
}
