/*
 * Serialises Bluetooth GATT requests so only one is in flight at a time. read, write, setNotify
 * and setIndicate each append a GattOperation and start processing only if the busy flag is clear.
 * processNext takes the head of the queue and issues it. For requests sent to the device, busy
 * stays true until processNext is called again, which the queue's own comments tie to the device
 * callback. Write payloads sit in a separate list, pendingWrites, and are taken in the same order
 * as WRITE entries, so the two lists must stay paired.
 */
package uk.vallaren.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import java.util.LinkedList;
import java.util.UUID;

public class GattOperationQueue {
    private BluetoothGatt gatt = null;
    private LinkedList<GattOperation> queue;
    private LinkedList<byte[]> pendingWrites;
    /**
     * True from the moment an operation is issued until processNext finds the queue empty;
     * runIfIdle uses it to avoid starting a second request.
     */
    private Boolean busy;

    private void runIfIdle() {
        if (!busy) {
            processNext();
        }
    }

    public synchronized void processNext() {
        // An empty queue is the only place busy is cleared, so the next enqueue starts processing
        // straight away.
        if (queue.size() == 0) {
            busy = false;
            return;
        }

        busy = true;

        GattOperation task = queue.poll();

        if (task == null)
            return;

        if (task.getType() == GattOperationType.READ) {
            gatt.readCharacteristic(task.getCharacteristic());

            // READ returns at once; the other types fall through the later checks, but only the
            // matching one runs.
            return;
        }

        if (task.getType() == GattOperationType.WRITE) {
            // Payloads are taken first-in first-out: after write(A, x) and write(B, y), the first
            // WRITE sends x on A and the second sends y on B.
            byte data[] = pendingWrites.poll();
            task.getCharacteristic().setValue(data);
            gatt.writeCharacteristic(task.getCharacteristic());
        }

        if (task.getType() == GattOperationType.NOTIFY_ON) {
            gatt.setCharacteristicNotification(task.getCharacteristic(), true);

            // 0x2902 is the standard Client Characteristic Configuration descriptor; writing it is
            // what turns notifications on at the device.
            BluetoothGattDescriptor descriptor = task.getCharacteristic().getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            if(descriptor!=null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            } else {
                Log.i("BluetoothTaskOrchestrator", "NOTIFY_ON ERROR " + task.getCharacteristic().getUuid().toString());
                // No write means no callback, so the queue moves on here.
                processNext();
            }

        }

        if (task.getType() == GattOperationType.NOTIFY_OFF) {
            // Nothing is sent to the device here, so the queue advances directly rather than
            // waiting for a callback.
            Log.i("BluetoothTaskOrchestrator", "NOTIFY_OFF NOP");
            processNext();
        }

        if (task.getType() == GattOperationType.INDICATE_ON) {
            gatt.setCharacteristicNotification(task.getCharacteristic(), true);

            BluetoothGattDescriptor descriptor = task.getCharacteristic().getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            if (descriptor != null) {
                // Same descriptor as NOTIFY_ON, but with the indication value, so the device
                // expects the remote side to acknowledge each update.
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);

                gatt.writeDescriptor(descriptor);
            } else {
                Log.i("BluetoothTaskOrchestrator", "INDICATE_ON ERROR " + task.getCharacteristic().getUuid().toString());
                processNext();
            }
        }

        if (task.getType() == GattOperationType.INDICATE_OFF) {
            // nothing is sent to the device for this operation, so no callback moves the queue on
            processNext();
        }

    }

    public GattOperationQueue(BluetoothGatt _gatt) {
        gatt = _gatt;
        busy = false;
        queue = new LinkedList<>();
        pendingWrites = new LinkedList<>();
    }

    public void read(BluetoothGattCharacteristic characteristic) {

        // Characteristics without the read property bit are dropped with a log entry and never
        // queued.
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
            Log.e("BluetoothTaskOrchestrator", characteristic.getUuid().toString() + " is not readable in read() ");
            return;
        }

        queue.add(new GattOperation(GattOperationType.READ, characteristic));
        runIfIdle();
    }

    public  void setNotify(BluetoothGattCharacteristic characteristic, Boolean enable) {

        if (enable)
            queue.add(new GattOperation(GattOperationType.NOTIFY_ON, characteristic));
        else
            queue.add(new GattOperation(GattOperationType.NOTIFY_OFF, characteristic));

        runIfIdle();
    }


    public synchronized void write(BluetoothGattCharacteristic characteristic, byte[] value)
    {

        // Only the PROPERTY_WRITE bit is checked, so a characteristic that offers only
        // write-without-response is rejected here.
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0) {

            Log.e("BluetoothTaskOrchestrator", characteristic.getUuid().toString() + " is not writable in write() ");
            return;
        }


        // The payload is stored before its WRITE entry is queued, so processNext always finds the
        // bytes waiting when it reaches that entry.
        pendingWrites.add(value);

        queue.add(new GattOperation(GattOperationType.WRITE, characteristic));
        runIfIdle();
    }

    /**
     * Mirrors setNotify; INDICATE_OFF is queued but, like NOTIFY_OFF, sends nothing to the device.
     */
    public  void setIndicate(BluetoothGattCharacteristic characteristic, Boolean enable) {

        if (enable)
            queue.add(new GattOperation(GattOperationType.INDICATE_ON, characteristic));
        else
            queue.add(new GattOperation(GattOperationType.INDICATE_OFF, characteristic));

        runIfIdle();
    }

}
