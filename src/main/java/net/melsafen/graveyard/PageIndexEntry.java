/*
 * Pairs a two-character prefix with a record index; the fields are package-private and set only in
 * the constructor.
 */
package net.melsafen.graveyard;

/**
 * The first record whose key starts with two given letters.
 */
final class PageIndexEntry {
	char firstChar;
	char secondChar;
	int recordIndex;

	PageIndexEntry(char firstChar, char secondChar, int recordIndex) {
		this.firstChar = firstChar;
		this.secondChar = secondChar;
		this.recordIndex = recordIndex;
	}
}
