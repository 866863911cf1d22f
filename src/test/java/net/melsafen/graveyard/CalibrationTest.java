/*
 * Runs the start-up with touch: it leaves the splash by a tap, finds the calibration target by its
 * red pixels and taps 7 left of and 4 below it. It then checks the stored record and that a later
 * tap is shifted by the same offset onto a menu stone.
 */
package net.melsafen.graveyard;

import static net.melsafen.graveyard.Emulator.*;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import net.melsafen.MainCanvas;

public class CalibrationTest {

	@Test
	public void aTapBesideTheTargetStoresTheOffsetThatLaterTapsTake() throws Exception {
		start();
		tap(30, 300); // a tap anywhere on the splash leaves it, as a key does
		waitFor(() -> current() instanceof FontStyle);
		int[] target = redCentre(pixels());
		// The stored offset is the target minus the tap, so this tap must store (7, -4).
		tap(target[0] - 7, target[1] + 4);

		waitFor(() -> current() instanceof MainCanvas && screen() instanceof GameScreen2);
		String[] stores = RecordStore.listRecordStores();
		// The in-memory record store starts empty in each JVM, so the one store found is the one
		// calibration wrote.
		assertEquals(1, stores.length);
		RecordStore store = RecordStore.openRecordStore(stores[0], false);
		DataInputStream offset = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		assertEquals(7, offset.readInt());
		assertEquals(-4, offset.readInt());
		store.closeRecordStore();

		// a tap 7 pixels left of and 4 below the middle stone of the top row lands on it
		GameScreen2 menu = (GameScreen2) screen();
		waitFor(() -> menu.state == 2);
		tap(120 - 7, 110 + 4);
		waitFor(() -> screen() instanceof GameScreen);
		// Cursor 1 is the second entry of Layout.positions, (120, 110), the stone the shifted tap
		// aims at.
		assertEquals(1, field(menu, "cursor"));
	}

	/** The middle of the red pixels: the target. */
	private static int[] redCentre(int[] pixels) {
		int minX = 240, maxX = 0, minY = 320, maxY = 0;
		for (int i = 0; i < pixels.length; i++) {
			// Rows are 240 pixels wide, so i % 240 is x and i / 240 is y; only pure red pixels
			// count.
			if ((pixels[i] & 0xffffff) == 0xff0000) {
				minX = Math.min(minX, i % 240);
				maxX = Math.max(maxX, i % 240);
				minY = Math.min(minY, i / 240);
				maxY = Math.max(maxY, i / 240);
			}
		}
		// The centre of the red pixels' bounding box.
		return new int[] { (minX + maxX) / 2, (minY + maxY) / 2 };
	}
}
