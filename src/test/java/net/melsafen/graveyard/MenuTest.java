/*
 * Plays the start menu through the emulator: cursor moves by key and by tap, the memory display
 * toggle, opening the map and coming back, and the key that ends the MIDlet. The cursor is read
 * from the menu's cursor field, and each move waits for state 2 before it is checked.
 */
package net.melsafen.graveyard;

import static net.melsafen.graveyard.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

	@Test
	public void keysAndTapsMoveTheCursorAndTheNinthStoneEndsTheProgram() throws Exception {
		GameScreen2 menu = startAtMenu();
		assertEquals(0, cursor(menu));
		// a key that would leave the grid keeps the cursor, and the menu goes on
		moveTo(menu, RIGHT, 0);
		// From the expected cells, the grid has three columns numbered from the right. LEFT goes
		// from 0 to 1, DOWN adds 3, RIGHT takes 1 away and UP takes 3 away.
		moveTo(menu, LEFT, 1);
		moveTo(menu, DOWN, 4);
		moveTo(menu, RIGHT, 3);
		moveTo(menu, UP, 0);

		// holding # and pressing * shows the memory in use; again hides it
		display.keyPressed('#');
		display.keyPressed('*');
		settle();
		assertTrue(GraveyardMidlet.showMemory);
		display.keyPressed('*');
		settle();
		assertFalse(GraveyardMidlet.showMemory);
		display.keyReleased('*');
		display.keyReleased('#');

		// a tap on the middle stone of the top row opens the map; back to the menu
		tap(120, 110);
		waitFor(() -> screen() instanceof GameScreen && state(screen()) == 1);
		assertEquals(1, cursor(menu));
		key(LEFT_SOFT);
		waitFor(() -> screen() == menu && menu.state == 2);

		key('7');
		// '7' selects the ninth cell; the test then waits until MIDletBridge holds no context for
		// the MIDlet.
		waitFor(() -> MIDletBridge.getMIDletContext(GraveyardMidlet.navigator) == null);
		assertEquals(8, cursor(menu));
		assertNull(MIDletBridge.getMIDletContext(GraveyardMidlet.navigator));
	}

	private static void moveTo(GameScreen2 menu, int key, int cell) throws Exception {
		key(key);
		waitFor(() -> menu.state == 2 && cursor(menu) == cell);
	}

	private static int cursor(GameScreen2 menu) {
		return (Integer) field(menu, "cursor");
	}
}
