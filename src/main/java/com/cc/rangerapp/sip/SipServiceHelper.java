/*
 * Runs as a doubango native service that listens for SIP stack and Wi-Fi broadcasts and turns them
 * into EventBus events, Toasts and Realm updates. The receiver is built in onCreate, registered in
 * onStart and unregistered in onDestroy, so it gets broadcasts only between start and destroy.
 * Registration events report the connection state and the authentication or forbidden errors.
 * Subscription NOTIFY bodies go to SipNotify. Incoming messages are either IMDN delivery reports,
 * which update the stored Message's transmission type, or payloads saved as received messages
 * followed by an SBDEvent. A static helper finds the typed record linked to a Message.
 */
package com.cc.rangerapp.sip;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.cc.rangerapp.data.SMSAckResponse;
import com.cc.rangerapp.data.SMSAckXmlParser;
import com.cc.rangerapp.event.IridiumWifiConnectedEvent;
import com.cc.rangerapp.event.SBDEvent;
import com.cc.rangerapp.event.SIPConnectionEvent;
import com.cc.rangerapp.model.message.ISensaMessage;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.service.SaveMessageReceivedNew;
import com.cc.rangerapp.util.NetworkUtils;
import com.cc.rangerapp.subscription.SipNotify;

import io.realm.Realm;
import io.realm.RealmObject;

import java.io.UnsupportedEncodingException;

import org.doubango.ngn.NgnNativeService;
import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnInviteEventArgs;
import org.doubango.ngn.events.NgnMessagingEventArgs;
import org.doubango.ngn.events.NgnMsrpEventArgs;
import org.doubango.ngn.events.NgnRegistrationEventArgs;
import org.doubango.ngn.events.NgnRegistrationEventTypes;
import org.doubango.ngn.events.NgnSubscriptionEventArgs;
import org.doubango.ngn.utils.NgnUriUtils;
import org.greenrobot.eventbus.EventBus;

public class SipServiceHelper extends NgnNativeService {

