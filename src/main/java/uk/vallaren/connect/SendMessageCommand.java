/*
 * Builds an identification frame that holds the device name, the contact name, a fixed OS label
 * and the phone model, separated by 255 bytes. A CRC follows the fields, and the frame is split
 * into 20-byte segments.
 */
package uk.vallaren.connect;

import android.os.Build;

import java.nio.ByteBuffer;

import uk.vallaren.connect.enums.R7CommandType;

public class SendMessageCommand extends Command {
    private String deviceName;
    private String contactName;

    public SendMessageCommand(long address, short flags, String deviceName1, String contactName1, short messageID) {
        super(R7CommandType.R7CommandTypeSendMessage, address, flags);
        deviceName = deviceName1;
        contactName = contactName1;
        messageId = messageID;
        data = buildPayload();
        segments = splitIntoChunks();
    }

    private byte[] buildPayload() {
        String model = Build.MODEL;
        model.trim();
        String osName = "Android Device";
        osName = osName.trim();
        // 13 fixed header bytes, three 255 separators and a 2-byte CRC. For example, names of 2
        // and 1 bytes with a 5-byte model give 40 bytes.
        int byteSize = 1 + 12 + deviceName.getBytes().length + 1 + contactName.getBytes().length
                + 1 + osName.getBytes().length + 1 + model.getBytes().length + 2;
        short payloadLength = (short) (byteSize - 2);
        ByteBuffer buff = ByteBuffer.allocate(byteSize);

        // The header is written in this order: length, type, five address bytes, a zero byte, the
        // big-endian message id, flags, and then a 3. The strings are sized and written with the
        // same default-charset getBytes call, so the length matches.
        buff.putShort(payloadLength);
        buff.put(getTypeByte());
        buff.put(getAddressBytes());
        buff.put((byte) 0);
        buff.putShort(messageId);
        buff.put(getFlagsByte());
        buff.put((byte) 3);
        buff.put(deviceName.getBytes());
        buff.put((byte) 255);
        buff.put(contactName.getBytes());
        buff.put((byte) 255);
        buff.put(osName.getBytes());
        buff.put((byte) 255);
        buff.put(model.getBytes());
        // The CRC covers the first payloadLength bytes, which is every byte written so far,
        // including the length prefix.
        buff.putShort(Crc16.checksum(buff.array(), payloadLength));

        return buff.array();
    }
}
