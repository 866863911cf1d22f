package net.melsafen.graveyard;

import static net.melsafen.graveyard.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import net.melsafen.AlignedText;
import net.melsafen.ImageFont;
import net.melsafen.Item;
import net.melsafen.LevelData;
import net.melsafen.Rect;
import net.melsafen.ResourceEntry2;
import net.melsafen.ScrollPanel;
import net.melsafen.TextBlock;
import net.melsafen.TextUtil;
import net.melsafen.WrappedText;

public class BookTest {

	private static GameScreen2 menu;
	private static ImageFont font;

	@BeforeClass
	public static void startMidlet() throws Exception {
		menu = startAtMenu();
		font = ImageFont.getFont(GraveyardMidlet.layout.fontPath, GraveyardMidlet.getHuffmanTable());
	}

	@Test
	public void theFirstCellOpensItsBookItsPagesAndItsSubList() throws Exception {
		key(FIRE);
		waitFor(() -> screen() instanceof LevelScreen && state(screen()) == 0);
		LevelScreen book = (LevelScreen) screen();
		String header = book.book.header;
		assertEquals(3, book.book.entries.length);
		String first = book.book.entries[0].name;

		key(FIRE);
		waitFor(() -> book.reader != null && book.reader.height > 0 && state(book) == 1);
		assertEquals(first, book.reader.content.name);
		for (Item item : book.reader.content.items) {
			assertTrue(item.height > 0);
		}
		key(LEFT_SOFT);
		waitFor(() -> state(book) == 0 && book.reader == null);
		assertEquals(header, book.book.header);

		// the second entry is a list of its own
		key(DOWN);
		key(FIRE);
		waitFor(() -> book.book.header.equals("\u0628\u062e\u0634 \u0647\u0627\u06cc \u0622\u0631\u0627\u0645\u0633\u062a\u0627\u0646"));
		key(LEFT_SOFT);
		waitFor(() -> header.equals(book.book.header));
		key(LEFT_SOFT);
		waitFor(() -> screen() == menu && menu.state == 2);
	}

	@Test
	public void aBlockWrapsRightToLeftAndJustifiesAllButItsLastLine() {
		TextBlock block = new TextBlock();
		block.owner = style(150, true);
		block.lines = new String[] { "\u0627\u06cc\u0646 \u0622\u0631\u0627\u0645\u0633\u062a\u0627\u0646 \u062f\u0631 \u0633\u0627\u0644 1340 \u062f\u0631 \u0628\u06cc\u0631\u0648\u0646 \u0634\u0647\u0631 \u0633\u0627\u062e\u062a\u0647 \u0634\u062f \u0648 \u0627\u06a9\u0646\u0648\u0646 \u062f\u0631 \u0645\u06cc\u0627\u0646 \u0634\u0647\u0631 \u0627\u0633\u062a" };
		block.update();
		int lines = block.height / font.getLineHeight();
		assertTrue(lines >= 3);
		assertEquals(lines * font.getLineHeight(), block.height);
		int[] ink = ink(block, 0, block.height);
		assertTrue(ink[1] <= 150 && ink[1] >= 146);
		assertTrue("justified to the left edge", ink[0] <= 3);
		int lastLine = 10 + (lines - 1) * font.getLineHeight();
		assertTrue("the last line is not stretched", ink(block, lastLine, lastLine + font.getLineHeight())[0] > 10);
	}

	@Test
	public void wrappedTextKeepsItsSpacingWithoutTheJustifyFlag() {
		String text = "\u062f\u0648 \u06a9\u0644\u0645\u0647";
		WrappedText wrapped = new WrappedText((short) 0, text);
		wrapped.owner = style(200, false);
		wrapped.update();
		assertEquals(font.getLineHeight(), wrapped.height);
		int[] ink = ink(wrapped, 0, wrapped.height);
		assertTrue(ink[1] <= 200 && ink[1] >= 197);
		assertEquals(200 - font.getTextWidth(text), ink[0], 2);
	}

