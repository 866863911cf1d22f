/*
 * A plain style record whose public fields callers fill in directly, with nothing defaulted.
 */
package net.melsafen;

/**
 * Text style of an item: width to lay out in, font, justification and tint.
 */
public final class LevelData {
	public int width;
	public BitmapFont font;
	public boolean justify;
	public Color color;
}
