/*
 * Computes a 16-bit CRC over the first size bytes; frame builders pass the frame length minus its
 * two CRC bytes.
 */
package uk.vallaren.connect;

public class Crc16 {
    public static short checksum(final byte[] bytes, int size) {
        short crc = 0;
        int i = 0;
        while (size-- > 0) {
            int x = ((crc >> 8) ^ bytes[i++]) & 0xff;
            x ^= x >> 4;
            crc = (short) ((crc & 0xffff) << 8 ^ x << 12 ^ x << 5 ^ x);
        }
        return crc;
    }
}
