/*
 * Wraps an arbitrary byte payload in a send-message frame with address, flags and message id, adds
 * a CRC, and splits the frame into 20-byte segments.
 */
package uk.vallaren.connect;

import java.nio.ByteBuffer;

import uk.vallaren.connect.enums.R7CommandType;

public class SendPayloadCommand extends Command {
    public SendPayloadCommand(long address, short flags, short pmessageId, byte[] ppayload) {
        super(R7CommandType.R7CommandTypeSendMessage, address, flags);
        messageId = pmessageId;
        payload = ppayload;
        data = buildPayload();
        segments = splitIntoChunks();
    }

    public byte[] buildPayload() {
        // Length prefix (2), type (1), address and flags (6), message id (2), payload, CRC (2).
        int byteSize = 2 + 1 + 6 + 2 + payload.length + 2;
        // A 10-byte payload gives a 23-byte frame whose prefix reads 21, and the CRC covers those
        // first 21 bytes.
        short payloadLength = (short) (byteSize - 2);
        ByteBuffer buff = ByteBuffer.allocate(byteSize);
        buff.putShort(payloadLength);
        buff.put(getTypeByte());
        buff.put(getAddressBytes());
        buff.put(getFlagsByte());
        buff.putShort(messageId);
        buff.put(payload);
        buff.putShort(Crc16.checksum(buff.array(), payloadLength));
        return buff.array();
    }
}
