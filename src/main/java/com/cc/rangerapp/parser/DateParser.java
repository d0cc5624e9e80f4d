/*
 * Converts Dates to and from ISO 8601 text in UTC with SimpleDateFormat, writing millisecond
 * precision with a literal Z and reading either that form or a second-precision form that carries
 * a numeric offset.
 */
package com.cc.rangerapp.parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateParser {
    public static String getDateFormatIso8601(Date date) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(tz);
        return df.format(date);
    }

    public static Date getDateFromFormatIso8601(String date) throws ParseException {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        String format2="yyyy-MM-dd'T'HH:mm:ssZ";
        String format1 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        // The millisecond form is tried first; text with seconds followed directly by an offset
        // such as +0100 has no dot, fails it, and is parsed by format2, whose Z letter takes the
        // offset from the text.
        if (isValidFormat(format1,date)){
            SimpleDateFormat sdf = new SimpleDateFormat(format1);
            sdf.setTimeZone(tz);
            return sdf.parse(date);
        }else if(isValidFormat(format2,date)){
            SimpleDateFormat sdf = new SimpleDateFormat(format2);
            sdf.setTimeZone(tz);
            return  sdf.parse(date);
        }
        System.out.println("Format NO OK");
        // Neither format parsed, so callers get null rather than a ParseException and must check
        // for it.
        return null;
    }

    // A value counts as valid as soon as it parses; the round-trip comparison does not decide.
    private static boolean isValidFormat(String format, String value) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            date = sdf.parse(value);
            value.equals(sdf.format(date));
        } catch (ParseException ex) {
            return false;
        }
        return true;
    }
}
