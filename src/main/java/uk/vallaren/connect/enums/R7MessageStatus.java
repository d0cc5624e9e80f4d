package uk.vallaren.connect.enums;

/**
 * Status of a sent message, as the device reports it by ordinal on its outbox characteristic.
 */
public enum R7MessageStatus {
    R7MessageStatusPending,
    R7MessageStatusReceivedByDevice,
    R7MessageStatusQueuedForTransmission,
    R7MessageStatusTransmitting,
    R7MessageStatusTransmitted,
    R7MessageStatusErrorNoCredit,
    R7MessageStatusErrorToolong
}
