/*
 * Paints a white screen with the logo centred and registers one rectangle, screenUnit wide and
 * screenSpacing high, as its only hit area. A key press clears the loading flag. Until then
 * waitUntilLoaded keeps the calling thread looping with 150 ms sleeps.
 */
package net.melsafen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The splash screen for the game.
 */
public final class SplashScreen extends Screen {
	private Image logo;
	private MelsafenMidlet midlet = null;
	private boolean finished = false;
	private volatile boolean loading = true;
	private volatile long startTime;
	private short width, height;

	public SplashScreen(MainCanvas view, MelsafenMidlet midlet, Image logo) {
		super(view);
		int lock = Screen.lock;
		this.logo = logo;
		this.midlet = midlet;
		this.startTime = System.currentTimeMillis();
		int w = MelsafenMidlet.screenUnit, h = MelsafenMidlet.screenSpacing;
		Polygon area = new Polygon(new int[] {0, w, w, 0}, new int[] {0, 0, h, h}, 1077);
		ShapeList menu = new ShapeList();
		menu.add(area);
		setScene(menu);
		if (lock != 0) {
			GameView.enabled = !GameView.enabled;
		}
	}

	public final void render(Graphics g) {
		int lock = Screen.lock;
		g.setColor(255, 255, 255);
		this.width = (short) view.getWidth();
		this.height = (short) view.getHeight();
		g.fillRect(0, 0, width, height);
		if (logo != null) {
			// Centring, for example a 240-wide view and a 100-wide logo gives x = 120 - 50 = 70.
			g.drawImage(logo, (width)/2-(logo.getWidth())/2, (height)/2-(logo.getHeight())/2, Graphics.TOP | Graphics.LEFT);
		}
		if (GameView.enabled) {
			lock++;
			Screen.lock = lock;
		}
	}

	protected final void onKeyDown(int keyCode) {
		// The flag is volatile so that the loop in waitUntilLoaded, running on another thread,
		// sees this write.
		loading = false;
	}

	public final void waitUntilLoaded() {
		int lock = Screen.lock;
		while (loading) {
			Thread.yield();
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				// When Screen.lock was zero at entry, an interrupt is ignored and waiting goes on.
				if (lock != 0) break;
			}
		}
	}
}
