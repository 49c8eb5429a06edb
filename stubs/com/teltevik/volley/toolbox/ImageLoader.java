/*
 * Stand-in for the SDK's repackaged Volley ImageLoader: Volley 1.0.19's loader with a memory
 * cache, icons decoded to size by TeltevikBitmapDecodeUtils, and the SDK's listener types.
 */
package com.teltevik.volley.toolbox;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView.ScaleType;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.teltevik.TeltevikBitmapDecodeUtils;
import com.teltevik.volley.VolleyError;

public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

	public interface ImageListener {
		void onResponse(ImageContainer container, boolean isImmediate);

		void onErrorResponse(VolleyError error);
	}

	public static class ImageContainer {
		private final com.android.volley.toolbox.ImageLoader.ImageContainer mContainer;
		private final boolean mShared;
		private Bitmap mOwn;

		ImageContainer(com.android.volley.toolbox.ImageLoader.ImageContainer container, boolean shared) {
			mContainer = container;
			mShared = shared;
		}

		/** The cached bitmap if shared, else a copy of it that is this container's own (its caller may recycle it). */
		public Bitmap getBitmap() {
			Bitmap bitmap = mContainer.getBitmap();
			if (mShared || bitmap == null) {
				return bitmap;
			}
			if (mOwn == null) {
				mOwn = bitmap.copy(bitmap.getConfig(), false);
			}
			return mOwn;
		}

		public String getRequestUrl() {
			return mContainer.getRequestUrl();
		}

		public void cancelRequest() {
			mContainer.cancelRequest();
		}
	}

	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	ImageLoader(RequestQueue queue) {
		super(queue, new ImageCache() {
			public Bitmap getBitmap(String key) {
				return sCache.get(key);
			}

			public void putBitmap(String key, Bitmap bitmap) {
				sCache.put(key, bitmap);
			}
		});
	}

	/**
	 * Loads the image at url scaled to fit maxWidth x maxHeight. The listener is called at once
	 * with the cached bitmap or null, and later with the loaded one.
	 */
	public ImageContainer get(String url, final ImageListener listener, int maxWidth, int maxHeight, final boolean shared) {
		final ImageContainer[] wrapper = new ImageContainer[1];
		com.android.volley.toolbox.ImageLoader.ImageContainer container = get(url, new com.android.volley.toolbox.ImageLoader.ImageListener() {
			public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
				listener.onResponse(wrapper[0] != null ? wrapper[0] : new ImageContainer(response, shared), isImmediate);
			}

			public void onErrorResponse(com.android.volley.VolleyError error) {
				listener.onErrorResponse(new VolleyError(error));
			}
		}, maxWidth, maxHeight);
		wrapper[0] = new ImageContainer(container, shared);
		return wrapper[0];
	}

	/**
	 * The bitmap already loaded for url at this size, or null.
	 */
	public Bitmap getCached(String url, int maxWidth, int maxHeight, String fileName) {
		return sCache.get("#W" + maxWidth + "#H" + maxHeight + "#S" + ScaleType.CENTER_INSIDE.ordinal() + url);
	}

	@Override
	protected Request<Bitmap> makeImageRequest(final String url, final int maxWidth, final int maxHeight, ScaleType scaleType, final String cacheKey) {
		return new Request<Bitmap>(Request.Method.GET, url, new Response.ErrorListener() {
			public void onErrorResponse(com.android.volley.VolleyError error) {
				onGetImageError(cacheKey, error);
			}
		}) {
			@Override
			protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
				Bitmap bitmap = TeltevikBitmapDecodeUtils.decodeBitmapFromByteArray(response.data, maxWidth, maxHeight, url, true);
				if (bitmap == null) {
					return Response.error(new com.android.volley.ParseError(response));
				}
				return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
			}

			@Override
			protected void deliverResponse(Bitmap bitmap) {
				onGetImageSuccess(cacheKey, bitmap);
			}
		};
	}
}
