/*
 * Frames a file payload for transfer. The payload is cut into blocks of up to 256 bytes, and each
 * block becomes a checksummed frame carrying the type, address, flags, a 12-byte padded file name
 * and the block's start offset. Each frame is then split into 20-byte segments, and a null entry
 * follows each block's segments. A final frame with an offset equal to the payload length and no
 * data ends the list.
 */
package uk.vallaren.connect;

import android.util.Log;

import com.google.common.primitives.Bytes;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import uk.vallaren.connect.enums.R7CommandType;

public class SendFileSegmentCommand extends Command {
    private static final short MTU = 256;
    private String fileName;

    public SendFileSegmentCommand(long address, short flags, byte[] payloadBytes, String fileNamer) {
        super(R7CommandType.R7CommandTypeSendFileSegment, address, flags);
        payload = payloadBytes;
        fileName = fileNamer;
        segments = buildSegments();
    }

    private ArrayList<byte[]> splitSegments(byte[] input) {
        ArrayList<byte[]> list = new ArrayList<>();
        int i = 0;
        int numberOfChunks = (int) Math.ceil(input.length / 20f);
        while (i < numberOfChunks) {
            int offset = (int) (i * 20f);
            int length = (int) Math.min(20f, (float) input.length - (i * 20f));
            byte[] chunk = Arrays.copyOfRange(input, offset, offset + length);
            chunk = Bytes.ensureCapacity(chunk, 20, (byte) 0);
            list.add(chunk);
            i++;
        }
        return list;
    }

    private byte[] buildSegment(int inStartIndex, int inLength) {
        // A 256-byte block gives 26 header bytes plus the data plus 2 CRC bytes, which is 284 in
        // total; the prefix reads 282, and the checksum covers those first 282 bytes, prefix
        // included.
        int byteSize = 2 + 1 + 5 + 1 + 12 + 1 + 4 + inLength + 2;
        short payloadLength = (short) (byteSize - 2);
        // Names shorter than 12 bytes are zero-padded to 12.
        byte[] padFileNamer = Bytes.ensureCapacity(fileName.getBytes(), 12, (byte) 0);
        ByteBuffer buff = ByteBuffer.allocate(byteSize);
        buff.putShort(payloadLength);
        buff.put(getTypeByte());
        buff.put(getAddressBytes());
        buff.put(getFlagsByte());
        buff.put(padFileNamer);
        buff.put((byte) 0);
        buff.putInt(inStartIndex);
        buff.put(payload, inStartIndex, inLength);
        buff.putShort(Crc16.checksum(buff.array(), payloadLength));
        return buff.array();
    }

    private ArrayList<byte[]> buildSegments() {
        ArrayList<byte[]> segments = new ArrayList<>();
        // split into 256 length chunks
        int count = (int) Math.ceil(payload.length / (float) MTU);
        Log.w("R7CommandFileSegment", "Creating " + count + " segments");
        int i = 0;
        while (i < count) {
            int startIndex = i * MTU;
            int magicLength = Math.min(payload.length - startIndex, MTU);
            ArrayList<byte[]> bytes = splitSegments(buildSegment(startIndex, magicLength));
            segments.addAll(bytes);
            // The null separates one block's segments from the next block's segments.
            segments.add(null);
            i++;
        }
        // This is the magic ended segment
        segments.addAll(splitSegments(buildSegment(payload.length, 0)));
        return segments;
    }
}
