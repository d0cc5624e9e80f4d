/*
 * Pulls the message id, datetime, status and recipient out of an SMS acknowledgement string and
 * returns them in an SMSAckResponse. It uses plain substring searches between known tags rather
 * than an XML parser, so the tags must appear in the expected form.
 */
package com.cc.rangerapp.data;

import android.util.Log;

public class SMSAckXmlParser {

    private static String TAG = SMSAckXmlParser.class.getSimpleName();
    public static SMSAckResponse parseSMSAck(String SMSAck) {
        
        Log.e(TAG, "SMS ACK response: " + SMSAck);

        SMSAckResponse mSMSAckResponse = new SMSAckResponse();

        // Newlines and tabs are removed so that the extracted values carry no layout whitespace.
        SMSAck = SMSAck.replaceAll("\n", "");
        SMSAck = SMSAck.replaceAll("\t", "");

        String startTag;
        String endTag;
        String remoteParty;

        int start;
        int end;

        // message id
        startTag = "<message-id>";
        endTag = "</message-id>";
        // If a start tag is missing, indexOf gives -1 and start becomes the tag length minus one
        // (11 for "<message-id>"). If the end tag is missing, end is -1 and substring throws
        // StringIndexOutOfBoundsException.
        start = SMSAck.indexOf(startTag) + startTag.length();
        end = SMSAck.indexOf(endTag, start);
        String messageId = SMSAck.substring(start, end);

        // datetime
        startTag = "<datetime>";
        endTag = "</datetime>";
        start = SMSAck.indexOf(startTag) + startTag.length();
        end = SMSAck.indexOf(endTag, start);
        String datetime = SMSAck.substring(start, end);

        Log.e(TAG, "Date: "+ datetime);

        // status
        startTag = "<status>";
        endTag = "</status>";
        start = SMSAck.indexOf(startTag) + startTag.length();
        end = SMSAck.indexOf(endTag, start);
        String status = SMSAck.substring(start, end);
        // The status may hold an empty element rather than text, so "<delivered/>" is reduced to
        // "delivered".
        status = status.replaceAll("<", "");
        status = status.replaceAll("/>", "");

        Log.e(TAG, "status "+status);
        
        // recipient uri
        startTag = "<recipient_uri>";
        endTag = "</recipient_uri>";
        start = SMSAck.indexOf(startTag) + startTag.length();
        end = SMSAck.indexOf(endTag, start);
        remoteParty = SMSAck.substring(start, end);
        remoteParty = remoteParty.replaceAll("<", "");
        remoteParty = remoteParty.replaceAll("/>", "");

        // Remove protocol and domain name
        startTag = "sip:";
        // Keeps only the user part between "sip:" and "@", so "sip:1234@host" gives "1234". A
        // missing "@" makes end -1, and substring then throws.
        start = remoteParty.indexOf(startTag) + startTag.length();
        end = remoteParty.indexOf("@", start);

        Log.e(TAG, "remoteParty "+remoteParty);
        
        String recipientURL = remoteParty.substring(start, end);

        mSMSAckResponse.setMessageId(messageId);
        mSMSAckResponse.setStatus(status);
        mSMSAckResponse.setDatetime(datetime);
        mSMSAckResponse.setRecipientURL(recipientURL);
        
        Log.e(TAG, mSMSAckResponse.toString());

        return mSMSAckResponse;
    }
}
