/*
 * Returns its argument unchanged, and throws a NullPointerException with no message when the
 * argument is null.
 */
package com.baijiayun.liveuibase.utils;

public class Precondition {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
