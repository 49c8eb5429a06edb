/*
 * Holds the keywords JSON as Gson deserializes it; keys absent from the JSON keep the field
 * defaults below, because Gson builds the object with the implicit no-argument constructor.
 */
package com.teltevik.data;

import teltevik.com.google.gson.Gson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Represents the contents of the keywords file.
 *
 */
public class KeywordsFile {
	public String version = "0.0";
	public HashMap<String,HashMap<String,Long[]>> phrasesToIcons = new HashMap<String, HashMap<String,Long[]>>();
	public HashSet<Long> lockedIcons = new HashSet<Long>();
	public HashMap<String,HashSet<Long>> iconFamilies = new HashMap<String, HashSet<Long>>();
	public LinkedHashMap<String, LinkedHashMap<String, Long[]>> superCategoriesToIconFamilies = new LinkedHashMap<String, LinkedHashMap<String, Long[]>>();
	public HashMap<Long,String> primaryPhrases = new HashMap<Long, String>();
	public HashMap<String, String> superCategoriesToIcons = new HashMap<String, String>();
	/**
	 * Inclusive range of icon ids that JsonParser treats as emoji; numberOfEmojis only sizes its
	 * emoji set.
	 */
	public int emojiMinIndex = 1000;
	public int emojiMaxIndex = 2999;
	public int numberOfEmojis = 845;
	public HashMap<Long, String> iconIdsToEmojiUnicodes = new HashMap<Long, String>(); 
	
	/**
	 * Gson returns null for empty input and throws on malformed JSON; JsonParser handles both.
	 */
	static KeywordsFile parseFromJson(final String jsonString) {
		return new Gson().fromJson(jsonString, KeywordsFile.class);
	}
}
