/*
 * Wraps the doubango NGN engine behind a lazily created singleton, so callers can start and stop
 * the engine, register or unregister a SIP identity, and send messages. register writes the
 * identity and network settings into the configuration service and commits them before it starts
 * the engine and asks the SIP service to register. On success it sets up event subscriptions; on
 * failure it posts a disconnected SIPConnectionEvent. sendSMS wraps its text in a CPIM envelope
 * that carries an IMDN message ID, sends it over a one-shot messaging session, and records the
 * outcome on the matching Realm Message.
 */
package com.cc.rangerapp.sip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cc.rangerapp.constants.CommonConstants;
import com.cc.rangerapp.event.SIPConnectionEvent;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.subscription.SipSubscribe;

import io.realm.Realm;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.doubango.ngn.NgnApplication;
import org.doubango.ngn.model.NgnHistoryEvent;
import org.doubango.ngn.model.NgnHistorySMSEvent;
import org.doubango.ngn.services.INgnConfigurationService;
import org.doubango.ngn.services.INgnSipService;
import org.doubango.ngn.sip.NgnMessagingSession;
import org.doubango.ngn.utils.NgnConfigurationEntry;
import org.doubango.ngn.utils.NgnUriUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * The single point of interaction for UI to the SIP stack
 */
public class SipManager {
    final private Engine mEngine;
    /**
     * Static and public, and assigned only in the constructor, so it stays null until getInstance
     * has run once.
     */
    public static INgnSipService mSipService;
    private final String TAG = SipManager.class.getName();
    private static SipManager sInstance = null;

    private SipManager() {
        mEngine = (Engine) Engine.getInstance();
        mSipService = mEngine.getSipService();
    }

    /**
     * Builds the instance on the first call and returns that same instance on every later call.
     */
    public static SipManager getInstance() {
        if (sInstance == null) {
            sInstance = new SipManager();
        }
        return sInstance;
    }

    @SuppressLint("HardwareIds")
    private static String generateMessageID() {
        WifiManager wifiManager = (WifiManager) NgnApplication.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = wifiManager.getConnectionInfo();
        String macAddress;
        if (wInfo.getMacAddress() != null) {
            macAddress = wInfo.getMacAddress().replace(":", "");
        } else {
            macAddress = "";
        }

        TelephonyManager telephonyManager = ((TelephonyManager) NgnApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE));
        String imei;
        if (telephonyManager.getDeviceId() != null) {
            imei = telephonyManager.getDeviceId();
        } else {
            imei = "";
        }

