package uk.vallaren.connect.protocol;

import uk.vallaren.connect.enums.R7MessageStatus;

/**
 * Told of messages: the inbox, messages received, and the progress and status of those sent.
 * The Boolean answers say whether the application has handled the message or status.
 */
public interface R7DeviceMessagingDelegate {

    void inboxUpdated(short count);

    Boolean messageReceived(short messageId, byte[] data);

    void messageCheckFinished();

    void messageProgressUpdated(short messageId, int segment, int segmentCount);

    void messageProgressCompleted(short messageId);

    Boolean messageStatusUpdated(short messageId, R7MessageStatus status);
}
