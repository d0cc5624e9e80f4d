package uk.vallaren.connect.enums;

/**
 * Command types of the device framing; the ordinal is the type byte on the wire.
 */
public enum R7CommandType {
    R7CommandTypeSendMessage,
    R7CommandTypeGetNextMessage,
    R7CommandTypeDeleteMessage,
    R7CommandTypeAcknowledgeMessageStatus,
    R7CommandTypePin,
    R7CommandTypeActionRequest,
    R7CommandTypeSendFileSegment,
    R7CommandTypeCreditBalance
}
