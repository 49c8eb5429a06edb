/*
 * Global mutable settings and session values, read and written directly by the rest of the app.
 * The service addresses are built from one base server URL when the class is first loaded.
 */
package com.lanrino.utils;

import android.graphics.Bitmap;

/**
 * Settings and session values shared by the whole app. The server address comes from the setting
 * "meets.server" (a system property); without it the app talks to the stand-in server on this
 * machine.
 */
public class AppConfig {

	/**
	 * The system property overrides the built-in default base URL, which ends with a slash so the
	 * paths below can be appended directly.
	 */
	public static String fallbackServerUrl = System.getProperty("meets.server", "http://127.0.0.1:8080/");
	/**
	 * Derived once at class load, so a later change to fallbackServerUrl does not change this or
	 * the other derived URLs; s3Url holds the same string as this one.
	 */
	public static String cdnUrl = fallbackServerUrl + "files/";
	public static String s3Url = cdnUrl;
	/** The coin sender that pays a tip. */
	public static String coinSenderUrl = fallbackServerUrl + "coinsender";
	/** The place autocomplete service (city and school suggestions). */
	public static String placesUrl = fallbackServerUrl + "maps/api/place/autocomplete/json";
	/** The app's key, sent as the form field "key" with every request. */
	public static String sharedSecret = "meets-android";

	/** The signed-in account id. */
	public static String sessionToken;
	/** The push registration id, sent as deviceID. */
	public static String pushRegistrationId = "";
	/** Whether a new local image was picked for upload. */
	public static boolean localImagePicked;
	/** The local file path of that image. */
	public static String localImagePath = "";
	/** The user's alias name. */
	public static String aliasName;
	/** The user's avatar. */
	public static Bitmap avatarBitmap;
	/** The chat text size. */
	public static int chatTextSize = 16;
}
