/*
 * Links the app to a tracker device over Bluetooth through the ConnectComms SDK, registering
 * itself as the SDK's discovery, response, activation and messaging delegate and keeping
 * connection state in getComms static fields. enableConnection picks the tracker address from the
 * stored Trip and a name table, notifies rental changes by comparing the tracker name with the one
 * saved by the previous call, then starts the SDK; deviceReady connects to that address and
 * deviceConnected starts activation when the device is not activated. activationCompleted stores
 * the activation token and passes it to Rock7API. messageStatusUpdated writes send progress onto
 * the matching Realm Message, and messageReceived hands incoming bytes to SaveMessageReceivedNew.
 */
package com.cc.rangerapp.rock7;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.cc.rangerapp.R;
import com.cc.rangerapp.event.RockstarConnectedEvent;
import com.cc.rangerapp.event.RockstarEvent;
import com.cc.rangerapp.model.Trip;
import com.cc.rangerapp.model.UserInfo;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.network.RouteMessage;
import com.cc.rangerapp.service.SaveMessageReceivedNew;
import com.cc.rangerapp.util.WidgetUtils;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import uk.vallaren.connect.ConnectComms;
import uk.vallaren.connect.device.ConnectDevice;
import uk.vallaren.connect.device.DeviceParameter;
import uk.vallaren.connect.enums.R7ActivationDesistStatus;
import uk.vallaren.connect.enums.R7ActivationError;
import uk.vallaren.connect.enums.R7ActivationMethod;
import uk.vallaren.connect.enums.R7ActivationState;
import uk.vallaren.connect.enums.R7CommandActionRequestType;
import uk.vallaren.connect.enums.R7ConnectionState;
import uk.vallaren.connect.enums.R7DeviceError;
import uk.vallaren.connect.enums.R7LockState;
import uk.vallaren.connect.enums.R7MessageStatus;
import uk.vallaren.connect.protocol.R7DeviceActivationDelegate;
import uk.vallaren.connect.protocol.R7DeviceDiscoveryDelegate;
import uk.vallaren.connect.protocol.R7DeviceMessagingDelegate;
import uk.vallaren.connect.protocol.R7DeviceResponseDelegate;

