/*
 * Starts the program in startApp: it opens the resource archive and Huffman table, creates the
 * canvas and back buffer, shows the splash and starts a thread whose run method slices the menu's
 * sprite sheets. Navigation then pairs a load method, which builds a screen and gives it the menu,
 * with a show method, which starts that screen and installs it on the canvas. Each load must
 * therefore come before its show. The static navigator and loader are how other classes reach this
 * instance and the archive.
 */
package net.melsafen.graveyard;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

import net.melsafen.BitmapFont;
import net.melsafen.ClassResourceArchive;
import net.melsafen.HuffmanTable;
import net.melsafen.ImageRegion;
import net.melsafen.IntListener;
import net.melsafen.MainCanvas;
import net.melsafen.MelsafenMidlet;
import net.melsafen.PointerCanvas;
import net.melsafen.ResourceArchive;
import net.melsafen.SplashScreen;

/**
 * The guide to the graveyard: starts the program and moves between its
 * screens.
 */
public final class GraveyardMidlet extends MelsafenMidlet implements Runnable {

	/**
	 * The fixed design resolution: Layout's coordinates assume it, and the buffer has this size.
	 */
	public static final short screenWidth = 240;
	public static final short screenHeight = 320;

	/** The running MIDlet. */
	public static GraveyardMidlet navigator;
	/** Archive of the images, fonts and texts. */
	public static ClassResourceArchive loader;
	public static final Layout layout = new Layout();
	/** Shows the memory in use over the screens. */
	public static boolean showMemory;
	public static int restartCount;
	private static HuffmanTable huffmanTable;

	/** Back buffer shared by the screens. */
	public Image buffer;
	private MainCanvas canvas;
	private SplashScreen splash;
	private GameScreen2 menu;
	private LevelScreen book;
	private GameScreen map;
	private GraveyardScreen2 search;
	private GraveyardScreen about;

	public static ResourceArchive getResources() {
		return loader;
	}

	/** The Huffman table the font data is coded with. */
	public static HuffmanTable getHuffmanTable() {
		return huffmanTable;
	}

	public static String getResourceFolder() {
		return "img/";
	}

	protected final void startApp() throws MIDletStateChangeException {
		// startApp can run again after a pause; an existing canvas marks that start-up already
		// ran, so it runs only once.
		if (canvas != null) {
			return;
		}
		navigator = this;
		screenUnit = screenWidth;
		screenSpacing = screenHeight;
		try {
			loader = new ClassResourceArchive("/res/data");
			// Without the archive or the table nothing can be drawn, so a failure here aborts
			// start-up as a MIDletStateChangeException.
			huffmanTable = new HuffmanTable(loader.getStream("huffman"));
		} catch (Exception e) {
			throw new MIDletStateChangeException(e.toString());
		}
		// The font class gets the archive before any screen loads a font.
		BitmapFont.setResourceLoader(loader);
		buffer = Image.createImage(screenWidth, screenHeight);
		canvas = new MainCanvas();
		// Read once the canvas exists, because hasPointerEvents is a Canvas method.
		PointerCanvas.touchEnabled = canvas.hasPointerEvents();
		menu = new GameScreen2(canvas);
		splash = new SplashScreen(canvas, this, loader.getImage(getResourceFolder() + "logo.png"));
		canvas.setScreen(splash);
		Display.getDisplay(this).setCurrent(canvas);
		// run loads the menu images on this new thread, overlapping the splash.
		new Thread(this).start();
	}

	/**
	 * Loads the menu's images while the splash waits for a key, then
	 * calibrates the touch screen if no offset is stored yet, else shows the
	 * menu.
	 */
	public final void run() {
		Image stones = loader.getImage(getResourceFolder() + "stones.png");
		Image captions = loader.getImage(getResourceFolder() + "captions.png");
		menu.background = loader.getImage(getResourceFolder() + "menu.png");
		menu.tombs = new ImageRegion[10];
		for (int i = 0; i < menu.tombs.length; i++) {
			// Example: a 600-pixel-wide strip gives ten 60-pixel tombs, the fourth starting at x
			// 180. Integer division drops any remainder pixels at the right.
			menu.tombs[i] = new ImageRegion(stones, i * stones.getWidth() / 10, 0, stones.getWidth() / 10, stones.getHeight());
		}
		menu.decorations = new ImageRegion[11];
		for (int i = 0; i < menu.decorations.length; i++) {
			// The captions sheet is cut into eleven equal horizontal bands, stacked top to bottom.
			menu.decorations[i] = new ImageRegion(captions, 0, i * captions.getHeight() / 11, captions.getWidth(),
					captions.getHeight() / 11);
		}
		// Blocks until the splash is dismissed, so the menu is never shown half loaded.
		splash.waitUntilLoaded();
		if (PointerCanvas.touchEnabled && !PointerCanvas.storeExists()) {
			Display.getDisplay(this).setCurrent(new FontStyle());
		} else {
			back();
		}
	}

	/** From the calibration back to the canvas and its menu. */
	public final void back() {
		Display.getDisplay(this).setCurrent(canvas);
		showMainMenu(1);
	}

	/** Shows the main menu. */
	public final void showMainMenu(int mode) {
		menu.state = 0;
		menu.startGame();
		canvas.setScreen(menu);
	}

	/** Loads a book, the menu showing the progress. */
	public final void loadBook(int bookNumber) {
		book = new LevelScreen(canvas);
		// A new LevelScreen is built for every book, so nothing carries over from a book opened
		// earlier.
		book.initialize(bookNumber, (short) 0, menu);
	}

	public final void showBook() {
		book.startThread();
		canvas.setScreen(book);
	}

	/** Loads the map, the listener showing the progress. */
	public final void loadMap(IntListener listener) {
		map = new GameScreen(canvas);
		map.load(listener);
	}

	/** Shows the map, centred on the given block unless it is 0. */
	public final void showMap(short block) {
		map.startLevel(block);
		canvas.setScreen(map);
	}

	/** Back from the map to the screen that opened it. */
	public final void onDialogClosed(IntListener listener) {
		// An identity check: only the search screen leads back to the search; any other listener
		// leads to the main menu.
		if (listener == search) {
			showSearch();
		} else {
			showMainMenu(1);
		}
	}

	/** Loads the search. */
	public final void loadSearch() {
		search = new GraveyardScreen2(canvas);
		search.init(menu);
	}

	public final void showSearch() {
		search.start2();
		canvas.setScreen(search);
	}

	/** Loads the about screen. */
	public final void loadAbout() {
		about = new GraveyardScreen(canvas);
		about.loadResources(menu);
	}

	public final void showAbout() {
		about.start();
		canvas.setScreen(about);
	}

	/** Ends the program. */
	public final void exit() {
		// Ends the MIDlet directly with notifyDestroyed, so the empty destroyApp is not called.
		notifyDestroyed();
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}
}
