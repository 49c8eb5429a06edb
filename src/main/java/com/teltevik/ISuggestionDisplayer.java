/*
 * Callback that shows icon suggestions for a marked phrase, using the parser it is given.
 */
package com.teltevik;

import com.teltevik.data.JsonParser;

/**
 * Shows the icon suggestions of a marked phrase.
 */
public interface ISuggestionDisplayer {
	public void displaySuggestions(TeltevikSuggestionSpan span, JsonParser parser);
}
