/*
 * Drives the map screen through the emulator and also calls the map code directly. The key test
 * opens the map from the menu and checks the route the screen computes between two picked nodes.
 * The other tests share one world loaded once, and they set its start and end nodes themselves, so
 * their expected nodes follow the generated map data.
 */
package net.melsafen.graveyard;

import static net.melsafen.graveyard.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import net.melsafen.MainCanvas;

public class MapTest {

	private static MapBase world;

	@BeforeClass
	public static void startMidlet() throws Exception {
		startAtMenu();
		// Built on the navigator's canvas and loaded with a callback that drops progress, so the
		// direct tests get a world without going through the menu.
		GameScreen map = new GameScreen((MainCanvas) field(GraveyardMidlet.navigator, "canvas"));
		map.load(value -> { });
		world = map.world;
	}

	@Test
	public void findsTheRouteBetweenTheGoalAndTheStartPickedByKeys() throws Exception {
		key('2');
		// Keys are sent to the map only after it reads state 1.
		waitFor(() -> screen() instanceof GameScreen && state(screen()) == 1);
		GameScreen map = (GameScreen) screen();
		key(RIGHT_SOFT);
		key(FIRE);
		key(FIRE);
		waitFor(() -> state(map) == 5);
		key(FIRE);
		// The DOWN presses move the second pick away from the first, so start and goal end up on
		// different nodes, as assertNotSame then checks.
		for (int i = 0; i < 30; i++) {
			key(DOWN);
		}
		key(FIRE);
		waitFor(() -> state(map) == 1 && map.world.route != null);
		Vector route = map.world.route;
		assertNotSame(map.world.startNode, map.world.endNode);
		assertSame(map.world.startNode, route.firstElement());
		assertSame(map.world.endNode, route.lastElement());
		// Consecutive route nodes must be neighbours: each node lists the next one in its
		// neighbors array.
		for (int i = 1; i < route.size(); i++) {
			assertTrue(Arrays.asList(((MapNode) route.elementAt(i - 1)).neighbors).contains(route.elementAt(i)));
		}

		// a tap on the map's bottom edge, over the left soft key, picks the goal and no more
		key(RIGHT_SOFT);
		key(FIRE);
		tap(35, 302);
		assertEquals(5, state(map));
		key(LEFT_SOFT);
		key(LEFT_SOFT);
		waitFor(() -> screen() instanceof GameScreen2);
	}

	@Test
	public void theRouteGoesRoundWhereNoPathIs() {
		Vector progress = route(0, 5);
		assertEquals(Arrays.asList(0, 1, 2, 4, 5), indexes(world.route));
		// Progress ends at 100 whether or not a route is found, as the next test shows too.
		assertEquals(100, progress.lastElement());
	}

	@Test
	public void noRouteLeadsToAPlaceThatNoPathReaches() {
		Vector progress = route(0, 11);
		assertNull(world.route);
		assertEquals(100, progress.lastElement());
	}

	@Test
	public void zoomingKeepsTheCentreAndTheOffsetsStayOnTheMap() {
		MapView view = new MapView(240, 320);
		view.reset();
		float[] centre = centre(view);
		view.zoom((short) 1);
		assertEquals(2, view.getViewState()[0]);
		assertCentre(centre, view);
		view.zoom((short) 0);
		view.zoom((short) 0);
		view.zoom((short) 0);
		assertEquals(0, view.getViewState()[0]);
		assertCentre(centre, view);

		// A pan of 10000 pixels runs into the limits. At level 0 the map is 3 by 5 tiles of 120
		// pixels, so the offsets stop at 240 - 360 = -120 and 320 - 600 = -280.
		view.pan(3, 10000);
		view.pan(1, 10000);
		assertEquals(-(3 * 120 - 240), view.getOffsetX());
		assertEquals(-(5 * 120 - 320), view.getOffsetY());
		view.pan(2, 10000);
		view.pan(0, 10000);
		assertEquals(0, view.getOffsetX());
		assertEquals(0, view.getOffsetY());
	}

	@Test
	public void aTapPicksTheNearestNode() {
		MapView view = (MapView) world;
		view.reset();
		MapNode node = world.nodes[9];
		// Node 9 in screen pixels is its map coordinate times the scale, plus the offset.
		int x = (int) (node.x * view.getScale()) + view.getOffsetX();
		int y = (int) (node.y * view.getScale()) + view.getOffsetY();
		world.setStart(x + 6, y - 6);
		assertSame(node, world.startNode);
		world.setEnd(x - 6, y + 6);
		assertSame(node, world.endNode);
	}

	/**
	 * run() searches on this thread, so the route is already set when it returns; the progress
	 * values are kept in the order they came.
	 */
	private static Vector route(int from, int to) {
		Vector progress = new Vector();
		world.startNode = world.nodes[from];
		world.endNode = world.nodes[to];
		new RouteSearch(world, value -> progress.addElement(value)).run();
		return progress;
	}

	private static java.util.List<Integer> indexes(Vector route) {
		java.util.List<Integer> list = new java.util.ArrayList<>();
		for (Object node : route) {
			list.add((int) ((MapNode) node).index);
		}
		return list;
	}

	/**
	 * The map point under pixel (120, 160), the middle of a 240 by 320 screen: the screen position
	 * less the offset, divided by the scale.
	 */
	private static float[] centre(MapView view) {
		return new float[] { (120 - view.getOffsetX()) / view.getScale(), (160 - view.getOffsetY()) / view.getScale() };
	}

	private static void assertCentre(float[] expected, MapView view) {
		float[] centre = centre(view);
		assertEquals(expected[0], centre[0], 12);
		assertEquals(expected[1], centre[1], 12);
	}
}
