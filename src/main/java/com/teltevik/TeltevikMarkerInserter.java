package com.teltevik;

import android.content.Context;
import android.text.Spannable;
import android.widget.EditText;

import com.teltevik.data.TeltevikPrivateConfig;
import com.teltevik.data.JsonParser;
import com.teltevik.data.Phrase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Marks words and phrases of a Spannable with suggestion spans, and never places a new span over a
 * range that overlaps an TeltevikImageSpan.
 */
class TeltevikMarkerInserter {

	private final static String TAG = "TeltevikMarkerInserter";

	public final static Map<Pattern, String> KEYWORDS = new HashMap<Pattern, String>();
	public static boolean sMapComplete = false;

	private static void RemoveSpanIfNotIntersectImageSpan(
			Spannable text, Object span) {
		if (!isSpanIntersectImageSpan(text, span)) {
			text.removeSpan(span);

		}
	}

	/** Lowercases each char alone, so every offset in the result is the same offset in s. */
	private static String toLowerCaseKeepingOffsets(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = Character.toLowerCase(chars[i]);
		}
		return new String(chars);
	}

	static boolean addSuggestionMarkersToText(Spannable text,
			ISuggestionDisplayer suggestionDisplayer, JsonParser dataParser,
			Context context) {
		/* Now, text may still contain spans, which are our TeltevikImageSpan spans.
		 * If we just used the remove spans of, then TeltevikSuggestionSpans which are intersecting
		 * with an TeltevikImageSpan would be removed, we don't want that. We want to only remove
		 * TeltevikSuggestionSpans that do not intersect with TeltevikImageSpan
		 */

		removeAllSpansThatDoNotIntersectImageSpan(text, 0, text.length(),
				TeltevikSuggestionSpan.class);
		removeAllSpansThatDoNotIntersectImageSpan(text, 0, text.length(),
				TeltevikWordMarkerSpan.class);

		// Lowercasing char by char makes lookups independent of the device locale and keeps the
		// length, so offsets found in main line up with text.
		String main = toLowerCaseKeepingOffsets(text.toString());
		// Splits into words and separators, also for right-to-left text
		String[] words = main
				.split("\\b|\\B(?=\\W)");
		// The tokens join back into main exactly, so summing their lengths gives each token's
		// offset. For example, "hi, you" splits into "hi", ",", " ", "you" at offsets 0, 2, 3 and
		// 4.
		int position_of_range_in_text = 0;
		// w always equals the index of word in words, and the window starts there.
		int w = 0;
		boolean modifiedText = false;

		HashSet<String> ignoredWords = TeltevikPrivateConfig.getInstance().autoreplaceIgnorePhrases;

		boolean ignoredWordsExists = false;
		for (String word : words) {
			StringBuilder joinedWords = new StringBuilder(word);
			String local_str = word;

			/*
			 * The separators between words are tokens too, so a phrase of up
			 * to maxWordsInPhrase words spans up to 2 * maxWordsInPhrase - 1
			 * tokens.
			 */
			for (int uu = 0; uu < TeltevikPrivateConfig.getInstance().maxWordsInPhrase
					+ TeltevikPrivateConfig.getInstance().maxWordsInPhrase - 1; uu++) {
				if (uu > 0) {
					// The window stops at the last token, so phrases near the end of the text are
					// shorter.
					if (w + uu < words.length) {
						joinedWords.append(words[w + uu]);
						local_str = joinedWords.toString();
					} else {
						break;
					}
				}
				// Check if this word/phrase should be ignored.
				int start = position_of_range_in_text;
				int end = start + local_str.length();
				if (ignoredWords.contains(local_str)) {
					// If so, treat it as a suggestion as a word we have a
					// suggestion to.
					ignoredWordsExists = true;
					removeAllSpansIfCompletelyInRange(text, start, end,
							TeltevikSuggestionSpan.class);
					removeAllSpansIfCompletelyInRange(text, start, end,
							TeltevikWordMarkerSpan.class);
					// An ignore span marks a range that must not get a suggestion. It carries no
					// phrase and no displayer.
					TeltevikSuggestionSpan span = new TeltevikSuggestionSpanForAutoreplace(
							null, null);
					span.isIgnoreSpan = true;
					text.setSpan(span, start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					Phrase phraseData = dataParser
							.getPhraseByName(local_str);

					// Only the part to replace is marked. For example, a phrase at offset 10 with
					// part index 2 and length 3 marks 12 to 15.
					if (phraseData != null) {
						// Note, length of phrase data of key might be
						// different than length of key

						int phraseStart = phraseData
								.getIndexOfPartToReplaceInPhrase()
								+ position_of_range_in_text;
						int phraseEnd = phraseStart
								+ phraseData.getLengthOfPartToReplace();

						// If the phrase range intersects with some icon range,
						// no need to add
						// the suggestion at all
						if (isRangeIntersectImageSpan(text, phraseStart,
								phraseEnd)) {
							// This skips only the current window. Longer phrases from the same
							// start are still tried.
							continue;
						}

						// By this point, we know the phrase range does not
						// intersect with any icon
						// range. Suggestions completely inside the range are
						// removed. If a suggestion only partly overlaps it,
						// we won't add a new suggestion of this phrase.
						boolean removeSpans1 = removeAllSpansIfCompletelyInRange(
								text, phraseStart, phraseEnd,
								TeltevikSuggestionSpan.class);
						boolean removeSpans2 = removeAllSpansIfCompletelyInRange(
								text, phraseStart, phraseEnd,
								TeltevikWordMarkerSpan.class);
						// The non-short-circuit | runs both removals even when the first one finds
						// a partial overlap.
						if (removeSpans1 | removeSpans2) {
							continue;
						}

						// By this point, we know that the word range does not
						// intersect with a suggestion span,
						// nor an icon span. We can add A suggestion span
						// without a problem.
						TeltevikSuggestionSpan span = new TeltevikSuggestionSpan(
								phraseData, suggestionDisplayer);
						CharSequence subSeq = text.subSequence(phraseStart,
								phraseEnd);
						// The displayer must be an EditText, or this cast throws. Its text size
						// sizes the marker.
						text.setSpan(new TeltevikWordMarkerSpan(context, subSeq,
								((EditText) suggestionDisplayer).getTextSize()),
								phraseStart, phraseEnd,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						text.setSpan(span, phraseStart, phraseEnd,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						modifiedText = true;
					}
				}
			}
			position_of_range_in_text += word.length();
			w++;
		}

		// The whole-text range removes every autoreplace span, including the ignore spans added
		// above. Ignore ranges therefore block suggestions only during this pass.
		if (ignoredWordsExists) {
			removeAllSpansIfCompletelyInRange(text, 0,
					text.length(),
					TeltevikSuggestionSpanForAutoreplace.class);
		}

		return modifiedText;
	}

	/**
	 * Unlike the overload above, this one clears no existing spans first and adds no word markers.
	 * It sets autoreplace spans for suggestions and ignore spans for ignoredWords, and
	 * ignoredWords is checked first.
	 */
	static boolean addSuggestionMarkersToText(Spannable myText,
			HashSet<String> suggestions, HashSet<String> ignoredWords,
			JsonParser dataParser) {
		final String textAsStr = myText.toString();

		boolean modifiedText = false;

		String main = toLowerCaseKeepingOffsets(textAsStr);
		// Splits into words and separators, also for right-to-left text
		String[] words = main
				.split("\\b|\\B(?=\\W)");
		int position_of_range_in_text = 0;
		int w = 0;

		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			StringBuilder joinedWords = new StringBuilder(word);
			String local_str = word;

			for (int uu = 0; uu < TeltevikPrivateConfig.getInstance().maxWordsInPhrase
					* 2 - 1; uu++) {

				int start = position_of_range_in_text;

				if (uu > 0) {
					if (w + uu >= words.length)
						break;
					joinedWords.append(words[w + uu]);
					local_str = joinedWords.toString();
				}

				int end = start + local_str.length();

				if (ignoredWords.contains(local_str)) {

					// Ignore ranges that overlap an icon are skipped.
					if (isRangeIntersectImageSpan(myText, start, end)) {
						// no need to add suggestion spans, since there is an
						// icon in this range already.
						continue;
					}

					// check if there is a suggestion span which is in the range
					// of this newly added suggestion span, and remove it if
					// there is.
					boolean removedSpans1 = removeAllSpansIfCompletelyInRange(
							myText, start, end, TeltevikSuggestionSpan.class);

					if (removedSpans1) {
						// A suggestion span only partly overlaps this range,
						// so no new span is added.
						continue;
					}
					TeltevikSuggestionSpan span = new TeltevikSuggestionSpanForAutoreplace(
							null, null);
					span.isIgnoreSpan = true;
					// A range outside myText is logged instead of thrown, and modifiedText is
					// still set.
					try {
						myText.setSpan(span, start, end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (IndexOutOfBoundsException ex) {
						Log.e(true,
								TAG,
								"Error while setting ignore suggestion span. Orig message: "
										+ myText
										+ ". to lower: "
										+ main
										+ ". Word: "
										+ local_str
										+ ". Start: "
										+ start
										+ ". End: "
										+ end
										+ ". Spannable length: "
										+ myText.length());
					}

					modifiedText = true;

				} else if (suggestions.contains(local_str)) {
					Phrase phraseData = dataParser
							.getPhraseByName(local_str);

					if (phraseData == null) {
						// A missing phrase is only warned about when the keywords version is not
						// "0.0". It is skipped either way.
						if (!dataParser.getKeywordsVersion()
								.equalsIgnoreCase("0.0")) {

							Log.w(true, TAG,
									"The word is set to be autoreplaced, but is not in the mapping. "
											+ local_str + ". parser version: "
											+ dataParser.getKeywordsVersion());
						}
						continue;
					}

					// Note, length of phrase data of key might be different
					// than length of key
					int phraseStart = local_str
							.indexOf(phraseData.getPartToReplace())
							+ position_of_range_in_text;
					// Start is the first occurrence of the part inside the matched phrase. For
					// example, "good morning" at offset 5 with part "morning" marks 10 to 17.
					int phraseEnd = phraseStart
							+ phraseData.getPartToReplace().length();

					if (isRangeIntersectImageSpan(myText, phraseStart,
							phraseEnd)) {
						// no need to add suggestion spans, since there is an
						// icon in this range already.
						continue;
					}

					// check if there is a suggestion span which is in the range
					// of this newly added suggestion span, and remove it if
					// there is.
					boolean removedSpans1 = removeAllSpansIfCompletelyInRange(
							myText, phraseStart, phraseEnd,
							TeltevikSuggestionSpan.class);

					if (removedSpans1) {
						// A suggestion span only partly overlaps this range,
						// so no new span is added.
						continue;
					}

					// This span carries the phrase but no displayer.
					TeltevikSuggestionSpan span = new TeltevikSuggestionSpanForAutoreplace(
							phraseData, null);

					try {
						myText.setSpan(span, phraseStart, phraseEnd,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (IndexOutOfBoundsException ex) {
						String errMsg = "Error while setting suggestion span. Orig message: "
								+ myText
								+ ". to lower: "
								+ main
								+ ". Word: "
								+ local_str
								+ ". Start: "
								+ phraseStart
								+ ". End: "
								+ phraseEnd
								+ ". Spannable length: "
								+ myText.length()
								+ ". Phrase: "
								+ phraseData;
						Log.e(true, TAG, errMsg);
					}
					modifiedText = true;

				}
			}

			position_of_range_in_text += word.length();
			w++;
		}
		return modifiedText;
	}

	/**
	 * Only a strict overlap counts, so an icon that merely touches start or end does not block the
	 * range.
	 */
	private static boolean isRangeIntersectImageSpan(Spannable text, int start,
			int end) {
		TeltevikImageSpan[] iconInfoSpans = text.getSpans(start, end,
				TeltevikImageSpan.class);

		boolean intersectingIcon = false;
		for (TeltevikImageSpan iconInfo : iconInfoSpans) {
			int spanStart = text.getSpanStart(iconInfo);
			int spanEnd = text.getSpanEnd(iconInfo);
			if (spanStart < end && spanEnd > start) {
				intersectingIcon = true;
			}
		}

		return intersectingIcon;
	}

	private static boolean isSpanIntersectImageSpan(Spannable text, Object span) {
		int start = text.getSpanStart(span);
		int end = text.getSpanEnd(span);
		return isRangeIntersectImageSpan(text, start, end);
	}

	/**
	 * Spans lying wholly inside the range are removed. A span that reaches past either end is
	 * kept, and it makes the result true.
	 */
	private static <T> boolean removeAllSpansIfCompletelyInRange(
			Spannable text, int rangeStart, int rangeEnd, Class<T> spanType) {
		T[] spans = text.getSpans(rangeStart, rangeEnd, spanType);
		boolean nonCompletelyIntersectingSpanExists = false;
		for (T span : spans) {
			int startOfSpan = text.getSpanStart(span);
			int endOfSpan = text.getSpanEnd(span);
			if (startOfSpan >= rangeStart && endOfSpan <= rangeEnd) {
				text.removeSpan(span);
			} else {
				nonCompletelyIntersectingSpanExists = true;
			}
		}
		return nonCompletelyIntersectingSpanExists;
	}

	/**
	 * Removes every span of spanType in the range, except those that overlap an image span.
	 */
	private static <T> void removeAllSpansThatDoNotIntersectImageSpan(
			Spannable mSuggestionDisplayer, int start, int end,
			Class<T> spanType) {
		Object[] spans = mSuggestionDisplayer.getSpans(start, end, spanType);
		for (Object span : spans) {
			RemoveSpanIfNotIntersectImageSpan(mSuggestionDisplayer, span);
		}
	}
}
