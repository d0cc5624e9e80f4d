package uk.vallaren.connect;

import uk.vallaren.connect.device.ConnectDevice;

/**
 * Makes the device object for a tracker the library knows by its advertised name.
 */
class DeviceFactory {

    /**
     * A RockSTAR ("RockSTAR 20194"), or null for any other name.
     */
    static ConnectDevice createDevice(String name, String firmware, ConnectComms comms) {
        if (name != null && name.startsWith("RockSTAR")) {
            return new ConnectDevice(comms, name, firmware);
        }
        return null;
    }
}
