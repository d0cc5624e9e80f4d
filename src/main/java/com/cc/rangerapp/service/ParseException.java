/*
 * Checked parse-failure exception, distinct from java.text.ParseException used by
 * MessageReceivedHelper.
 */
package com.cc.rangerapp.service;

public class ParseException extends Exception {

    public ParseException() {
    }

    public ParseException(String message) {
        super(message);
    }
}
