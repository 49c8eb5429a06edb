package com.teltevik;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.TextUtils;

import com.teltevik.analytics.NonThrowingRunnable;
import com.teltevik.data.Phrase;
import com.teltevik.volley.VolleyError;
import com.teltevik.volley.toolbox.IResponseListener;
import com.teltevik.volley.toolbox.ImageLoader;
import com.teltevik.volley.toolbox.ImageLoader.ImageContainer;
import com.teltevik.volley.toolbox.ImageLoader.ImageListener;

import java.util.HashMap;

/**
 * Placeholder span that loads an image by URL, notifies listeners registered per caller, and can
 * swap itself for an TeltevikImageSpan.
 */
public class TeltevikLoadingImageSpan {

	protected static final String TAG = "TeltevikLoadingImageSpan";
	String mUrl;
	/**
	 * Keyed by caller, so a caller registering again replaces its earlier listener rather than
	 * adding a second one.
	 */
	HashMap<Object, IResponseListener> mRequestListeners = new HashMap<Object, IResponseListener>();
	Handler mHandler = null;
	Bitmap mBitmap;
	private ImageContainer mImageContainer;
	private int mMaxWidthForCache;
	private int mMaxHeightForCache;
	private ImageLoader mImageLoader;
	private int mMaxWidth;
	private int mMaxHeight;
	private IconData mIcon;
	private Phrase mPhrase;
	private boolean mIsFromEmoticonsButton;

	public TeltevikLoadingImageSpan(int maxWidth, int maxHeight, Context context, Phrase phrase,  IconData icon, boolean isFromEmoticonsButton) {
		// Main-looper handler, so posted work always runs on the UI thread whatever thread built
		// the span.
		mHandler = new Handler(Looper.getMainLooper());
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
		mIcon = icon;
		mPhrase = phrase;
		mIsFromEmoticonsButton = isFromEmoticonsButton;
	}

	private void setDefaultImageOrNull() {
	}

	/**
	 * Needs setImageUrl to have been called first, since mImageLoader is used whenever the URL is
	 * non-empty.
	 */
	void loadImageIfNecessary(final boolean isInLayoutPass) {

		// If the URL to be loaded in this view is empty, cancel any old requests and clear the
		// currently loaded image.
		if (TextUtils.isEmpty(mUrl)) {
			if (mImageContainer != null) {
				mImageContainer.cancelRequest();
				mImageContainer = null;
			}
			setDefaultImageOrNull();
			return;
		}

		// if there was an old request in this view, check if it needs to be canceled.
		if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
			if (mImageContainer.getRequestUrl().equals(mUrl)) {
				return;
			} else {
				mImageContainer.cancelRequest();
				setDefaultImageOrNull();
			}
		}

