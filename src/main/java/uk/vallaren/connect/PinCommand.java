package uk.vallaren.connect;

import java.nio.ByteBuffer;

import uk.vallaren.connect.enums.R7CommandType;

/**
 * Unlocks the device, or changes its PIN: the old PIN, then the new one.
 */
public class PinCommand extends SendPayloadCommand {
    public PinCommand(long address, short flags, short oldPin, short pin) {
        super(address, flags, (short) 0, ByteBuffer.allocate(4).putShort(oldPin).putShort(pin).array());
        type = R7CommandType.R7CommandTypePin;
        data = buildPayload();
        segments = splitIntoChunks();
    }
}
