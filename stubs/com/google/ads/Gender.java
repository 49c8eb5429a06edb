/* Stand-in for the Google Mobile Ads SDK (an ad service that cannot run here): only the members the mediation files name. */
package com.google.ads;

/** The gender of the user an ad request is for. */
public enum Gender {
	UNKNOWN
}
