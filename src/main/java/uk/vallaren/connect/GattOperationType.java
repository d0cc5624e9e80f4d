package uk.vallaren.connect;

/**
 * The GATT operations GattOperationQueue runs one at a time.
 */
enum GattOperationType {
    READ,
    WRITE,
    NOTIFY_ON,
    NOTIFY_OFF,
    INDICATE_ON,
    INDICATE_OFF
}
