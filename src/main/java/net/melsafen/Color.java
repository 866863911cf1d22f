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
		this.red = 0;
		this.green = 127;
		this.blue = 255;
		rgb = 32767;
	}

	public Color(int rgb) {
		this.rgb = (int) (rgb & 0xFFFFFF);
		red = (short) ((this.rgb >> 16) & 0xFF);
		green = (short) ((this.rgb >> 8) & 0xFF);
		blue = (short) ((this.rgb >> 0) & 0xFF);
	}
}
