package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7CommandType;

/**
 * Asks the device for the next message in its inbox; it answers with message id 0 when none
 * is left.
 */
public class GetNextMessageCommand extends SendPayloadCommand {
    public GetNextMessageCommand(long address, short flags) {
        super(address, flags, (short) 0, new byte[0]);
        type = R7CommandType.R7CommandTypeGetNextMessage;
        data = buildPayload();
        segments = splitIntoChunks();
    }
}
