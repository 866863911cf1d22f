/*
 * Builds two keypad character tables once, when the class loads, and publishes them as keysA and
 * keysB. Each has twelve rows, and a row may be empty, giving no characters. The local Latin table
 * and the empty locals are built but are never assigned to a field.
 */
package net.melsafen;

/**
 * The tables of characters for keys.
 */
public final class CharTables {

	/**
	 * Holds the main Persian table. The array is shared, so a change to one of its rows is seen by
	 * every reader.
	 */
	public final static char keysA[][];
	public final static char keysB[][];

	// Keypad layouts built at class load: the Persian one and its alternative.
	static {
		char[][] leadingTable = {};
		char[][] secondTable = {};
		char[][] persianTable = {{' ', '"'}, new char[0], {'\u0628', '\u067e', '\u062a', '\u0629', '\u062b'},
				{'\u0627', '\u0623', '\u0625', '\u0622', '\u0624', '\u0626', '\u0621'},
				{'\u0633', '\u0634', '\u0635', '\u0636'}, {'\u062f', '\u0630', '\u0631', '\u0632', '\u0698'},
				{'\u062c', '\u0686', '\u062d', '\u062e'}, {'\u0646', '\u0647', '\u0648', '\u06cc'},
				{'\u0641', '\u0642', '\u06a9', '\u06af', '\u0644', '\u0645'}, {'\u0637', '\u0638', '\u0639', '\u063a'},
				{'*', '+', '-'}, {'#', '&', '.'}};
		// Rows 1 and 7 are empty, and the symbols sit in different rows and orders than in
		// persianTable.
		char[][] persianAltTable = {{'+', '"'}, new char[0], {'\u062c', '\u0686', '\u062d', '\u062e'},
				{'\u0627', '\u0622', '\u0628', '\u067e', '\u062a', '\u062b'}, {'\u0637', '\u0638', '\u0639', '\u063a'},
				{'\u0633', '\u0634', '\u0635', '\u0636'}, {'\u062f', '\u0630', '\u0631', '\u0632', '\u0698'},
				{},
				{'\u0645', '\u0646', '\u0647'}, {'\u0641', '\u0642', '\u06a9', '\u06af', '\u0644'}, {'-', '+', '*'},
				{'#', ' ', '.'}};
		char[][] middleTable = {};
		char[][] latinTable = {{' ', '"'}, {'.'}, {'a', 'b', 'c'}, {'d', 'e', 'f'}, {'g', 'h', 'i'}, {'j', 'k', 'l'},
				{'m', 'n', 'o'}, {'p', 'q', 'r', 's'}, {'t', 'u', 'v'}, {'w', 'x', 'y', 'z'}};
		char[][] trailingTable = {};
		keysA = persianTable;
		// Both fields are assigned here, once, so neither is ever null after class load.
		keysB = persianAltTable;
	}
}
