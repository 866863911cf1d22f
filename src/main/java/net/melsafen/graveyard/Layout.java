/*
 * One shared instance, GraveyardMidlet.layout, holds mutable pixel values grouped by screen. The
 * screens read these fields rather than fixed numbers, so moving an element means changing its
 * value here. Values assume the 240x320 screen.
 */
package net.melsafen.graveyard;

import net.melsafen.Rect;
import net.melsafen.ShortPoint;

/**
 * Positions and sizes of the screens at 240x320, and the frames of their
 * sprite sheets.
 */
public final class Layout {
	// soft keys, shared by the screens
	public Rect leftSoftKey = new Rect(0, 300, 70, 20);
	/**
	 * The three soft-key areas split the bottom 20-pixel strip into 70-wide boxes with 15-pixel
	 * gaps: 0 to 70, 85 to 155 and 170 to 240.
	 */
	public Rect fireKey = new Rect(85, 300, 70, 20);
	public Rect rightSoftKey = new Rect(170, 300, 70, 20);
	public String fontPath = "fa";

	// main menu: the centres of the nine stones, cell 0 at the top right
	public short[][] positions = { { 185, 110 }, { 120, 110 }, { 55, 110 }, { 185, 185 }, { 120, 185 },
			{ 55, 185 }, { 185, 260 }, { 120, 260 }, { 55, 260 } };
	/**
	 * The stone centres in positions are 65 pixels apart across and 75 apart down.
	 */
	public int hitWidth = 60;
	public int hitHeight = 70;
	public int overlayX = 20;
	public int overlayY = 20;
	public short slideDepth = 4;
	public short walkDepth = 4;
	public short stepDepth = 3;

	// books
	public Rect rowHighlightIndex = new Rect(0, 0, 214, 20);
	public Rect scrollThumbIndex = new Rect(214, 0, 8, 16);
	public Rect footerIndex = new Rect(0, 20, 240, 20);
	public Rect stripFrame = new Rect(10, 8, 220, 20);
	public int stripStyle = 4;
	public Rect readerFrame = new Rect(8, 36, 214, 260);
	/**
	 * The track starts 4 pixels right of the reader (8 + 214 = 222). It runs from y 44 to 288, 8
	 * pixels inside each end of the reader's 36 to 296.
	 */
	public Rect scrollTrack = new Rect(226, 44, 8, 244);
	public int rowsStartY = 36;
	public int listX = 8;
	public int listWidth = 214;
	public int listHeight = 260;
	public int textX = 218;
	public int textOffsetY = 2;
	public int footerY = 300;
	public short dragSpeed = 4;

	// about screen
	public Rect aboutThumbFrame = new Rect(0, 0, 10, 16);
	public Rect titleArea = new Rect(0, 8, 240, 20);
	public Rect scrollViewport = new Rect(10, 36, 206, 260);
	/**
	 * As with the books, the bar sits right of the viewport (10 + 206 = 216) and spans y 44 to 288
	 * inside the viewport's 36 to 296.
	 */
	public Rect scrollBarArea = new Rect(222, 44, 10, 244);
	public Rect footerArea = new Rect(0, 300, 240, 20);
	public short slideStep = 4;

	// map
	public short scale = 4;

	// search
	public Rect selectorFrame = new Rect(0, 0, 210, 20);
	public Rect scrollThumbFrame = new Rect(210, 0, 8, 16);
	public Rect cursorBlinkFrame = new Rect(218, 0, 2, 14);
	public Rect openHintFrame = new Rect(0, 20, 50, 16);
	public Rect searchHintFrame = new Rect(50, 20, 50, 16);
	public Rect mapHintFrame = new Rect(100, 20, 50, 16);
	public Rect hintFrame = new Rect(150, 20, 40, 16);
	public Rect progressBarFrame = new Rect(0, 36, 200, 6);
	public ShortPoint inputOrigin = new ShortPoint(220, 26);
	public ShortPoint progressOrigin = new ShortPoint(20, 56);
	public ShortPoint detailOrigin = new ShortPoint(150, 50);
	public int lineHeight = 32;
	public Rect listRect = new Rect(8, 66, 214, 222);
	public int listTop = 66;
	public int listLeft = 8;
	public int listTextRight = 214;
	/**
	 * Eleven 20-pixel rows fill 220 of the list's 222 pixels.
	 */
	public int visibleRowCount = 11;
	/**
	 * The bar sits 4 pixels inside the list at each end: y 70 to 284 within 66 to 288.
	 */
	public Rect scrollBarRect = new Rect(226, 70, 8, 214);
	public int softKeyX = 236;
	public int softKeyY = 302;
	public short dragScale = 4;
}
