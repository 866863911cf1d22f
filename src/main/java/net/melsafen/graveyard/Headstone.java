package net.melsafen.graveyard;

public final class Headstone {
    public byte flags;
    public String title;
    public String subtitle;
    public String text;
    public short width;
    public short height;
    public short depth;
    public int amount;
}
