package uk.vallaren.connect.enums;

/**
 * Actions the application can ask of the device. The ordinal travels in the high byte of the
 * command's message id.
 */
public enum R7CommandActionRequestType {
    R7CommandActionRequestTypeUpdateMessageStatus,
    R7CommandActionRequestTypeBatteryUpdate,
    R7CommandActionRequestTypeMailboxCheck,
    R7CommandActionRequestTypeSendAlert,
    R7CommandActionRequestTypeSendManual,
    R7CommandActionRequestTypeInstallUpdates,
    R7CommandActionRequestPositionUpdate,
    R7CommandActionRequestPositionUpdateLastKnown,
    R7CommandActionRequestBeep,
    R7CommandActionRequestFactoryReset,
    R7CommandActionRequestShippingMode
}
