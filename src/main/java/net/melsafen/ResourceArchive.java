/*
 * Reads named resources from a packed archive. A header file, basePath + suffixes[0], holds a
 * 256-byte key, an entry count, a length-prefixed index block and an optional trailing boolean.
 * The index block is passed through a XorOutputBuffer built from that key and gives, for each
 * entry, a title, a part number, an offset and a length. readBytes finds a title by binary search,
 * reads its bytes from the numbered part file supplied by the subclass's openStream, decodes them
 * and may cache them; getStream and getImage wrap that result. The search needs the entries sorted
 * by String.compareTo order of title.
 */
package net.melsafen;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public abstract class ResourceArchive {

    /**
     * Index entries in header order; findEntry binary-searches this array by title.
     */
    private Track[] entries;
    private String basePath;
    private Hashtable cache;
    private XorOutputBuffer decryptor;
    private InputStream stream = null;
    /**
     * Part number of the open stream; -1 means no part is open yet, so the first read always opens
     * one.
     */
    private short currentPart = -1;
    /**
     * Bytes of the current part stream already consumed, used to skip forward to the next entry.
     */
    private int position;
    private boolean encrypted;
    public boolean cacheEnabled;
    public static int flag;

    protected ResourceArchive(String path) throws Exception {
        this.cacheEnabled = true;
        this.basePath = path;

        // The header fields must be read in this order: key, entry count (short), index length
        // (int), then the index bytes.
        DataInputStream input = new DataInputStream(openStream(basePath + suffixes[0]));
        byte[] xorKey = new byte[256];
        input.readFully(xorKey);
        decryptor = new XorOutputBuffer(xorKey);

        entries = new Track[input.readShort()];
        byte[] encryptedIndex = new byte[input.readInt()];
        input.readFully(encryptedIndex);
        decryptor.reset();
        decryptor.writeEncrypted(encryptedIndex, encryptedIndex.length);
        DataInputStream indexStream = new DataInputStream(new ByteArrayInputStream(decryptor.output.toByteArray()));

        decryptor.reset();
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new Track();
            entries[i].title = indexStream.readUTF();
            entries[i].part = indexStream.readShort();
            entries[i].offset = indexStream.readInt();
            entries[i].length = indexStream.readInt();
            if (flag != 0) {
                break;
            }
        }
        indexStream.close();

        // Defaults to true, so a header that ends before the trailing boolean throws an
        // IOException that is caught here, and the archive is treated as encrypted.
        this.encrypted = true;
        try {
            this.encrypted = input.readBoolean();
        } catch (IOException ex) {
        }

        input.close();

        // When encrypted is false, readBytes never calls the decryptor; this only swaps in a
        // buffer built from a fresh key array.
        if (!this.encrypted) {
            byte[] zeros = new byte[256];
            for (int i = 0; i < zeros.length; i++) {
                zeros[i] = 0;
                if (flag != 0) {
                    return;
                }
            }
            decryptor = new XorOutputBuffer(zeros);
        }

        this.cache = new Hashtable();
    }

    protected abstract InputStream openStream(String name);

    public final InputStream getStream(String filename) throws IOException {
        return new ByteArrayInputStream(readBytes(filename));
    }

    /**
     * Binary search over the inclusive range [left, right], returning the matching index or -1.
     * Example with titles a, c, e and the search "b": middle 1 ('c') makes right 0, then middle 0
     * ('a') compares greater with left == right == middle, so it returns -1.
     */
    private short findEntry(String searchTitle, int left, int right) {
        while (true) {
            short middle = (short) ((left + right) / 2);
            short comparison = (short) searchTitle.compareTo(entries[middle].title);
            if (left >= right && left >= middle && comparison != 0) {
                return -1;
            }
            if (comparison < 0) {
                right = middle - 1;
            } else if (comparison > 0) {
                left = middle + 1;
            } else {
                return middle;
            }
        }
    }

    /**
     * Returns null when the title is missing or its data ends early; undecodable image bytes still
     * surface as the exception thrown by Image.createImage.
     */
    public final Image getImage(String filename) {
        try {
            byte[] data = readBytes(filename);
            return Image.createImage(data, 0, data.length);
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Synchronized because the open stream, currentPart, position and decryptor are shared between
     * calls and changed during each read.
     */
    private synchronized byte[] readBytes(String title) throws IOException {
        byte[] result = null;
        WeakReference buff;
        // A cache hit only counts while the weak reference still holds the array; otherwise the
        // entry is read again from its part.
        if (cacheEnabled) {
            buff = (WeakReference) cache.get(title);
            if (buff != null) {
                result = (byte[]) buff.get();
            }
        }
        if (result == null) {
            short resourceId = findEntry(title, 0, entries.length - 1);
            if (resourceId == -1) {
                throw new IOException(title + suffixes[2]);
            }
            // Part streams only move forward, so the part is reopened from its start when the
            // entry lives in a different part or lies before position; for example, position 500
            // and offset 300 in the same part reopen it and skip 300.
            if (entries[resourceId].part != currentPart || entries[resourceId].offset < position) {
                if (stream != null) {
                    stream.close();
                }
                stream = null;
                System.gc();
                // Part file name is basePath, then the decimal part number, then suffixes[1].
                stream = openStream(basePath + entries[resourceId].part + suffixes[1]);
                currentPart = entries[resourceId].part;
                position = 0;
                System.gc();
            }
            long skip = entries[resourceId].offset - position;
            // InputStream.skip may skip fewer bytes than asked, so the loop repeats until the
            // whole gap is passed.
            while (skip != 0) {
                skip -= stream.skip(skip);
                if (flag != 0) {
                    break;
                }
            }
            result = new byte[entries[resourceId].length];
            int data_i = 0;
            // read may return fewer bytes than requested, so the loop continues until the array is
            // full, and a -1 before that becomes an EOFException.
            while (data_i < result.length) {
                int read = stream.read(result, data_i, result.length - data_i);
                if (flag != 0) {
                    break;
                }
                if (read < 0) {
                    throw new EOFException();
                }
                data_i += read;
            }
            // Records the end of this entry, so a later entry further on in the same part needs
            // only the gap skipped.
            this.position = entries[resourceId].offset + entries[resourceId].length;
            if (this.encrypted) {
                this.decryptor.reset();
                this.decryptor.writeEncrypted(result, result.length);
                result = this.decryptor.output.toByteArray();
                if (this.decryptor.output != null) {
                    try {
                        decryptor.output.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    decryptor.output = null;
                }
            }
            if (cacheEnabled) {
                // Only results shorter than 5240 bytes are cached, and only through weak
                // references that the garbage collector may clear.
                if (result.length < 5240) {
                    cache.put(title, new WeakReference(result));
                }
            }
        }
        return result;
    }

    /**
     * suffixes[0] names the header file, suffixes[1] the part files, and suffixes[2] is appended
     * to the title in the not-found message.
     */
    private static final String[] suffixes = {
        decodeString(decodeChars("?yV(")), decodeString(decodeChars("?r[>")), decodeString(decodeChars("1~]$vw\u007fG>2"))};

    /**
     * Changes the character only when the string has exactly one character; longer strings are
     * returned as their char array unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ (char) 0x56);
        }
        return chars;
    }

    /**
     * XORs each character with one of five fixed values chosen by its position modulo 5, then
     * interns the result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char k = 0;
            switch (i % 5) {
                case 0:
                    k = 17;
                    break;
                case 1:
                    k = 16;
                    break;
                case 2:
                    k = 50;
                    break;
                case 3:
                    k = 80;
                    break;
                default:
                    k = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (char) k);
        }
        return new String(chars).intern();
    }
}
