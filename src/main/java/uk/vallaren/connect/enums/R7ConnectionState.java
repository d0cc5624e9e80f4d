package uk.vallaren.connect.enums;

/**
 * States of the link to a device.
 */
public enum R7ConnectionState {
    R7ConnectionStateIdle,
    R7ConnectionStateOff,
    R7ConnectionStateReady,
    R7ConnectionStateDiscovering,
    R7ConnectionStateConnecting,
    R7ConnectionStateConnected
}