	@Test
	public void alignedWordsFollowEachOtherRightToLeft() {
		String text = "\u062f\u0631\u06af\u0630\u0634\u062a\u06af\u0627\u0646 \u0646\u0627\u0645\u062f\u0627\u0631";
		AlignedText title = new AlignedText((short) 1, text);
		title.owner = style(200, false);
		title.update();
		int[] ink = ink(title, 0, title.height);
		assertTrue(ink[1] <= 200 && ink[1] >= 197);
		assertEquals(200 - font.getTextWidth(text), ink[0], 2);
		Image top = Image.createImage(240, 60);
		title.paint(top.getGraphics(), 0, 0);
		assertEquals("a line on the top row is drawn too", ink[0], ink(top, 0, title.height)[0]);
	}

	@Test(timeout = 10000)
	public void theFontMeasuresAndDrawsAKnownString() {
		assertEquals(font.getTextWidth("a") + font.getTextWidth("b"), font.getTextWidth("ab"));
		assertEquals("a character below the font's first glyph is not found", 0, font.getTextWidth("\u0001"));
		Image image = Image.createImage(240, 60);
		font.drawString("ab", image.getGraphics(), 100, 20, Graphics.TOP | Graphics.RIGHT);
		int[] ink = ink(image, 0, 60);
		assertTrue(ink[1] <= 100 && ink[1] >= 97);
		assertTrue(ink[0] >= 100 - font.getTextWidth("ab") - 1);
		assertTrue(ink[2] >= 20 && ink[3] < 20 + font.getLineHeight());
	}

	@Test
	public void digitsAndLatinKeepTheirOrderInPersianText() {
		assertEquals("ab 12 \u06cc\u0644\u0639", TextUtil.prepare("\u0639\u0644\u06cc 12 ab", false));
	}

	@Test
	public void aPanelScrollsWithinItsContent() {
		ResourceEntry2 page = new ResourceEntry2();
		page.items = new Item[] { new Item() {
			public void update() {
				height = 300;
			}

			public void paint(Graphics g, int x, int y) {
			}
		} };
		ScrollPanel panel = new ScrollPanel(new Rect(0, 0, 100, 100), page);
		panel.update();
		for (int i = 0; i < 30; i++) {
			panel.scrollDown();
		}
		assertEquals(200, panel.scrollOffset);
		panel.pageDown();
		assertEquals(200, panel.scrollOffset);
		panel.pageUp();
		assertEquals(115, panel.scrollOffset);
		for (int i = 0; i < 30; i++) {
			panel.scrollUp();
		}
		assertEquals(0, panel.scrollOffset);
		panel.scrollToTouch(200, new Rect(0, 0, 10, 100));
		assertEquals(200, panel.scrollOffset);

		page.items[0] = new WrappedText((short) 0, "\u062f\u0648");
		page.items[0].owner = style(100, false);
		panel.update();
		panel.pageDown();
		assertEquals("shorter than the panel: no scrolling", 0, panel.scrollOffset);
	}

	private static LevelData style(int width, boolean justify) {
		LevelData style = new LevelData();
		style.width = width;
		style.font = font;
		style.justify = justify;
		return style;
	}

	/** Paints the item at (0, 10) and bounds its dark pixels between the rows from and to (item rows). */
	private static int[] ink(Item item, int from, int to) {
		Image image = Image.createImage(240, 120);
		item.paint(image.getGraphics(), 0, 10);
		return ink(image, from + 10, to + 10);
	}

	/** minX, maxX, minY, maxY of the dark pixels in the rows from (inclusive) to (exclusive). */
	private static int[] ink(Image image, int from, int to) {
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		int[] ink = { Integer.MAX_VALUE, -1, Integer.MAX_VALUE, -1 };
		for (int y = from; y < Math.min(to, image.getHeight()); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				if ((pixels[y * image.getWidth() + x] & 0xff) < 128) {
					ink[0] = Math.min(ink[0], x);
					ink[1] = Math.max(ink[1], x + 1);
					ink[2] = Math.min(ink[2], y);
					ink[3] = Math.max(ink[3], y);
				}
			}
		}
		return ink;
	}
}
