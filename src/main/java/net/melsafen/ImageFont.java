package net.melsafen;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A BitmapFont implementation that uses pre-rendered image spritesheets. The
 * font's metadata is loaded from a compact binary blob and linked to one or
 * more image pages. Glyphs are rendered via drawRegion() using page index and
 * source/destination coordinates. Supports colour tinting via pixel-by-pixel
 * ARGB manipulation.
 *
 * @see BitmapFont
 * @see TextUtil
 */
public final class ImageFont extends BitmapFont {

	/**
	 * Thread-safe global cache. Each font name maps to at most one instance;
	 * subsequent {@code getFont(name)} calls return the cached object instead of
	 * reparsing the data and reloading images.
	 */
	private static final Hashtable cache = new Hashtable();

	/** Array of loaded spritesheet images. null entries are lazily loaded. */
	private Image[] glyphImages;

	/** Number of image pages declared in the font metadata. */
	private int imageCount;

	/**
	 * Builds a font from a named resource. If a Huffman table is provided, the
	 * metadata stream is decoded with it before parsing.
	 *
	 * <p>
	 * Data file format (version 4):
	 * </p>
	 *
	 * <pre>
	 * 3B  magic "JBF"
	 * 2B  version int16    — must be 4
	 * 1B  imgCount int8    — number of image pages
	 * 2B  glyphCount int16 — total glyphs
	 * 4B  flags int32      — bit0 = compact
	 * 2B  lineHeight int16
	 * 2B  baseline int16
	 * per glyph:
	 *      2B  char          — char code, sorted for binary search
	 *      2B  srcX    int16 — source x in page image
	 *      1B  advance int8  — pen advance
	 *      1B  width   int8  — source width
	 *      1B  offsetX int8  — x offset from cursor
	 *      1B  offsetY int8  — y offset
	 *      1B  page    int8  — index into glyphImages array
	 * </pre>
	 *
	 * @param name    base resource name used to build the data and image paths
	 * @param huff    Huffman table used to decode the data stream. null if the
	 *                data stream is stored raw
	 */
	private ImageFont(String name, HuffmanTable huff) {

		(new StringBuffer()).append(messages[1]).append(name).toString();
		this.readFontData((new StringBuffer()).append(name).append(messages[2]).toString(), huff);
		this.glyphImages = new Image[this.imageCount];
		this.fontName = name;
	}

	/**
	 * Returns a cached ImageFont for the given resource. On a cache miss, creates
	 * and caches a new instance.
	 *
	 * @param name resource name
	 * @param data Huffman table for the data stream, or null
	 * @return the cached or newly created ImageFont
	 */
	public static ImageFont getFont(String name, HuffmanTable data) {
		return loadCached(name, data, true);
	}

	private static ImageFont loadCached(String name, HuffmanTable t, boolean c) {
		ImageFont f;
		synchronized (cache) {
			f = (ImageFont) cache.get(name);
		}
		if (f == null) {
			f = new ImageFont(name, t);
			synchronized (cache) {
				cache.put(name, f);
			}
		}
		return f;
	}

