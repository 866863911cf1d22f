/*
 * Holds one entry's label, font and flags.
 */
package net.melsafen;

/**
 * Entry list item.
 */
public final class ListItem {
	public String label;
	public BitmapFont font;
	public short flags;
	
	public static int total = 0;

}
