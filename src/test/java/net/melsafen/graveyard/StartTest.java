/*
 * Checks that every compiled class loads, and that the program starts on its splash screen until a
 * key is pressed.
 */
package net.melsafen.graveyard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import net.melsafen.MainCanvas;
import net.melsafen.SplashScreen;

public class StartTest {

	@Test
	public void everyClassLoads() throws Exception {
		Path root = Paths.get(GraveyardMidlet.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		List<Path> classes = Files.walk(root).filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
		for (Path p : classes) {
			// The path relative to the class root becomes the class name:
			// net/melsafen/SplashScreen.class becomes net.melsafen.SplashScreen. Loading it with
			// true runs its static initialiser.
			String name = root.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
			Class.forName(name, true, getClass().getClassLoader());
		}
		// Guards against a walk that finds nothing and passes anyway.
		assertTrue(classes.size() > 50);
	}

	@Test
	public void startsOnTheSplashUntilAKey() throws Exception {
		Emulator.start();
		assertTrue(Emulator.current() instanceof MainCanvas);
		assertTrue(Emulator.screen() instanceof SplashScreen);
		int[] screen = Emulator.pixels();
		assertEquals(0xffffff, screen[0] & 0xffffff);
		// Index 160 * 240 + 120 is row 160, column 120: the middle of the 240 by 320 screen. Pixel
		// 0 is the top-left corner.
		assertNotEquals("the logo is in the middle", 0xffffff, screen[160 * 240 + 120] & 0xffffff);

		Emulator.key('5');
		Emulator.waitFor(() -> Emulator.current() instanceof FontStyle);
	}
}
