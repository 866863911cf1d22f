/*
 * A plain holder filled by callers; a ScrollPanel takes one as the content it lays out.
 */
package net.melsafen;

/**
 * A named page of items.
 */
public class ResourceEntry2 {
	public String name;
	public Item[] items;
}
