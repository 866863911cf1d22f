package net.melsafen;

/**
 * Entry list item.
 */
public final class ListItem {
	public String label;
	public BitmapFont payload;
	public short flags;
	
	public static int total = 0;

}
