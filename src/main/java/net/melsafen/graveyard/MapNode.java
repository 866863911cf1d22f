package net.melsafen.graveyard;

public final class MapNode {
    public short x, y;
    public short index;          // row index into loadRow()
    public MapNode[] neighbors;
    public short[] linkIds;
}
