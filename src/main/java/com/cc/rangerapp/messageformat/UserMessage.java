/*
 * Holds first, last and pseudo strings as public fields; create assigns each argument unchanged,
 * so null arguments stay null.
 */
package com.cc.rangerapp.messageformat;

public class UserMessage {
    public String first;
    public String last;
    public String pseudo;

    public static UserMessage create(String first, String last, String pseudo) {
        UserMessage userMessage = new UserMessage();
        userMessage.first = first;
        userMessage.last = last;
        userMessage.pseudo = pseudo;
        return userMessage;
    }
}
