package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7CommandType;

/**
 * Asks the device to delete a message from its inbox.
 */
public class DeleteMessageCommand extends SendPayloadCommand {
    public DeleteMessageCommand(long address, short flags, short messageId) {
        super(address, flags, messageId, new byte[0]);
        type = R7CommandType.R7CommandTypeDeleteMessage;
        data = buildPayload();
        segments = splitIntoChunks();
    }
}
