package net.melsafen;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Full-screen game canvas base.
 */
public abstract class GameView extends GameCanvas {

	public static boolean enabled;

	/**
	 * Passes through to the super and switches to full-screen mode.
	 */
	protected GameView(boolean buffered) {
		super(buffered);
		setFullScreenMode(true);
	}

	/**
	 * Maps key code -20 to FIRE; other keys as the superclass does.
	 */
	public int getGameAction(int keyCode) {
		if (keyCode == -20) return FIRE;
		return super.getGameAction(keyCode);
	}
}
