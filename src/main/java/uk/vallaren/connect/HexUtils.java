/*
 * Formats bytes as lowercase two-digit hex pairs separated by spaces; for example, bytes 0x0A and
 * 0xFF give "0a ff", and a null array gives the text "NO BYTES".
 */
package uk.vallaren.connect;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;

public class HexUtils {
  protected final static char[] hexDigits = "0123456789ABCDEF".toCharArray();

  public static String toHexString(byte[] bytes) {
    if (bytes != null) {

      char[] chars = new char[bytes.length * 2];

      int value;

      for (int j = 0; j < bytes.length; j++) {
        // Masking removes sign extension, so byte 0xFF gives value 255 and indexes 15 and 15, not
        // a negative position.
        value = bytes[j] & 0xFF;
        chars[j * 2] = hexDigits[value >>> 4];
        chars[j * 2 + 1] = hexDigits[value & 0x0F];
      }

      String one = new String(chars);

      Joiner j = Joiner.on(" ");
      return j.join(Splitter.fixedLength(2)
              .split(one))
              .toLowerCase();

    } else {
      return "NO BYTES";
    }
  }
}
