/*
 * Pairs a decoder error message with its exception, which setError(String) leaves null.
 */
package com.teltevik;

public class TeltevikDecoderError {
    public TeltevikDecoderError(String message, Exception exception){
        this.message = message;
        this.exception = exception;
    }
    
    public String message;
    public Exception exception;
}
