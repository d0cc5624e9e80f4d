package uk.vallaren.connect.enums;

/**
 * Activation state of the application on a device; stored by ordinal.
 */
public enum R7ActivationState {
    R7ActivationStateUnknown,
    R7ActivationStatePending,
    R7ActivationStateActivating,
    R7ActivationStateActivated
}
