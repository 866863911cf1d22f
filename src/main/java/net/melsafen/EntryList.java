package net.melsafen;

import java.util.Vector;

/**
 * Fixed array of list items copied from a vector.
 */
public class EntryList {
	public ListItem[] items;

	public int getCount() {
		return items.length;
	}

	public ListItem getItem(int i) {
		return items[i];
	}

	public EntryList(Vector v) {
		items = new ListItem[v.size()];
		v.copyInto(items);
	}
}
