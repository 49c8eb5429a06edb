/* Stand-in for the SDK's repackaged Volley NetworkImageView: an ImageView that loads its image through ImageLoader. */
package com.teltevik.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teltevik.volley.VolleyError;

public class NetworkImageView extends ImageView {
	private ImageLoader.ImageContainer mContainer;
	private IResponseListener mResponseListener;

	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void registerResponseListener(IResponseListener listener) {
		mResponseListener = listener;
	}

	public void setImageUrl(String url, ImageLoader imageLoader, int maxWidth, int maxHeight, boolean shared) {
		if (mContainer != null) {
			mContainer.cancelRequest();
		}
		setImageBitmap(null);
		mContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
			public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
				if (container.getBitmap() != null) {
					setImageBitmap(container.getBitmap());
					if (mResponseListener != null) {
						mResponseListener.onSuccess();
					}
				}
			}

			public void onErrorResponse(VolleyError error) {
				if (mResponseListener != null) {
					mResponseListener.onError();
				}
			}
		}, maxWidth, maxHeight, shared);
	}
}
