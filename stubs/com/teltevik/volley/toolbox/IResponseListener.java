/* Stand-in for the SDK's repackaged Volley: the listener its NetworkImageView tells of a load. */
package com.teltevik.volley.toolbox;

public interface IResponseListener {
	void onSuccess();

	void onError();
}
