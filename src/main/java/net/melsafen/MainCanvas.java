/*
 * Passes the paint, key and pointer events of one PointerCanvas to whichever Screen setScreen last
 * installed. The canvas's own show and hide notifications are passed on as well.
 */
package net.melsafen;

import javax.microedition.lcdui.Graphics;

/**
 * The one canvas of the program: it shows the current screen and hands it
 * the keys and the pointer.
 */
public final class MainCanvas extends PointerCanvas {

	private Screen screen;

	public MainCanvas() {
		super(false);
	}

	/**
	 * Hides the current screen and shows the given one.
	 */
	public final void setScreen(Screen next) {
		// The old screen gets onHide before the new one gets onShow, so a screen never sees two
		// shows without a hide between them.
		if (screen != null) {
			screen.onHide();
		}
		screen = next;
		next.onShow();
		repaint();
	}

	public final void paint(Graphics g) {
		if (screen != null) {
			screen.render(g);
		}
	}

	/**
	 * The key and pointer handlers call the screen without a null check, so setScreen must run
	 * before the canvas is shown.
	 */
	protected final void keyPressed(int keyCode) {
		screen.onKeyDown(keyCode);
	}

	protected final void keyRepeated(int keyCode) {
		screen.onKeyRepeat(keyCode);
	}

	protected final void keyReleased(int keyCode) {
		screen.onKeyUp(keyCode);
	}

	public final boolean allowPress(Polygon area) {
		return screen.acceptsItem(area);
	}

	public final boolean allowDrag(Polygon area) {
		return screen.allowsItem(area);
	}

	protected final void onAreaReleased(Polygon area) {
		screen.onResume();
	}

	public final void showNotify() {
		super.showNotify();
		if (screen != null) {
			screen.onShow();
		}
	}

	protected final void hideNotify() {
		if (screen != null) {
			screen.onHide();
		}
	}
}
