/*
 * Keeps process-wide tracker state in public static fields that ConnectionManager reads and writes
 * directly: the shared SDK instance and manager, connection and activation flags, one-shot
 * notification flags, the tracker address and names, and the credentials and token. The two
 * instance methods read and write the static comms field, so every instance sees the same value.
 */
package com.cc.rangerapp.rock7;

import java.util.concurrent.ScheduledFuture;

import uk.vallaren.connect.ConnectComms;

public class getComms {
    public ConnectComms getComm() {
        return comms;
    }

    public void setComms(ConnectComms comms1) {
        comms = comms1;
    }

    public static ConnectionManager connectionManagerObj;
    /**
     * The periodic RockSTAR task MainActivity runs, and whether it is running.
     */
    public static ScheduledFuture<?> taskHandle;
    public static Boolean taskHandleRun = false;
    /**
     * Set when the user logs out of the tracker; the alert flags keep each connection and
     * disconnection to one alert.
     */
    public static Boolean logoutTracker = false;
    public static Boolean alertConnected = false;
    public static Boolean alertDisconnected = false;
    public static Boolean wifiRestarted = false;
    public static Boolean rock7Retuned = false;
    public static Boolean flagComms = false;
    /**
     * Starts true, unlike the other state flags; deviceConnected and deviceDisconnected set it.
     */
    public static Boolean isconnected = true;
    public static Boolean isactivated = false;
    public static Boolean flag = false;
    public static Boolean flagCommsInit = false;
    public static Boolean flagConnManCreated = false;
    public static Boolean satTrackRented = false;
    public static Boolean satTrackReturned = false;
    public static Boolean satTrackNo = false;
    public static ConnectComms comms = null;
    public static Boolean appIdentifierSent = false;
    public static Boolean notifActivationSent = false;
    public static Boolean notifConnectionSent = false;
    public static Boolean appIdentifierGenerated = false;
    public static String lastGeoFencingMessage = "";
    public static String lastReadMessage = "";
    public static Boolean lastGeoFencingMessageSent = true;
    public static String lastTimeFencingMessage = "";
    public static Boolean lastTimeFencingMessageSent = true ;
    public static Boolean lastReadMessageSent = true ;
    /**
     * The address deviceReady connects to; when it is empty, deviceReady connects to nothing.
     */
    public static String deviceIdentifier = "";
    public static Boolean messageSent = false;
    public static int compteur = 0;
    public static int idAcMess = 0 ;
    public static short ladtMessageIdTransmitted = 0;
    public static long lastMessageIdRead = 0;
    /**
     * Epoch seconds of the last connection, set by deviceConnected; 0 until then.
     */
    public static long connectionStartime = 0;
    public static long disconnectionStartime = 0;
    public static String lastMessageReceived = "";
    /**
     * Activation identifier saved by activationCompleted; the Rock7API token calls need it
     * non-empty along with rock7user and rock7pwd.
     */
    public static String satTocken = "";
    public static String rock7user = "";
    public static String rock7pwd = "";
    public static String travelerid = "";
    /**
     * Tracker name from the previous enableConnection call, compared with newsatTrackerName to
     * detect rental and return.
     */
    public static String currentsatTrackerName = "";
    public static String newsatTrackerName = "";
    public static int disconnectedCouter = 0;
    public static String iridiumIMEI = "";
    public static boolean iridiumRented = false;
    public static boolean iridiumRetuned = true;
}
