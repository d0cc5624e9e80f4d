package uk.vallaren.connect.protocol;

/**
 * Told of a device discovery.
 */
public interface R7DeviceDiscoveryDelegate {

    void discoveryStarted();

    void discoveryFoundDevice(String deviceIdentifier, String deviceName);

    void discoveryStopped();
}
