/*
 * Parses the index file named directory + number + "." + extension from a ResourceArchive into a
 * header string and an array of ResourceEntry records; for example 2, "lvl/" and "idx" read
 * "lvl/2.idx".
 */
package net.melsafen;

import java.io.DataInputStream;
import java.io.IOException;

public class ResourceIndex {

    public String header;
    public ResourceEntry[] entries;
    public static int flag;

    /**
     * Layout read here: one ignored byte, a short entry count, a UTF header, then for each entry a
     * UTF name, a byte kind and a short value widened to int.
     */
    public ResourceIndex(int i, String directory, String extension, ResourceArchive ra) {
        try {
            DataInputStream dis = null;
            try {
                dis = new DataInputStream(ra.getStream(directory + i + "." + extension));
                dis.readByte();
                short c_entries = dis.readShort();
                header = dis.readUTF();

                entries = new ResourceEntry[c_entries];
                for (int entry_i = 0; entry_i < entries.length; entry_i++) {
                    entries[entry_i] = new ResourceEntry(dis.readUTF(), dis.readByte(),
                            dis.readShort());
                    if (flag != 0) {
                        return;
                    }
                }
            } finally {
                if (dis != null) {
                    dis.close();
                }
            }
        } catch (IOException ex) {
        }
    }

    public ResourceIndex() {
    }

}
