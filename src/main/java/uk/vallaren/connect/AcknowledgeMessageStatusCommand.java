package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7CommandType;

/**
 * Tells the device that the status update of a sent message was handled.
 */
public class AcknowledgeMessageStatusCommand extends SendPayloadCommand {
    public AcknowledgeMessageStatusCommand(long address, short flags, short messageId) {
        super(address, flags, messageId, new byte[0]);
        type = R7CommandType.R7CommandTypeAcknowledgeMessageStatus;
        data = buildPayload();
        segments = splitIntoChunks();
    }
}
