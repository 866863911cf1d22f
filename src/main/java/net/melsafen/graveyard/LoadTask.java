/*
 * Runs the search off the event thread. Results go into screen.items first; only then does state
 * become 1 and the scene is rebuilt and repainted.
 */
package net.melsafen.graveyard;

/**
 * Searches for the typed name and shows the result list.
 */
final class LoadTask implements Runnable {
	private final GraveyardScreen2 screen;

	LoadTask(GraveyardScreen2 screen) {
		this.screen = screen;
	}

	public final void run() {
		new MapDataReader().loadText(screen.displayText, screen, screen.items);
		screen.state = 1;
		screen.updateScene();
		screen.view.repaint();
	}
}
