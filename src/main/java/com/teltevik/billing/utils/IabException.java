/*
 * Wraps an IabResult as a checked exception. Each constructor funnels into the last one, which
 * uses the result's message as the exception message and keeps the result for getResult.
 */
package com.teltevik.billing.utils;

public class IabException extends Exception {
	private static final long serialVersionUID = 1L;
	
	IabResult mResult;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }
    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabResult getResult() { return mResult; }
}