		mImageContainer = mImageLoader.get(mUrl, new ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					Log.e(true, TAG, "OnErrorResponse. Url: " + mUrl);
					for (IResponseListener responseListener : mRequestListeners.values()) {
						responseListener.onError();
					}

				} catch (Throwable e) {
					Log.e(true, TAG, "Caught exception in onErrorResponse. Url: " + mUrl, e);
				}

			}

			@Override
			public void onResponse(final ImageContainer container, final boolean isImmediate) {
				try {

					// If this was an immediate response that was delivered inside of a layout
					// pass do not set the image immediately as it will trigger a requestLayout
					// inside of a layout. Instead, defer setting the image by posting back to
					// the main thread.
					if (isImmediate && isInLayoutPass) {

						mHandler.post(new NonThrowingRunnable(TAG, "onResponse", "") {							
							@Override
							public void innerRun() {
								responseInternal(container, isImmediate);								
							}
						});
						
						
					} else {				
						responseInternal(container, isImmediate);
					}
				} catch (Throwable e) {
					// If handling the response throws, every listener gets onError. A second
					// failure there is only logged.
					try {
						Log.e(true, TAG, "Caught exception in onResponse. Url: " + mUrl, e);
						for (IResponseListener responseListener : mRequestListeners.values()) {
							responseListener.onError();
						}
					} catch (Throwable innerE) {
						Log.e(true, TAG, "Caught exception in onResponse error response. Url: " + mUrl, innerE);
					}
				}
			}

			void responseInternal(final ImageContainer container, final boolean isImmediate) {
				Bitmap bitmap = container.getBitmap();

				if (bitmap != null) {
					// mBitmap must be set before onSuccess, because listeners call
					// replaceWithImageSpan, which reads it.
					if (mRequestListeners.size() > 0) {
						mBitmap = bitmap;
						for (IResponseListener responseListener : mRequestListeners.values()) {
							responseListener.onSuccess();
						}
					} else {
						Log.w(true, TAG, "No listeners. Url: " + mUrl);
						// Nothing listens to this span, so detach it from the window
						mHandler.post(new NonThrowingRunnable(TAG, "detatching from window", "") {

							@Override
							public void innerRun() {
								onDetachedFromWindowCalled();
							}
						});	
					}
					
				} else if (isImmediate) {
					// An immediate response without a cached bitmap is ignored
					Log.d(TAG, "Received immediate null response");
				} else {
					Log.e(true, TAG, "Bitmap is null. Url: " + mUrl);
					for (IResponseListener responseListener : mRequestListeners.values()) {
						responseListener.onError();
					}
				}
			}
		}, mMaxWidthForCache, mMaxHeightForCache, false);
	}

	/**
	 * Cancels the request only when no caller is registered. Otherwise the request keeps running.
	 */
	void onDetachedFromWindowCalled() {
		Log.d(TAG, "detach called. Url: " + mUrl);

		if (mRequestListeners.size() > 0) {
			Log.d(TAG, "Not detaching cause this span is still hooked to something. Url: " + mUrl);
		} else {
			// Remove the current request when we detach from the view hierarchy.
			if (mImageContainer != null) {
				mImageContainer.cancelRequest();
				mImageContainer = null;
			}
		}
	}

	void onLayoutCalled() {
		Log.d(TAG, "layout called. Url: " + mUrl);
		loadImageIfNecessary(true);

	}
	
	public void registerResponseListener(Object caller, IResponseListener reponseListener) {
		Log.d(TAG, "Registering response listener. Url: " + mUrl);
		mRequestListeners.put(caller, reponseListener);
	}

	/**
	 * Returns false when this span is not in the spannable (start or end is -1). The image span is
	 * set over the same range before this span is removed.
	 */
	boolean replaceWithImageSpan(Spannable spannable, Context context) {
		int start = spannable.getSpanStart(this);
		int end = spannable.getSpanEnd(this);
		if (start < 0 || end < 0) {
			Log.v(TAG, "Span is not in the spannable. Url: " + mUrl);
			return false;
		}
		
		spannable.setSpan(new TeltevikImageSpan(mBitmap, mPhrase, mIcon, mIsFromEmoticonsButton, context, mMaxWidth, mMaxHeight), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.removeSpan(this);
		return true;
	}

	/**
	 * Only stores settings. Loading starts on the next loadImageIfNecessary call.
	 */
	public void setImageUrl(String url, ImageLoader imageLoader, int maxWidthForCache, int maxHeightForCache) {
		mUrl = url;
		mImageLoader = imageLoader;	
		mMaxWidthForCache = maxWidthForCache;
		mMaxHeightForCache = maxHeightForCache;
	}
	
	/**
	 * Removing a caller that never registered does nothing.
	 */
	public void unregisterResponseListener(Object caller) {
		Log.d(TAG, "Un-Registering response listener. Before remove: " + mRequestListeners.size() + " .Url: " + mUrl);
		IResponseListener removed = mRequestListeners.remove(caller);
		Log.d(TAG, "After remove: " + mRequestListeners.size() + ". Removed: " + (removed != null) + " .Url: " + mUrl);
	}
	
}
