/*
 * Writes data minus a repeating key into a byte stream; call reset first, and the key position
 * carries over between calls.
 */
package net.melsafen;

import java.io.ByteArrayOutputStream;

public final class XorOutputBuffer {
  private byte[] key;
  public ByteArrayOutputStream output;
  private int keyPosition;

  public XorOutputBuffer(byte[] key) {
    this.key = key;
  }

  public final void reset() {
    output = new ByteArrayOutputStream();
    keyPosition = 0;
  }

  public final void writeEncrypted(byte[] data, int length) {
    int guard = HuffmanTable.flag;
    for (int i = 0; i < length; i++) {
      // For 5 - 10, -5 % 256 stays -5, and write keeps its low byte, 251.
      output.write((data[i] - key[(keyPosition % key.length)]) % 256);
      keyPosition++;
      if (guard != 0) {
        break;
      }
    }
  }
}
