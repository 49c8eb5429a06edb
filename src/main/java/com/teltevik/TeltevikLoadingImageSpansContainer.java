/*
 * Tracks the loading image spans of one text container and swaps each for a real image span once
 * its bitmap arrives. addLoadingImageSpan registers a listener keyed by this container and starts
 * the load. On success, the listener replaces the placeholder, drops it from the set and then, on
 * the main thread, unregisters and detaches it. Layout, detach and text changes are passed on to
 * every tracked span, and results go to the optional mListener.
 */
package com.teltevik;

import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.TextUtils;

import com.teltevik.analytics.NonThrowingRunnable;
import com.teltevik.volley.toolbox.IResponseListener;

import java.util.HashSet;

public class TeltevikLoadingImageSpansContainer {

	/**
	 * Null when built with the one-argument constructor; each use checks for null.
	 */
	IResponseListener mListener;
	
	private static final String TAG = "TeltevikLoadingImageSpansContainer";
	/**
	 * A set, so adding the same span twice tracks it once. The span's listener map is keyed by
	 * caller, so re-registering replaces this container's earlier listener.
	 */
	private HashSet<TeltevikLoadingImageSpan> mSpans = new HashSet<TeltevikLoadingImageSpan>();
	ITeltevikTextContainer mTextContainer;
	
	public TeltevikLoadingImageSpansContainer(ITeltevikTextContainer te) {
		mTextContainer = te;
	}

	public TeltevikLoadingImageSpansContainer(ITeltevikTextContainer te, IResponseListener listener) {
		this(te);
		mListener = listener;
	}
		
	public void addLoadingImageSpan(final TeltevikLoadingImageSpan span) {
		mSpans.add(span);
		span.registerResponseListener(this, new IResponseListener() {
			
			@Override
			public void onSuccess() {
				Spannable spannable = mTextContainer.getText();
				boolean replaced = span.replaceWithImageSpan(spannable, mTextContainer.getView().getContext());
				if (!replaced) {
					Log.e(true, TAG, "Span not replaced");
				} else {
					
					
					// Removed at once so later layout and detach loops skip it. Unregistering is
					// posted because this callback runs while the span is iterating its listener
					// map, and removing from it there would throw ConcurrentModificationException.
					removeLoadingImagespan(span);
					
					new Handler(Looper.getMainLooper()).post(new NonThrowingRunnable(TAG, "onSuccess", "") {
						
						@Override
						public void innerRun() {
							span.unregisterResponseListener(TeltevikLoadingImageSpansContainer.this);
							Log.d(TAG, "detaching from span after replacing with image");
							// With this container unregistered, the span may have no listeners
							// left, which lets detach cancel its request.
							span.onDetachedFromWindowCalled();
							if (mListener != null) {
								mListener.onSuccess();
							}
						}
					});					
				}
			}
			
			@Override
			public void onError() {
				if (mListener != null) {
					mListener.onError();
				}
			}
		});

		// False because this is not inside a layout pass, so an immediate cached response is
		// applied at once.
		span.loadImageIfNecessary(false);
	}
	
	/**
	 * Spans stay in the set, so a later layout call reloads them, but no listener from this
	 * container hears the result.
	 */
	public void onDetachFromWindowCalled() {
		for (TeltevikLoadingImageSpan span : mSpans) {
			span.unregisterResponseListener(this);
			span.onDetachedFromWindowCalled();
		}
	}
	
	/**
	 * Passes true, so an immediate cached response is posted to the main thread instead of being
	 * applied during layout.
	 */
	public void onLayoutCalled() {
		for (TeltevikLoadingImageSpan span : mSpans) {
			span.onLayoutCalled();
		}
	}

	public void onSetText(Spannable text, Spannable oldText) {
		// Runs only when the old text is non-empty and differs from the new text.
		if (!TextUtils.isEmpty(oldText) && !oldText.equals(text)) {
			TeltevikLoadingImageSpan[] spans = oldText.getSpans(0, oldText.length(), TeltevikLoadingImageSpan.class);
			if (spans != null) {
				for (TeltevikLoadingImageSpan span : spans) {
					removeLoadingImagespan(span);
					span.unregisterResponseListener(this);
					span.onDetachedFromWindowCalled();
				}
			}
			onDetachFromWindowCalled();
		}
							
		if (!TextUtils.isEmpty(text)) {
			// Every placeholder in the new text is re-added. If the text is unchanged, a span
			// already in flight for the same URL returns early from its load.
			TeltevikLoadingImageSpan[] spans = text.getSpans(0, text.length(), TeltevikLoadingImageSpan.class);
			if (spans != null) {
				for (TeltevikLoadingImageSpan span : spans) {
					addLoadingImageSpan(span);
				}
			}	
		}		
	}		

	public void removeLoadingImagespan(TeltevikLoadingImageSpan span) {
		mSpans.remove(span);
	}
	
}
