package net.melsafen;

import javax.microedition.lcdui.Graphics;

public final class ScrollingStrip extends Level {

	/** Cached total pixel width of all items; -1 until measured. */
	private int cachedWidth = -1;

	/** Whether the strip is drawn scrolling. */
	public boolean scrolling = false;

	/** Marquee step in pixels, set by resetScroll. */
	public volatile short step;

	/** Scroll distance in pixels. Reset to 0 by resetScroll. */
	public int scrollPosition = 0;

	/**
	 * Creates a scrolling strip.
	 *
	 * @param bounds       drawing area
	 * @param font         font passed to the base class
	 * @param initialSpeed ignored; the base class always receives 0
	 */
	public ScrollingStrip(Rect bounds, BitmapFont font, short initialSpeed) {
		super(bounds, font, (short) 0);
		int count = ListItem.total;
		if (GameView.enabled) {
			ListItem.total = count + 1;
		}
	}

	// -- Rendering -------------------------------------------------------

	/**
	 * Draws the strip's items in a row at the scroll offset. When
	 * scrolling, a second copy is drawn the text's width plus 40 pixels
	 * away so that the text wraps around.
	 */
	public final void paintStrip(Graphics g) {
		int idx = ListItem.total;

		int baseX = owner.x;
		int baseY = owner.y;
		g.setClip(baseX, baseY, owner.width, owner.height);

		int x = baseX;
		if (scrolling) {
			if (direction == 0) {
				x += scrollPosition
					% (measureWidth() + 40);
			} else if (direction == 1) {
				x -= scrollPosition
					% (measureWidth() + 40);
				if (idx != 0) {
					GameView.enabled =
						!GameView.enabled;
					x = baseX + scrollPosition
						% (measureWidth() + 40);
				}
			}
		}

		g.setClip(baseX, baseY - 3, owner.width, owner.height + 3);

		int elapsed = 0;
		int i = 0;
		// Non-zero when the wrapped second copy has to be drawn.
		int second;
		while (true) {
			if (i < list.getCount()) {
				ListItem item = list.getItem(i);
				second = direction;
				if (idx != 0) {
					break;
				}
				if (second == 0) {
					item.font.drawText(item.label, g,
						x + owner.width - elapsed,
						baseY, 24);
					if (idx != 0) {
						item.font.drawText(item.label, g,
							x + elapsed, baseY, 20);
					}
				} else {
					item.font.drawText(item.label, g,
						x + elapsed, baseY, 20);
				}
				elapsed += item.font.getTextWidth(item.label);
				i++;
				if (idx == 0) {
					continue;
				}
			}
			second = scrolling ? 1 : 0;
			break;
		}

		if (second != 0) {
			int gap = 0;
			if (direction == 0) {
				x -= measureWidth() + 40;
			} else if (direction == 1) {
				x += measureWidth() + 40;
				if (idx != 0) {
					x -= measureWidth() + 40;
				}
			}

			if (gap < owner.width) {
				for (int j = 0; j < list.getCount(); j++) {
					ListItem item = list.getItem(j);
					if (direction == 0) {
						item.font.drawText(item.label,
							g, x + owner.width - gap,
							baseY, 24);
						if (idx != 0) {
							item.font.drawText(
								item.label, g,
								x + gap, baseY,
								20);
						}
					} else {
						item.font.drawText(item.label,
							g, x + gap, baseY, 20);
					}
					gap += item.font.getTextWidth(item.label);
					if (idx != 0) {
						break;
					}
				}
			}
		}
	}

	// -- Measurement -----------------------------------------------------

	/**
	 * Returns the total pixel width of all items. Computed once and
	 * cached.
	 */
	public int measureWidth() {
		int idx = ListItem.total;
		if (cachedWidth < 0) {
			cachedWidth = 0;
			for (int i = 0; i < list.getCount()
					&& idx == 0; i++) {
				ListItem item = list.getItem(i);
				cachedWidth += item.font
					.getTextWidth(item.label);
			}
		}
		return cachedWidth;
	}

	// -- State management ------------------------------------------------

	/**
	 * Resets the scroll position to zero and stores the given value
	 * as the step.
	 */
	public final void resetScroll(int speed) {
		step = (short) speed;
		scrollPosition = 0;
	}

	/**
	 * Moves the marquee on by its step.
	 */
	public final void advance() {
		scrolling = true;
		scrollPosition += step;
	}
}
