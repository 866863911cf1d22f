package net.melsafen.graveyard;

import javax.microedition.lcdui.Image;

final class TileEntry {
    public String key;   // identity independent of actual Image
    public Image image;  // heavy, reusable

    /** Uses canonical key for equality. */
    public boolean equals(Object other) {
        return (other instanceof TileEntry) && key.equals(((TileEntry) other).key);
    }
}
