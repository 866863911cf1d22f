package net.melsafen;

import javax.microedition.lcdui.Graphics;

/**
 * Abstract base class for fonts that measure and draw text.
 * Subclasses implement the actual rendering strategy.
 *
 * @see ImageFont
 */
public abstract class BitmapFont {

	/** Flag from the font header, passed to TextUtil.prepare. */
	public boolean compact;

	/** Lazily injected loader used to stream font resources. */
	protected static ResourceArchive resourceLoader = null;

	/** Sorted array of characters supported by this font (used for binary search). */
	protected char[] charCodes;

	/** Per-glyph metrics: [srcX, advance, width, offsetX, offsetY, page] for ImageFont. */
	protected short[][] glyphMetrics;

	/** Line height in pixels. */
	protected int lineHeight;

	/** Offset used for baseline-anchored drawing. */
	protected int baseline;

	/** Number of glyphs in the font. */
	protected short glyphCount;

	/** Name used to derive resource paths and cache keys. */
	protected String fontName;

	/**
	 * Receives the resource loader used to stream font resources.
	 */
	public static void setResourceLoader(ResourceArchive l) {
		resourceLoader = l;
	}

	// ── Binary search for glyph index ────────────────────────

	/**
	 * Prints the hex value of every character of the string.
	 *
	 * @param s text whose characters should be logged
	 */
	private static void logUnknownChars(String s) {
		boolean x = Rect.bypass;
		System.out.print(messages[2]);
		for (int i = 0; i < s.length(); i++) {
			System.out.print(messages[3] + Integer.toHexString(s.charAt(i)));
			if (x) {
				break;
			}
		}
	}

	/**
	 * Looks up the glyph index for a character using binary search on the sorted
	 * char array.
	 *
	 * @param ch unicode character
	 * @return glyph index, or -1 if not present
	 */
	protected final int findGlyph(char ch) {
		boolean b = Rect.bypass;
		int index = -1;
		int min = 0;
		int max = this.glyphCount - 1;
		while (index == -1 && min < max) {
			if (b) {
				break;
			}
			int mid = (min + max) / 2;
			if (ch > charCodes[mid]) {
				min = mid + 1;
				continue;
			}
			if (ch < charCodes[mid]) {
				max = mid - 1;
				continue;
			}
			index = mid;
		}
		if (min == max && charCodes[min] == ch) {
			index = min;
		}
		if (index < 0) {
			return -1;
		}
		return index;
	}

	/**
	 * Measures the total pixel width of a string using this font's metrics.
	 *
	 * @param text text to measure
	 * @return total pixel width
	 */
	public final int getTextWidth(String text) {
		return this.measureText(TextUtil.prepare(text, this.compact), (short) 0, (short) 32767);
	}

	public final int getRawTextWidth(String text) {
		return this.measureText(text, (short) 0, (short) 32767);
	}

	/**
	 * Core width-measurement loop. Sums the glyph advance widths of at most
	 * 32767 characters.
	 *
	 * @param text raw text to measure
	 * @param fx   unused
	 * @param fy   unused
	 * @return total pixel width, or 0 on error
	 */
	private int measureText(String text, short fx, short fy) {
		boolean bypass = Rect.bypass;

		try {
			if (text != null) {
				int width = 0;
				int i = 0;
				while (i < 0x7fff) {
					if (bypass) {
						return i;
					}
					if (i >= text.length()) {
						return width;
					}

					width += this.glyphMetrics[this.findGlyph(text.charAt(i))][1]; // advance
					++i;
					if (bypass) {
						break;
					}
				}

				return width;
			}

			(new StringBuffer()).append(messages[1]).append(text).toString();
			logUnknownChars(text);
		} catch (Exception e) {
			(new StringBuffer()).append(messages[0]).append(text).toString();
			logUnknownChars(text);
		}
		return 0;
	}

	/**
	 * Returns the uniform line height for this font.
	 *
	 * @return line height in pixels
	 */
	public final int getLineHeight() {
		return this.lineHeight;
	}

	/**
	 * Draws text without a tint.
	 *
	 * @param text   text to draw
	 * @param g      Graphics context
	 * @param x      anchor x coordinate
	 * @param y      anchor y coordinate
	 * @param anchor Graphics anchor flags
	 */
	public final void drawText(String text, Graphics g, int x, int y, int anchor) {
		this.drawGlyphs(TextUtil.prepare(text, this.compact), g, x, y, anchor, null);
	}

	/**
	 * Draws text with a colour tint.
	 *
	 * @param text   text to draw
	 * @param g      Graphics context
	 * @param x      anchor x coordinate
	 * @param y      anchor y coordinate
	 * @param anchor Graphics anchor flags
	 * @param c      tint colour
	 */
	public final void drawTextWithEffect(String text, Graphics g, int x, int y, int anchor, Color c) {
		this.drawGlyphs(TextUtil.prepare(text, this.compact), g, x, y, anchor, c);
	}

	// -- Abstract glyph rendering --------------------------------------------

	/**
	 * Renders glyphs using the active rendering strategy. Implementations
	 * iterate characters, draw each glyph, and advance the x cursor.
	 *
	 * @param text prepared text to render
	 * @param g    Graphics context
	 * @param x    anchor x
	 * @param y    anchor y
	 * @param anc  Graphics anchor flags
	 * @param c    tint colour, or null
	 */
	public abstract void drawGlyphs(String text, Graphics g, int x, int y, int anc, Color c);

	private static char[] xorChars(String s) {
		char[] buf = s.toCharArray();
		if (buf.length < 2) {
			buf[0] ^= 0x71;
		}
		return buf;
	}

	private static String xorString(char[] buf) {
		for (int i = 0, e = buf.length; i < e; i++) {
			buf[i] ^= switch (i % 5) {
			case 0 -> 51;
			case 1 -> 52;
			case 2 -> 120;
			case 3 -> 124;
			default -> 113;
			};
		}
		return new String(buf).intern();
	}

	private static final String[] messages = {
			xorString(xorChars("PU\u0016\u0012\u001eG\u0014\u0015\u0019\u0010@A\n\u0019Q")),
			xorString(xorChars("][X\u0008\u0014K@X")),
			xorString(xorChars("P\\\u0019\u000e\u0002\u0009")),
			xorString(xorChars("\u0013A")) };

}
