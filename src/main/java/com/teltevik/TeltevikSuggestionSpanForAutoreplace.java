/*
 * Subclass adding nothing to its parent; its type alone sets these spans apart from other
 * suggestion spans.
 */
package com.teltevik;

import com.teltevik.data.Phrase;

public class TeltevikSuggestionSpanForAutoreplace extends TeltevikSuggestionSpan {
		public TeltevikSuggestionSpanForAutoreplace(Phrase phrase,
				ISuggestionDisplayer suggestionDisplayer) {
			super(phrase, suggestionDisplayer);
		}
	}
