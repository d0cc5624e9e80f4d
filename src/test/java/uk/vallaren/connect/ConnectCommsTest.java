/*
 * Drives ConnectComms under Robolectric against a RockstarTracker placed in range and a ParkServer
 * started once for the class, then checks what reaches the tracker and what the library reports
 * back. Delegate records every callback a test asserts on. Like the app, it asks for the next
 * message whenever the inbox count is positive, so inbox tests never request messages themselves.
 * setUp enables the library through enabledComms, attaches the delegate in all three roles and
 * waits until the tracker is connected and identified. tearDown disconnects. Stores.await is used
 * wherever a result arrives later than the call that caused it.
 */
package uk.vallaren.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.location.Location;

import com.cc.rangerapp.Stores;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import parkserver.ParkServer;
import rockstar.RockstarTracker;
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
import uk.vallaren.connect.protocol.R7DeviceMessagingDelegate;
import uk.vallaren.connect.protocol.R7DeviceResponseDelegate;

@RunWith(RobolectricTestRunner.class)
public class ConnectCommsTest {

    /**
     * RockstarAppTest places a tracker at this same address and reuses enabledComms, so both
     * classes expect one tracker here.
     */
    static final String TRACKER = "00:07:80:13:00:CB";

    /** Records what the library tells the application, and asks for the next message as the app does. */
    static class Delegate implements R7DeviceResponseDelegate, R7DeviceActivationDelegate, R7DeviceMessagingDelegate {
        /**
         * Set in setUp so that inboxUpdated pulls messages from the same instance the test drives.
         */
        ConnectComms comms;
        boolean connected;
        R7ActivationError activationError;
        R7DeviceError deviceError;
        Location location;
        String activatedAccount;
        /**
         * Each entry is the message id joined by a colon to the status's string form, so tests
         * match exact pairs such as id + ":R7MessageStatusTransmitted".
         */
        final List<String> statuses = new ArrayList<>();
        final List<byte[]> received = new ArrayList<>();

        public void deviceReady() { }
        public void deviceConnected(ConnectDevice device, Boolean activated, Boolean locked) { connected = true; }
        public void deviceDisconnected() { connected = false; }
        public void deviceParameterUpdated(DeviceParameter parameter) { }
        public void deviceBatteryUpdated(int level, Date date) { }
        public void deviceStateChanged(R7ConnectionState newState, R7ConnectionState previousState) { }
        public void deviceError(R7DeviceError error) { deviceError = error; }
        public void deviceLockStatusUpdated(R7LockState lockState) { }
        public void locationUpdated(Location location) { this.location = location; }
        public void creditBalanceUpdated(int creditBalance) { }
        public void deviceCommandReceived(R7CommandActionRequestType requestType) { }
        public void activationStarted(R7ActivationMethod method) { }
        public void activationCompleted(String user, String password, String identifier) { activatedAccount = user; }
        public void activationFailed(R7ActivationError error) { activationError = error; }
        public void activationDesist(R7ActivationDesistStatus status, String account) { }
        public void activationStateUpdated(R7ActivationState state) { }
        /**
         * A count of zero ends the pull loop. Any positive count fetches one more message, so a
         * delivered message is drained without the test asking.
         */
        public void inboxUpdated(short count) { if (count > 0) comms.requestNextMessage(); }
        public Boolean messageReceived(short messageId, byte[] data) { received.add(data); return true; }
        public void messageCheckFinished() { }
        public void messageProgressUpdated(short messageId, int segment, int segmentCount) { }
        public void messageProgressCompleted(short messageId) { }
        public Boolean messageStatusUpdated(short messageId, R7MessageStatus status) {
            statuses.add(messageId + ":" + status);
            return true;
        }
    }

    /**
     * JUnit builds a new test instance for each test, so the recorded lists and fields start empty
     * every time.
     */
    private final Delegate delegate = new Delegate();
    private ConnectComms comms;
    private RockstarTracker tracker;

    @BeforeClass
    public static void startServer() throws Exception {
        ParkServer.start();
    }

