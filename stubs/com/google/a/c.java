/* Stand-in for the Google Mobile Ads SDK (an ad service that cannot run here): only the members the mediation files name. */
package com.google.a;

/** The placement of an ad request. */
public enum c {
	UNKNOWN
}
