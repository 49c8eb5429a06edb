/*
 * Comparator that sorts icon spans by their start offset in one spannable.
 */
package com.teltevik;

import android.text.Spannable;

import java.util.Comparator;

/**
 * Orders icon spans by where they start in the spannable.
 */
class SpanStartSorter implements Comparator<TeltevikImageSpan> {
	private final Spannable mSpannable;

	SpanStartSorter(Spannable spannable) {
		mSpannable = spannable;
	}

	@Override
	public int compare(TeltevikImageSpan a, TeltevikImageSpan b) {
		// Plain subtraction is safe here because offsets are small and non-negative. A span not
		// attached to the spannable reports -1 and sorts first.
		return mSpannable.getSpanStart(a) - mSpannable.getSpanStart(b);
	}
}
