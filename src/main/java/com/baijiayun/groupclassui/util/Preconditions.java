/*
 * Fails fast with the given message on a null reference and otherwise returns it.
 */
package com.baijiayun.groupclassui.util;

public class Preconditions {
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
