/*
 * Base for commands sent over the link. A command holds a type, a 40-bit address, flags, a message
 * id and a payload; subclasses build the framed bytes into data and split them into 20-byte
 * segments.
 */
package uk.vallaren.connect;

import com.google.common.primitives.Bytes;

import java.util.ArrayList;
import java.util.Arrays;

import uk.vallaren.connect.enums.R7CommandType;

public class Command {
    protected R7CommandType type;
    protected long address;
    protected short flags;
    protected short messageId;
    protected byte[] payload;
    protected ArrayList<byte[]> segments;
    protected byte[] data;

    public Command(R7CommandType t, long a, short f) {
        type = t;
        address = a;
        flags = f;
        messageId = 0;
        segments = new ArrayList<>();
        // A one-byte data array means splitIntoChunks yields one segment even if a subclass never
        // sets data.
        data = new byte[1];
    }


    /**
     * Only the low 40 bits are kept, most significant first: address 0x0102030405 gives 01 02 03
     * 04 05, and any higher bits are dropped.
     */
    protected byte[] getAddressBytes() {
        return new byte[]{
                (byte) ((address >> 32) & 0xFF),
                (byte) ((address >> 24) & 0xFF),
                (byte) ((address >> 16) & 0xFF),
                (byte) ((address >> 8) & 0xFF),
                (byte) ((address >> 0) & 0xFF)
        };
    }

    /**
     * The wire value is the enum ordinal, so reordering the enum constants changes what is sent.
     */
    protected byte getTypeByte() {
        return (byte) type.ordinal();
    }

    protected byte getFlagsByte() {
        return (byte) flags;
    }

    /**
     * For example, 45 bytes give three chunks of 20, 20 and 5 bytes, and the last chunk is
     * zero-padded to 20.
     */
    protected ArrayList<byte[]> splitIntoChunks() {
        ArrayList<byte[]> list = new ArrayList<>();
        int i = 0;
        int numberOfChunks = (int) Math.ceil(data.length / 20f);
        while (i < numberOfChunks) {
            int offset = (int) (i * 20f);
            int length = (int) Math.min(20f, (float) data.length - (i * 20f));
            byte[] chunk = Arrays.copyOfRange(data, offset, offset + length);
            chunk = Bytes.ensureCapacity(chunk, 20, (byte) 0);
            list.add(chunk);
            i++;
        }
        return list;
    }

    public ArrayList<byte[]> getSegments() {
        return segments;
    }

    public R7CommandType getType() {
        return type;
    }

    public short getMessageId() {
        return messageId;
    }
}
