/* Stand-in for the SDK's repackaged Volley: hands on to Volley 1.0.19 (com.mcxiaoke.volley:library). */
package com.teltevik.volley;

/** A failed request, wrapping Volley's error. */
public class VolleyError extends com.android.volley.VolleyError {

	public VolleyError(com.android.volley.VolleyError cause) {
		super(cause.getMessage(), cause);
	}
}
