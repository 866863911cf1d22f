package net.melsafen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A GameView that hit-tests pointer events against a list of polygon
 * areas. Pointer coordinates are shifted by an offset that is saved in
 * and loaded from a small RecordStore.
 */
public abstract class PointerCanvas extends GameView {

	public static boolean handled;

	/** Set by the MIDlet when the canvas has pointer events. */
	public static boolean touchEnabled;

	/** Collision regions used for hit-testing taps and drags. */
	public ShapeList hitAreas;

	/** The region currently being dragged (null when no drag is active). */
	private Polygon activeArea = null;

	/** A region whose press was refused by allowPress; reported on release. */
	private Polygon pendingArea = null;

	/** Timestamp (ms) used to throttle drag callbacks to 25 ms intervals. */
	private volatile long pressTime;

	/** Pointer x offset in pixels. Loaded from the RecordStore. */
	private int offsetX;

	/** Pointer y offset in pixels. Loaded from the RecordStore. */
	private int offsetY;

	/** Flag read at the start of pointer handling. */
	public static boolean dispatching;

	/** Name of the RecordStore that holds the saved offset. */
	private static final String storeName = xorString(xorChars("M7-\u0012\u001bX*"));

	/**
	 * Creates a pointer-aware view.
	 *
	 * @param virtual passed to the GameView constructor
	 */
	public PointerCanvas(boolean virtual) {
		super(virtual);
	}

	// -- Event dispatching -----------------------------------------------

	/**
	 * {@inheritDoc}
	 *
	 * <p>Tests the areas from the last to the first. An area under the
	 * pointer becomes the drag target. Areas with {@code closed} set
	 * simulate a press and release of their key code; an area refused
	 * by {@link #allowPress} is remembered until the pointer is released.</p>
	 */
	@Override
	protected void pointerPressed(int x, int y) {
		boolean flipped = dispatching;
		int wx = x + offsetX;
		int wy = y + offsetY;

		if (hitAreas != null) {
			for (int i = hitAreas.items.size() - 1; i >= 0;
					i--) {
				Polygon shape = (Polygon)
					hitAreas.items.elementAt(i);
				if (shape.containsPoint(wx, wy)) {
					activeArea = shape;
					pressTime = System
						.currentTimeMillis();
					shape.setOffset(wx, wy);
					if (shape.closed) {
						keyPressed(shape.layer);
						serviceRepaints();
						Thread.yield();
						try {
							Thread.sleep(150);
						} catch (InterruptedException e) {
						}
						keyReleased(shape.layer);
						return;
					}
					if (!allowPress(shape)) {
						pendingArea = shape;
					}
					return;
				}
				if (flipped) {
					break;
				}
			}
		}
	}

	/**
	 * {@inheritDoc} Ends the drag and reports a remembered area through
	 * {@link #onAreaReleased}.
	 */
	@Override
	protected void pointerReleased(int x, int y) {
		activeArea = null;
		if (pendingArea != null) {
			onAreaReleased(pendingArea);
			pendingArea = null;
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * <p>Moves the dragged area to the pointer, at most every 25 ms, and
	 * ends the drag when {@link #allowDrag} returns {@code false}.</p>
	 */
	@Override
	protected void pointerDragged(int x, int y) {
		int wx = x + offsetX;
		int wy = y + offsetY;
		if (hitAreas != null
			&& System.currentTimeMillis() - pressTime > 25) {
			pressTime = System.currentTimeMillis();
			if (activeArea != null) {
				activeArea.setOffset(wx, wy);
				if (!allowDrag(activeArea)) {
					activeArea = null;
				}
			}
		}
	}

	// -- Hooks -----------------------------------------------------------

	/**
	 * Called when an area is pressed. Returning {@code false} makes the
	 * area's release be reported through {@link #onAreaReleased}.
	 */
	public boolean allowPress(Polygon area) {
		return true;
	}

	/**
	 * Called on release for an area refused by {@link #allowPress}.
	 */
	protected void onAreaReleased(Polygon area) {
	}

	/**
	 * Called during drag to check whether it should continue.
	 */
	public boolean allowDrag(Polygon area) {
		return true;
	}

	// -- Directional key mapping -----------------------------------------

	/**
	 * Maps key codes 1074, 1076, 1077, 1078 and 1080 to the game actions
	 * UP(1), LEFT(2), FIRE(8), RIGHT(5) and DOWN(6) and delegates all other
	 * keys to the parent implementation.
	 */
	@Override
	public int getGameAction(int keyCode) {
		switch (keyCode) {
		case 1074:
			return UP;
		case 1076:
			return LEFT;
		case 1077:
			return FIRE;
		case 1078:
			return RIGHT;
		case 1080:
			return DOWN;
		default:
			return super.getGameAction(keyCode);
		}
	}

	// -- Offset persistence ----------------------------------------------

	/**
	 * Returns {@code true} if the record store exists and can be opened
	 * successfully.
	 */
	public static boolean storeExists() {
		try {
			RecordStore generated = null;
			try {
				generated = RecordStore.openRecordStore(
					storeName, false);
			} finally {
				if (generated != null) {
					generated.closeRecordStore();
				}
			}
			return true;
		} catch (RecordStoreException e) {
			return false;
		}
	}

	/**
	 * Overwrites the persisted offset with new values.
	 */
	public static void saveOffset(int px, int py) {
		try {
			RecordStore generated = null;
			try {
				RecordStore.deleteRecordStore(storeName);
			} catch (RecordStoreException e) {
			}
			try {
				generated = RecordStore
					.openRecordStore(storeName, true);
				ByteArrayOutputStream buf =
					new ByteArrayOutputStream();
				DataOutputStream dos =
					new DataOutputStream(buf);
				dos.writeInt(px);
				dos.writeInt(py);
				dos.flush();
				dos.close();
				generated.addRecord(buf.toByteArray(),
					0, buf.toByteArray().length);
			} finally {
				if (generated != null) {
					generated.closeRecordStore();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Restores the persisted offset from the record store.
	 */
	public void showNotify() {
		try {
			RecordStore generated = null;
			try {
				generated = RecordStore.openRecordStore(
					storeName, false);
				ByteArrayInputStream bais =
					new ByteArrayInputStream(
					generated.getRecord(1));
				DataInputStream dis =
					new DataInputStream(bais);
				this.offsetX = dis.readInt();
				this.offsetY = dis.readInt();
				dis.close();
			} finally {
				if (generated != null) {
					generated.closeRecordStore();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Converts the string to chars; a string shorter than two chars has
	 * its first char XOR-ed with 0x6f.
	 */
	private static char[] xorChars(String encoded) {
		char[] buf = encoded.toCharArray();
		if (buf.length < 2) {
			buf[0] ^= 0x6f;
		}
		return buf;
	}

	/**
	 * XOR-decrypts the buffer with a 5-value key cycle and interns the
	 * result.
	 */
	private static String xorString(char[] buf) {
		for (int i = 0, e = buf.length; i < e; i++) {
			buf[i] ^= switch (i % 5) {
			case 0 -> 61;
			case 1 -> 88;
			case 2 -> 68;
			case 3 -> 124;
			default -> 111;
			};
		}
		return new String(buf).intern();
	}
}
