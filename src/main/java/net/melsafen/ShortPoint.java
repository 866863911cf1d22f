/*
 * Point whose coordinates are narrowed to short, so 40000 wraps to -25536.
 */
package net.melsafen;

public final class ShortPoint{
    public short x, y;

    public ShortPoint(int x0, int y0) {
        this.x=(short)x0;
        this.y=(short)y0;
    }
}
