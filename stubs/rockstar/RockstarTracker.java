/*
 * Stand-in for a RockSTAR tracker (a device): a GATT peripheral on Robolectric's Bluetooth
 * shadows. Put in range under its Bluetooth address, it takes the phone's GATT connection, offers
 * the services and characteristics ConnectComms looks for, and speaks the connect library's
 * framing: it answers commands on rx, keeps an inbox of messages from the satellite and an outbox
 * of messages to send, and reports each sent message's status on its outbox characteristic, one
 * status after another as the phone acknowledges them.
 */
package rockstar;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import uk.vallaren.connect.Crc16;
import uk.vallaren.connect.enums.R7CommandType;
import uk.vallaren.connect.enums.R7LockState;
import uk.vallaren.connect.enums.R7MessageStatus;

public final class RockstarTracker {

    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final R7MessageStatus[] SENT_STATUSES = {R7MessageStatus.R7MessageStatusQueuedForTransmission,
            R7MessageStatus.R7MessageStatusTransmitting, R7MessageStatus.R7MessageStatusTransmitted};

    private final Handler radio = new Handler(Looper.getMainLooper());
    /** What the tracker sends, one item at a time, each after the phone has taken the one before. */
    private final ArrayDeque<Runnable> airwaves = new ArrayDeque<>();
    private boolean sending;
    private final BluetoothGattService primary = new BluetoothGattService(
            UUID.fromString("cf17c69c-9d80-4ffb-8fa3-f81a83170cef"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattService secondary = new BluetoothGattService(
            UUID.fromString("d0701859-7e41-47b1-af19-fb305f98ab51"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic command = characteristic(primary, "049e8f08-78a3-443a-9517-58dab1ce721d", BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final BluetoothGattCharacteristic rx = characteristic(primary, "b266cf58-8aa9-4491-a3e6-4876b4ee6efc", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    private final BluetoothGattCharacteristic inbox = characteristic(primary, "4de3e821-2f25-4da0-b696-d06f81f46a52", BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ);
    private final BluetoothGattCharacteristic outbox = characteristic(primary, "8c0a3f8b-fccb-482a-8406-e6ad57b324f4", BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ);
    private final BluetoothGattCharacteristic firmware = characteristic(secondary, "00002a28-0000-1000-8000-00805f9b34fb", BluetoothGattCharacteristic.PROPERTY_READ);
    private final BluetoothGattCharacteristic lock = characteristic(secondary, "a84c417a-3380-4a4b-a885-f926a647bb3c", BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ);
    private final BluetoothGattCharacteristic imei = characteristic(secondary, "0063046d-51f7-4c5b-be3a-37fce82a5500", BluetoothGattCharacteristic.PROPERTY_READ);
    private final BluetoothGattCharacteristic battery = characteristic(secondary, "a7a6f930-1ad0-4a68-9d85-1228fc3e5c19", BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ);

    /** Messages from the satellite waiting for the phone, by message id. */
    private final Map<Short, byte[]> inboxMessages = new LinkedHashMap<>();
    /** Payloads the phone gave the tracker to send, in order. */
    private final List<byte[]> sent = new ArrayList<>();
    private final Map<Short, Integer> statusSent = new LinkedHashMap<>();
    private short nextInboxId = 1;
    private byte[] received = new byte[0];
    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;
    private long phoneMac;
    private byte phoneApp;

    private RockstarTracker(String imeiNumber) {
        firmware.setValue("RS-2.0.1");
        imei.setValue(imeiNumber);
        lock.setValue(new byte[]{(byte) R7LockState.R7LockStateUnlocked.ordinal()});
        battery.setValue(new byte[]{87});
        inbox.setValue(new byte[]{0});
        outbox.setValue(new byte[9]);
    }

    /** Puts a tracker in Bluetooth range: the phone finds it under that address and name. */
    public static RockstarTracker inRange(String address, String name, String imei) {
        final RockstarTracker tracker = new RockstarTracker(imei);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(tracker::accept);
        return tracker;
    }

    /** A message from the satellite arrives in the inbox; the phone is told how many wait. */
    public void deliver(byte[] payload) {
        inboxMessages.put(nextInboxId++, payload);
        notifyInbox();
    }

    public List<byte[]> sent() {
        return new ArrayList<>(sent);
    }

    public int inboxSize() {
        return inboxMessages.size();
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, String uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    /** Takes the phone's connection: offers the services and stands between the phone and its callback. */
    private void accept(BluetoothGatt connection) {
        gatt = connection;
        phone = shadowOf(connection).getGattCallback();
        shadowOf(connection).addDiscoverableService(primary);
        shadowOf(connection).addDiscoverableService(secondary);
        for (BluetoothGattService service : new BluetoothGattService[]{primary, secondary}) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                shadowOf(connection).allowCharacteristicNotification(characteristic);
            }
        }
        shadowOf(connection).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                phone.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] chunk = c.getValue().clone();
                phone.onCharacteristicWrite(g, c, status);
                if (c == command) radio.post(() -> written(chunk));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                phone.onDescriptorWrite(g, d, status);
                if (d.getCharacteristic() == lock) send(() -> changed(lock));
            }
        });
        send(() -> phone.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    private void send(Runnable item) {
        airwaves.add(item);
        if (!sending) {
            sending = true;
            radio.post(this::sendNext);
        }
    }

    /** Sends the next item; what the phone posts in answer runs before the item after it. */
    private void sendNext() {
        Runnable item = airwaves.poll();
        if (item == null) {
            sending = false;
            return;
        }
        item.run();
        radio.post(this::sendNext);
    }

    @SuppressWarnings("deprecation")
    private void changed(BluetoothGattCharacteristic characteristic) {
        phone.onCharacteristicChanged(gatt, characteristic);
    }

    private void notifyInbox() {
        final byte count = (byte) inboxMessages.size();
        send(() -> {
            inbox.setValue(new byte[]{count});
            changed(inbox);
        });
    }

    /** Gathers the phone's 20-byte chunks into frames: length (2), then that many bytes. */
    private void written(byte[] chunk) {
        received = Arrays.copyOf(received, received.length + chunk.length);
        System.arraycopy(chunk, 0, received, received.length - chunk.length, chunk.length);
        if (received.length < 2) return;
        int total = ((received[0] & 0xFF) << 8 | (received[1] & 0xFF)) + 2;
        if (received.length < total) return;
        byte[] frame = Arrays.copyOf(received, total);
        received = new byte[0];
        handle(frame);
    }

    /** A frame: type (1), phone's address (5), application (1), message id (2), payload, CRC (2). */
    private void handle(byte[] frame) {
        ByteBuffer in = ByteBuffer.wrap(frame);
        in.getShort();
        R7CommandType type = R7CommandType.values()[in.get()];
        long mac = 0;
        for (int i = 0; i < 5; i++) mac = mac << 8 | (in.get() & 0xFF);
        byte app = in.get();
        short messageId = in.getShort();
        byte[] payload = Arrays.copyOfRange(frame, 11, frame.length - 2);
        phoneMac = mac;
        if (app != 0) phoneApp = app;
        switch (type) {
            case R7CommandTypeSendMessage:
                sent.add(payload);
                reply(type, app, messageId, new byte[0]);
                report(messageId);
                break;
            case R7CommandTypeGetNextMessage:
                if (app == 0) break;
                if (inboxMessages.isEmpty()) {
                    reply(type, app, (short) 0, new byte[0]);
                } else {
                    Map.Entry<Short, byte[]> next = inboxMessages.entrySet().iterator().next();
                    short id = next.getKey();
                    // A message whose frame the phone could not take is filed under another id.
                    while (frame(type, app, id, next.getValue()) == null) {
                        inboxMessages.remove(id);
                        id = nextInboxId++;
                        inboxMessages.put(id, next.getValue());
                    }
                    reply(type, app, id, next.getValue());
                }
                break;
            case R7CommandTypeDeleteMessage:
                inboxMessages.remove(messageId);
                reply(type, app, messageId, new byte[0]);
                notifyInbox();
                break;
            case R7CommandTypeAcknowledgeMessageStatus:
                reply(type, app, messageId, new byte[0]);
                report(messageId);
                break;
            default:
                reply(type, app, messageId, new byte[0]);
        }
    }

    /** Puts the sent message's next status on the outbox; none after the last. */
    private void report(short messageId) {
        int step = statusSent.getOrDefault(messageId, 0);
        if (step >= SENT_STATUSES.length) return;
        statusSent.put(messageId, step + 1);
        ByteBuffer value = ByteBuffer.allocate(9);
        value.put(macBytes()).put(phoneApp).putShort(messageId).put((byte) SENT_STATUSES[step].ordinal());
        send(() -> {
            outbox.setValue(value.array());
            changed(outbox);
        });
    }

    private byte[] macBytes() {
        byte[] mac = new byte[5];
        for (int i = 0; i < 5; i++) mac[i] = (byte) (phoneMac >> (8 * (4 - i)));
        return mac;
    }

    /**
     * The reply frame, or null when its last CRC byte would be 0: the phone only takes a frame
     * whose last byte is not 0.
     */
    private byte[] frame(R7CommandType type, byte app, short messageId, byte[] payload) {
        ByteBuffer out = ByteBuffer.allocate(13 + payload.length);
        out.putShort((short) (11 + payload.length));
        out.put((byte) type.ordinal()).put(macBytes()).put(app).putShort(messageId).put(payload);
        out.putShort(Crc16.checksum(out.array(), 11 + payload.length));
        byte[] frame = out.array();
        return frame[frame.length - 1] == 0 ? null : frame;
    }

    /** Sends a reply frame on rx, 20 bytes a notification. */
    private void reply(R7CommandType type, byte app, short messageId, byte[] payload) {
        byte[] frame = frame(type, app, messageId, payload);
        if (frame == null) return;
        for (int offset = 0; offset < frame.length; offset += 20) {
            final byte[] chunk = Arrays.copyOfRange(frame, offset, Math.min(frame.length, offset + 20));
            send(() -> {
                rx.setValue(chunk);
                changed(rx);
            });
        }
    }
}
