/*
 * Picks a target position once, in the constructor, inside the Rect from createRange, and paints
 * it over the overlay. Both are painted in a content box that left() and top() centre on the
 * screen. The abstract loaders are called from the constructor, so a subclass's own fields are not
 * yet initialised when those methods run.
 */
package net.melsafen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Touch calibration: shows an overlay and a target somewhere in a range. A
 * tap saves the distance from the tap to the target as the pointer offset; a
 * key skips the calibration.
 */
public abstract class ScrollCanvas extends PointerCanvas {

	private Image overlay;
	private Image target;
	private int targetX, targetY;

	public ScrollCanvas() {
		super(false);
		overlay = getOverlay();
		target = loadImage("target.png");
		Rect range = createRange();
		SeededRandom random = new SeededRandom();
		// The target is relative to the content box, not to the screen.
		targetX = range.x + random.nextInt(range.width);
		targetY = range.y + random.nextInt(range.height);
	}

	protected abstract void onTargetReached();

	protected abstract Image loadImage(String name);

	protected abstract Image getOverlay();

	protected abstract int getContentHeight();

	protected abstract int getContentWidth();

	protected abstract Rect createRange();

	private int left() {
		return (getWidth() - getContentWidth()) / 2;
	}

	private int top() {
		return (getHeight() - getContentHeight()) / 2;
	}

	public final void paint(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		// Moves the origin to the content box so the overlay and target use content coordinates;
		// the translation is undone afterwards so later painting uses screen coordinates again.
		g.translate(left(), top());
		g.drawImage(overlay, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(target, targetX, targetY, Graphics.VCENTER | Graphics.HCENTER);
		g.translate(-left(), -top());
	}

	protected final void pointerPressed(int x, int y) {
		// The stored offset is the target's screen position minus the tap. Example: a target at
		// screen (120, 150) tapped at (113, 154) stores (7, -4).
		saveOffset(targetX + left() - x, targetY + top() - y);
		onTargetReached();
	}

	protected final void keyPressed(int keyCode) {
		onTargetReached();
	}
}
