/*
 * Models a connected device as a list of DeviceParameter entries, each tied to a characteristic
 * UUID and an integer identifier. Requests by identifier or UUID are turned into ConnectComms
 * calls to read, write or subscribe to that characteristic. Lookups scan the list in order and
 * return the first match, so a duplicate identifier or UUID hides any later entry. Received values
 * and parameter availability are updated through discovered and updateValue.
 */
package uk.vallaren.connect.device;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import uk.vallaren.connect.ConnectComms;

public class ConnectDevice {
    /**
     * This list drives characteristics, notifyAll and requestAll; parameters() returns it
     * directly, so callers can add entries to it.
     */
    private ArrayList<DeviceParameter> parameters = new ArrayList<>();
    private ArrayList<DeviceParameter> updatableParameters = new ArrayList<>();
    private String name;
    private String version;
    private ConnectComms comms;

    public ConnectDevice(ConnectComms _comms, String _name, String _version) {
        comms = _comms;
        name = _name;
        version = _version;
    }

    public  String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    protected void requestParameter(int identifier) {
        DeviceParameter deviceParameter = parameterForIdentifier(identifier);
        if (deviceParameter != null) {
            // Unknown identifiers are only logged; nothing is requested.
            comms.requestCharacteristic(deviceParameter.getCharaceristic());
        } else {
            Log.i("CONNECTDEVICE", "UNKNOWN IN REQUEST");

        }
    }

    protected  void updateValue(int identifier, int value) {
        DeviceParameter deviceParameter = parameterForIdentifier(identifier);
        if (deviceParameter != null) {
            // The cache is updated before the write is sent, so it shows the new value even if the
            // write later fails.
            deviceParameter.updateCachedValue(value);
            // Only the low byte is sent: 300 becomes (byte) 44, because 300 & 0xFF is 44.
            byte[] valueStream = new byte[]{(byte) value};
            comms.updateCharacteristic(deviceParameter.getCharaceristic(), valueStream);
        }
    }

    protected void checkParameter(int identifier, boolean isUpdating) {
        parameterForIdentifier(identifier);
    }

    /**
     * Returns one UUID per parameter in list order, with duplicates kept.
     */
    public ArrayList<UUID> characteristics() {
        ArrayList<UUID> characteristics = new ArrayList<>();
        Iterator<DeviceParameter> i = this.parameters.iterator();
        while (i.hasNext()) {
            characteristics.add(i.next().getCharaceristic());
        }
        return characteristics;
    }

    public void discovered(UUID uuid) {
        DeviceParameter parameter =  parameterForCharacteristic(uuid);
        // UUIDs that match no parameter are ignored, so their availability stays unchanged.
        if (parameter != null) {
            parameter.setAvailiable(true);
        }
    }

    public void initialConnection() {
    }

    public void notifyAll(Boolean enable) {
        Iterator<DeviceParameter> i = this.parameters.iterator();
        while (i.hasNext()) {
            // Calls comms once per parameter, including ones never marked available by discovered.
            comms.notifyCharacteristic(i.next().getCharaceristic(), enable);
        }
    }

    /**
     * Returns null when no parameter uses this UUID.
     */
    public DeviceParameter parameterForCharacteristic(UUID uuid) {

        Iterator<DeviceParameter> i = this.parameters.iterator();
        while (i.hasNext()) {

            DeviceParameter deviceParameter = i.next();

            if (deviceParameter.getCharaceristic().equals(uuid)) {
                return deviceParameter;
            }
        }
        return null;
    }

    /**
     * Returns null when no parameter has this identifier; requestParameter and updateValue rely on
     * that check.
     */
    public DeviceParameter parameterForIdentifier(int deviceParameter) {

        Iterator<DeviceParameter> i = this.parameters.iterator();
        while (i.hasNext()) {

            DeviceParameter deviceParameterLoop = i.next();

            if (deviceParameterLoop.getIdentifier() == deviceParameter) {
                return deviceParameterLoop;
            }
        }
        return null;
    }

    public ArrayList<DeviceParameter> parameters() {
        return parameters;
    }

    public ArrayList<DeviceParameter> parametersUpdatable() {
        return null;
    }

    public void requestAll() {
        Iterator<DeviceParameter> i = this.parameters.iterator();
        while (i.hasNext()) {
            // Issues one read request per parameter, in list order.
            comms.requestCharacteristic(i.next().getCharaceristic());
        }
    }

    public void valueUpdated(UUID characteristic, byte[] data) {

    }

}
