/*
 * Declares a final public class that has no members at all.
 */
package com.elroro.meets;

public final class ConstantsHolder {
}
