/*
 * Appends one line per message to messages.log in the app's files directory, turning the message
 * into JSON with one shared Jackson ObjectMapper. Both public entry points go through write, which
 * is synchronized on the class so concurrent calls cannot interleave their lines.
 */
package com.cc.rangerapp.logger;

import android.util.Log;

import com.cc.rangerapp.messageformat.sem.MessageFormat;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.realm.Realm;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import org.doubango.ngn.NgnApplication;

/**
 * A plain log of the messages received and sent: one line each, in messages.log in the app's
 * files.
 */
public class MessageLog {

    private static final String TAG = MessageLog.class.getSimpleName();
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static void saveReceivedMessageToLog(MessageFormat message, boolean bySat) {
        write("received", message, bySat);
    }

    public static void saveSentMessageToLog(Realm realm, MessageFormat message, boolean bySat) {
        write("sent", message, bySat);
    }

    private static synchronized void write(String direction, MessageFormat message, boolean bySat) {
        File log = new File(NgnApplication.getContext().getFilesDir(), "messages.log");
        // The writer opens in append mode, so earlier lines are kept. Try-with-resources closes it
        // even when writing fails.
        try (FileWriter writer = new FileWriter(log, true)) {
            // Each line is the Date's toString, the direction, "by satellite" or "by network",
            // then the JSON.
            writer.write(new Date() + " " + direction + (bySat ? " by satellite " : " by network ")
                    + MAPPER.writeValueAsString(message) + "\n");
        } catch (JsonProcessingException e) {
            Log.e(TAG, "Message not logged", e);
        } catch (IOException e) {
            Log.e(TAG, "Log not written", e);
        }
    }
}
