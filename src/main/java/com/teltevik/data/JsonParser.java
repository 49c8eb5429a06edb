/*
 * Turns the keywords JSON into in-memory lookup tables. parseDataFile reads the text from a
 * supplied stream or from the keywords file and lets KeywordsFile deserialize it. It swaps missing
 * sections for empty ones, then builds icons, emoji, phrases, primary phrases, locks and ordered
 * super-category tables in that order, because every later step looks icons up by id in mIcons.
 * Each intermediate map in the KeywordsFile is nulled once consumed, and the trimmed object is
 * kept in mKeywordsFile for its version and tab icon names, which the getters read along with the
 * built tables.
 */
package com.teltevik.data;

import com.teltevik.IconData;
import com.teltevik.Log;
import com.teltevik.Utils;
import com.teltevik.analytics.AnalyticsReporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsonParser
{
	private static final String REVERT_TO_TEXT_ICON_NAME = "revert_to_text.png";
	private static final String TAG = "TeltevikKeywordsJsonParser";
	private PhrasesHashSet mPhrases = new PhrasesHashSet(0);
	private IconsHashSet mIcons = new IconsHashSet(0);
	private EmojiHashSet mEmoji = new EmojiHashSet(0);
	private Chars mChars = new Chars();
	/**
	 * Insertion-ordered at both levels, so the getters return super categories and families in the
	 * order the JSON lists them.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, IconData[]>> mSuperCategoriesToIconFamilies = new LinkedHashMap<String, LinkedHashMap<String, IconData[]>>();
	/**
	 * Starts as a default KeywordsFile, so the version reads "0.0" until a parse reaches its last
	 * step.
	 */
	private KeywordsFile mKeywordsFile = new KeywordsFile();
	
	/**
	 * Reads the whole stream into memory and decodes UTF-8 only once at the end, so a multibyte
	 * character split across two 4K reads still decodes correctly; the stream is not closed here.
	 */
	private String loadTextFile(InputStream inputStream) throws IOException
	{
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024 * 4];  // 4K buffer
		int len;
		while ((len = inputStream.read(buf)) > 0) {
		    outputStream.write(buf, 0, len);
		}
		return new String(outputStream.toByteArray(), "UTF-8");
	}
	
	public IconData getEmoji(int unicode) {
		return mEmoji.get(unicode);
	}
	
	public IconData getEmoji(int[] unicode) {
		return mEmoji.get(unicode);
	}
	
	/**
	 * Copies the family names in JSON order; for an unknown super category get returns null and
	 * the keySet call throws NullPointerException.
	 */
	public ArrayList<String> getFamiliesInOrderForSuperCategory(String superCategory)
	{
		ArrayList<String> ret = new ArrayList<String>();
		ret.addAll(mSuperCategoriesToIconFamilies.get(superCategory).keySet());
		return ret;
	}
	
	public IconData getIconById(int id)
	{
		return mIcons.get(id);
	}
	
	public String[] getIconSuperCategoriesInOrder()
	{
		String[] strings = new String[mSuperCategoriesToIconFamilies.keySet().size()];
		// The array is presized to the key count, so toArray fills it in the map's insertion
		// order.
		return mSuperCategoriesToIconFamilies.keySet().toArray(strings);
	}
	
	/**
	 * Returns the live inner map, or null for an unknown super category.
	 */
	public HashMap<String,IconData[]> getIconsByFamilyInSuperCategory(String superCategory)
	{
		return mSuperCategoriesToIconFamilies.get(superCategory);
	}
	
	public String getKeywordsVersion() 
	{
		return mKeywordsFile.version;
	}
	
	public Phrase getPhraseByName(String text)
	{
		return mPhrases.get(text);
	}
	
	public String getSuperCategoryTabIconName(String superCategory) {
		return mKeywordsFile.superCategoriesToIcons.get(superCategory);
	}
	
	/**
	 * Parse the keywords JSON, from the given stream if there is one, otherwise from the keywords file in storage.
	 */
	void parseDataFile(boolean isRealTimeUpdate, TeltevikStorageManager storageManager, InputStream defaultKeywordsInputStream) {
		try
		{
			long initTime = System.currentTimeMillis();
			
			File file = null;
			// Without a storage manager file stays null; if no stream is passed either, new
			// FileInputStream(null) throws and the catch below leaves kwFile null.
			if (storageManager != null) {
				file = new File(storageManager.getKeywordsDir().getAbsolutePath() + "/" + "keywords");
			}
			
			String keywordsFileJson = "";
			KeywordsFile kwFile = null;
			
			// A missing keywords file skips parsing even when a stream was passed, so the defaults
			// below are used; it is logged as an error only for a real-time update.
			if ((storageManager != null) && !file.exists()) {
				if (isRealTimeUpdate) {
					Log.e(true, TAG, "Could not find keywords file: " + file.getAbsolutePath());
				}
				else {
					Log.i(TAG, "Could not find keywords file: " + file.getAbsolutePath());
				}
			}
			else
			{
				try
				{
					// When the keywords file exists, a supplied stream is read in preference to
					// it.
					if (defaultKeywordsInputStream != null) {
						Log.i(TAG, "Parsing json from assets");
						keywordsFileJson = loadTextFile(defaultKeywordsInputStream);
					}
					else {
						FileInputStream fis = new FileInputStream(file);
						byte[] fileBytes = new byte[fis.available()];
						while (fis.read(fileBytes) > 0)
						{
						}
						keywordsFileJson = new String(fileBytes, "UTF-8");
						fis.close();
					}
					
					// Gson returns null for empty input, which is handled here like a parse
					// failure.
					kwFile = KeywordsFile.parseFromJson(keywordsFileJson);
					if (kwFile == null) {
						Log.e(true, TAG, "Could not parse keywords JSON!!");
					}
				}
				catch (Throwable t)
				{
					kwFile = null;
					Log.e(true, TAG, "Error occured while trying to parse Keywords JSON: " + t.getMessage() + "-----" + keywordsFileJson, t);
				}
			}
	
			// From here on kwFile is never null: a failed read or parse, or a missing version,
			// falls back to a default KeywordsFile with version "0.0" and empty sections.
			if (kwFile == null) {
				kwFile = new KeywordsFile();
			}
			if (kwFile.version == null) {
				Log.e(true, TAG, "No kw version definition in kw file");
				kwFile = new KeywordsFile();
			}
			
			// Each section that is null, or empty while the version is not the default "0.0", is
			// replaced by an empty collection so the loops below can run; for this and the other
			// 2.6 sections the error is logged only when compareVersionStrings ranks the file's
			// version at or above 2.6.
			if (kwFile.superCategoriesToIcons == null || (!kwFile.version.equalsIgnoreCase("0.0") && kwFile.superCategoriesToIcons.isEmpty())) {
				if (Utils.compareVersionStrings(kwFile.version, "2.6").result >= 0) {
					Log.e(true, TAG, "No super categories to tab icons definition in kw file with version: " + kwFile.version);
				}
				kwFile.superCategoriesToIcons = new HashMap<String, String>();
			}			
			
			if (kwFile.primaryPhrases == null || (!kwFile.version.equalsIgnoreCase("0.0") && kwFile.primaryPhrases.isEmpty())) {
				if (Utils.compareVersionStrings(kwFile.version, "2.6").result >= 0) {
					Log.e(true, TAG, "No primary phrases definition in kw file with version: " + kwFile.version);
				}
				kwFile.primaryPhrases = new HashMap<Long, String>();
			}
			if (kwFile.lockedIcons == null) {
				Log.w(kwFile.lockedIcons == null, TAG, "No locked icons definition in kw file with version: " + kwFile.version);
				kwFile.lockedIcons = new HashSet<Long>();
			}
			if (kwFile.phrasesToIcons == null || (!kwFile.version.equalsIgnoreCase("0.0") && kwFile.phrasesToIcons.isEmpty())) {
				Log.e(true, TAG,  "No phrases to icons definition in kw file with version: " + kwFile.version);
				kwFile.phrasesToIcons = new HashMap<String, HashMap<String,Long[]>>();
			}
			if (kwFile.iconFamilies == null || (!kwFile.version.equalsIgnoreCase("0.0") && kwFile.iconFamilies.isEmpty())) {
				Log.e(true, TAG,  "No families definition in kw file with version: " + kwFile.version);
				kwFile.iconFamilies = new HashMap<String, HashSet<Long>>();
			}
			if (kwFile.iconIdsToEmojiUnicodes == null || (!kwFile.version.equalsIgnoreCase("0.0") && kwFile.iconIdsToEmojiUnicodes.isEmpty())) {
				Log.e(true, TAG,  "No icon ids to emojis definition in kw file with version: " + kwFile.version);
				kwFile.iconIdsToEmojiUnicodes = new HashMap<Long, String>();
			}
			if (kwFile.superCategoriesToIconFamilies == null || (!kwFile.version.equalsIgnoreCase("0.0") && kwFile.superCategoriesToIconFamilies.isEmpty())) {
				if (Utils.compareVersionStrings(kwFile.version, "2.6").result >= 0) {
					Log.e(true, TAG,  "No super categories to icon families definition in kw file with version: " + kwFile.version);
				}
				kwFile.superCategoriesToIconFamilies = new LinkedHashMap<String, LinkedHashMap<String, Long[]>>();
			}
			
			// Sums the family sizes to presize the icon set; an icon listed in two families is
			// counted twice.
			int iconsNum = 0;
			
			for (HashSet<Long> icons : kwFile.iconFamilies.values()) 
			{
				iconsNum += icons.size();
			}
			
			mIcons = new IconsHashSet(iconsNum);
			mEmoji = new EmojiHashSet(kwFile.numberOfEmojis);
			
			// Load icon families.
			for (Map.Entry<String, HashSet<Long>> fe : kwFile.iconFamilies.entrySet()) {
				final String family = fe.getKey(); 
				for (Long iconFileLong : fe.getValue()) {
					final int iconFileInt = iconFileLong.intValue();
					boolean isEmoji = false;
					// The emoji range is inclusive: with the defaults 1000 and 2999, id 1500 is an
					// emoji and id 3000 is not.
					if (iconFileInt >= kwFile.emojiMinIndex && iconFileInt <= kwFile.emojiMaxIndex) {
						isEmoji = true;
					}
					// A new IconData is made for each family entry, tagged with that family and
					// with the icon's emoji unicode string when one is mapped.
					IconData icon = new IconData(iconFileInt,family,false, null, isEmoji, kwFile.iconIdsToEmojiUnicodes.get(iconFileLong));
					mIcons.put(icon);
					if (isEmoji) {
						mEmoji.put(icon);
					}
                }
            }
			
			// Remove data that won't be used.
			kwFile.iconFamilies = null;
			// Consumed maps are dropped because kwFile itself is kept in mKeywordsFile after
			// parsing.
			kwFile.iconIdsToEmojiUnicodes = null;
			
			// Create Phrases for each phrase in the JSON kw file.
			// guess the total length of the chars
			mChars.chars = new char[kwFile.phrasesToIcons.size() * 10];
			// The shared char buffer above starts at ten chars per phrase; every Phrase built in
			// this loop points into that one buffer rather than holding its own string.
			mPhrases = new PhrasesHashSet(kwFile.phrasesToIcons.size());
			for (Map.Entry<String, HashMap<String, Long[]>> e : kwFile.phrasesToIcons.entrySet()) 
			{				
				String phrase = e.getKey();
				HashMap<String, Long[]> sub = e.getValue();
				if ((sub != null) && !sub.isEmpty()) {
					for (Map.Entry<String, Long[]> ssub : sub.entrySet()) {
						
						String subphrase = ssub.getKey();
						Long[] iconIdsArr = ssub.getValue();
						int arrLength = iconIdsArr.length;
						IconData[] iconDatasArr = new IconData[arrLength];
						
						for(int i = 0;  i <arrLength; i++)
						{
							iconDatasArr[i] = mIcons.get(iconIdsArr[i].intValue());
						}
						
						// The phrase text is appended once per subphrase entry, so a phrase with
						// three subphrases occupies three copies; the append comes before the
						// subphrase check, so a skipped entry still leaves its chars in the
						// buffer.
						int phraseStart = mChars.size;
						int phraseLength = phrase.length();
						mChars.add(phrase);
						
						Phrase rawPhrase;
						// An empty subphrase key means the whole phrase is replaced.
						if (subphrase.length() == 0) {
							rawPhrase = new Phrase(mChars, phraseStart, phraseLength, iconDatasArr);
						}
						else {
							// Uses the case-sensitive first occurrence: for phrase "good night"
							// and subphrase "night" the start is 5 and the length 5, giving a
							// PhraseWithPartToReplace over chars 5 to 10.
							int startOfPtr = phrase.indexOf(subphrase);
							if (startOfPtr == -1) {
								Log.e(true, TAG, "Start index of subphrase < -1: name: " + phrase+" . ptr: " + subphrase);
								continue;
							}
							
							int lengthOfPtr = subphrase.length();
							// A subphrase covering the whole phrase is stored as a plain Phrase.
							if (startOfPtr == 0 && lengthOfPtr == phraseLength) {
								Log.w(true, TAG, "Discovered subphrase equals to phrase. Name: " + phrase+" . Sub: " + subphrase);
								rawPhrase = new Phrase(mChars, phraseStart, phraseLength, iconDatasArr);
							}
							else {
								rawPhrase = new PhraseWithPartToReplace(mChars, phraseStart, phraseLength, startOfPtr, lengthOfPtr, iconDatasArr);
							}
						}
						
						mPhrases.put(rawPhrase);
					}
				}
				else if (!phrase.equals(REVERT_TO_TEXT_ICON_NAME)) {
					// this can happen, but only for the revert to text png
					Log.w(true, TAG, "No icons for phrase with name: " + phrase+" in kw file with version: " + kwFile.version);
				}
            }
			
			// Remove data that won't be used.
			kwFile.phrasesToIcons = null;
			
			// Trim chars for memory saving.
			mChars.trim();
			
			// Runs after mChars.trim() and builds any fallback Phrase with its own Chars, so
			// nothing is appended to the trimmed buffer; each icon's primary phrase reuses the
			// parsed Phrase with that name, or else a standalone one-icon Phrase.
			for (Map.Entry<Long, String> e : kwFile.primaryPhrases.entrySet())
			{
				Long iconIndex = e.getKey();
				String phrase = e.getValue();
				if (phrase == null)
				{
					Log.w(false, TAG, "Phrase is null for icon id: " + iconIndex);
					continue;
				}
				
				Phrase primaryPhrase = mPhrases.get(phrase);
				IconData icon = mIcons.get(iconIndex.intValue());	  
				icon.primaryPhrase = primaryPhrase != null ? primaryPhrase : new Phrase(phrase, icon);
				
			}
			
			// Remove data that won't be used.
			kwFile.primaryPhrases = null;
			
			// make the icons locked
			for (Long id : kwFile.lockedIcons) {
				// Locking needs the icons built above; ids are cut to int with intValue, as in the
				// other lookups.
				IconData icon = mIcons.get(id.intValue());
				icon.isLocked = true;
			}			
			
			// Remove data that won't be used.
			kwFile.lockedIcons = null;
			
			//create map of super categories to iconfamilis
			for (Map.Entry<String, LinkedHashMap<String, Long[]>> e : kwFile.superCategoriesToIconFamilies.entrySet())
			{
				// Converts each family's id list to IconData in list order, keeping both map
				// levels in JSON order.
				String superCategory = e.getKey();
				LinkedHashMap<String, Long[]> latestVersionSuperCategories = e.getValue();
				LinkedHashMap<String, IconData[]> resultMap = new LinkedHashMap<String, IconData[]>();
				
				for (Map.Entry<String, Long[]> ssub : latestVersionSuperCategories.entrySet()) {
					String family = ssub.getKey();
					Long[] iconIdsArr = ssub.getValue();
					int arrLength = iconIdsArr.length;
					IconData[] iconDatasArr = new IconData[arrLength];
					
					for(int i = 0;  i <arrLength; i++)
					{
						iconDatasArr[i] = mIcons.get(iconIdsArr[i].intValue());
					}
					
					resultMap.put(family, iconDatasArr);
				}
				
				mSuperCategoriesToIconFamilies.put(superCategory, resultMap);
			}
			
			// Remove data that won't be used.
			kwFile.superCategoriesToIconFamilies = null;
			
			// The trimmed kwFile is published last, so if an exception stops the parse earlier,
			// mKeywordsFile keeps its previous value while the tables already rebuilt keep their
			// new contents.
			mKeywordsFile = kwFile;
			
			// Reports the time elapsed since initTime together with the JSON length, only when the
			// reporter is initialized.
			if (AnalyticsReporter.isInitialized()) {
				AnalyticsReporter.ReportTiming(
						TeltevikConfiguration.Verbosity.Info,
						initTime,
						"Performance",
						"Create Data From Json", "num Json chars: "
						+ String.valueOf(keywordsFileJson.length()),
						TAG,
						"num chars");
			}
		}
		catch(Exception e)
		{
			// Any exception ends the parse here; it is logged, not rethrown.
			Log.e(true, TAG, "Could not parse keywords JSON!!",e);
		}
	}
}
