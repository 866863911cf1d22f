/*
 * Holds one parsed index record, a name, a one-byte kind and an integer value, filled in by
 * ResourceIndex from an archive stream.
 */
package net.melsafen;

public final class ResourceEntry {

    public String name;
    public byte kind;
    public int value;

    public ResourceEntry(String name, byte kind, int value) {
        int flag = ResourceIndex.flag;
        this.name = name;
        this.kind = kind;
        this.value = value;
        if (flag != 0) {
            Flags.toggle = !Flags.toggle;
        }
    }
}
