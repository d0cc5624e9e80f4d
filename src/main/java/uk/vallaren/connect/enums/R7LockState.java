package uk.vallaren.connect.enums;

/**
 * Lock state of a device, as its lock characteristic reports it by ordinal.
 */
public enum R7LockState {
    R7LockStateLocked,
    R7LockStateUnlocked,
    R7LockStateIncorrectPin
}