	/**
	 * Reads and parses the font metadata file. If a Huffman table is provided, the
	 * stream is decoded before parsing. The data begins with the "JBF" magic
	 * header, followed by format version, glyph counts, and the per-glyph
	 * metric array. A failure throws a RuntimeException, so that no font
	 * without glyphs is cached. This method is called once during construction.
	 *
	 * @param dataName resource name of the data file
	 * @param huff     Huffman table for decoding, or null if the resource is
	 *                 stored raw
	 */
	private void readFontData(String dataName, HuffmanTable huff) {
		boolean x = Rect.bypass;
		InputStream fontStream = null;
		DataInputStream inStream = null;
		try {
			parse: {
				try {
					if (BitmapFont.resourceLoader == null) {
						fontStream = Thread.currentThread().getClass()
								.getResourceAsStream((new StringBuffer()).append(messages[3]).append(dataName).toString());
					} else {
						fontStream = BitmapFont.resourceLoader
								.getStream((new StringBuffer()).append(messages[3]).append(dataName).toString());
					}

					if (huff != null) {
						HuffmanInputStream decoder = new HuffmanInputStream(fontStream, huff);
						inStream = new DataInputStream(new ByteArrayInputStream(decoder.readAll()));
						System.gc();
					} else {
						// Raw file
						inStream = new DataInputStream(fontStream);
					}

					// Check the magic bytes
					byte[] magic = new byte[3];
					inStream.readFully(magic);
					if (magic[0] != 'J' || magic[1] != 'B' || magic[2] != 'F') {
						throw new RuntimeException(messages[7]);
					}

					// Format version must be 4.
					final short formatVersion = inStream.readShort();

					if (formatVersion != 4) {
						throw new RuntimeException(messages[6]);
					}

					// Header block read into class fields.
					this.imageCount = inStream.readByte();
					this.glyphCount = inStream.readShort();
					this.compact = (inStream.readInt() & 1) != 0;
					this.lineHeight = inStream.readShort();
					this.baseline = inStream.readShort();

					// Each glyph: its char code followed by
					// [srcX, advance, width, offsetX, offsetY, page].
					this.charCodes = new char[this.glyphCount];
					this.glyphMetrics = new short[this.glyphCount][];
					for (int d = 0; d < this.charCodes.length;) {
						this.charCodes[d] = inStream.readChar();
						this.glyphMetrics[d] = new short[]{inStream.readShort(),
							inStream.readByte(), inStream.readByte(),
							inStream.readByte(), inStream.readByte(),
							inStream.readByte()};
						++d;
						if (x) {
							break parse;
						}
					}
				} catch (Throwable t) {
					if (inStream != null) {
						inStream.close();
					}
					if (fontStream != null) {
						fontStream.close();
					}
					throw t;
				}
				inStream.close();
			}
			if (fontStream != null) {
				fontStream.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * Lazily loads a spritesheet image on first access. Returns null if loading
	 * fails (for example, if the image file is missing).
	 *
	 * @param page zero-based image page index
	 * @return the loaded image, or null on error
	 */
	private Image loadPageImage(short page) {
		if (this.glyphImages[page] == null) {
			try {
				if (BitmapFont.resourceLoader == null) {
					this.glyphImages[page] = Image.createImage((new StringBuffer()).append(messages[3])
							.append(this.fontName).append(pageSuffix(page)).append(messages[4]).toString());
					return this.glyphImages[page];
				}

				this.glyphImages[page] = BitmapFont.resourceLoader.getImage((new StringBuffer()).append(messages[3])
						.append(this.fontName).append(pageSuffix(page)).append(messages[4]).toString());
				return this.glyphImages[page];
			} catch (Exception err) {
				return this.glyphImages[page];
			}
		} else {
			return this.glyphImages[page];
		}
	}

	private static String pageSuffix(int p) {
		StringBuffer tmp = (new StringBuffer()).append(messages[0]).append(String.valueOf(p));
		return tmp.toString().substring(tmp.length() - 2);
	}

	public final void drawString(String text, Graphics g, int x, int y, int anchor) {
		this.drawGlyphs(TextUtil.prepare(text, this.compact), g, x, y, anchor, null);
	}

	public final void drawGlyphs(String text, Graphics g, int x, int y, int anchor, Color effect) {
		boolean x1 = Rect.bypass;
		boolean tinted = false;
		if (effect != null && (effect.red > 20 || effect.green > 20 || effect.blue > 20)) {
			tinted = true;
		}

		int offsetX = x;
		int offsetY = y - (this.lineHeight << 2) / 10;
		vertical: {
			if ((anchor & Graphics.BOTTOM) != 0) {
				offsetY = y - this.lineHeight;
				if (!x1) {
					break vertical;
				}
			}

			if ((anchor & Graphics.VCENTER) != 0) {
				offsetY = y - this.lineHeight / 2;
				if (!x1) {
					break vertical;
				}
			}

			if ((anchor & Graphics.BASELINE) != 0) {
				offsetY = y - this.baseline;
			}
		}

		if ((anchor & Graphics.RIGHT) != 0) {
			offsetX = x - this.getRawTextWidth(text);
		}

		if ((anchor & Graphics.HCENTER) != 0) {
			offsetX = x - this.getRawTextWidth(text) / 2;
		}

		if (!tinted) {
			// No colour override — draw each glyph slice with
			// Graphics.drawRegion() at the cumulative offset.
			int i = 0;
			while (i < text.length()) {
				glyph: {
					if (this.glyphMetrics[this.findGlyph(text.charAt(i))] != null) {
						g.drawRegion(this.loadPageImage(this.glyphMetrics[this
								.findGlyph(text.charAt(i))][5]),
								this.glyphMetrics[this.findGlyph(text
										.charAt(i))][0],
								0,
								this.glyphMetrics[this.findGlyph(text
										.charAt(i))][2],
								this.loadPageImage(this.glyphMetrics[this
										.findGlyph(text.charAt(i))][5])
										.getHeight(),
								0,
								offsetX + this.glyphMetrics[this.findGlyph(text
										.charAt(i))][3],
								offsetY + this.glyphMetrics[this.findGlyph(text
										.charAt(i))][4], 20);
						offsetX += this.glyphMetrics[this.findGlyph(text
								.charAt(i))][1];
						if (!x1) {
							break glyph;
						}
					}
					if (text.charAt(i) >= 33) {
						throw new RuntimeException((new StringBuffer())
								.append(messages[5]).append((int) text.charAt(i))
								.toString());
					}
				}
				i++;
				if (x1) {
					break;
				}
			}
		} else {
			int i = 0;
			while (i < text.length()) {
				glyph: {
					if (this.glyphMetrics[this.findGlyph(text.charAt(i))] != null) {
						// Copy the glyph's pixels so they can be tinted.
						int[] cells = new int[this.glyphMetrics[this.findGlyph(text
								.charAt(i))][2]
								* this.loadPageImage(this.glyphMetrics[this
										.findGlyph(text.charAt(i))][5])
										.getHeight()];
						this.loadPageImage(this.glyphMetrics[this.findGlyph(text
								.charAt(i))][5])
								.getRGB(cells,
										0,
										this.glyphMetrics[this.findGlyph(text
												.charAt(i))][2],
										this.glyphMetrics[this.findGlyph(text
												.charAt(i))][0],
										0,
										this.glyphMetrics[this.findGlyph(text
												.charAt(i))][2],
										this.loadPageImage(this.glyphMetrics[this
												.findGlyph(text.charAt(i))][5])
												.getHeight());
						tint: {
							// Characters in TextUtil.skipChars are drawn untinted.
							if (!TextUtil.skipChars.contains(new Character(text
									.charAt(i)))) {
								for (int p = 0; p < cells.length; p++) {
									// OR the tint colour into the pixel.
									cells[p] |= effect.rgb;
									if (x1) {
										break tint;
									}
								}
							}

							g.drawRGB(cells,
									0,
									this.glyphMetrics[this.findGlyph(text.charAt(i))][2],
									offsetX
											+ this.glyphMetrics[this
													.findGlyph(text.charAt(i))][3],
									offsetY
											+ this.glyphMetrics[this
													.findGlyph(text.charAt(i))][4],
									this.glyphMetrics[this.findGlyph(text
											.charAt(i))][2],
									this.loadPageImage(this.glyphMetrics[this
											.findGlyph(text.charAt(i))][5])
											.getHeight(), true);
							offsetX += this.glyphMetrics[this.findGlyph(text
									.charAt(i))][1];
						}
						if (!x1) {
							break glyph;
						}
					}
					if (text.charAt(i) >= 33) {
						throw new RuntimeException((new StringBuffer())
								.append(messages[5]).append((int) text.charAt(i))
								.toString());
					}
				}
				i++;
				if (x1) {
					break;
				}
			}

			if (GameView.enabled) {
				Rect.bypass = !x1;
			}
		}
	}

	public final boolean equals(Object o) {
		return o instanceof ImageFont && ((ImageFont) o).fontName.equals(this.fontName);
	}

	/**
	 * Removes all fonts from the global cache. Existing references remain
	 * valid.
	 */
	public static void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
	}

	private static char[] xorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
			c[0] = (char) ((int) c[0] ^ '9');
		}
		return c;
	}

	private static String xorString(char[] buf) {
		for (int i = 0, e = buf.length; i < e; i++) {
			buf[i] ^= switch (i % 5) {
			case 0 -> 52;
			case 1 -> 118;
			case 2 -> 123;
			case 3 -> 119;
			default -> 57;
			};
		}
		return new String(buf).intern();
	}

	private static final String[] messages = {
			xorString(xorChars("=")),
			xorString(xorChars("R\u0019\u0015\u0003\u0019")),
			xorString(xorChars("\u001a\u001c\u0019\u0011")),
			xorString(xorChars("R\u0019\u0015\u0003J\u001b")),
			xorString(xorChars("\u001a\u0006\u0015\u0010")),
			xorString(xorChars("Y\u001f\u0008\u0004PZ\u0011[\u0010UM\u0006\u0013W")),
			xorString(xorChars("V\u0017\u001fW_[\u0018\u000fWOQ\u0004\u0008\u001eVZ")),
			xorString(xorChars("V\u0017\u001fW_[\u0018\u000fWTU\u0011\u0012\u0014")) };

}
