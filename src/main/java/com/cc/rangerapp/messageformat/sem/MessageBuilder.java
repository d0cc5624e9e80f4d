package com.cc.rangerapp.messageformat.sem;

import com.cc.rangerapp.parser.DateParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MessageBuilder {

    /**
     * This method create a "token" type message.
     * It contains the sender id and the device token for push notifications
     *
     * @param senderId sender id
     * @param token    token
     * @return a token message
     */
    public static MessageFormat createTokenMessage(String senderId, String token) {

        // Token messages always use the single event id "S_0_0", type 26 and mid 1.
        List<String> eid = parseEid("S_0_0");

        MessageFormat mess = new MessageFormat(26, 1, eid,
                DateParser.getDateFormatIso8601(new Date()), senderId, token);

        return mess;
    }

    /**
     * This method is used to create a minimal SEM message which has the structure needed to be parsed correctly
     */
    private static MessageFormat createMinimalMessage(int mty, long mid, String eid, String sid, Date tsp,
                                               double latitude, double longitude) {

        // eid is split on commas into a list, e.g. "A,B" gives [A, B].
        MessageFormat mess = new MessageFormat(mty, mid, parseEid(eid),
                DateParser.getDateFormatIso8601(tsp), sid, null);


        // Every message built here carries "geo"; each caller adds its own "dta" afterwards.
        mess.putProperty("geo", GeoPoint.create(latitude, longitude));

        return mess;
    }

    /**
     * This method construct a simple message from the param
     */
    public static MessageFormat createSimpleMessage(int mty, long mid, String eid, String sid, Date tsp,
                                                    double latitude, double longitude) {

        MessageFormat mess = createMinimalMessage(mty, mid, eid, sid, tsp, latitude, longitude);

        // Plain messages carry ack 1 and sat 1.
        mess.putProperty("dta", Data.create(1, 1));

        return mess;
    }

    /**
     * This method create a chat message
     */
    public static MessageFormat createChatMessage(String travellerId, String eid, int mty, long mid, Date tsp,
                                                  double latitude, double longitude, String msg) {

        MessageFormat mess = createMinimalMessage(mty, mid, eid, travellerId, tsp, latitude, longitude);
        mess.setMsg(msg);

        mess.putProperty("dta", Data.create(1, 1));

        return mess;
    }

    /**
     * This method is used to create an observation message carrying the photo file names
     */
    public static MessageFormat createObservation(String travellerId, String eid, int pid, int mty, long mid,
                                                  Date tsp, String msg, double latitude, double longitude, List<String> picturePaths, long ref, int qty) {

        MessageFormat mess = createMinimalMessage(mty, mid, eid, travellerId, tsp, latitude, longitude);

        mess.setMsg(msg);

        ArrayList<String> photosNames = new ArrayList<>();
        String currentPhoto;
        // Keeps only the file name after the last '/', e.g. "/a/b/p1.jpg" gives "p1.jpg". A path
        // with no '/' stays whole because lastIndexOf gives -1 and -1 + 1 = 0. A null list throws
        // NullPointerException.
        for (int i = 0; i < picturePaths.size(); i++) {
            currentPhoto = picturePaths.get(i);
            photosNames.add(currentPhoto.substring(currentPhoto.lastIndexOf('/') + 1));
        }

        mess.putProperty("dta", DataObservation.create(qty, photosNames, ref, 1, 1));

        return mess;
    }

    /**
     * This method create a simple ack message stating that a message has been read
     */
    public static MessageFormat createReceivedReadMessageAck(String travellerId, String eid, int pid, int mty, long mid,
                                                             Date tsp, double latitude, double longitude, long ref) {
        MessageFormat mess = createMinimalMessage(mty, mid, eid, travellerId, tsp, latitude, longitude);

        // Acknowledgements carry ack 0 and point to the read message through ref.
        mess.putProperty("dta", DataRef.create(ref, 0, 1));

        return mess;
    }

    /**
     * This method creates a park violation message referencing another message
     */
    public static MessageFormat createParkViolationMessage(String travellerId, String eid, int pid, int mty, long mid,
                                                           Date tsp, double latitude, double longitude, long ref) {
        MessageFormat mess = createMinimalMessage(mty, mid, eid, travellerId, tsp, latitude, longitude);

        mess.putProperty("dta", DataRef.create(ref, 0, 1));

        return mess;
    }

    /**
     * This method parse a comma separated stream to a tab list
     *
     * @param eid string of separated element
     * @return tab list from this string
     */
    private static List<String> parseEid(String eid) {
        // A string with no comma becomes a one-element list. The result of Arrays.asList is
        // fixed-size, so add or remove on it throws. Trailing empty pieces are dropped by split,
        // e.g. "A,B," gives [A, B]. A null eid throws NullPointerException.
        if (eid.contains(",")) {
            return Arrays.asList(eid.split(","));
        } else {
            return Arrays.asList(eid);
        }
    }

    public static MessageFormat createTeamMessage(String travellerId, String eid, int pid, long mid, Date tsp, double latitude,
                                                  double longitude, String msg) {

        // The type is always 9 for team messages, whatever the caller wants.
        MessageFormat mess = createMinimalMessage(9, mid, eid, travellerId, tsp, latitude, longitude);
        mess.setMsg(msg);

        mess.putProperty("dta", Data.create(1, 1));

        return mess;
    }


    public static MessageFormat createTrafficMessage(String travellerId, String eid, int mty, long mid, Date tsp,
                                                     double latitude, double longitude, long ref) {
        MessageFormat mess = createMinimalMessage(mty, mid, eid, travellerId, tsp, latitude, longitude);

        mess.putProperty("dta", DataRef.create(ref, 0, 1));

        return mess;
    }
}
