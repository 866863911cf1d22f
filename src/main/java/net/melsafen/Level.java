package net.melsafen;

/**
 * Context with a source, a priority and an entry list.
 */
public class Level extends Context {

	public BitmapFont source;

	public short priority;

	public EntryList list;

	public Level(Rect owner, BitmapFont source, short priority) {
		super(owner);
		this.source = source;
		this.priority = priority;
	}
}
