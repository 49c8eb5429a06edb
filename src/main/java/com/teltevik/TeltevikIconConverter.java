package com.teltevik;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.util.Pair;

import com.teltevik.analytics.AnalyticsReporter;
import com.teltevik.analytics.GoogleAnalyticsReporter;
import com.teltevik.data.TeltevikConfiguration;
import com.teltevik.data.TeltevikPhraseReplacementData;
import com.teltevik.data.TeltevikPrivateConfig;
import com.teltevik.data.TeltevikPrivateConfig.IconEncodingMethod;
import com.teltevik.data.TeltevikStatics;
import com.teltevik.data.JsonParser;
import com.teltevik.data.Phrase;
import com.teltevik.data.PhraseWithPartToReplace;
import com.teltevik.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public class TeltevikIconConverter {

	private final static String TAG = "TeltevikIconConverter";
	private static final int INDEX_NOT_FOUND = -1;

	// Replaces the configured emoticon shortcuts in the text with icons
	private static void autoreplaceTextWithIcons(Spannable spannable,
			Context context) {
		String[] autoReplaceEmoticonShortcutsInTextView = TeltevikPrivateConfig
				.getInstance().autoReplaceEmoticonShortcutsInTextView;
		// Does nothing when autoreplace is off or the shortcut list is missing or empty.
		if (!TeltevikPrivateConfig.getInstance().shouldAutoReplaceEmoticonsInTextView
				|| autoReplaceEmoticonShortcutsInTextView == null
				|| autoReplaceEmoticonShortcutsInTextView.length <= 0)
			return;

		HashSet<String> autoreplaceIgnorePhrases = TeltevikPrivateConfig
				.getInstance().autoreplaceIgnorePhrases;

		JsonParser parser = TeltevikPhraseReplacementData.getDataParser();
		TeltevikMarkerInserter.addSuggestionMarkersToText(spannable,
				new HashSet<String>(Arrays
						.asList(autoReplaceEmoticonShortcutsInTextView)),
				autoreplaceIgnorePhrases, parser);

		TeltevikSuggestionSpan[] suggestionSpans = spannable.getSpans(0,
				spannable.length(), TeltevikSuggestionSpanForAutoreplace.class);

		if (suggestionSpans == null || suggestionSpans.length <= 0)
			return;

		for (TeltevikSuggestionSpan suggestionSpan : suggestionSpans) {
			// Ignore spans are skipped and left in place.
			if (suggestionSpan.isIgnoreSpan) {
				continue;
			}
			int startIndex = spannable.getSpanStart(suggestionSpan);
			Phrase phrase = suggestionSpan.phrase;
			IconData[] icons = phrase.icons;
			ArrayList<IconData> filteredIcons = new ArrayList<IconData>();
			// Only icons from the configured default family qualify, and the first one is used.
			for (IconData icon : icons) {
				if (icon.family
						.equals(TeltevikPrivateConfig.getInstance().autoReplaceEmoticonsInTextViewDefaultIconsFamily)) {
					filteredIcons.add(icon);
				}
			}
			if (filteredIcons != null && !filteredIcons.isEmpty()) {
				IconData selectedIcon = filteredIcons.get(0);
				Log.i(TAG,
						"Autoreplacing phrase: " + phrase + " with icon: "
								+ selectedIcon.getFileName());
				insertTeltevikIconToText(context, spannable, selectedIcon,
						startIndex, phrase, null, null, null, parser, false,
						false, false);
			} else {
				if (parser.getKeywordsVersion().equalsIgnoreCase("0.0"))
					Log.w(false, TAG,
							"Autoreplacement: No icons for replacement of phrase: "
									+ phrase + ". Map version: "
									+ parser.getKeywordsVersion());
				else
					Log.w(true, TAG,
							"Autoreplacement: No icons for replacement of phrase: "
									+ phrase + ". Map version: "
									+ parser.getKeywordsVersion());
			}

			// The span is removed whether or not an icon was placed.
			spannable.removeSpan(suggestionSpan);
		}
	}

	/**
	 * Searches an editable for emoji and covers them with images loaded from
	 * teltevik asset server.
	 * 
	 * @param editable
	 *            Where to search for emojis
	 * @param parser
	 *            Keywords map used to get the icons for the emojis
	 * @param context
	 *            The context of the editable
	 */
	private static void coverEmojiWithImages(Editable editable,
			JsonParser parser, Context context,
			ISuggestionDisplayer suggestionDisplayer,
			IIconInfoDisplayer iconInfoDisplayer, ITeltevikTextContainer container, boolean isOutgoing, boolean useSmallIconSize) {
		int length = editable.length();
		for (int i = 0; i < length;) {
			int codePoint = 0;
			int charCount = 0;
			IconData icon = null;
			if (codePoint == 0) {
				codePoint = Character.codePointAt(editable, i);
				charCount = Character.charCount(codePoint);
				// Only code points above 0xff are looked up on their own; otherwise the pair with
				// the next code point is tried.
				if (codePoint > 0xff) {
					icon = parser.getEmoji(codePoint);
				}
				// charCount is 2 for a surrogate pair, so the next code point starts after both
				// chars.
				if (icon == null && i + charCount < length) {
					int nextCodePoint = Character.codePointAt(editable, i
							+ charCount);
					icon = parser.getEmoji(new int[] { codePoint, nextCodePoint });
					if (icon != null)
						charCount += Character.charCount(nextCodePoint);
				}
			}
			if (icon != null) {
				boolean hasPartialTeltevikContent = false;
				TeltevikImageSpan[] previousSpans2 = editable.getSpans(i, i
						+ charCount, TeltevikImageSpan.class);
				if (previousSpans2 != null && previousSpans2.length > 0) {
					for (TeltevikImageSpan span : previousSpans2) {
						int spanStart = editable.getSpanStart(span);
						int spanEnd = editable.getSpanEnd(span);
						// Spans that end at i or start at i + charCount only touch the range.
						// Anything else covers part of it, and the emoji is left alone.
						if (spanStart != i + charCount && spanEnd != i) {
							hasPartialTeltevikContent = true;
						}
					}
				}
				TeltevikLoadingImageSpan[] previousSpans3 = editable.getSpans(i, i
						+ charCount, TeltevikLoadingImageSpan.class);
				if (previousSpans3 != null && previousSpans3.length > 0) {
					for (TeltevikLoadingImageSpan span : previousSpans3) {
						int spanStart = editable.getSpanStart(span);
						int spanEnd = editable.getSpanEnd(span);
						if (spanStart != i + charCount && spanEnd != i) {
							hasPartialTeltevikContent = true;
						}
					}
				}

				if (!hasPartialTeltevikContent) {
					if (icon.primaryPhrase != null
							&& icon.primaryPhrase.isFullReplacement()) {						
						String phraseString = icon.primaryPhrase.getName();
						editable.replace(i, i + charCount, phraseString);
						insertTeltevikIconToText(context, editable, icon, i,
								icon.primaryPhrase, suggestionDisplayer,
								iconInfoDisplayer, container, parser, isOutgoing, true, useSmallIconSize);
						// Skips past the inserted phrase name and refreshes the length, which the
						// replacement changed.
						charCount = phraseString.length();
						length = editable.length();
					}
				}
			}
			i += charCount;
		}
	}

	private static TeltevikDecoderResult decodeTeltevikMessage(Editable editable,
			TeltevikDecoderResult recursionResult) {
		TeltevikDecoderResult result;
		TeltevikStatics.makeSureTeltevikIsInitialized(false);

		if (recursionResult != null) {
			result = recursionResult;
		} else {
			result = new TeltevikDecoderResult(editable);
			// The top-level call works on a copy, so the caller's editable is not changed here.
			// decodeInternal later replays the recorded deletes on it.
			editable = Editable.Factory.getInstance().newEditable(editable);
		}

		String str = editable.toString();

		// Attempt to eliminate upgrade message
		int upgradeStartIndex = str
				.indexOf("\ufeff\ufeff");
		if (upgradeStartIndex >= 0) {
			int upgradeEndIndex = str.indexOf(
					"\ufeff\ufeff",
					upgradeStartIndex
							+ "\ufeff\ufeff".length());
			if (upgradeEndIndex < 0) {
				result.setError("received editable without end of upgrade message: "
						+ editable.toString());
				return result;
			}
			
				// Lowercased so that the query keys match the lowercase keys the encoder writes.
				// Ids and phrase names are lowercased with it.
				String upgradeUrlString = editable.subSequence(
						upgradeStartIndex, upgradeEndIndex).toString()
						.toLowerCase(Locale.US);
				int startVersionIndex = upgradeUrlString.indexOf("http://");
				if (startVersionIndex < 0) {
					startVersionIndex = upgradeUrlString.indexOf("https://");
					if (startVersionIndex < 0) {
						result.setError("received upgrade message with no url: "
								+ editable.toString());
						return result;
					}
				}
				String upgradeUrlStringWithoutMessage = upgradeUrlString
						.subSequence(startVersionIndex,
								upgradeUrlString.length()).toString();
				Uri encodedUrl = Uri.parse(upgradeUrlStringWithoutMessage);

				String versionString = getQueryPartString(result, encodedUrl,
						"version", "v", true);
				if (result.getError() != null)
					return result;
				VersionComparisonResult versionComparisonResult;
				try {
					versionComparisonResult = Utils.compareVersionStrings(
							"2.2", versionString);
				} catch (IllegalArgumentException e) {
					result.setError("Error parsing version from received message: "
							+ versionString, e);
					return result;
				}
				// On this branch decoding returns without an error, before the delete for this
				// block is recorded, so the upgrade text stays in the message.
				if (versionComparisonResult.result == -1) {
					if (versionComparisonResult.depthOfChange == 0) {
						Log.i(TAG,
								"Detected message with major version above this version. This version: "
										+ "2.2"
										+ ". Received version: " + versionString);
						GoogleAnalyticsReporter.reportEvent(
								TeltevikConfiguration.Verbosity.Info,
								"Statistics",
								"Decode Text",
								"discovered major new version: "
										+ versionString + ", current: "
										+ "2.2", 0L);
						AnalyticsReporter.reportDiscoveredMajorNewVersion(
								versionString, "2.2");

						return result;
					} else {
						// minor changes, no need to alert user
						Log.v(TAG,
								"Detected message with minor version above this version. This version: "
										+ "2.2"
										+ ". Received version: " + versionString);
					}
				}

				// Now that we are done with all the parsing, we delete the
				// upgrade message from the editable and record the deletion
				// in the result.
				editable.delete(upgradeStartIndex, upgradeEndIndex
						+ "\ufeff\ufeff".length());
				result.addDelete(upgradeStartIndex, upgradeEndIndex
						+ "\ufeff\ufeff".length());

				Integer messageLength = getQueryPartInt(result, encodedUrl,
						"message length", "ml", true, false);
				if (result.getError() != null)
					return result;

				// ml is the length of the encoded message, which must fit in front of the marker.
				if (editable.length() < messageLength
						|| upgradeStartIndex < messageLength) {
					result.setError("received url with illegal message length: "
							+ encodedUrl.toString());
					return result;
				}

				int i = 0;
				// Icon offsets are relative to where the encoded message starts. If 4 characters
				// were put in front of a 5-character message, the marker is at 9 and offsets shift
				// by 9 - 5 = 4.
				int startIndexForIcons = upgradeStartIndex - messageLength;
				// Reads si0/l0/id0/pn0, then si1 and so on, stopping at the first missing si.
				do {
					String iString = Integer.toString(i);
					Integer tempIconIndex = getQueryPartInt(result, encodedUrl,
							"start index:" + iString, "si" + iString, false,
							true);
					// A missing optional si gives null without an error, which ends the list.
					if (tempIconIndex == null && result.getError() == null)
						break;
					if (result.getError() != null)
						return result;
					Integer iconIndex = tempIconIndex + startIndexForIcons;
					Integer iconLength = getQueryPartInt(result, encodedUrl,
							"length:" + iString, "l" + iString, true, false);
					String iconId = getQueryPartString(result, encodedUrl, "icon id:"
							+ iString, "id" + iString, true);
					String phraseName = getQueryPartString(result, encodedUrl,
							"phrase name:" + iString, "pn" + iString, false);
					if (result.getError() != null)
						return result;

					if (iconIndex < 0) {
						result.setError("start < 0: " + encodedUrl.toString());
						return result;
					}

					int end = iconIndex + iconLength;
					if (end > editable.length()) {
						result.setError("end > string length: "
								+ encodedUrl.toString());
						return result;
					}

					if (iconIndex >= end) {
						result.setError("start >= end: "
								+ encodedUrl.toString());
						return result;
					}

					String replacementString = editable.subSequence(iconIndex,
							end).toString();
					// The encoder sends pn only when it differs from the replacement text, so an
					// equal pn is rejected.
					if (phraseName != null
							&& phraseName.equalsIgnoreCase(replacementString)) {
						result.setError("Other side sent phrase name although it equals replacement text: "
								+ encodedUrl.toString());
						return result;
					}

					if (phraseName == null) {
						phraseName = replacementString;
					}
					if (!phraseName.toLowerCase(Locale.US).contains(
							replacementString.toLowerCase(Locale.US))) {
						result.setError("Phrase name doesn't contain replacement text: PN: "
								+ phraseName
								+ " RT: "
								+ replacementString
								+ "URI: "
								+ encodedUrl.toString());
						return result;
					}

					// Example: phrase "good morning" with "morning" at 20 gives an index of 5, so
					// the phrase starts at 15.
					int replacementIndex = phraseName
							.toLowerCase(Locale.US)
							.indexOf(
									replacementString.toLowerCase(Locale.US));

					try {
						// The id comes as the icon's file name, <id>.png. A non-numeric id is logged
						// and that icon is skipped; the loop goes on.
						int idAsInt = Integer.parseInt(iconId.replace(".png", ""));
						IconData icon = TeltevikPhraseReplacementData
								.getDataParser().getIconById(idAsInt);
						result.addIcon(iconIndex - replacementIndex, iconIndex,
								replacementString,
								phraseName.toLowerCase(Locale.US), icon);
					} catch (NumberFormatException e) {
						Log.w(true, TAG, "Could not parse icon id to int: "
								+ iconId);
					}

					i++;
				} while (true); // Loop ends when we can't get more icons

				// A later block is decoded against the already shortened text with the same
				// result, so its offsets and deletes follow the ones recorded here.
				AnalyticsReporter.isInitialized();
				// Check if there is more messages to process
				if (editable.toString().contains(
						"\ufeff\ufeff"))
					return decodeTeltevikMessage(editable, result);
		}

		return result;
	}

	private static TeltevikDecoderResult decodeTeltevikMessageV2(Editable adjustableContent,
			TeltevikDecoderResult result) {
		TeltevikStatics.makeSureTeltevikIsInitialized(false);

		if (result == null) {
			result = new TeltevikDecoderResult(adjustableContent);
		}

		// Each pass rebuilds the text from the result's message, strips one sequence and stores
		// the shorter text back. Every recorded delete and icon index therefore refers to the text
		// as it is after all earlier deletes. The loop ends when no codepoint string is left, or
		// at the first error.
		while (true) {

			adjustableContent = Editable.Factory.getInstance().newEditable(
					result.getMessage());

			String textString = adjustableContent.toString();
			int sequenceStartIndex = indexOfAny(textString, TeltevikPrivateConfig
					.getInstance().decoderCodepointStrings);
			if (sequenceStartIndex < 0) {
				// We have no hypothesis that we even have a message here.
				break;
			}

			// Parse the chunks count
			int chunksCount = parseUnicodeCharsToInt(result, textString
					.substring(sequenceStartIndex, sequenceStartIndex + 1));
			if (result.getError() != null) {
				break;
			}
			if (chunksCount < 0) {
				result.setError("Illegal chunks count: " + adjustableContent);
				break;
			}

			// The message length is the position where the num-of-chunks
			// character starts
			// plus the length of the chunks containing the icon id
			chunksCount++;
			// The count char holds chunks minus one, hence the increment above. The sequence is
			// chunkSize * chunks characters including the count char, as written by
			// encodeTeltevikMessageV2.
			int sequenceEnd = sequenceStartIndex
					+ (TeltevikPrivateConfig.getInstance().decoderChunkSize * chunksCount);

			// Boundary check
			if (textString.length() < sequenceEnd) {

				result.setError("Received editable with sequence end out of the string: "
						+ adjustableContent.toString());
				break;
			}

			// This parses the icon id
			int iconId = parseUnicodeCharsToInt(result, textString.substring(
					sequenceStartIndex + 1, sequenceEnd));
			if (result.getError() != null) {
				break;
			}
			// An empty id substring parses to -1 without setting an error; it is rejected here.
			if (iconId < 0) {
				result.setError("Length < 0:" + adjustableContent);
				break;
			}

			// Remove the message start descriptor from the adjustable content
			adjustableContent = adjustableContent.delete(sequenceStartIndex,
					sequenceEnd);
			// Deletes are recorded in the order they are applied here. decodeInternal replays them
			// in that same order on the caller's editable.
			result.addDelete(sequenceStartIndex, sequenceEnd);

			String delimiterString = TeltevikPrivateConfig.getInstance().delimiterString;

			// In the decoded editable, find the start subphrase delimiter.
			// We need to know how long is the subphrase (to get the content and
			// to get the start location of the full phrase)
			int subphraseStart = adjustableContent.toString().indexOf(
					delimiterString, sequenceStartIndex);
			// The search starts at the phrase start, which is where the removed code sat.
			if (subphraseStart == -1) {
				result.setError("Could not find startSubphrase:"
						+ adjustableContent);
				break;
			}
			// Deleting a single character relies on delimiterString being exactly one character,
			// while the encoder inserts delimiterString.length() characters.
			adjustableContent = adjustableContent.delete(subphraseStart,
					subphraseStart + 1);
			result.addDelete(subphraseStart, subphraseStart + 1);

			// In the decoded editable, find the end subphrase delimiter.
			// We use this later, to know how long is the subphrase (to get the
			// content and to get the start location of the full phrase)
			int subphraseEnd = adjustableContent.toString().indexOf(
					delimiterString, subphraseStart);
			if (subphraseEnd == -1) {
				result.setError("Could not find endSubphrase:"
						+ adjustableContent);
				break;
			}

			// If the decoded icon is a viral image, we don't keep the start and
			// end subphrase delims
			if (iconId == TeltevikPrivateConfig.getInstance().viralLinkImageId) {
				adjustableContent = adjustableContent.delete(subphraseStart,
						subphraseEnd);
				result.addDelete(subphraseStart, subphraseEnd);

				subphraseEnd = adjustableContent.toString().indexOf(
						delimiterString, subphraseStart);
				if (subphraseEnd == -1) {
					result.setError("Could not find endSubphrase:"
							+ adjustableContent);
					break;
				}
			}

			// Delete the end subphrase delimiter
			adjustableContent = adjustableContent.delete(subphraseEnd,
					subphraseEnd + 1);
			result.addDelete(subphraseEnd, subphraseEnd + 1);

			// In the decoded editable, find the end of the phrase.
			// We use this later together with the latest found startDelimIndex,
			// to know how long is full phrase
			int phraseEnd = adjustableContent.toString().indexOf(
					delimiterString, subphraseEnd);
			if (phraseEnd == -1) {
				result.setError("Could not find endPhrase:"
						+ adjustableContent);
				break;
			}
			adjustableContent = adjustableContent
					.delete(phraseEnd, phraseEnd + 1);
			result.addDelete(phraseEnd, phraseEnd + 1);

			// If the icon is a viral link, we just strip the message of the
			// signature, no icon is added for it.
			if (iconId == TeltevikPrivateConfig.getInstance().viralLinkImageId) {
				result.setMessage(adjustableContent);
				continue;
			}

			String replacementString = adjustableContent.subSequence(
					subphraseStart, subphraseEnd).toString();
			String phraseName = adjustableContent.subSequence(sequenceStartIndex,
					phraseEnd).toString();

			IconData icon = TeltevikPhraseReplacementData.getDataParser()
					.getIconById(iconId);
			// Ids missing from the map still get an icon, with a phrase built from the decoded
			// text.
			if (icon == null) {
				Log.v(TAG,
						"Could not find icon and phrase definitions for icon id: "
								+ iconId + ". So, creating new ones. Message: "
								+ adjustableContent);
				icon = new IconData(iconId, "Unknown", false, null, false, null);
				icon.primaryPhrase = new Phrase(phraseName, icon);
			}

			// First the phrase start, then the subphrase start where the icon is drawn.
			result.addIcon(sequenceStartIndex, subphraseStart,
					replacementString, phraseName.toLowerCase(Locale.US), icon);

			// We now have the modified message with the delimiters
			result.setMessage(adjustableContent);

		} 

		AnalyticsReporter.isInitialized();
		return result;
	}

	private static void decodeInternal(Context context,
			Editable adjustableContent, ISuggestionDisplayer suggestionDisplayer,
			IIconInfoDisplayer iconInfoDisplayer, ITeltevikTextContainer container,
			JsonParser parser, boolean isOutgoing, TeltevikDecoderResult result, boolean useSmallIconSize) {
		int sizeChangeDueToPhraseNameUse = 0;
		// Each pair is valid only after the pairs before it have been applied, so the order must
		// be kept.
		if (result.getDeletes() != null && !result.getDeletes().isEmpty()) {
			// Apply the deletions recorded while decoding (locations of the
			// encoding characters and delimiters).
			Iterator<Pair<Integer, Integer>> deleteIter = result.getDeletes()
					.iterator();
			while (deleteIter.hasNext()) {
				Pair<Integer, Integer> deletePair = deleteIter.next();
				adjustableContent.delete(deletePair.first, deletePair.second);
			}
		}
		Iterator<TeltevikDecoderIconData> iconIter = result.getIcons()
				.iterator();
		while (iconIter.hasNext()) {
			TeltevikDecoderIconData data = iconIter.next();
			// Shifted by earlier phrase-name replacements.
			int iconStart = data.subphraseStartIndex + sizeChangeDueToPhraseNameUse;

			int iconEnd = iconStart + data.replacementText.length();

			boolean needToPlaceIcon = true;
			// Check existing images
			TeltevikImageSpan[] previousSpans = adjustableContent.getSpans(
					iconStart, iconEnd, TeltevikImageSpan.class);
			// getSpans also returns spans that merely touch or overlap the range. Spans inside it
			// are replaced. A span reaching outside means the text already belongs to another
			// icon, and this one is skipped.
			if (previousSpans != null && previousSpans.length > 0) {
				for (TeltevikImageSpan span : previousSpans) {
					int spanStart = adjustableContent.getSpanStart(span);
					int spanEnd = adjustableContent.getSpanEnd(span);
					if (spanStart >= iconStart && spanEnd <= iconEnd) {
						adjustableContent.removeSpan(span);
					} else {
						needToPlaceIcon = false;
						break;
					}
				}
			}

			if (needToPlaceIcon) {
				if (data.icon != null) {
					Phrase phrase;
					if (data.icon.hasEmojiFallback()) {
						if (data.icon.primaryPhrase != null
								&& data.icon.primaryPhrase.isFullReplacement()) {
							phrase = data.icon.primaryPhrase;
							String phraseName = data.icon.primaryPhrase
									.getName();
							adjustableContent.replace(iconStart, iconEnd,
									phraseName);
							// Example: a 2-character emoji replaced by a 5-character phrase name
							// adds 3 to the shift for later icons.
							sizeChangeDueToPhraseNameUse -= (iconEnd - iconStart)
									- phraseName.length();
							insertTeltevikIconToText(context,
									adjustableContent, data.icon, iconStart,
									phrase, suggestionDisplayer,
									iconInfoDisplayer, container, parser, isOutgoing, true, useSmallIconSize);
						} else {
							Log.w(true,
									TAG,
									"Icon with emoji fallback doesn't have a full replacement phrase . Id: "
											+ data.icon.id);
						}
					} else {
						phrase = TeltevikPhraseReplacementData
								.getDataParser().getPhraseByName(
										data.phraseName);
						if (phrase == null) {
							Log.i(TAG,
									"received phrase name which is not present in the map: "
											+ data.phraseName + " Map version: "
											+ parser.getKeywordsVersion());
							// Built from the received name and replacement text, so the icon
							// covers only the replaced part.
							phrase = new PhraseWithPartToReplace(
									data.phraseName, data.replacementText,
									data.icon);
						}
						insertTeltevikIconToText(context,
								adjustableContent, data.icon, iconStart,
								phrase, suggestionDisplayer,
								iconInfoDisplayer, container, parser, isOutgoing, true, useSmallIconSize);
					}
				}
			}
		}
		// Runs after the decoded icons are placed, so their spans count as existing content.
		if (TeltevikPrivateConfig.getInstance().coverEmojiWithImages) {
			TeltevikIconConverter
					.coverEmojiWithImages(adjustableContent, parser, context, suggestionDisplayer, iconInfoDisplayer, container, isOutgoing, useSmallIconSize);
		}
		AnalyticsReporter.isInitialized();
	}

	static void decodeMessage(Context context,
			Editable editableContainingMessageToDecode,
			ISuggestionDisplayer suggestionDisplayer,
			IIconInfoDisplayer iconInfoDisplayer, ITeltevikTextContainer container,
			JsonParser parser, boolean isOutgoing, TeltevikPrivateConfig.IconEncodingMethod method, boolean useSmallIconSize) {
		if (suggestionDisplayer == null) {
			// Edit text is being used
			removeAllEditTextSpecificSpans(editableContainingMessageToDecode);
		}

		if (iconInfoDisplayer == null) {
			// Text View is being used
			removeAllTextViewSpecificSpans(editableContainingMessageToDecode);
		}
		
		TeltevikDecoderResult result = null;
		if (method != null) {
			// Viral links are decoded as invisible text, because the viral text travels as an
			// invisible sequence.
			if (method == TeltevikPrivateConfig.IconEncodingMethod.Invisible || method == TeltevikPrivateConfig.IconEncodingMethod.ViralLink) { 
				result = insertTeltevikIconsToTextEncodedAsInvisible(context,
						editableContainingMessageToDecode, suggestionDisplayer,
						iconInfoDisplayer, container, parser, isOutgoing, useSmallIconSize);
			} else if (method == TeltevikPrivateConfig.IconEncodingMethod.Url) {
				result = insertTeltevikIconsToTextEncodedInUrl(context,
						editableContainingMessageToDecode, suggestionDisplayer,
						iconInfoDisplayer, container, parser, isOutgoing, useSmallIconSize);
			}
		} else if (TeltevikPrivateConfig.getInstance().useOnlyConfiguredEncodingMethodForDecoding == true) {
			if (TeltevikPrivateConfig.getInstance().iconEncodingMethod == TeltevikPrivateConfig.IconEncodingMethod.Invisible) {
				result = insertTeltevikIconsToTextEncodedAsInvisible(context,
						editableContainingMessageToDecode, suggestionDisplayer,
						iconInfoDisplayer, container, parser, isOutgoing, useSmallIconSize);
			} else {
				result = insertTeltevikIconsToTextEncodedInUrl(context,
						editableContainingMessageToDecode, suggestionDisplayer,
						iconInfoDisplayer, container, parser, isOutgoing, useSmallIconSize);
			}
		} else {
			// The URL decoder is tried when the invisible decoder sets an error or finds no icon.
			result = insertTeltevikIconsToTextEncodedAsInvisible(context,
					editableContainingMessageToDecode, suggestionDisplayer,
					iconInfoDisplayer, container, parser, isOutgoing, useSmallIconSize);
			if (result.getError() != null || result.getIcons().isEmpty()) {
				result = insertTeltevikIconsToTextEncodedInUrl(context,
						editableContainingMessageToDecode, suggestionDisplayer,
						iconInfoDisplayer, container, parser, isOutgoing, useSmallIconSize);
			}
		}
		if (result == null || result.getError() != null)
			Log.w(false,
					TAG,
					"Could not decode message: "
							+ editableContainingMessageToDecode
							+ ". Parser version: "
							+ parser.getKeywordsVersion()
							+ ". Because: "
							+ (result != null && result.getError() != null ? result
									.getError().message
									: "result is null"));
	}

	private static boolean doesMessageContainTeltevikContent(Spannable spannable) {
		TeltevikImageSpan[] imageSpans = getAllTeltevikContentInMessage(spannable);
		return imageSpans != null && imageSpans.length > 0;
	}

	private static String encodeTeltevikMessage(TeltevikDecoderResult tempResult) {
		String message = tempResult.getMessage().toString();
		if (tempResult.getIcons().isEmpty())
			return message; // no need to encode icons

		// Encode the icon indexes in the url
		Uri.Builder tempEncodedUri = Uri.parse(
				TeltevikPrivateConfig.getInstance().upgradeUrl).buildUpon();
		int iInd = 0;
		int sizeChange = 0;
		Iterator<TeltevikDecoderIconData> iconsIter = tempResult.getIcons()
				.iterator();
		while (iconsIter.hasNext()) {
			TeltevikDecoderIconData icon = iconsIter.next();
			if (icon.icon == null) {
				Log.w(true, TAG, "icon.icon is null");
			}
			String id = icon.icon.getFileName();
			// si is relative to the message after earlier emoji substitutions.
			int si = icon.subphraseStartIndex + sizeChange;
			String replacementString = icon.replacementText;
			String phraseName = icon.phraseName;

			if (icon.icon.hasEmojiFallback()
					&& TeltevikPrivateConfig.getInstance().encodeEmojisWithEmojiUnicode) {
				String emoji = icon.icon.getUnicodeRepresentation();
				message = replaceAtLocation(message, icon.subphraseStartIndex
						+ sizeChange, replacementString.length(), emoji);
				sizeChange += 0 - replacementString.length() + emoji.length();
				// A plain emoji is sent only as unicode, with no query parameters.
				if (icon.icon.isEmoji) {
					// Do not put information about emojis in URL because they
					// can't be Teltevik stickers
					continue;
				}
				// The phrase name gets the same emoji at the offset of the replaced part inside
				// the phrase.
				phraseName = replaceAtLocation(phraseName,
						icon.subphraseStartIndex - icon.phraseStartIndex,
						replacementString.length(), emoji);
				replacementString = emoji;
			}

			int sl = si; // start location
			int l = replacementString.length(); // length

			String iStr = Integer.toString(iInd);
			// Keys are lowercase because the decoder lowercases the URL before reading it.
			tempEncodedUri.appendQueryParameter("si" + iStr,
					Integer.toString(sl));
			tempEncodedUri.appendQueryParameter("l" + iStr,
					Integer.toString(l));
			// pn is omitted when it equals the replacement text; the decoder then uses the
			// replacement text.
			if (!phraseName.equalsIgnoreCase(replacementString))
				tempEncodedUri.appendQueryParameter("pn" + iStr, phraseName);
			tempEncodedUri.appendQueryParameter("id" + iStr, id);

			iInd++;
		}
		tempEncodedUri.appendQueryParameter("v", "2.2");

		// ml is the length before the block is appended; the decoder subtracts it from the marker
		// position.
		tempEncodedUri.appendQueryParameter("ml", Integer.toString(message
				.length()));

		// Layout: message, marker, upgradeMessage, URL, marker.
		message += "\ufeff\ufeff"
				+ TeltevikPrivateConfig.getInstance().upgradeMessage
				+ tempEncodedUri.build().toString()
				+ "\ufeff\ufeff";
		return message;
	}

	private static String encodeTeltevikMessageV2(TeltevikDecoderResult tempResult) {
		String message = tempResult.getMessage().toString();
		if (tempResult.getIcons().isEmpty())
			return message; // no need to encode icons

		// Encode the icon ids as invisible characters with delimiters
		int sizeChange = 0;
		Iterator<TeltevikDecoderIconData> iconsIter = tempResult.getIcons()
				.iterator();
		while (iconsIter.hasNext()) {
			TeltevikDecoderIconData icon = iconsIter.next();
			String phraseName = icon.phraseName;
			String replacementString = icon.replacementText;
			String iconName = null;
			if (icon.icon != null) {
				iconName = Integer.toString(icon.icon.id,
						TeltevikPrivateConfig.getInstance().decoderRadix);

				int sequenceStartDelimIndex = icon.subphraseStartIndex
						+ sizeChange;
				int iconMessageStartIndex = icon.phraseStartIndex
						+ sizeChange;

				// Applied to sizeChange only after the icon has been encoded
				int sizeChangeDueToEmoji = 0;
				if (icon.icon.hasEmojiFallback()
						&& TeltevikPrivateConfig.getInstance().encodeEmojisWithEmojiUnicode) {
					String emoji = icon.icon.getUnicodeRepresentation();
					message = replaceAtLocation(message,
							sequenceStartDelimIndex, replacementString.length(),
							emoji);
					sizeChangeDueToEmoji = 0 - replacementString.length()
										+ emoji.length();
					if (icon.icon.isEmoji) {
						// Emojis are sent as unicode only because they
						// can't be Teltevik stickers
						sizeChange += sizeChangeDueToEmoji;
						continue;
					}
					
					// If the phrase cannot take the emoji, this icon is left without a sequence
					// (its emoji stays, with its size change) and encoding goes on with the next one.
					try {
					phraseName = replaceAtLocation(phraseName,
							sequenceStartDelimIndex - iconMessageStartIndex,
							replacementString.length(), emoji);
					} catch (StringIndexOutOfBoundsException e) {
						Log.e(true, TAG, "Caught a StringIndexOutOfBoundsException. PN: " + phraseName + ". RS: " + replacementString + ". phrase index: " + icon.phraseStartIndex + ". Subphrase index: " + icon.subphraseStartIndex, e);
						sizeChange += sizeChangeDueToEmoji;
						continue;
					}
					replacementString = emoji;
				} 
				
				// All icon ids (not only icons which are embedded in images) are encoded as text
				
				// Convert the name into a string of characters with the radix specified by config, adding enough 0s to fill a whole number of chunks
				

				int chunkSize = TeltevikPrivateConfig.getInstance().decoderChunkSize;
				// One extra character holds the number of chunks
				int numOfChunks = (int) Math.ceil(
						((float)iconName.length() + (float)1) /
						chunkSize);
				int radix = TeltevikPrivateConfig.getInstance().decoderRadix;
				// The count digit stores chunks minus one. Example with a chunk size of 2: a
				// 3-digit id needs ceil((3 + 1) / 2) = 2 chunks, is padded to 3 digits and gets
				// count digit 1, for 4 characters in all. A 4-digit id needs 3 chunks, is padded
				// to 5 digits and takes 6 characters.
				String numOfChunksStr = Integer.toString(numOfChunks - 1, radix);
				// The count is a single digit, so only up to radix chunks can be described.
				if (numOfChunks > radix) {
					Log.e(true, TAG, "Id is too long: " + iconName);
				}
				
				// Padding stops one short of lengthToFill so that, with the count digit in front,
				// the id fills a whole number of chunks.
				int lengthToFill = chunkSize * numOfChunks;
				for (int i = iconName.length(); i < lengthToFill - 1; i++) {
					iconName = '0' + iconName;				
				}
				
				// Prepend the number of chunks minus 1
				iconName = numOfChunksStr + iconName;

				String[] charsToEncodeNumberWith = TeltevikPrivateConfig.getInstance().decoderCodepointStrings;
				// Digits are swapped one at a time for their codepoint strings. This only
				// round-trips if decoderCodepointStrings has at least radix entries and none of
				// them contains a digit character of this radix.
				for (int i = 0; i < radix; i++) {
					String numToReplace = Integer.toString(i, radix);
					String charToReplaceWith = charsToEncodeNumberWith[i];
					iconName = iconName.replace(numToReplace, charToReplaceWith);
				}

				// Place the encoded icon name at the start of the phrase
				message = insertToString(message, iconName, iconMessageStartIndex);
				sizeChange += iconName.length();
				String delimiterString = TeltevikPrivateConfig.getInstance().delimiterString;

				// Place a delimiter in the location of the start of the
				// replacement string
				int startReplacementStringLocation = icon.subphraseStartIndex
						+ sizeChange;
				message = insertToString(message,
						delimiterString,
						startReplacementStringLocation);
				sizeChange += delimiterString.length();

				// Place a delimiter in the location of the end of the
				// replacement string
				int endReplacementStringLocation = icon.subphraseStartIndex
						+ sizeChange + replacementString.length();
				message = insertToString(message,
						delimiterString,
						endReplacementStringLocation);
				sizeChange += delimiterString.length();

				// Place a delimiter in the location of the end of the phrase
				// name string
				int endPhraseNameStringLocation = icon.phraseStartIndex
						+ sizeChange + phraseName.length();
				message = insertToString(message,
						delimiterString,
						endPhraseNameStringLocation);
				sizeChange += delimiterString.length() + sizeChangeDueToEmoji;
			} else {
				Log.e(true, TAG, "No icon id found for icon: " + icon);
			}
		}

		return message;
	}

	/**
	 * Collects the Teltevik icons in the spannable with their locations.
	 * 
	 * @return a result holding the plain text and the icons found in it
	 */
	private static TeltevikDecoderResult encodeInternal(Spannable spannable) {
		String originalText = spannable.toString();
		TeltevikDecoderResult tempResult = new TeltevikDecoderResult(Editable.Factory
				.getInstance().newEditable(originalText));
		TeltevikImageSpan[] imageSpans = getAllTeltevikContentInMessage(spannable);
		if (imageSpans == null || imageSpans.length == 0)
			return tempResult; // no teltevik content found in spannable

		// Sort the imageSpans according to their start index.
		Arrays.sort(imageSpans, new SpanStartSorter(spannable));

		for (TeltevikImageSpan images : imageSpans) {
			int[] locations = new int[] { spannable.getSpanStart(images),
					spannable.getSpanEnd(images) };
			int spanStartLocation = locations[0];
			int endLocation = locations[1];
			String phraseName = images.phrase.getName().toLowerCase(Locale.US);
			String replacementString = spannable.subSequence(spanStartLocation,
					endLocation).toString();
			// Despite its name, this is passed as the phrase start: the span start minus the
			// offset of the replaced part inside the phrase. Example: phrase "good morning" with
			// the icon over "morning" at 20 gives 20 - 5 = 15.
			int subphraseStartIndex = spanStartLocation
					- phraseName.toLowerCase(Locale.US).indexOf(
							replacementString.toLowerCase(Locale.US));
			
			// An offset larger than the span start would put the phrase before the start of the
			// text.
			if (subphraseStartIndex < 0) {
				// Fall back to the replacement text as the phrase
				subphraseStartIndex = spanStartLocation;
				phraseName = replacementString.toLowerCase(Locale.US);
			}
			
			// If the phrase name, measured from the phrase start, runs past the end of the text,
			// only the replaced text is used.
			if (subphraseStartIndex + phraseName.length() > spannable
					.length()) {
				subphraseStartIndex = spanStartLocation;
				phraseName = replacementString.toLowerCase(Locale.US);
			}

			tempResult.addIcon(subphraseStartIndex, spanStartLocation,
					replacementString, phraseName, images.icon);
		}
		return tempResult;
	}

	/*
	 * Encodes the Teltevik icons appearing in the text using the given encoding
	 * method, or the configured one if no method is given.
	 */
	static String encodeMessage(Spannable spannable, Context context,
			boolean withAutoreplacement, TeltevikPrivateConfig.IconEncodingMethod method) {
		long startTime = System.currentTimeMillis();
		String returnValue = null;
		// Autoreplace runs first and changes the spannable, so shortcuts are encoded as icons.
		if (withAutoreplacement)
			TeltevikIconConverter.autoreplaceTextWithIcons(spannable, context);

		if (null == method) {
			method = TeltevikPrivateConfig.getInstance().iconEncodingMethod;
		}

		if (method == TeltevikPrivateConfig.IconEncodingMethod.Url) {
			// We use url encoding for teltevik icons
			returnValue = replaceTeltevikIconsWithTextEncodedInUrl(spannable);
		} else if (method == TeltevikPrivateConfig.IconEncodingMethod.Invisible) {
			// We use "invisible" sub-phrases for teltevik icons
			returnValue = replaceTeltevikIconsWithTextEncodedAsInvisible(spannable);
		} else if (method == TeltevikPrivateConfig.IconEncodingMethod.ViralLink) {
			returnValue = replaceTeltevikIconsWithTextEncodedAsInvisibleAndViralUrl(spannable);
		} else {
			Log.e(true, TAG, "received illegal encoding method: " + TeltevikPrivateConfig.getInstance().iconEncodingMethod);
		}

		if (AnalyticsReporter.isInitialized()) {
			AnalyticsReporter.ReportTiming (
					TeltevikConfiguration.Verbosity.Statistical,
					startTime,
					"Performance",
					"Encode Message - "
							+ TeltevikPrivateConfig.getInstance().iconEncodingMethod,
					String.valueOf(spannable.length()),
					TAG,
					"num chars"
			);
		}
		return returnValue;
	}

	/**
	 * Create a complete list of all the icons in the spannable.
	 * 
	 * @param spannable
	 *            A spannable containing teltevik images
	 * @return A list of all icons in the spannable. Can be NULL.
	 */
	private static TeltevikImageSpan[] getAllTeltevikContentInMessage(
			Spannable spannable) {
		return spannable.getSpans(0, spannable.length(),
				TeltevikImageSpan.class);
	}

	/*
	 * Returns the message with the encoded upgrade message removed (so the original message from the sender is preserved).
	 */
	static String getOriginalString(Context context, String message) {
		Editable editable = Editable.Factory.getInstance().newEditable(message);
		TeltevikStatics.makeSureTeltevikIsInitialized(false);
		// Only the first marker pair is stripped. An unterminated block leaves the message
		// unchanged.
		int upgradeStartIndex = editable.toString().indexOf(
				"\ufeff\ufeff");
		if (upgradeStartIndex >= 0) {
			int upgradeEndIndex = editable.toString().indexOf(
					"\ufeff\ufeff",
					upgradeStartIndex
							+ "\ufeff\ufeff".length());
			if (upgradeEndIndex < 0) {
				Log.e(true, TAG,
						"received message without end of upgrade message: "
								+ editable.toString());
			} else {

				// Delete upgrade message
				editable.delete(upgradeStartIndex, upgradeEndIndex
						+ "\ufeff\ufeff".length());

				return editable.toString();
			}
		}
		return message;
	}

	/**
	 * Returns null when the key is absent, setting an error only if it is required, and -1 with an
	 * error when it is not a number. A negative value, or zero unless zeroOK, sets an error but is
	 * still returned, so callers check the error before using it.
	 */
	private static Integer getQueryPartInt(TeltevikDecoderResult result, Uri uri,
			String label, String q, boolean required, boolean zeroOK) {
		Integer partAsInt = null;
		String part = getQueryPartString(result, uri, label, q, required);
		if (result.getError() != null || part == null)
			return partAsInt;
		try {
			partAsInt = Integer.parseInt(part);
			if (partAsInt < 0 || (partAsInt == 0 && !zeroOK))
				result.setError("received url with illegal " + label + ": " + uri.toString());
		} catch (NumberFormatException e) {
			result.setError("received url with illegal " + label + ": " + uri.toString(), e);
			return -1;
		}
		return partAsInt;
	}

	private static String getQueryPartString(TeltevikDecoderResult result, Uri uri,
			String label, String q, boolean required) {
		// The key is lowercased to match the lowercased URL.
		String returnVal = uri.getQueryParameter(q.toLowerCase(Locale.US));
		if (returnVal == null && required)
			result.setError("received url without " + label + " data: " + uri.toString());
		return returnVal;
	}

	/**
	 * Finds the first index within a String of any of the search Strings.
	 * 
	 * @param str
	 *            the String to check, may be null
	 * @param searchStrs
	 *            the Strings to find, may be null
	 * @return the first index of any of the search Strings, -1 if no match or
	 *         {@code null} input
	 */
	private static int indexOfAny(String str, String[] searchStrs) {
		if (str == null || searchStrs == null) {
			return INDEX_NOT_FOUND;
		}
		int firstIndex = Integer.MAX_VALUE;
		for (String searchStr : searchStrs) {
			if (searchStr == null) {
				continue;
			}
			int index = str.indexOf(searchStr);
			if (index != INDEX_NOT_FOUND && index < firstIndex) {
				firstIndex = index;
			}
		}
		if (firstIndex == Integer.MAX_VALUE) {
			firstIndex = INDEX_NOT_FOUND;
		}
		return firstIndex;
	}

	static void insertTeltevikIconToText(Context context, Spannable spannable,
			TeltevikSuggestionSpan suggestionSpan, IconData selectedIcon,
			ITeltevikTextContainer container, JsonParser parser, boolean isOutgoing, boolean useSmallIconSize) {
		int[] suggestionSpanLocation = new int[] {
				spannable.getSpanStart(suggestionSpan),
				spannable.getSpanEnd(suggestionSpan) };
		int suggestionSpanStartLocation = suggestionSpanLocation[0];
		Phrase phrase = suggestionSpan.phrase;
		ISuggestionDisplayer suggestionDisplayer = suggestionSpan.suggestionDisplayer;
		insertTeltevikIconToText(context, spannable, selectedIcon,
				suggestionSpanStartLocation, phrase, suggestionDisplayer, null,
				container, parser, isOutgoing, false, useSmallIconSize);
	}

	static void insertTeltevikIconToText(Context context, Spannable spannable,
			IconData selectedIcon, int suggestionSpanStartLocation,
			Phrase phrase, ISuggestionDisplayer suggestionDisplayer,
			IIconInfoDisplayer iconInfoDisplayer,
			ITeltevikTextContainer container, JsonParser parser, boolean isOutgoing, boolean addSuggestionSpan, boolean useSmallIconSize) {
		// The icon covers only the part of the phrase that is replaced, starting at the given
		// location.
		int suggestionSpanEndLocation = suggestionSpanStartLocation
				+ phrase.getLengthOfPartToReplace();

		// Place image for the suggestion span
		if (suggestionDisplayer != null) {
			// The overload that takes a suggestion span passes false, because a suggestion span is
			// already there.
			if (addSuggestionSpan) {
				TeltevikSuggestionSpan newSuggestionSpan = new TeltevikSuggestionSpan(
						phrase, suggestionDisplayer);
				spannable.setSpan(newSuggestionSpan, suggestionSpanStartLocation,
						suggestionSpanEndLocation, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		if (iconInfoDisplayer != null) {
			TeltevikIconInfoSpan infoSpan = new TeltevikIconInfoSpan(phrase, selectedIcon, iconInfoDisplayer);
			spannable.setSpan(infoSpan, suggestionSpanStartLocation,
					suggestionSpanEndLocation, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// Remove previous teltevik spans in this range that are not adjacent to it
		TeltevikWordMarkerSpan[] previousWordSpans = spannable.getSpans(
				suggestionSpanStartLocation, suggestionSpanEndLocation,
				TeltevikWordMarkerSpan.class);
		TeltevikImageSpan[] previousImageSpans = spannable.getSpans(
				suggestionSpanStartLocation, suggestionSpanEndLocation,
				TeltevikImageSpan.class);
		// getSpans returns spans touching the range. Adjacent ones belong to neighbouring text and
		// are kept.
		if (previousWordSpans != null && previousWordSpans.length > 0) {
			for (TeltevikWordMarkerSpan span : previousWordSpans) {
				if (!Utils.isSpanAdjacentToRange(spannable,
						suggestionSpanStartLocation, suggestionSpanEndLocation,
						span)) {
					spannable.removeSpan(span);
				}
			}
		}
		if (previousImageSpans != null && previousImageSpans.length > 0) {
			for (TeltevikImageSpan span : previousImageSpans) {
				if (!Utils.isSpanAdjacentToRange(spannable,
						suggestionSpanStartLocation, suggestionSpanEndLocation,
						span)) {
					spannable.removeSpan(span);
				}
			}
		}

		int iconWidth, iconHeight;
		// Small size wins over edit text, which wins over text view. With no displayer at all, a
		// zero-size image span without a bitmap is placed, which still lets encodeInternal find
		// the icon.
		if (useSmallIconSize) {
			iconWidth = TeltevikPrivateConfig.getInstance().smallIconTextWidth;
			iconHeight = TeltevikPrivateConfig.getInstance().smallIconTextHeight;
		} else if (suggestionDisplayer != null) {
			iconWidth = TeltevikPrivateConfig.getInstance().iconInEditTextWidth;
			iconHeight = TeltevikPrivateConfig.getInstance().iconInEditTextHeight;			
		} else if (iconInfoDisplayer != null) {
			iconWidth = TeltevikPrivateConfig.getInstance().iconInTextViewWidth;
			iconHeight = TeltevikPrivateConfig.getInstance().iconInTextViewHeight;
		} else {
			// Add an image span without an image.
			spannable
			.setSpan(
					new TeltevikImageSpan(null, phrase, selectedIcon,
							isOutgoing, null, 0, 0), suggestionSpanStartLocation,
							suggestionSpanEndLocation,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return;
		}
		

		String imageUrl = TeltevikPrivateConfig.getInstance().assetsUrl + "/" + selectedIcon.getFileName();
		Bitmap cachedImage = Volley
				.getImageLoader()
				.getCached(
						imageUrl,
						TeltevikPrivateConfig.getInstance().maxIconSize,
						TeltevikPrivateConfig.getInstance().maxIconSize,
						selectedIcon.getFileName());
		if (cachedImage != null) {
			Log.v(TAG, "Creating image span from cached image to: "
					+ selectedIcon.getFileName());
			// Replace span with dynamic image span with an image (and special
			// behaviour)
			spannable
					.setSpan(
							new TeltevikImageSpan(cachedImage, phrase,
									selectedIcon, isOutgoing, context, iconWidth, iconHeight),
									suggestionSpanStartLocation,
							suggestionSpanEndLocation,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			// Replace span with dynamic image span without image (image will be
			// loaded and replaced later).
			Log.v(TAG, "Getting image from network: "
					+ selectedIcon.getFileName());
			// On a cache miss, a loading span holds the place and then requests the image.
			TeltevikLoadingImageSpan loadingSpan = new TeltevikLoadingImageSpan(
					iconWidth, iconHeight, context, phrase, selectedIcon, isOutgoing);
			spannable.setSpan(loadingSpan, suggestionSpanStartLocation,
							suggestionSpanEndLocation,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			loadingSpan.setImageUrl(TeltevikPrivateConfig.getInstance().assetsUrl + "/"
							+ selectedIcon.getFileName(),
							Volley.getImageLoader(),
							TeltevikPrivateConfig.getInstance().maxIconSize,
							TeltevikPrivateConfig.getInstance().maxIconSize
					);
			if (container != null) {
				container.addLoadingImageSpan(loadingSpan);
			}
		}
	}

	private static TeltevikDecoderResult insertTeltevikIconsToTextEncodedAsInvisible(
			Context context, Editable editable,
			ISuggestionDisplayer suggestionDisplayer,
			IIconInfoDisplayer iconInfoDisplayer,
			ITeltevikTextContainer container, JsonParser parser, boolean isOutgoing, boolean useSmallIconSize) {
		TeltevikDecoderResult result = decodeTeltevikMessageV2(editable, null);
		if (result.getError() != null) {
			Log.v(TAG,
					"Could not decode message as invisible because: "
							+ result.getError().message, result.getError().exception);
		} else {
			// Set spans etc. according to the text from the delimiters.
			decodeInternal(context, editable, suggestionDisplayer,
					iconInfoDisplayer, container, parser, isOutgoing, result, useSmallIconSize);
		}
		return result;
	}

	private static TeltevikDecoderResult insertTeltevikIconsToTextEncodedInUrl(Context context, Editable editable,
			ISuggestionDisplayer suggestionDisplayer,
			IIconInfoDisplayer iconInfoDisplayer,
			ITeltevikTextContainer container, JsonParser parser, boolean isOutgoing, boolean useSmallIconSize) {
		TeltevikDecoderResult result = decodeTeltevikMessage(editable, null);
		if (result.getError() == null) {
			decodeInternal(context, editable, suggestionDisplayer,
					iconInfoDisplayer, container, parser, isOutgoing, result, useSmallIconSize);
		}
		return result;
	}

	/**
	 * Inserts a String into another String at a specified index.
	 * 
	 * @param source
	 *            The source String
	 * @param toInsert
	 *            The String to insert
	 * @param index
	 *            The location to put the toInsert String
	 * @return source With toInsert inserted at index
	 */
	private static String insertToString(String source, String toInsert,
			int index) {
		// index must lie between 0 and source.length(), or substring throws
		// StringIndexOutOfBoundsException.
		String beginning = source.substring(0, index);
		String end = source.substring(index);

		return beginning + toInsert + end;
	}

	/**
	 * Checks if a CharSequence is empty ("") or null.
	 * 
	 * @param cs
	 *            the CharSequence to check, may be null
	 * @return {@code true} if the CharSequence is empty or null
	 */
	public static boolean isEmpty(final CharSequence cs) {
		return cs == null || cs.length() == 0;
	}

	/**
	 * Parses a string into an integer, where char-value is substituted in place
	 * of integer-value
	 * 
	 * @return the parsed value, or -1 if the input is empty or can't be parsed
	 */
	private static int parseUnicodeCharsToInt(TeltevikDecoderResult result,
			String unicodeInput) {
		// Replace the char-representations with the digit-value strings.
		int radix = TeltevikPrivateConfig.getInstance().decoderRadix;
		String[] charsToEncodeNumberWith = TeltevikPrivateConfig.getInstance().decoderCodepointStrings;
		String convertedInput = unicodeInput;
		// Reverses the encoder's mapping from codepoint strings back to radix digits.
		for (int i = 0; i < radix; i++) {
			String numToReplace = charsToEncodeNumberWith[i];
			String charToReplaceWith = Integer.toString(i, radix);
			convertedInput = convertedInput.replace(numToReplace,
					charToReplaceWith);
		}

		// Parse it
		int result2 = -1;
		// Empty input returns -1 without an error; callers treat negative values as failure.
		if (convertedInput.length() > 0) {
			try {
				result2 = Integer.valueOf(convertedInput, radix);
			} catch (NumberFormatException e) {
				result.setError("Could not parse chars to int: " + unicodeInput, e);
			}
		}

		return (result2);
	}

	static void removeAllTeltevikSpans(Spannable iconsContainer) {
		TeltevikWordMarkerSpan[] wordSpans = iconsContainer.getSpans(0,
				iconsContainer.length(), TeltevikWordMarkerSpan.class);
		if (wordSpans != null && wordSpans.length != 0) {
			for (TeltevikWordMarkerSpan span : wordSpans) {
				iconsContainer.removeSpan(span);
			}
		}
		TeltevikSuggestionSpan[] suggestionSpans = iconsContainer.getSpans(0,
				iconsContainer.length(), TeltevikSuggestionSpan.class);
		if (suggestionSpans != null && suggestionSpans.length != 0) {
			for (TeltevikSuggestionSpan span : suggestionSpans) {
				iconsContainer.removeSpan(span);
			}
		}
		TeltevikImageSpan[] iconSpans = iconsContainer.getSpans(0,
				iconsContainer.length(), TeltevikImageSpan.class);
		if (iconSpans != null && iconSpans.length != 0) {
			for (TeltevikImageSpan span : iconSpans) {
				iconsContainer.removeSpan(span);
			}
		}
	}

	private static void removeAllEditTextSpecificSpans(Spannable editable) {
		TeltevikWordMarkerSpan[] wordSpans = editable.getSpans(0,
				editable.length(), TeltevikWordMarkerSpan.class);
		if (wordSpans != null && wordSpans.length != 0) {
			for (TeltevikWordMarkerSpan span : wordSpans) {
				editable.removeSpan(span);
			}
			TeltevikSuggestionSpan[] suggestionSpans = editable.getSpans(0,
					editable.length(), TeltevikSuggestionSpan.class);
			if (suggestionSpans != null && suggestionSpans.length != 0) {
				for (TeltevikSuggestionSpan span : suggestionSpans) {
					editable.removeSpan(span);
				}
			}
		}
	}

	private static void removeAllTextViewSpecificSpans(Spannable editable) {
		TeltevikIconInfoSpan[] tooltipSpans = editable.getSpans(0,
				editable.length(), TeltevikIconInfoSpan.class);
		if (tooltipSpans != null && tooltipSpans.length != 0) {
			for (TeltevikIconInfoSpan span : tooltipSpans) {
				editable.removeSpan(span);
			}
		}
	}

	/**
	 * Encodes the Teltevik icons in the spannable as invisible characters.
	 * 
	 * @param spannable
	 *            - the text containing the icons
	 * @return - the encoded string
	 */
	private static String replaceTeltevikIconsWithTextEncodedAsInvisible(Spannable spannable) {
		TeltevikDecoderResult tempResult = encodeInternal(spannable);
		return encodeTeltevikMessageV2(tempResult);
	}

	private static String replaceTeltevikIconsWithTextEncodedAsInvisibleAndViralUrl(
			Spannable spannable) {
		if (!doesMessageContainTeltevikContent(spannable)) {
			// the user has chosen to send a viral link in his message but the
			// message contains no teltevik content.
			// so there will not be any viral link.
			return replaceTeltevikIconsWithTextEncodedAsInvisible(spannable);
		}
		// Works on a copy, so the caller's spannable keeps no viral text.
		Editable editable = Editable.Factory.getInstance().newEditable(spannable);

		TeltevikPrivateConfig config = TeltevikPrivateConfig.getInstance();
		int viralLinkImageId = config.viralLinkImageId;
		IconData icon = new IconData(viralLinkImageId,
				null, false, null, false, null);

		Phrase phrase = new Phrase(config.viralMessage + config.viralUrl, icon);

		TeltevikImageSpan imageSpan = new TeltevikImageSpan(null, phrase, icon,
				false, null, -1, -1);

		editable.append(config.viralMessage + config.viralUrl);

		// The span starts at the old length, which is the start of the appended text. Its viral id
		// makes the decoder strip that text.
		editable.setSpan(imageSpan, spannable.length(), spannable.length()
				+ (config.viralMessage + config.viralUrl).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return replaceTeltevikIconsWithTextEncodedAsInvisible(editable);
	}

	private static String replaceTeltevikIconsWithTextEncodedInUrl(
			Spannable spannable) {
		TeltevikDecoderResult tempResult = encodeInternal(spannable);
		return encodeTeltevikMessage(tempResult);
	}

	/**
	 * Replaces a String, where replacement is not done by String.replace, which
	 * searches for the string, but takes the replacement string length as
	 * parameter
	 * 
	 * @return the message with the given range replaced
	 */
	protected static String replaceAtLocation(String message, int beginIndex,
			int length, String replacement) {
		// Example: ("abcdef", 2, 3, "X") gives "abXf".
		String original = message.substring(0, beginIndex);
		String end = message.substring(beginIndex + length);

		return original + replacement + end;
	}

}
