package net.melsafen;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * A screen for user entry.
 */
public abstract class Screen {

	/** Canvas this screen draws on. */
	public MainCanvas view;

	public static int lock;

	public Screen(MainCanvas view) {
		this.view = view;
	}

	public final int translateKey(int keyCode) {
		return view.getGameAction(keyCode);
	}

	/**
	 * True when the view has pointer events and touch input is enabled.
	 */
	protected final boolean hasPointer() {
		return view.hasPointerEvents() && PointerCanvas.touchEnabled;
	}

	/**
	 * Render to the graphics buffer.
	 */
	protected abstract void render(Graphics g);

	/**
	 * Draws every hit area in a pseudo-random color.
	 */
	public final void paintItems(Graphics aGraphics) {
		int lock = Screen.lock;
		Graphics g = aGraphics;
		MainCanvas view = this.view;
		if (view.hitAreas != null) {
			Random r = new Random(1);
			for (int i = 0; i < view.hitAreas.items.size(); ++i) {
				((Polygon) view.hitAreas.items.elementAt(i))
				.draw(g, new Color(r.nextInt() & 0x00FFFFFF));
				// A nonzero lock stops after the first area.
				if (lock != 0) {
					break;
				}
			}
		}
	}

	/**
	 * Sets the clickable areas.
	 */
	protected final void setScene(ShapeList aEntries) {
		view.hitAreas = aEntries;
	}

	protected void onKeyDown(int keyCode) {
	}

	protected void onKeyRepeat(int keyCode) {
	}

	protected void onKeyUp(int keyCode) {
	}

	protected void onShow() {
	}

	protected void onHide() {
	}

	protected boolean allowsItem(Polygon item) {
		return true;
	}

	protected boolean acceptsItem(Polygon item) {
		return true;
	}

	protected void onResume() {
	}
}
