package com.lanrino.utils;

/**
 * The same session values as AppConfig, under the name the sign-in screens use.
 */
public class Constants extends AppConfig {

	/** The account id returned by sign-in. */
	public static String signInAccountId;
}
