/*
 * Reassembles incoming chunks into length-prefixed frames. addChunk appends to a buffer, and
 * extractMessage returns one whole frame once the two-byte big-endian length shows enough bytes
 * have arrived. A ten-second deadline, renewed on each chunk, discards a stale partial buffer
 * before new data joins it. Buffer access is synchronized on the instance.
 */
package uk.vallaren.connect;

import android.util.Log;

import com.google.common.primitives.Bytes;

import java.util.Arrays;
import java.util.Date;

public class MessageChunkCombiner {
    private byte[] buffer;
    private Date bufferDeadline;

    public MessageChunkCombiner() {
        reset(false);
    }

    public void extendDeadline() {
        synchronized (this) {
            bufferDeadline = new Date((new Date()).getTime() + 1000 * 10);
        }
    }

    /**
     * Passing false logs any data being thrown away; passing true marks that a frame was taken.
     * The deadline is renewed in both cases.
     */
    public void reset(boolean valid) {
        synchronized (this) {
            extendDeadline();
            if (!valid && buffer != null && buffer.length > 0) {
                Log.e("MessageChunkCombiner", "BUFFER CLEARED WITH DATA " + HexUtils.toHexString(buffer));
            }
            buffer = null;
        }
    }

    public void addChunk(byte[] incoming) {
        Log.i("MessageChunkCombiner", "ADD:" + HexUtils.toHexString(incoming));
        synchronized (this) {
            // A chunk that arrives more than ten seconds after the previous one starts a fresh
            // buffer instead of joining old data.
            if (new Date().after(bufferDeadline)) {
                Log.i("MessageChunkCombiner", "Buffer Timeout " + bufferDeadline + " at " + new Date());
                reset(false);
            }
            extendDeadline();
            if (buffer != null) {
                Log.i("MessageChunkCombiner", "CONCAT " + incoming);
                incoming = Bytes.concat(buffer, incoming);
            } else {
                Log.i("MessageChunkCombiner", "START " + HexUtils.toHexString(incoming));
            }
            buffer = incoming;
        }
    }

    public byte[] extractMessage() {


        synchronized (this) {
            if (buffer.length > 2) {

                // For example, prefix bytes 00 05 mean five bytes follow, so a whole frame needs
                // seven bytes and its last byte sits at index 6.
                int payloadSize = ((buffer[0] & 0xFF) << 8) + ((buffer[1] & 0xFF));

                if (buffer.length >= payloadSize + 2) {


                    byte bufferEnds = buffer[(payloadSize + 1)];
                    Log.i("MessageChunkCombiner", "BL:" + buffer.length + " L:" + (payloadSize + 2) + " " + bufferEnds);
                    // A zero final byte leaves the buffer as it is, and the method returns null.
                    if (bufferEnds != 0) {
                        // The frame is returned, including the prefix. Bytes past the frame start
                        // the next one.
                        byte[] newMessage = Arrays.copyOf(buffer, payloadSize + 2);
                        byte[] next = Arrays.copyOfRange(buffer, payloadSize + 2, buffer.length);
                        reset(true);
                        buffer = next.length > 0 ? next : null;
                        return newMessage;
                    } else {
                        Log.w("MessageChunkCombiner", "Check assertion");
                    }
                }
            }
        }
        return null;
    }
}
