/*
 * Holds a single shared string constant, EMPTY_STRING, for reuse.
 */
package com.cc.rangerapp.util;

public class StringUtils {

    public static final String EMPTY_STRING = "";
}