        return macAddress + imei + System.currentTimeMillis();
    }

    public Engine getEngine() {
        return mEngine;
    }

    /**
     * Starts the engine only when it is not already running; the outcome is logged and not
     * returned.
     */
    public void engineResume() {
        if (!mEngine.isStarted()) {
            if (mEngine.start()) {
                Log.d(TAG, "Engine started");
            } else {
                Log.d(TAG, "Failed to start the engine");
            }
        }
    }

    public void engineStop() {
        if (mEngine.isStarted()) {
            if (mEngine.stop()) {
                Log.d(TAG, "Engine stopped");
            } else {
                Log.d(TAG, "Failed to stop the engine");
            }
        }
    }

    /**
     * Short-circuits: when not registered it returns false without asking the SIP service to
     * unregister.
     */
    public boolean unRegister() {
        return mSipService.isRegistered() && mSipService.unRegister();
    }

    /**
     * Returns true when a registration request was accepted or one already exists. The final
     * outcome arrives later as a registration broadcast, which SipServiceHelper turns into a
     * SIPConnectionEvent.
     */
    public boolean register(String user, String pass) {
        final String SIP_SERVER_HOST = "iridiumgo.lan";
        final String SIP_DOMAIN = "iridiumgo.lan";
        final int SIP_SERVER_PORT = 5060;

        Log.d(TAG, "registerSIP, SIP timeout; " + CommonConstants.SIP_REG_TIMEOUT);

        INgnConfigurationService configService = mEngine.getConfigurationService();
        configService.putString(NgnConfigurationEntry.IDENTITY_DISPLAY_NAME, user);
        configService.putString(NgnConfigurationEntry.IDENTITY_IMPI, user);
        configService.putString(NgnConfigurationEntry.IDENTITY_IMPU, String.format("sip:%s@%s", user, SIP_DOMAIN));
        configService.putString(NgnConfigurationEntry.IDENTITY_PASSWORD, pass);
        configService.putString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, SIP_SERVER_HOST);
        configService.putInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, SIP_SERVER_PORT);
        configService.putString(NgnConfigurationEntry.NETWORK_REALM, SIP_SERVER_HOST);
        configService.putInt(NgnConfigurationEntry.NETWORK_REGISTRATION_TIMEOUT, CommonConstants.SIP_REG_TIMEOUT);
        // The settings are committed before the engine start and the register call below, so the
        // stack sees the new identity and timeout.
        configService.commit();

        // Reads the stored timeout back for logging only; -1 means the key was absent.
        int regTimeout = mEngine.getConfigurationService().getInt(NgnConfigurationEntry.NETWORK_REGISTRATION_TIMEOUT, -1);
        Log.d(TAG, "Config service reg timeout: " + regTimeout);

        if (!mEngine.isStarted()) {
            Log.d(TAG, "Engine not started");
            // The start result is not checked; registration is attempted either way.
            mEngine.start();
        }

        // An existing registration returns true at once, and the credentials passed here are not
        // re-registered.
        if (mSipService.isRegistered()) {
            Log.d(TAG, "Already Registered");
            return true;
        } else {
            Log.d(TAG, "Not Registered, Registering new user ");
            if (mSipService.register(NgnApplication.getContext())) {
                Log.d(TAG, " New Registration successful");
                /*
                * Subscribe the required events
                * For registration watcher, pass the password of the logged in user.
                * */
                SipSubscribe.subscribeToEvents(user,pass);
                return true;
            } else {
                Log.d(TAG, "New Registration failed");
                EventBus.getDefault().post(new SIPConnectionEvent(false));
                return false;
            }
        }
    }

    /**
     * Builds a CPIM body with IMDN headers, sends it as "message/CPIM" to the remote party, and
     * returns whether the session accepted the send.
     */
    private boolean sendSBDMessage(final String content, final String sRemoteParty, final String messageId) {
        Log.d(TAG, "sRemoteParty: " + sRemoteParty);

        NgnHistorySMSEvent ngnHistorySMSEvent = new NgnHistorySMSEvent(sRemoteParty, NgnHistoryEvent.StatusType.Outgoing);

        String cpimMessage = "NS: imdn <urn:ietf:params:imdn>\r\n";
        cpimMessage += "imdn.Message-ID: " + messageId + "\r\n";

        DateFormat df1 = new SimpleDateFormat("yyyy-MMM-d", Locale.US);
        // The pattern gives the year, the abbreviated English month name and the unpadded day.
        cpimMessage += "DateTime: " + df1.format(Calendar.getInstance().getTime()) + "\r\n";
        cpimMessage += "imdn.Disposition-Notification: processing\r\n";
        cpimMessage += "Content-type: application/octet-stream\r\n";
        // Counts UTF-8 bytes rather than characters, so content "é" gives a length of 2.
        cpimMessage += "Content-length: " + content.getBytes(StandardCharsets.UTF_8).length + "\r\n";
        // The empty line ends the header block; everything after it is the content.
        cpimMessage += "\r\n";
        cpimMessage += content;

        Log.d(TAG, "Message send initiated\r\n" + "\r\n" + cpimMessage);
        ngnHistorySMSEvent.setContent(content);
        String remotePartyUri = NgnUriUtils.makeValidSipUri(sRemoteParty);
        // A fresh session is created for each message and released straight after the send,
        // whether or not the send succeeded.
        NgnMessagingSession imSession = NgnMessagingSession.createOutgoingSession(mSipService.getSipStack(), remotePartyUri);

        boolean ret;
        if (!(ret = imSession.sendTextMessage(cpimMessage, "message/CPIM"))) {
            ngnHistorySMSEvent.setStatus(NgnHistoryEvent.StatusType.Failed);
        }
        NgnMessagingSession.releaseSession(imSession);

        return ret;
    }

    /**
     * Changes the shared static value only; it reaches the stack on the next register call, which
     * copies it into the configuration.
     */
    public void setSipRegTimeout(int timeout) {
        Log.d(TAG, "Setting timeout value to : " + timeout);
        CommonConstants.SIP_REG_TIMEOUT = timeout;
    }

    /**
     * Generates an ID when none is given, sends the message, then updates the Message whose id
     * matches. Changing that managed Realm object requires the caller to have a write transaction
     * open on realm. A missing record is skipped.
     */
    public boolean sendSMS(final String message, final String RECIPIENT_NUMBER, String messageId, Realm realm) {
        if (messageId == null) {
            messageId = generateMessageID();
        }
        Log.d(TAG, "Building SBD [" + messageId + "]: " + RECIPIENT_NUMBER + ": " + message);

        boolean acknowledgement = sendSBDMessage(message, RECIPIENT_NUMBER, messageId);
        Log.d(TAG, "Message sent");

        Message mess = realm.where(Message.class).equalTo("id", messageId).findFirst();
        if (mess != null) {
            // Ends with transmission type 6 when the send was accepted and 0 otherwise; the first
            // assignment is overwritten in both branches.
            mess.setTransmissionType(0);
            if (acknowledgement) {
                mess.setTransmissionType(6);
            } else {
                mess.setTransmissionType(0);
            }

        }

        // Returns true whatever the send result; the outcome is visible only through the stored
        // transmission type.
        return true;
    }

}
