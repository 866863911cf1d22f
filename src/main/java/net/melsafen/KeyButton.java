package net.melsafen;

/**
 * A key of the on-screen keyboard with its screen area.
 */
public final class KeyButton {
	private KeyButton(Keyboard keyboard, char key, Polygon bounds, byte unused) {
		this.key = key;
		this.bounds = bounds;
	}

	KeyButton(Keyboard keyboard, char key, Polygon bounds) {
		this(keyboard, key, bounds, (byte) 0);
	}

	/* Character typed by the key. */
	public char key;
	/* Area of the key on screen. */
	public Polygon bounds;
}
