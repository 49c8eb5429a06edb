/*
 * Unchecked error raised when the API is used before initialisation.
 */
package com.teltevik;

/**
 * Thrown by the public API when it is called before Teltevik.init.
 */
public class TeltevikNotInitializedException extends RuntimeException {

	public TeltevikNotInitializedException() {
		super("Teltevik is not initialized. Call Teltevik.init first");
	}
}
