package net.melsafen;

import java.io.IOException;
import java.io.InputStream;

public final class HuffmanInputStream extends InputStream {
  private InputStream source;
  private HuffmanTable table;
  private byte[] byteBuffer;
  private int bitIndex;
  private HuffmanNode root;
  private int length;
  private int position = 0;
  
  public static int closeCount;
  
  private static final String errorMessage = xorToString(toXorChars(",\u0005\u0015wR;\u0002\u0017:[ D\u00156N/"));

  public HuffmanInputStream(InputStream source, HuffmanTable table) {
    this.source = source;
    this.table = table;
    this.bitIndex = -1;
    this.byteBuffer = new byte[1];
    this.root = table.root;
    // The first four bytes hold the decoded length, big-endian.
    byte[] header = new byte[4];
    try {
      source.read(header);
      this.length = (header[0] & 0xff) << 24 | (header[1] & 0xff) << 16 | (header[2] & 0xff) << 8 | header[3] & 0xff;
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  public final int read() throws IOException {
    if (position == length) {
      return -1;
    } else {
      int b = decodeByte() & 0xff;
      position++;
      return b;
    }
  }

  public final int read(byte[] buffer) throws IOException {
    int guard = closeCount;
    if (position == length) {
      return -1;
    } else {
      int bytesRead = 0;
      for (int i = 0; i < buffer.length; i++) {
        if (guard != 0) {
          return position;
        }
        if (position == length) {
          return bytesRead;
        }
        buffer[i] = decodeByte();
        bytesRead++;
        position++;
        if (guard != 0) {
          break;
        }
      }
      return bytesRead;
    }
  }

  public final boolean markSupported() {
    return false;
  }

  public final int available() throws IOException {
    return length - position;
  }

  public final int read(byte[] buffer, int off, int len) throws IOException {
    int guard = closeCount;
    if (position == length) {
      return -1;
    } else {
      int bytesRead = 0;
      for (int i = off; i < off + len; i++) {
        if (guard != 0) {
          return position;
        }
        if (position == length) {
          return bytesRead;
        }
        buffer[i] = decodeByte();
        bytesRead++;
        position++;
        if (guard != 0) {
          break;
        }
      }
      return bytesRead;
    }
  }

  // Walks the Huffman tree bit by bit, most significant bit first, until a leaf is reached.
  private byte decodeByte() throws IOException {
    int guard = closeCount;
    HuffmanNode currentNode = root;
    while (currentNode != null) {
      int bit;
      if (bitIndex == -1) {
        if (source.read(byteBuffer) == -1) {
          bit = -1;
        } else {
          bitIndex = 7;
          bit = (byteBuffer[0] & 1 << bitIndex--) != 0 ? 1 : 0;
        }
      } else {
        bit = (byteBuffer[0] & 1 << bitIndex--) != 0 ? 1 : 0;
      }
      moved: {
        if (bit == 0) {
          currentNode = currentNode.left;
          if (guard == 0) {
            break moved;
          }
        }
        if (bit == 1) {
          currentNode = currentNode.right;
          if (guard == 0) {
            break moved;
          }
        }
        throw new IOException(errorMessage);
      }
      if (currentNode.left == null && currentNode.right == null) {
        return currentNode.symbol;
      }
    }
    throw new IOException(errorMessage);
  }

  public final void close() throws IOException {
    int guard = closeCount;
    source.close();
    source = null;
    byteBuffer = null;
    table = null;
    root = null;
    if (GameView.enabled) {
      closeCount = guard + 1;
    }
  }

  public final byte[] readAll() throws IOException {
    int guard = closeCount;
    byte[] result = new byte[length];
    byte[] buffer = new byte[1024];
    int offset = 0;
    while (true) {
      int bytesRead;
      if ((bytesRead = read(buffer)) == -1) {
        break;
      }
      System.arraycopy(buffer, 0, result, offset, bytesRead);
      offset += bytesRead;
      if (guard != 0) {
        return result;
      }
      if (guard != 0) {
        GameView.enabled = !GameView.enabled;
        break;
      }
    }
    close();
    return result;
  }

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= ':';
    }
    return chars;
  }

  private static final String xorToString(char[] chars) {
    int count = chars.length;
    for (int index = 0; count > index; index++) {
      char current = chars[index];
      int key;
      switch (index % 5) {
        case 0: 
          key = 78;
          break;
        case 1: 
          key = 100;
          break;
        case 2: 
          key = 113;
          break;
        case 3: 
          key = 'W';
          break;
        default: 
          key = ':';
      }
      chars[index] = ((char)(current ^ key));
    }
    return new String(chars).intern();
  }
}
