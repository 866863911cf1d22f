/*
 * Test helper around MicroEmulator's headless runtime. start launches the MIDlet on a 240x320
 * resizable device with an in-memory record store; key, tap and settle send events through
 * DisplayAccess and wait until they are handled. waitFor polls a condition, and field reads
 * private fields by reflection so tests can see state the code does not expose. All state is
 * static, so there is one MIDlet per JVM.
 */
package net.melsafen.graveyard;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import net.melsafen.MainCanvas;

/**
 * Starts the MIDlet in MicroEmulator's headless runtime (once a JVM: each test
 * class runs in a JVM of its own) and hands it keys and taps through the
 * runtime's display.
 */
final class Emulator {
	/**
	 * Negative codes stand for the arrows, fire and soft keys; digit keys are passed as their
	 * characters, as in key('5').
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static DisplayAccess display;

	static void start() throws Exception {
		Headless.main(new String[] { "--device", "org/microemu/device/resizable/device.xml", "--resizableDevice", "240",
				"320", "--rms", "memory", "--appclassloader", "system", GraveyardMidlet.class.getName() });
		// Polls until startApp has set navigator and a displayable is current, before the display
		// is looked up.
		waitFor(() -> GraveyardMidlet.navigator != null && current() != null);
		display = MIDletBridge.getMIDletAccess(GraveyardMidlet.navigator).getDisplayAccess();
	}

	/** Starts the MIDlet and goes on past the splash and the calibration to the idle menu. */
	static GameScreen2 startAtMenu() throws Exception {
		start();
		// The first '5' leaves the splash; the second is a key on the calibration screen, which
		// skips calibration.
		key('5');
		waitFor(() -> current() instanceof FontStyle);
		key('5');
		GameScreen2 menu = (GameScreen2) field(GraveyardMidlet.navigator, "menu");
		waitFor(() -> menu.state == 2);
		return menu;
	}

	static Displayable current() {
		return javax.microedition.lcdui.Display.getDisplay(GraveyardMidlet.navigator).getCurrent();
	}

	static void key(int code) throws InterruptedException {
		display.keyPressed(code);
		display.keyReleased(code);
		settle();
	}

	static void tap(int x, int y) throws InterruptedException {
		display.pointerPressed(x, y);
		display.pointerReleased(x, y);
		settle();
	}

	/** Waits until the runtime has handed on the events sent so far. */
	static void settle() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs after the events already queued, so the latch opens once they have
		// been handled.
		display.getDisplay().callSerially(done::countDown);
		if (!done.await(15, TimeUnit.SECONDS)) {
			throw new AssertionError("the runtime hands on no more events");
		}
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		// Polls every 50 ms and fails after 15 seconds.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}

	/** The screen the canvas shows, or null while another displayable is shown. */
	static Object screen() {
		// Only the canvas has a screen field; any other displayable gives null.
		return current() instanceof MainCanvas ? field(current(), "screen") : null;
	}

	/** The state field of a screen. */
	static int state(Object screen) {
		// Read as a Number so the state field works whatever its integer type.
		return ((Number) field(screen, "state")).intValue();
	}

	/** The pixels of the current screen, painted as the runtime paints it. */
	static int[] pixels() {
		Image image = Image.createImage(240, 320);
		display.paint(image.getGraphics());
		int[] pixels = new int[240 * 320];
		image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
		return pixels;
	}

	static Object field(Object owner, String name) {
		// Walks up the superclasses because getDeclaredField sees only a class's own fields. A
		// name found in none of them raises IllegalArgumentException.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (ReflectiveOperationException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException(name);
	}
}