    public static final int SBD_ACK_STATUS_SUCCESS = 0;
    public static final int SBD_ACK_STATUS_IN_PROGRESS = 1;
    public static final int SBD_ACK_STATUS_FAILED = 2;
    public static final int SBD_ACK_STATUS_ERROR = 3;
    public static final int SBD_ACK_STATUS_FORBIDDEN = 4;
    /**
     * Compared, ignoring case, against the phrase of an unregistration event to pick the
     * invalid-credentials Toast.
     */
    public static final String AUTHENTICATION ="Authentication failed";
    /**
     * Phrase that selects the already-logged-in Toast when an unregistration event carries it.
     */
    private final String FORBIDDEN = "Forbidden";
    private static final String TAG = SipServiceHelper.class.getSimpleName();
    /**
     * Created in onCreate, registered in onStart, and unregistered and set to null in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "SipServiceHelper onCreate()");
        mBroadcastReceiver = new BroadcastReceiver() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "Event received: " + intent.getAction());
                final String action = intent.getAction();

                if (NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT.equals(action)) {
                    // The event details travel as a parcelable extra; without them the event is
                    // logged and dropped.
                    final NgnRegistrationEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
                    if (args == null) {
                        Log.d(TAG, "Invalid event args");
                        return;
                    }
                    NgnRegistrationEventTypes type = args.getEventType();
                    // Only REGISTRATION_OK reports a connected state; the other registration types
                    // fall through to the checks below.
                    if(type == NgnRegistrationEventTypes.REGISTRATION_OK){
                        Log.d(TAG, "REGISTRATION SUCCESSFUL");
                        EventBus.getDefault().post(new SIPConnectionEvent(true));
                    }
                    else if(type == NgnRegistrationEventTypes.UNREGISTRATION_NOK|| type == NgnRegistrationEventTypes.UNREGISTRATION_OK||
                          type == NgnRegistrationEventTypes.UNREGISTRATION_INPROGRESS){
                        Log.d("SipServiceHelper","UNREG_NO/OK/INPROG -> isDeviceConnected set to false");
                    }
                    // All three unregistration types, including the one still in progress, post a
                    // disconnected event before the phrase is examined.
                    if(type == NgnRegistrationEventTypes.UNREGISTRATION_NOK||type == NgnRegistrationEventTypes.UNREGISTRATION_OK||
                            type == NgnRegistrationEventTypes.UNREGISTRATION_INPROGRESS) {
                        EventBus.getDefault().post(new SIPConnectionEvent(false));
                        Log.d(TAG, "Args: " + args.getPhrase());
                        // Matching ignores case, so the phrase "authentication failed" also shows
                        // the credentials Toast.
                        if(args.getPhrase().equalsIgnoreCase(AUTHENTICATION)) {
                            Log.d("SipServiceHelper","AUTHENTICATION -> isDeviceConnected set to false");
                            Toast.makeText(getApplicationContext(),"Invalid username or password",Toast.LENGTH_SHORT).show();
                        }else if (args.getPhrase().equalsIgnoreCase(FORBIDDEN)){
                            Toast.makeText(getApplicationContext(),"SBD User already logged in",Toast.LENGTH_SHORT).show();
                        }
                    }
                    Log.d(TAG, "Type " + type);
                } else if (NgnSubscriptionEventArgs.ACTION_SUBSCRIBTION_EVENT.equals(action)) {
                    NgnSubscriptionEventArgs args = intent.getParcelableExtra(NgnSubscriptionEventArgs.EXTRA_EMBEDDED);
                    if (args == null) {
                        return;
                    }
                    Log.d(TAG, String.valueOf(args.getEventType()));
                    switch (args.getEventType()) {
                        case INCOMING_NOTIFY:
                            Log.i(TAG, "Subscription Notify Event");
                            // The byte content is decoded with the platform default charset before
                            // parsing.
                            SipNotify.parseSubscriptionEvent(new String(args.getContent()));
                            break;
                        default:
                            break;
                    }
                } else if (NgnMessagingEventArgs.ACTION_MESSAGING_EVENT.equals(action)) {
                    Log.d(TAG, "ACTION_MESSAGING_EVENT received");
                    NgnMessagingEventArgs args = intent.getParcelableExtra(NgnMessagingEventArgs.EXTRA_EMBEDDED);
                    if (args == null) {
                        Log.d(TAG, "Invalid event args");
                        return;
                    }

                    switch (args.getEventType()) {
                        case INCOMING:
                            Log.v(TAG, "INCOMING event ");
                            final String remoteParty = intent.getStringExtra(NgnMessagingEventArgs.EXTRA_REMOTE_PARTY);
                            // Removes every "GMT" occurrence from the date string; the result is
                            // only logged.
                            final String incomingDate = intent.getStringExtra(NgnMessagingEventArgs.EXTRA_DATE).replace("GMT", "");
                            Log.d(TAG, "remote Party: " + remoteParty);
                            Log.d(TAG, "incomingDate: " + incomingDate);

                            // Delivery reports need an exact content-type match. They update a
                            // stored record and return early, so they are neither saved as
                            // messages nor followed by an SBDEvent.
                            if(args.getContentType().equals("message/imdn+xml")){
                                SMSAckResponse smsAckResponse = SMSAckXmlParser.parseSMSAck(new String(args.getPayload()));
                                final String messageId = smsAckResponse.getMessageId();
                                int status = 0;
                                // Maps the report status to a transmission type: "sent" gives 5,
                                // "processing" gives 1, and "failed" or any other value stays 0.
                                if(smsAckResponse.getStatus().equals("sent")){
                                    status = 5;
                                }else if(smsAckResponse.getStatus().equals("failed")){
                                    status = 0;
                                }else if(smsAckResponse.getStatus().equals("processing")){
                                    status = 1;
                                }
                                final int messageStatus = status;
                                // Opens a default Realm instance, runs the update synchronously in
                                // a transaction, and closes the instance afterwards; a report for
                                // an unknown ID changes nothing.
                                Realm realm = Realm.getDefaultInstance();
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        Message message = realm.where(Message.class).equalTo("id",messageId).findFirst();
                                        if(message != null) {
                                            message.setTransmissionType(messageStatus);
                                        }
                                    }
                                });
                                realm.close();
                                return;
                            }

                            NgnUriUtils.getUserName(remoteParty);

                            byte[] sbdMessage = args.getPayload();
                            // Null or empty payloads are not saved, but execution still reaches
                            // the SBDEvent post below.
                            if (sbdMessage != null && sbdMessage.length > 0) {
                                String message = null;
                                try {
                                    // UTF-8 is a charset every Java platform must support, so the
                                    // catch should not be reached for this name.
                                    message = new String(sbdMessage, "UTF-8");
                                    SaveMessageReceivedNew.saveMessageFromJsonString(message, SipServiceHelper.this.getApplicationContext(),true);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                Log.d(TAG, "SBD message: " + message);
                            }

                            // Posted for every incoming non-report message, even when no payload
                            // was saved.
                            EventBus.getDefault().post(new SBDEvent());
                            break;
                        default:
                            break;
                    }
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)
                        || WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(action)) {
                    IridiumWifiConnectedEvent wifiEvent = new IridiumWifiConnectedEvent();
                    // Either Wi-Fi action triggers a fresh connectivity check, and the result is
                    // posted as an event.
                    wifiEvent.isConnected = NetworkUtils.isConnectedToIridiumWifi(context);
                    EventBus.getDefault().post(wifiEvent);
                } else if (NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT.equals(action)) {
                    NgnRegistrationEventArgs args = intent.getParcelableExtra(NgnRegistrationEventArgs.EXTRA_EMBEDDED);
                    if (args == null) {
                        Log.d(TAG, "Invalid event args");
                    } else {
                        Log.d(TAG, "Event args phrase: " + args.getPhrase());
                        Log.d(TAG, "Event args event type: " + args.getEventType());
                    }
                }
            }
        };
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        Log.d(TAG, "SipServiceHelper: registering broadcast receiver");

        // Invite and MSRP actions are subscribed too; the receiver has no branch for them, so they
        // only reach the initial log line.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT);
        intentFilter.addAction(NgnInviteEventArgs.ACTION_INVITE_EVENT);
        intentFilter.addAction(NgnMessagingEventArgs.ACTION_MESSAGING_EVENT);
        intentFilter.addAction(NgnMsrpEventArgs.ACTION_MSRP_EVENT);
        intentFilter.addAction(NgnSubscriptionEventArgs.ACTION_SUBSCRIBTION_EVENT);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        // Android 13 and later take an export flag; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out, while broadcasts from the platform and the app itself still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.mBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // The null check together with clearing the field means a repeated onDestroy does not
        // unregister twice.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Loads the class named in the message, queries it through its "message.id" link field, and
     * casts the first match to ISensaMessage. It returns null when no record matches, throws
     * ClassNotFoundException for an unknown class name, and throws ClassCastException when the
     * record does not implement the interface.
     */
    public static ISensaMessage getSensaMessageByMty(Realm realm, Message message) throws ClassNotFoundException, ClassCastException {
        Class<? extends RealmObject> messageClass = (Class<? extends RealmObject>) Class.forName(message.getMessageClass());

        RealmObject mt = realm.where(messageClass).equalTo("message.id", message.getId()).findFirst();

        return (ISensaMessage) mt;
    }

}
