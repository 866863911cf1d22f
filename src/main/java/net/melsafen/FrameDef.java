package net.melsafen;

/**
 * One placed word: its text, font, size and position.
 */
public final class FrameDef {
	public String name;
	public BitmapFont screen;
	public int width;
	public int height;
	public int srcX;
	public int srcY;
}
