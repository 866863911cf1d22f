/*
 * Drives the about screen in the emulator: it opens the screen from the menu with key '8' and
 * scrolls with keys to both limits. It then jumps and drags on the scroll bar and leaves with the
 * left soft key.
 */
package net.melsafen.graveyard;

import static net.melsafen.graveyard.Emulator.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AboutTest {

	@Test
	public void theAboutScreenScrollsAndStopsAtBothEnds() throws Exception {
		startAtMenu();
		key('8');
		waitFor(() -> screen() instanceof GraveyardScreen && state(screen()) == 0);
		GraveyardScreen about = (GraveyardScreen) screen();
		// end is the most negative offset, the negated overhang. Example: a 500-pixel image in the
		// 260-pixel viewport gives -240.
		int end = -(((javax.microedition.lcdui.Image) field(about, "scrollImage")).getHeight()
				- GraveyardMidlet.layout.scrollViewport.height);

		key(DOWN);
		// Each DOWN press moves the offset 8 pixels.
		assertEquals(-8, offset(about));
		// Sixty more presses go past the end, which checks that the offset stops there.
		for (int i = 0; i < 60; i++) {
			key(DOWN);
		}
		assertEquals(end, offset(about));
		key(UP);
		assertEquals(end + 8, offset(about));

		// a tap half way down the scroll bar scrolls half way; dragging up to its top scrolls back
		int x = GraveyardMidlet.layout.scrollBarArea.x + 2, top = GraveyardMidlet.layout.scrollBarArea.y;
		tap(x, top + GraveyardMidlet.layout.scrollBarArea.height / 2);
		// The 2-pixel tolerance allows for rounding when a bar position is mapped to an offset.
		assertEquals(end / 2, offset(about), 2);
		display.pointerPressed(x, top + 100);
		settle();
		// drags are taken 25 ms apart at the most
		Thread.sleep(50);
		display.pointerDragged(x, top + 1);
		display.pointerReleased(x, top + 1);
		settle();
		assertEquals(0, offset(about), 2);

		key(LEFT_SOFT);
		waitFor(() -> screen() instanceof GameScreen2);
	}

	private static int offset(GraveyardScreen about) {
		return (Integer) field(about, "scrollOffset");
	}
}
