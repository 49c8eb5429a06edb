/*
 * Declares verbosity levels, ordered from Verbose up to Off.
 */
package com.teltevik.data;

public class TeltevikConfiguration {
    public enum Verbosity {
        Verbose, Debug, Statistical, Info, Warning, Error, Billing, Off
    }
}
