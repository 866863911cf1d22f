/*
 * Static helpers that prepare Persian text for bitmap drawing. normalize collapses spacing, split
 * breaks text into parts, convertWord and lookup swap in Persian letter and digit forms, and
 * prepare reorders a string for left-to-right drawing. The only shared state is the skipChars
 * vector.
 */
package net.melsafen;

import java.util.Vector;

/**
 * Text helpers for Persian text: spacing, words, drawing order and digits.
 */
public final class TextUtil {

	/** Characters that are drawn untinted. */
	public static final Vector skipChars = new Vector();

	/**
	 * Turns whitespace and control characters into single spaces.
	 */
	public static String normalize(String text) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Anything up to U+0020 counts as space. A space is added only after a non-space, so
			// runs collapse and leading space vanishes, and trim drops a trailing one. Example:
			// "\ta  b\n" gives "a b".
			if (c > ' ') {
				sb.append(c);
			} else if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
				sb.append(' ');
			}
		}
		return sb.toString().trim();
	}

	/**
	 * Splits the text at the separator, leaving out empty parts.
	 */
	public static Vector split(String text, String separator) {
		Vector parts = new Vector();
		int start = 0;
		// Runs while start is at most the length, so the piece after the last separator is taken.
		// Example: split("a,,b", ",") gives [a, b], because the empty part between the commas has
		// end equal to start.
		while (start <= text.length()) {
			int end = text.indexOf(separator, start);
			if (end < 0) {
				end = text.length();
			}
			if (end > start) {
				parts.addElement(text.substring(start, end));
			}
			start = end + separator.length();
		}
		return parts;
	}

	/**
	 * Turns text from reading order into drawing order, left to right: the
	 * Persian text is reversed, runs of digits and Latin letters keep their
	 * order.
	 */
	public static String prepare(String text, boolean compact) {
		// Reverses the whole string, then flips each run of left-to-right characters back. Example
		// from the tests: Persian word, "12", "ab" comes out as "ab 12" followed by the reversed
		// Persian word.
		StringBuffer sb = new StringBuffer(text).reverse();
		int i = 0;
		while (i < sb.length()) {
			if (!isLeftToRight(sb.charAt(i))) {
				i++;
				continue;
			}
			int end = i;
			while (end < sb.length() && isLeftToRight(sb.charAt(end))) {
				end++;
			}
			for (int a = i, b = end - 1; a < b; a++, b--) {
				char c = sb.charAt(a);
				sb.setCharAt(a, sb.charAt(b));
				sb.setCharAt(b, c);
			}
			i = end;
		}
		return sb.toString();
	}

	private static boolean isLeftToRight(char c) {
		// Digits always count as left to right. Letters count only below U+0590, where the Hebrew
		// block starts, so Latin keeps its order and Arabic-script letters are reversed.
		return Character.isDigit(c) || (c < 0x0590 && Character.isLetter(c));
	}

	/**
	 * True when the word is made of digits only.
	 */
	public static boolean isNumber(String word) {
		for (int i = 0; i < word.length(); i++) {
			if (!Character.isDigit(word.charAt(i))) {
				return false;
			}
		}
		// An empty word is not a number.
		return word.length() > 0;
	}

	/**
	 * Writes the Arabic forms of yeh and kaf as their Persian forms.
	 */
	public static String convertWord(String word) {
		return word.replace('\u064a', '\u06cc').replace('\u0643', '\u06a9');
	}

	/**
	 * Writes the digits of the text as Persian digits.
	 */
	public static String lookup(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] >= '0' && chars[i] <= '9') {
				// Adds the distance from '0' to U+06F0, so '7' becomes U+06F7; other characters
				// are left unchanged.
				chars[i] += '\u06f0' - '0';
			}
		}
		return new String(chars);
	}

	public static String formatNumber(int value) {
		return lookup(String.valueOf(value));
	}
}
