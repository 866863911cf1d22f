/*
 * Mutable tile record with an id and x/y position; findTile returns the first entry whose id
 * matches.
 */
package net.melsafen.graveyard;

public final class TileEntry2 {
    public short tileId;
    public short tileX;
    public short tileY;
	
	public static int controlFlag = 0;
}
