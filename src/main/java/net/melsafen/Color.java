/*
 * Holds an RGB color both as channel shorts and as a packed 0xRRGGBB int.
 */
package net.melsafen;

/**
 * RGB Color.
 */
public final class Color {
	public short red;
	public short green;
	public short blue;
	public int rgb;

	public Color(int red, int green, int blue) {
		this.red = (short) red;
		this.green = (short) green;
		this.blue = (short) blue;
		// Channels must be 0 to 255, for example (255,128,0) packs to 0xFF8000.
		rgb = (red << 16) | (green << 8) | blue;
	}

	public Color(int rgb) {
		// The top byte is dropped, so 0x12345678 gives red 0x34.
		this.rgb = rgb & 0xFFFFFF;
		red = (short) ((this.rgb >> 16) & 0xFF);
		green = (short) ((this.rgb >> 8) & 0xFF);
		blue = (short) ((this.rgb >> 0) & 0xFF);
	}
}
