/*
 * A plain data record whose fields are public, unchecked and filled in directly by callers.
 */
package net.melsafen;

/**
 * One placed word: its text, font, size and position.
 */
public final class FrameDef {
	public String text;
	public BitmapFont font;
	public int width;
	public int height;
	public int x;
	public int y;
}
