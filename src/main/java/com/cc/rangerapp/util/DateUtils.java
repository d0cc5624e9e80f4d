/*
 * Converts between Date values and UTC ISO-8601 text with millisecond precision. Parsing also
 * accepts a second-precision form with a numeric zone offset.
 */
package com.cc.rangerapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    public static String getDateFormatIso8601(Date date) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // The Z is literal text, so the UTC zone set below is what makes the digits UTC. Without
        // it, they would follow the device zone while still ending in Z.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); // Quoted "Z" to indicate UTC, no timezone offset
        df.setTimeZone(tz);
        return df.format(date);
    }

    public static Date getDateFromFormatIso8601(String date) throws ParseException {
        String format2, format3;
        TimeZone tz = TimeZone.getTimeZone("UTC");

        format2 = "yyyy-MM-dd'T'HH:mm:ssZ";
        format3 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

        // The millisecond pattern is tried first. isValidFormat counts a format as matching as
        // soon as parse does not throw.
        if (isValidFormat(format3, date)) {
            SimpleDateFormat sdf = new SimpleDateFormat(format3);
            sdf.setTimeZone(tz);
            return sdf.parse(date);

        } else if (isValidFormat(format2, date)) {
            SimpleDateFormat sdf = new SimpleDateFormat(format2);
            sdf.setTimeZone(tz);
            return sdf.parse(date);

        } else {
            System.out.println("Format NO OK");
        }

        // Reached when neither pattern parses, so callers get null rather than a ParseException.
        return null;
    }

    private static boolean isValidFormat(String format, String value) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            date = sdf.parse(value);
            value.equals(sdf.format(date));
        } catch (ParseException ex) {
            return false;
        }
        return true;
    }
}
