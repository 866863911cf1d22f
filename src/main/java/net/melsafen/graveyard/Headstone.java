/*
 * Plain field record of a year, three name strings, a block/row/number position and an int text
 * offset.
 */
package net.melsafen.graveyard;

public final class Headstone {
    public byte year;
    public String firstName;
    public String lastName;
    public String fatherName;
    public short block;
    public short row;
    public short number;
    public int textOffset;
}
