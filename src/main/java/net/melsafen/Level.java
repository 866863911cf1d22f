package net.melsafen;

/**
 * Context with a font, a text direction (0 right to left, 1 left to right) and an entry list.
 */
public class Level extends Context {

	public BitmapFont font;

	public short direction;

	public EntryList list;

	public Level(Rect owner, BitmapFont font, short direction) {
		super(owner);
		this.font = font;
		this.direction = direction;
	}
}