    /**
     * Starts the library, then sets what enableWithApplicationIdentifier sets for a known
     * identifier, which this project does not hold.
     */
    static ConnectComms enabledComms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // appContext is cleared before init, so a value left by an earlier test is not kept.
        ConnectComms.appContext = null;
        ConnectComms.init(app);
        ConnectComms comms = ConnectComms.getConnectComms();
        comms.applicationId = 1;
        comms.characteristics = new ArrayList();
        comms.transferQueue = new CommandQueue();
        // responseBuffer is private, so it is set by reflection. The fields above are reached
        // directly because this test shares the library's package.
        Field responseBuffer = ConnectComms.class.getDeclaredField("responseBuffer");
        responseBuffer.setAccessible(true);
        responseBuffer.set(comms, new MessageChunkCombiner());
        // The Ready state is set last, once the characteristic list, queue and buffer exist.
        comms.setConnectionState(R7ConnectionState.R7ConnectionStateReady);
        return comms;
    }

    @Before
    public void setUp() throws Exception {
        // The tracker is put in range before the library is enabled and connect is called, so the
        // connection can find it.
        tracker = RockstarTracker.inRange(TRACKER, "RockSTAR 20194", "300234010000001");
        comms = enabledComms();
        delegate.comms = comms;
        // The delegates are held weakly. The final delegate field keeps the Delegate reachable for
        // the whole test.
        comms.responseDelegate = new WeakReference<>(delegate);
        comms.activationDelegate = new WeakReference<>(delegate);
        comms.messagingDelegate = new WeakReference<>(delegate);
        comms.connect(TRACKER);
        // Waiting for both the connected callback and the identifier given to inRange means no
        // test starts before the hardware identifier has been read.
        Stores.await(() -> delegate.connected && "300234010000001".equals(comms.getHardwareIdentifier()));
    }

    @After
    public void tearDown() {
        comms.disconnect();
    }

    /**
     * The paid answer for /connect/Activate applies only within this call. finally restores the
     * server's default even if the wait throws, so later activations see the default reply.
     */
    private void activatePaid() {
        Stores.answer("/connect/Activate", "{\"publicKey\":\"PK-7\",\"contactName\":\"Park 7\",\"creditBalance\":100}");
        try {
            comms.activateIp("park7", "secret");
            Stores.await(() -> delegate.activatedAccount != null);
        } finally {
            ParkServer.restore("/connect/Activate");
        }
    }

    @Test
    public void connectedTrackerIsUnlockedAndNotActivated() {
        // Right after setUp the tracker is connected and not activated. The lock state is awaited
        // because it arrives after the connection.
        assertTrue(comms.isConnected());
        assertEquals(false, comms.isActivated());
        Stores.await(() -> !comms.isLocked());
    }

    @Test
    public void unpaidActivationFailsAndPaidOneCompletes() {
        // No answer is set here, so the server's default reply for Activate makes activation fail
        // with Unsuccessful before the paid attempt.
        comms.activateIp("park7", "secret");
        Stores.await(() -> delegate.activationError != null);
        assertEquals(R7ActivationError.R7ActivationErrorUnsuccessful, delegate.activationError);
        assertEquals(false, comms.isActivated());

        activatePaid();
        assertEquals("Park 7", delegate.activatedAccount);
        assertTrue(comms.isActivated());
        // The paid reply's publicKey, contactName and creditBalance come back as the activation
        // identifier, the account name and a balance of 100.
        assertEquals("PK-7", comms.getActivationIdentifier());
        assertEquals(100, comms.getCreditBalance());
    }

    @Test
    public void sentMessageReachesTheTrackerWithItsStatusesAndTooLongIsRefused() {
        activatePaid();
        byte[] payload = "{\"mty\":1,\"msg\":\"hello\"}".getBytes(StandardCharsets.UTF_8);
        // The id is returned at once, and the statuses for that id arrive later through
        // messageStatusUpdated.
        short id = comms.sendMessageWithData(payload);

        Stores.await(() -> delegate.statuses.contains(id + ":R7MessageStatusTransmitted"));
        assertArrayEquals(payload, tracker.sent().get(0));
        assertTrue(delegate.statuses.contains(id + ":R7MessageStatusTransmitting"));
        // One sent message takes the balance from 100 to 99.
        assertEquals(99, comms.getCreditBalance());

        // A 400-byte payload is refused with ErrorToolong. The tracker's sent list stays at one,
        // so none of it went out.
        short tooLong = comms.sendMessageWithData(new byte[400]);
        Stores.await(() -> delegate.statuses.contains(tooLong + ":R7MessageStatusErrorToolong"));
        assertEquals(1, tracker.sent().size());
    }

    @Test
    public void messageInTheTrackersInboxIsReceivedThenDeleted() {
        byte[] fromPark = "{\"mty\":1,\"msg\":\"from the park\"}".getBytes(StandardCharsets.UTF_8);
        tracker.deliver(fromPark);

        // inboxSize dropping to zero shows the message was deleted from the tracker after it was
        // received.
        Stores.await(() -> delegate.received.size() == 1 && tracker.inboxSize() == 0);
        assertArrayEquals(fromPark, delegate.received.get(0));
    }

    @Test
    public void operationsThatSendNothingToTheTrackerDoNotHoldUpTheQueue() {
        // Neither setNotify call here sends anything to the tracker: one is for a characteristic
        // the tracker lacks. A later delivery still arriving shows these requests did not leave
        // the queue waiting for a reply.
        comms.characteristicRequester.setNotify(comms.lockCharacteristic, false);
        comms.characteristicRequester.setNotify(new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0), true);
        tracker.deliver(new byte[]{1, 2, 3});
        Stores.await(() -> delegate.received.size() == 1);
    }

    @Test
    public void anUnknownDeviceIsReportedAndTheTrackerReconnectsWithoutEnablingAgain() {
        comms.disconnect();
        RockstarTracker.inRange("00:07:80:00:00:01", "Beacon 1", "300234010000009");
        comms.startDiscovery();
        comms.connect("00:07:80:00:00:01");
        // A device in range that is not a known tracker is reported as UnknownDevice.
        Stores.await(() -> delegate.deviceError == R7DeviceError.R7DeviceErrorUnknownDevice);

        comms.disconnect();
        comms.startDiscovery();
        // The reconnection runs without calling enabledComms again. The delivery below shows
        // messaging works on the reconnected tracker.
        comms.connect(TRACKER);
        Stores.await(() -> delegate.connected && TRACKER.equals(comms.bluetoothDevice.getAddress()));
        tracker.deliver(new byte[]{4, 5});
        Stores.await(() -> delegate.received.size() == 1);
    }

    @Test
    public void satelliteActivationCarriesNamesBeyondAscii() {
        comms.activateSatellite("Zoë", "Ångström");
        Stores.await(() -> tracker.sent().size() == 1);
        // The bytes the tracker got are decoded as UTF-8, so both names must arrive in that
        // encoding to match.
        String sent = new String(tracker.sent().get(0), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("Zoë") && sent.contains("Ångström"));
    }

    @Test
    public void reportedLocationKeepsAnEvenSpeed() {
        // A fresh characteristic is installed as the location characteristic, and the same object
        // is passed to onCharacteristicUpdated below.
        comms.locationCharacteristic = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        byte[] report = new byte[16];
        report[0] = 0x40;
        // 100 tenths of a mile an hour: 4 bits at the end of byte 10, 6 at the start of byte 11.
        report[10] = 0x01;
        report[11] = (byte) 0x90;
        comms.locationCharacteristic.setValue(report);
        comms.onCharacteristicUpdated(comms.locationCharacteristic, report);
        Stores.await(() -> delegate.location != null);
        // Byte 10's low four bits 0001 and byte 11's top six bits 100100 join to 0001100100, which
        // is 100. The speed is expected to be 10.0, a tenth of that.
        assertEquals(10.0F, delegate.location.getSpeed(), 0);
    }

    @Test(expected = RuntimeException.class)
    public void placeholderIdentifierIsRefused() {
        // The placeholder identifier must throw a RuntimeException rather than enable the library.
        comms.enableWithApplicationIdentifier("YOUR_APPLICATION_IDENTIFIER");
    }
}
