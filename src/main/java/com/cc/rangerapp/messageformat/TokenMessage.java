/*
 * Holds name, token, sort and format strings as public fields, which Jackson maps by default;
 * create fills all four in argument order.
 */
package com.cc.rangerapp.messageformat;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class TokenMessage {
    public String name;
    public String token;
    public String sort;
    public String format;

    @JsonIgnore
    public static TokenMessage create(String name, String token, String sort, String format) {
        TokenMessage info = new TokenMessage();
        info.name = name;
        info.token = token;
        info.sort = sort;
        info.format = format;
        return info;
    }
}