public class ConnectionManager implements R7DeviceDiscoveryDelegate, R7DeviceResponseDelegate,
        R7DeviceActivationDelegate, R7DeviceMessagingDelegate {
    private static final String TAG = ConnectionManager.class.getSimpleName();
    private final static String appKey = "YOUR_APP_KEY";
    private static final String APPLICATION_IDENTIFIER = "YOUR_APPLICATION_IDENTIFIER";
    private final String DEVICE_IDENTIFIER = "00:07:80:13:00:CB";

    private ConnectComms comms;
    /**
     * Held weakly so this manager does not keep the Context alive; getContext returns null once it
     * is collected, and that null is what notifications and message saving then receive.
     */
    private WeakReference<Context> context;
    private String myUsername = "YOUR_USERNAME";
    private String myPassword = "YOUR_PASSWORD";

    public ConnectionManager(Context context1) {
        context = new WeakReference<>(context1);
        try {
            // ConnectComms.init runs once per process, guarded by the static flag, while later
            // managers only fetch the shared instance and register themselves on it.
            if (getComms.flagCommsInit == false) {
                ConnectComms.init(context1);
                getComms.flagCommsInit = true;
            }
            comms = ConnectComms.getConnectComms();
            // The delegates are set as weak references and each new manager replaces the previous
            // ones, so the newest instance gets callbacks only while something else holds it
            // strongly.
            comms.discoveryDelegate = new WeakReference<R7DeviceDiscoveryDelegate>(this);
            comms.responseDelegate = new WeakReference<R7DeviceResponseDelegate>(this);
            comms.activationDelegate = new WeakReference<R7DeviceActivationDelegate>(this);
            comms.messagingDelegate = new WeakReference<R7DeviceMessagingDelegate>(this);
        } catch (Exception e) {
            // A failure here is only printed, which leaves comms null and makes later methods that
            // use it throw.
            e.printStackTrace();
        }
    }

    private RouteMessage routeMessage;

    public void setRouteMessage(RouteMessage routeMessage) {
        this.routeMessage = routeMessage;
    }

    /**
     * Returns the SDK's id for the sent message, or 0 when the device is not connected or sending
     * throws; when not connected the data is neither sent nor kept, only the SDK start is
     * requested, so the caller has to send again later.
     */
    public short sendMessage(byte[] message) {
        short rockmessageid = 0;
        Log.i(TAG, "ConnectionManager::sendMessage::  message");
        if (comms.isConnected()) {
            try {
                // messageStatusUpdated finds the Message whose satId equals this id, so status
                // updates only land if the caller stores it there.
                rockmessageid = comms.sendMessageWithData(message);
                Log.i(TAG, "ConnectionManager::sendMessage::  message" + message);
                Log.i(TAG, "ConnectionManager::sendMessage::  rockmessageid " + rockmessageid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "ConnectionManager::sendMessage::  before enableWithApplicationIdentifier");
            comms.enableWithApplicationIdentifier(APPLICATION_IDENTIFIER);
            Log.i(TAG, "ConnectionManager::sendMessage::  after enableWithApplicationIdentifier");
        }
        return rockmessageid;
    }

    /**
     * Sets getComms.deviceIdentifier, which deviceReady connects to, and compares the tracker name
     * from the first Trip with the one saved by the previous call so that each change raises one
     * rented, returned or no-tracker notification.
     */
    public void enableConnection() {
        Log.i(TAG, "ConnectionManager::enableConnection");
        String satName = null;
        String userName = null;
        Realm realm = Realm.getDefaultInstance();
        Trip trip = realm.where(Trip.class).findFirst();
        UserInfo userInfo = realm.where(UserInfo.class).findFirst();
        // With no Trip the new name is empty, which leads to the returned or no-tracker branch
        // below.
        if (trip == null){
            getComms.newsatTrackerName = "";
        } else {
            satName = trip.getSatName();
            // Assumes a UserInfo row exists whenever a Trip does; otherwise findFirst returned
            // null and this line throws.
            userName = userInfo.getFirstName();
            getComms.newsatTrackerName = satName;
            // The address saved on the RockSTAR settings screen.
            if (trip.getSatIdentifier() != null && !trip.getSatIdentifier().isEmpty()) {
                getComms.deviceIdentifier = trip.getSatIdentifier();
            }
        }
        // The Realm is closed before the Rock7API calls and notifications, so only the plain
        // values copied out above are used afterwards.
        realm.close();

        try {
            // Credentials are fetched only while both are still empty, so once either has been
            // filled no fetch is made here.
            if (getComms.rock7user.equalsIgnoreCase("") && getComms.rock7pwd.equalsIgnoreCase("")) {
                Rock7API.getContactfromRock7(appKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This name table runs after the stored identifier is applied, so for these five names its
        // address wins over the one saved in the Trip.
        if (getComms.newsatTrackerName != null) {
            if (getComms.newsatTrackerName.equalsIgnoreCase("RockSTAR 23093")){
                getComms.deviceIdentifier = "88:6B:0F:43:49:B4";
            }
            if (getComms.newsatTrackerName.equalsIgnoreCase("RockSTAR 20272")) {
                getComms.deviceIdentifier = "00:07:80:13:5B:04";
            }
            if (getComms.newsatTrackerName.equalsIgnoreCase("RockSTAR 20004")) {
                getComms.deviceIdentifier = "00:07:80:13:27:09";
            }
            if (getComms.newsatTrackerName.equalsIgnoreCase("RockSTAR 20002")) {
                getComms.deviceIdentifier = "00:07:80:12:FD:1F";
            }
            if (getComms.newsatTrackerName.equalsIgnoreCase("RockSTAR 20194")) {
                getComms.deviceIdentifier = "00:07:80:13:00:CB";
            }

            System.out.println("****************************************11111111111111");

            // Rented case: a name now but none last time; satTrackRented limits this to one
            // notification, and clearing satTrackReturned lets the next return notify again.
            if (!getComms.newsatTrackerName.equalsIgnoreCase("")
                    && getComms.currentsatTrackerName.equalsIgnoreCase("")) {
                if (getComms.satTrackRented == false) {
                    WidgetUtils.sendNotification(R.drawable.ic_chat_grey_400_36dp, 0,
                            "Sensa Notification", "Tracker rented : " + getComms.newsatTrackerName,
                            R.string.sensa_channel, getContext());
                    getComms.satTrackRented = true;
                    getComms.satTrackReturned = false;
                }
                System.out.println("****************************************2222222222222222222");

            }
        }
        // Returned case: no name now but one last time. Clearing deviceIdentifier stops
        // deviceReady from connecting, and the Rock7API call, made only when user, password and
        // token are all non-empty, carries the old name with an empty status.
        if (getComms.newsatTrackerName.equalsIgnoreCase("") &&
                !getComms.currentsatTrackerName.equalsIgnoreCase("")){
            if (getComms.satTrackReturned == false) {
                WidgetUtils.sendNotification(R.drawable.ic_chat_grey_400_36dp, 0,
                        "Sensa Notification",
                        "Tracker " + getComms.currentsatTrackerName + " returned to Park",
                        R.string.sensa_channel, getContext());
                getComms.satTrackReturned = true;
                getComms.satTrackRented = false;
            }
            System.out.println("****************************************3333333333333333333333333333");

            getComms.deviceIdentifier = "";
            if (!getComms.rock7user.equalsIgnoreCase("")
                    && !getComms.rock7pwd.equalsIgnoreCase("")
                    && !getComms.satTocken.equalsIgnoreCase("")) {
                Rock7API.sendSatTokenParamsToEtp(getComms.travelerid, comms.getActivationIdentifier(),
                        getComms.rock7user, getComms.rock7pwd, getComms.currentsatTrackerName, "");
            }
        }

        // No tracker before or now; satTrackNo keeps this notification to once until something
        // clears it, and the address is cleared as in the returned case.
        if (getComms.newsatTrackerName.equalsIgnoreCase("")
                && getComms.currentsatTrackerName.equalsIgnoreCase("")) {
            if (getComms.satTrackNo == false) {
                WidgetUtils.sendNotification(R.drawable.ic_chat_grey_400_36dp, 0,
                        "Sensa Notification", "no Tracker rented", R.string.sensa_channel, getContext());
                getComms.satTrackNo = true;
                getComms.satTrackReturned = false;
                getComms.satTrackRented = false;
            }
            System.out.println("****************************************44444444444444444444444444444");

            getComms.deviceIdentifier = "";
            if (!getComms.rock7user.equalsIgnoreCase("")
                    && !getComms.rock7pwd.equalsIgnoreCase("")
                    && !getComms.satTocken.equalsIgnoreCase("")) {
                Rock7API.sendSatTokenParamsToEtp(getComms.travelerid, comms.getActivationIdentifier(),
                        getComms.rock7user, getComms.rock7pwd, getComms.currentsatTrackerName, "");
            }
        }
        // The comparisons above read this saved name on the next call; for example a first call
        // with a Trip named X and an empty current name notifies rented, a later call without a
        // Trip sees new empty and current X and notifies returned, and a third call reaches the
        // no-tracker branch.
        getComms.currentsatTrackerName = getComms.newsatTrackerName;

        // Only starts the SDK when it is not already connected; connecting to the chosen address
        // happens in deviceReady.
        if (!comms.isConnected()) {
            Log.i(TAG, "ConnectionManager::enableConnection::  before enableWithApplicationIdentifier");
            comms.enableWithApplicationIdentifier(APPLICATION_IDENTIFIER);
            Log.i(TAG, "ConnectionManager::enableConnection::  after enableWithApplicationIdentifier");
        }
    }

    public void checkForMessages() {
        Log.i(TAG, "ConnectionManager:: checkForMessages::");
    }

    /**
     * Called when the SDK is ready: makes sure Bluetooth is on and connects to the selected tracker.
     */
    @Override
    public void deviceReady() {
        Log.i(TAG, "ConnectionManager:: deviceReady");

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            Log.i(TAG, "ConnectionManager:: Bluetooth not Enabled");
            bluetoothAdapter.enable();
        }
        // An empty identifier, set when no tracker is rented or it was returned, means no
        // connection is attempted.
        if (!getComms.deviceIdentifier.equalsIgnoreCase("")) {
            comms.connect(getComms.deviceIdentifier);
        }
    }

    public void requestSatelliteMessageCheck() {
        Log.i(TAG, "ConnectionManager:: requestSatelliteMessageCheck");
    }

    /**
     * Notifies the delegate that a device has been connected.
     * Starts the activation after a delay when the device is not activated yet.
     */
    @Override
    public void deviceConnected(ConnectDevice connectDevice, Boolean activated, Boolean locked) {
        Log.i(TAG, "ConnectionManager:: deviceConnected at:" + new Date());
        WidgetUtils.sendNotification(R.drawable.ic_chat_grey_400_36dp, 0,
                "Sensa Notification", "Device Connected at:" + new Date(), R.string.sensa_channel, getContext());

        // Set true here from the SDK's state; deviceDisconnected uses it to choose its restart
        // threshold.
        if (comms.isActivated() == true) {
            getComms.isactivated = true;
        }
        getComms.isconnected = true;
        // alertConnected and alertDisconnected swap on each connect and disconnect, so repeated
        // callbacks of the same kind post only one event.
        if (!getComms.alertConnected) {
            postRockstarEvent(RockstarEvent.DEVICE_CONNECTED);
            getComms.alertConnected = true;
            getComms.alertDisconnected = false;
        }
        // Epoch seconds; deviceDisconnected subtracts this to measure how long the link lasted.
        getComms.connectionStartime = System.currentTimeMillis()/1000;
        System.out.println("ConnectionManager:: deviceConnected getComms.connectionStartime:" + getComms.connectionStartime);

        if (activated == false) {
            // new Handler() binds to the calling thread's Looper, so this callback must arrive on
            // a thread that has one; activation then starts 5000 ms, that is 5 seconds, later with
            // the stored username and password.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    Log.i(TAG, "ConnectionManager:: deviceConnected Before activation");
                    ConnectComms instance = ConnectComms.getConnectComms();
                    instance.activateIp(myUsername, myPassword);
                    Log.i(TAG, "ConnectionManager:: deviceConnected Afer activation");
                }
            }, 5000);
        }
    }

    /**
     * Notifies the delegate that the device has been disconnected.
     */
    @Override
    public void deviceDisconnected() {
        Log.i(TAG, "ConnectionManager:: deviceDisconnected at:" + new Date());
        long currentTimeSec = System.currentTimeMillis()/1000;
        // Seconds since the last recorded connection; while connectionStartime is still 0 this
        // equals the current epoch seconds.
        long deltatime = currentTimeSec - getComms.connectionStartime ;
        System.out.println("ConnectionManager:: deviceDisconnected currentTimeSec:" + currentTimeSec);
        System.out.println("ConnectionManager:: deviceDisconnected deltatime:" + deltatime);
        long deltatimeMax = 90;
        // Unactivated, the threshold becomes the current time, which deltatime reaches only when
        // no connection start was recorded; activated, a link that began at 1000 and drops at 1100
        // gives 100, at least 90, and restarts Bluetooth, while dropping at 1050 gives 50 and does
        // not.
        if (getComms.isactivated == false) {
            deltatimeMax = currentTimeSec;
        }

        // Restart Bluetooth when the connection had lasted long enough
        if (deltatime >= deltatimeMax) {
            System.out.println("ConnectionManager:: deviceDisconnected call initiateConnection:");
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Both calls return at once and the adapter changes state asynchronously, so enable is
            // requested while the disable may still be in progress.
            bluetoothAdapter.disable();
            bluetoothAdapter.enable();
        }
        checkForMessages();
        getComms.isconnected = false;
        if (!getComms.alertDisconnected) {
            // After the user's log out, the screen says they are logged out.
            postRockstarEvent(getComms.logoutTracker ? RockstarEvent.DEVICE_DISCONNECTED_UNV : RockstarEvent.DEVICE_DISCONNECTED);
            // Swapping the flags re-arms the connected event for the next connection.
            getComms.alertDisconnected = true;
            getComms.alertConnected = false;
        }
    }

    /**
     * Tells the RockSTAR screen what happened and to redraw.
     */
    private void postRockstarEvent(int eventName) {
        RockstarEvent event = new RockstarEvent();
        event.eventName = eventName;
        EventBus.getDefault().post(event);
        EventBus.getDefault().post(new RockstarConnectedEvent());
    }

    @Override
    public void deviceParameterUpdated(DeviceParameter deviceParameter) { }

    @Override
    public void deviceBatteryUpdated(int level, Date date) { }

    @Override
    public void deviceStateChanged(R7ConnectionState newState, R7ConnectionState previousState) { }

    @Override
    public void deviceError(R7DeviceError r7DeviceError) { }

    @Override
    public void deviceLockStatusUpdated(R7LockState r7LockState) { }

    @Override
    public void locationUpdated(Location location) { }

    @Override
    public void creditBalanceUpdated(int creditBalance) { }

    @Override
    public void messageProgressUpdated(short messageId, int segment, int segmentCount) { }

    @Override
    public void messageCheckFinished() { }

    @Override
    public void messageProgressCompleted(short messageId) { }

    @Override
    public Boolean messageStatusUpdated(final short messageId, final R7MessageStatus status) {
        // The Realm opened here is closed in finally whatever happens in the transaction.
        Realm realm = Realm.getDefaultInstance();
        Log.i(TAG, "ConnectionManager:: messageStatusUpdated  status =" + status);
        Log.i(TAG, "ConnectionManager:: messageStatusUpdated  messageId =" + messageId);
        try {
            // Maps the SDK status to the stored transmission code: received by device 6,
            // transmitted 5, no credit 7, too long 8, transmitting 9, queued 10; any other status
            // is stored as 0.
            int mess = 0;
            if ( status == R7MessageStatus.R7MessageStatusReceivedByDevice ) {
                mess = 6;
            } else if (status == R7MessageStatus.R7MessageStatusTransmitted ) {
                mess = 5;
            } else if (status == R7MessageStatus.R7MessageStatusErrorNoCredit) {
                mess = 7;
            } else if ( status ==  R7MessageStatus.R7MessageStatusErrorToolong ) {
                mess = 8;
                System.out.println("MESSAGE TOO LONG");
            } else if (status ==  R7MessageStatus.R7MessageStatusTransmitting) {
                mess = 9;
            } else if (status ==  R7MessageStatus.R7MessageStatusQueuedForTransmission) {
                mess = 10;
            }
            final int transmissionStatus = mess;
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    Log.i(TAG, "ConnectionManager::messageStatusUpdated transmissionStatus" + transmissionStatus);
                    // The SDK id is matched against satId; if no Message matches, findFirst
                    // returns null, the setter throws, Realm cancels the transaction and the catch
                    // below prints the exception.
                    Message newMessage = realm.where(Message.class).equalTo("satId", messageId).findFirst();
                    newMessage.setTransmissionType(transmissionStatus);
                    // sendDate is overwritten on each status update, so it holds the time of the
                    // latest status rather than of the first send.
                    newMessage.setSendDate(new Date());
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (realm != null && !realm.isClosed()){
                realm.close();
            }
        }
        // Returns true even when the update failed.
        return true;
    }

    @Override
    public void activationCompleted(String rock7Username, String rock7Password, String iridiumIdentifier) {
        Log.i(TAG, "ConnectionManager:: activationCompleted");

        // getTravelerid also caches the traveller id in getComms.travelerid, which the
        // sendSatTokenParamsToEtp call at the end of this method passes on, so this call has to
        // come first.
        Rock7API.sendSortTokenToSEM(getTravelerid(), comms.getActivationIdentifier(), "SAT");

        System.out.println("ConnectionManager:: ActivationIdentifier=" + comms.getActivationIdentifier());
        // Storing the token makes the user, password and token checks here and in enableConnection
        // able to pass from now on.
        getComms.satTocken = comms.getActivationIdentifier();
        getComms.isactivated = true;
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Trip trip = realm.where(Trip.class).findFirst();
                // A missing Trip is skipped, so activation is then not recorded in Realm.
                if (trip != null) trip.setRock7activated(true);
            }
        });
        realm.close();
        postRockstarEvent(RockstarEvent.ACTIVATION_COMPLETED);
        WidgetUtils.sendNotification(R.drawable.ic_chat_grey_400_36dp, 0, "Sensa Notification",
                "Activation done", R.string.sensa_channel, getContext());
        // Same Rock7API call as in enableConnection, but with the status activated and the current
        // tracker name.
        if (!getComms.rock7user.equalsIgnoreCase("")
                && !getComms.rock7pwd.equalsIgnoreCase("")
                && !getComms.satTocken.equalsIgnoreCase("")) {
            Rock7API.sendSatTokenParamsToEtp(getComms.travelerid, comms.getActivationIdentifier(),
                    getComms.rock7user, getComms.rock7pwd, getComms.currentsatTrackerName, "activated");
        }
    }

    @Override
    public void activationFailed(R7ActivationError r7ActivationError) {
        Log.i(TAG, "ConnectionManager:: activationFailed r7ActivationError=" + r7ActivationError.toString());
    }

    @Override
    public void activationDesist(R7ActivationDesistStatus status, String account) { }

    @Override
    public void activationStarted(R7ActivationMethod r7ActivationMethod) {
        Log.i(TAG, "ConnectionManager:: activationStarted");
    }

    @Override
    public void activationStateUpdated(R7ActivationState r7ActivationState) { }

    /**
     * Notifies the delegate that a device discovery process has stopped.
     */
    @Override
    public void discoveryStopped() { }

    /**
     * Notifies the delegate that a device has been found
     *
     * @param deviceIdentifier the identifier of the device found.
     * @param deviceName       the name of the device found.
     */
    @Override
    public void discoveryFoundDevice(String deviceIdentifier, String deviceName) { }

    /**
     * Notifies the delegate that a device discovery process has started.
     */
    @Override
    public void discoveryStarted() {
        Log.i(TAG, "ConnectionManager:: discoveryStarted");
    }

    @Override
    public void inboxUpdated(short count) {
        Log.i(TAG, "ConnectionManager:: inboxUpdated  messages count=" + count);
        // Asks for a single message per inbox update; a count of zero requests nothing.
        if (count > 0 ) {
            try {
                comms.requestNextMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Boolean messageReceived(final  short messageId, final byte[] data)
    {
        // The raw payload goes to SaveMessageReceivedNew together with the weakly held Context,
        // which may already be null.
        SaveMessageReceivedNew.saveMessageFromBytes(data, getContext(), true);
        return true;
    }

    @Override
    public void deviceCommandReceived(R7CommandActionRequestType r7CommandActionRequestType) { }

    public Context getContext() {
        return context.get();
    }

    public void setContext(Context context) {
        // Replaces the weak reference, so later notifications and saves use the new Context.
        this.context = new WeakReference<>(context);
    }

    public void initiateConnection() {
        // Same SDK start as at the end of enableConnection, but without picking a tracker address,
        // so deviceReady connects to whatever identifier is already stored.
        if (!comms.isConnected()) {
            try {
                Log.i(TAG, "ConnectionManager:: initiateConnection");
                comms.enableWithApplicationIdentifier(APPLICATION_IDENTIFIER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public  String getTravelerid(){
        // Reads the first UserInfo row; with none, findFirst returns null and the next line
        // throws. The id is cached in getComms.travelerid, which enableConnection and
        // activationCompleted pass to Rock7API.
        Realm realm = Realm.getDefaultInstance();
        UserInfo userInfo = realm.where(UserInfo.class).findFirst();
        String travellerId = userInfo.getUserId();
        realm.close();
        getComms.travelerid = travellerId;
        return travellerId;
    }
}
