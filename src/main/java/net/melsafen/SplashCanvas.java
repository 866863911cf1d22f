package net.melsafen;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A splash screen that shows a logo centred on a white background. It makes
 * itself the current displayable and has a single touch area bound to key
 * code 1077.
 */
public final class SplashCanvas extends PointerCanvas {

	/** Centred logo image displayed on the white background. */
	private Image logo;

	/** Time at which the splash was created. */
	private volatile long startTime;

	private boolean loadingDone = false;

	/**
	 * Reference to the MIDlet for display management.
	 */
	private MelsafenMidlet midlet = null;

	/**
	 * Cleared when a key is pressed.
	 */
	private volatile boolean running = true;

	/**
	 * Display width, updated on each paint.
	 */
	public short canvasWidth;
	/**
	 * Display height, updated on each paint.
	 */
	public short canvasHeight;

	/**
	 * Creates a splash screen with the given logo image and sets itself as
	 * the current displayable.
	 *
	 * @param midlet parent MIDlet
	 * @param logo   logo image
	 */
	public SplashCanvas(MelsafenMidlet midlet, Image logo) {
		super(false);
		boolean state = PointerCanvas.dispatching;

		this.logo = logo;
		this.midlet = midlet;
		this.startTime = System.currentTimeMillis();

		// 1077 is the key code that getGameAction maps to FIRE.
		Polygon fireRect = new Polygon(new int[] {}, new int[] {},
				1077);
		ShapeList sl = new ShapeList();
		sl.add(fireRect);
		super.hitAreas = sl;
		Display.getDisplay(midlet).setCurrent(this);
		if (state) {
			GameView.enabled = !GameView.enabled;
		}
	}

	// -- Rendering -------------------------------------------------------

	/**
	 * Clears the screen to white each frame, then centres the logo image.
	 */
	public final void paint(Graphics g) {
		// White background over the whole screen.
		g.setColor(255, 255, 255);
		this.canvasWidth = (short) getWidth();
		this.canvasHeight = (short) getHeight();
		g.fillRect(0, 0, canvasWidth, canvasHeight);

		// Centre the logo image directly on screen.
		if (this.logo != null) {
			g.drawImage(this.logo,
					canvasWidth / 2 - this.logo.getWidth() / 2,
					canvasHeight / 2 - this.logo.getHeight() / 2,
					20);
		}
	}

	// -- Input -----------------------------------------------------------

	/**
	 * Any key press clears the running flag.
	 *
	 * @param keyCode ignored
	 */
	protected final void keyPressed(int keyCode) {
		this.running = false;
	}

}
