package uk.vallaren.connect.enums;

/**
 * Errors reported to the response delegate.
 */
public enum R7DeviceError {
    R7DeviceErrorNotConnected,
    R7DeviceErrorUnknownDevice
}
