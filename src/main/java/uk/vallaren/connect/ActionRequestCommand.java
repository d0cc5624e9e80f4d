package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7CommandActionRequestType;
import uk.vallaren.connect.enums.R7CommandType;

/**
 * Asks the device for an action. The action's ordinal travels in the high byte of the message
 * id, where the device's answer carries it back.
 */
public class ActionRequestCommand extends SendPayloadCommand {
    public ActionRequestCommand(long address, short flags, R7CommandActionRequestType requestType) {
        super(address, flags, (short) (requestType.ordinal() << 8), new byte[0]);
        type = R7CommandType.R7CommandTypeActionRequest;
        data = buildPayload();
        segments = splitIntoChunks();
    }
}
