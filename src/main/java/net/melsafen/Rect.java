/*
 * A mutable rectangle whose public fields are used for layout areas and sprite-sheet frames.
 */
package net.melsafen;

/**
 * A rectangle: position and size.
 */
public class Rect {
	public int x, y, width, height;

	public static boolean bypass;
	public static boolean enabled;

	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
