package net.melsafen.graveyard;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.melsafen.DragTracker;
import net.melsafen.ImageRegion;
import net.melsafen.IntListener;
import net.melsafen.Polygon;
import net.melsafen.Screen;
import net.melsafen.ShapeList;
import net.melsafen.ShortPoint;
import net.melsafen.GameView;
import net.melsafen.MainCanvas;

public final class GameScreen extends Screen implements Runnable, IntListener {

	private volatile short state;
	private int posX;
	private int posY;
	private int progress;
	private boolean centered;
	private ShapeList touchGroup;
	private Polygon boardArea;
	private Polygon zoomArea;
	private boolean dragging;
	private boolean dragMoved;
	private final ShortPoint touchPoint;
	private DragTracker scroller;
	private Image backBuffer;
	private Graphics backGraphics;
	public MapBase world;
	private Image splash;
	private ImageRegion zoomBar;
	private ImageRegion pauseIcon;
	private ImageRegion leftEdge;
	private ImageRegion topEdge;
	private ImageRegion rightEdge;
	private ImageRegion bottomEdge;
	private ImageRegion goalHint;
	private ImageRegion startHint;
	private ImageRegion gauge;
	private ImageRegion logo;
	private ImageRegion loadingBar;
	private ImageRegion pointer;
	private ImageRegion[] viewfinderCorners;
	private ImageRegion crosshair;
	private ImageRegion[] arrowFrames;
	private IntListener listener;
	private Thread loopThread;
	private volatile boolean stopped;
	private int[] pixelBuffer;
	private static final String[] strings = {
	decode(prepare("j\u000f!$fo\u001c4ev'\u001d%e`s\u000b5$")),
	decode(prepare("'\u00030t2s\u0006#ascN4jvb\n")),
	decode(prepare(":")),
	decode(prepare("(\u00030t=`\u001c0tz")),
	decode(prepare("n\u00036+\u007ff\u001e9a~w@!ju")),
	decode(prepare("n\u00036+zr\n\u007ft|`")),
	decode(prepare("n\u00036+~h\u0009>*bi\u0009")),
	decode(prepare("n\u00036+\u007ff\u001c:a`t@!ju"))};

	public GameScreen(MainCanvas canvas) {
		super(canvas);
		touchPoint = new ShortPoint(0, 0);
	}
	
	public final void load(IntListener listener) {
		int guard = GraveyardScreen2.flag;
		this.listener = listener;
		listener.onSelect(0);
		
		backBuffer = GraveyardMidlet.navigator.buffer;
		backGraphics = backBuffer.getGraphics();
		
		listener.onSelect(20);
		
		world = new MapView(GraveyardMidlet.screenWidth, GraveyardMidlet.screenHeight);
		world.reset();
		
		// Reads the map graph and links each node to its neighbours.
		try {
			final DataInputStream stream = new DataInputStream(world.getClass().getResourceAsStream(strings[3]));
			world.nodes = new MapNode[stream.readShort()];
			for (int i = 0; i < world.nodes.length; ++i) {
				world.nodes[i] = new MapNode();
				world.nodes[i].index = (short) i;
				world.nodes[i].x = stream.readShort();
				world.nodes[i].y = stream.readShort();
				world.nodes[i].linkIds = new short[stream.readByte()];
				for (int k = 0; k < world.nodes[i].linkIds.length; ++k) {
					world.nodes[i].linkIds[k] = stream.readShort();
				}
			}
			stream.close();
			for (int i = 0; i < world.nodes.length; ++i) {
				world.nodes[i].neighbors = new MapNode[world.nodes[i].linkIds.length];
				for (int k = 0; k < world.nodes[i].linkIds.length; ++k) {
					world.nodes[i].neighbors[k] = world.nodes[world.nodes[i].linkIds[k]];
				}
				world.nodes[i].linkIds = null;
			}
			System.gc();
		} catch (IOException e) {
		}
		
		progress = 0;
		
		listener.onSelect(40);
		
		pixelBuffer = new int[GraveyardMidlet.screenWidth * 17];
		for (int i = 0; i < pixelBuffer.length; ++i) {
			pixelBuffer[i] = -532314029;
		}
		for (int i = 0; i < GraveyardMidlet.screenWidth; ++i) {
			pixelBuffer[i] = -12220333;
			pixelBuffer[(16 * GraveyardMidlet.screenWidth + i)] = pixelBuffer[i];
		}
		
		listener.onSelect(60);
		
		final Image hudImage = GraveyardMidlet.loader.getImage(strings[5]);
		
		zoomBar = new ImageRegion(hudImage, 0, 0, 75, 13);
		pauseIcon = new ImageRegion(hudImage, 0, 13, 10, 11);
		topEdge = new ImageRegion(hudImage, 10, 13, 16, 13);
		leftEdge = new ImageRegion(hudImage, 26, 13, 23, 13);
		rightEdge = new ImageRegion(hudImage, 49, 13, 15, 15);
		bottomEdge = new ImageRegion(hudImage, 64, 13, 11, 15);
		goalHint = new ImageRegion(hudImage, 0, 28, 87, 15);
		startHint = new ImageRegion(hudImage, 0, 43, 87, 15);
		gauge = new ImageRegion(hudImage, 75, 13, 7, 15);
		
		listener.onSelect(65);
		
		final Image markerImage = GraveyardMidlet.loader.getImage(strings[7]);
		
		crosshair = new ImageRegion(markerImage, 0, 0, 40, 40);
		pointer = new ImageRegion(markerImage, 80, 0, 35, 35); 
		viewfinderCorners = new ImageRegion[4];
		viewfinderCorners[0] = new ImageRegion(markerImage, 40, 0, 37, 37);
		viewfinderCorners[1] = new ImageRegion(markerImage, 43, 0, 37, 37);
		viewfinderCorners[2] = new ImageRegion(markerImage, 43, 3, 37, 37);
		viewfinderCorners[3] = new ImageRegion(markerImage, 40, 3, 37, 37);
		arrowFrames = new ImageRegion[3];
		arrowFrames[0] = new ImageRegion(markerImage, 115, 0, 15, 20);
		arrowFrames[1] = new ImageRegion(markerImage, 130, 0, 15, 20);
		arrowFrames[2] = new ImageRegion(markerImage, 115, 20, 15, 20);
		
		final Image logoImage = GraveyardMidlet.loader.getImage(strings[6]);

		logo = new ImageRegion(logoImage, 0, 0, 130, 59);
		loadingBar = new ImageRegion(logoImage, 5, 59, 120, 10);
		splash = GraveyardMidlet.loader.getImage(strings[4]);
		
		listener.onSelect(70);
		
		posX = GraveyardMidlet.screenWidth / 2;
		posY = GraveyardMidlet.screenHeight / 2;
		scroller = new DragTracker(new short[] { (short) (GraveyardMidlet.screenWidth / 2), 0}, new short[] { 0, 0}, GraveyardMidlet.layout.scale);
		
		listener.onSelect(80);
		
		
		if (hasPointer()) {
			touchGroup = new ShapeList();
			
			final Polygon leftArea = new Polygon(GraveyardMidlet.layout.leftSoftKey, -6);
			final Polygon fireArea = new Polygon(GraveyardMidlet.layout.fireKey, 1077);
			final Polygon rightArea = new Polygon(GraveyardMidlet.layout.rightSoftKey, -7);
			boardArea = new Polygon(0, 15, GraveyardMidlet.screenWidth, GraveyardMidlet.screenHeight - 30);
			zoomArea = new Polygon(190, 2, 37, 11);
			
			touchGroup.add(leftArea);
			touchGroup.add(rightArea);
			touchGroup.add(fireArea);
			touchGroup.add(boardArea);
			touchGroup.add(zoomArea);

		}
		
		refreshView();
		
		listener.onSelect(100);
		
		if (GameView.enabled) {
			guard++;
			GraveyardScreen2.flag = guard;
		}

	}
	
	public final void render(final Graphics graphics) {
		int guard = GraveyardScreen2.flag;
		
		try {
			
			if (centered) {
				graphics.translate(view.getWidth() / 2 - GraveyardMidlet.screenWidth / 2, view.getHeight() / 2 - GraveyardMidlet.screenHeight / 2);
				graphics.setClip(0, 0, GraveyardMidlet.screenWidth, GraveyardMidlet.screenHeight);
			}
			

			switch (state) {
			
			case 0:
				graphics.setClip(scroller.getResult()[0], scroller.getResult()[1], 2 * (GraveyardMidlet.screenWidth / 2 - scroller.getResult()[0]), GraveyardMidlet.screenHeight);
				graphics.drawImage(backBuffer, 0, 0, 0x14);
				break;
			
			case 1:
				drawScene(graphics);
				leftEdge.draw(graphics, 0, 2, 1, 20);
				topEdge.draw(graphics, 0, GraveyardMidlet.screenWidth - 2, GraveyardMidlet.screenHeight, 40);
				gauge.draw(graphics, 0, GraveyardMidlet.screenWidth / 2, GraveyardMidlet.screenHeight, 33);
				break;
				
			case 2:
				drawScene(graphics);
				leftEdge.draw(graphics, 0, 2, 1, 20);
				topEdge.draw(graphics, 0, GraveyardMidlet.screenWidth - 2, GraveyardMidlet.screenHeight, 40);
				gauge.draw(graphics, 0, GraveyardMidlet.screenWidth / 2, GraveyardMidlet.screenHeight, 33);
				graphics.drawImage(splash, GraveyardMidlet.screenWidth / 2, GraveyardMidlet.screenHeight / 2, 3);
				break;
			
			case 3:
			case 5:
				drawScene(graphics);
				topEdge.draw(graphics, 0, 2, 1, 20);
				leftEdge.draw(graphics, 0, 4 + topEdge.width, 1, 20);
				bottomEdge.draw(graphics, 0, GraveyardMidlet.screenWidth / 2, GraveyardMidlet.screenHeight - 1, 33);
				
				if (state == 5) {
					startHint.draw(graphics, 0, GraveyardMidlet.screenWidth - 1, GraveyardMidlet.screenHeight, 40);
					if (guard != 0) {
						goalHint.draw(graphics, 0, GraveyardMidlet.screenWidth - 1, GraveyardMidlet.screenHeight, 40);
					}
				} else {
					goalHint.draw(graphics, 0, GraveyardMidlet.screenWidth - 1, GraveyardMidlet.screenHeight, 40);
				}
				
				crosshair.draw(graphics, 0, posX, posY, 3);
				viewfinderCorners[0].draw(graphics, 0, GraveyardMidlet.screenWidth / 2 - GraveyardMidlet.screenWidth / 3, GraveyardMidlet.screenHeight / 2 - GraveyardMidlet.screenWidth / 3, 20);
				viewfinderCorners[1].draw(graphics, 0, GraveyardMidlet.screenWidth / 2 + GraveyardMidlet.screenWidth / 3, GraveyardMidlet.screenHeight / 2 - GraveyardMidlet.screenWidth / 3, 24);
				viewfinderCorners[2].draw(graphics, 0, GraveyardMidlet.screenWidth / 2 + GraveyardMidlet.screenWidth / 3, GraveyardMidlet.screenHeight / 2 + GraveyardMidlet.screenWidth / 3, 40);
				viewfinderCorners[3].draw(graphics, 0, GraveyardMidlet.screenWidth / 2 - GraveyardMidlet.screenWidth / 3, GraveyardMidlet.screenHeight / 2 + GraveyardMidlet.screenWidth / 3, 36);
				break;

			case 4:
			case 6:
				drawScene(graphics);
				topEdge.draw(graphics, 0, 2, 1, 20);
				rightEdge.draw(graphics, 0, 4 + topEdge.width, 0, 20);
				bottomEdge.draw(graphics, 0, GraveyardMidlet.screenWidth / 2, GraveyardMidlet.screenHeight - 1, 33);
				
				if (state == 6) {
					startHint.draw(graphics, 0, GraveyardMidlet.screenWidth - 1, GraveyardMidlet.screenHeight, 40);
					if (guard != 0) {
						goalHint.draw(graphics, 0, GraveyardMidlet.screenWidth - 1, GraveyardMidlet.screenHeight, 40);
					}
				} else {
					goalHint.draw(graphics, 0, GraveyardMidlet.screenWidth - 1, GraveyardMidlet.screenHeight, 40);
				}
				
				graphics.setClip(0, 15, GraveyardMidlet.screenWidth, GraveyardMidlet.screenHeight - 30);
				
				pointer.draw(graphics, 0, posX, posY, 3);
				break;
			
			case 7:
				logo.draw(graphics, 0, GraveyardMidlet.screenWidth / 2, GraveyardMidlet.screenHeight / 2, 3);
				graphics.setClip(GraveyardMidlet.screenHeight / 2 + 11 - progress * loadingBar.width / 100, GraveyardMidlet.screenHeight / 2 + 11, GraveyardMidlet.screenWidth, loadingBar.height);
				loadingBar.draw(graphics, 0, GraveyardMidlet.screenWidth / 2 + 60, GraveyardMidlet.screenHeight / 2 + 11, 24);
				break;
			}
			
			if (GraveyardMidlet.showMemory) {
				graphics.setClip(0, 0, GraveyardMidlet.screenWidth, GraveyardMidlet.screenHeight);
				graphics.setColor(0, 0, 0);
				final long totalMemory = Runtime.getRuntime().totalMemory();
				final long usedMemory = totalMemory - Runtime.getRuntime().freeMemory();
				graphics.drawString(new StringBuffer().append(usedMemory / 1024L).append(strings[2]).append(totalMemory / 1024L).append("").toString(), 0, 0, 0x14);
				paintItems(graphics);
			}
			
		} catch (Throwable e) {
			return;
		}
		
	}
	
	private void drawScene(final Graphics graphics) {
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, view.getWidth(), view.getHeight());
		
		world.paint(graphics);
		world.paintRoute(graphics);
		world.paintMarkers(graphics, arrowFrames[0], arrowFrames[1], arrowFrames[2]);
		// only the rows on the screen: MicroEmulator's drawRGB neither clips nor takes rows off the screen
		graphics.drawRGB(pixelBuffer, 0, GraveyardMidlet.screenWidth, 0, GraveyardMidlet.screenHeight - 15, GraveyardMidlet.screenWidth, 15, true);
		graphics.drawRGB(pixelBuffer, GraveyardMidlet.screenWidth, GraveyardMidlet.screenWidth, 0, 0, GraveyardMidlet.screenWidth, 16, true);
		pauseIcon.draw(graphics, 0, 2, GraveyardMidlet.screenHeight - 2, 36);
		zoomBar.draw(graphics, 0, GraveyardMidlet.screenWidth - 2, 1, 24);
		
		int[] viewState;
		final int offset = (viewState = world.getViewState())[0] * 33 / viewState[1];
		
		graphics.setColor(255, 0, 0);
		graphics.fillRect(GraveyardMidlet.screenWidth - 49 + offset, 3, 2, 9);
	}
	
	protected final void onKeyRepeat(final int keyCode) {
		onKeyDown(keyCode);
	}
	
	protected final void onKeyDown(final int keyCode) {
		switch (state) {
		
		case 1:
			switch (keyCode) {
			case -7:
				world.clearRoute();
				state = 3;
				refreshView();
				break;
				
			case -6:
				stopped = true;
				GraveyardMidlet.navigator.onDialogClosed(listener);
				break;
				
			case Canvas.KEY_STAR:
			case Canvas.KEY_POUND:
				if (keyCode == Canvas.KEY_STAR) {
					world.zoom((short) 0);
				} else {
					world.zoom((short) 1);
				}
				break;
				
			default:
				switch (translateKey(keyCode)) {
				case Canvas.UP:
					world.pan(0, 10);
					break;
					
				case Canvas.DOWN:
					world.pan(1, 10);
					break;
					
				case Canvas.LEFT:
					world.pan(2, 10);
					break;
					
				case Canvas.RIGHT:
					world.pan(3, 10);
					break;
					
				case Canvas.FIRE:
					state = 2;
					refreshView();
					view.repaint();
					view.serviceRepaints();
					break;
				}
				break;
			}
			break;
			
		case 2:
			switch (keyCode) {
			case -6:
				state = 1;
				refreshView();
				view.repaint();
				view.serviceRepaints();
				break;
			}
			break;
			
		case 3:
			switch (keyCode) {
			case -6:
				world.clearRoute();
				state = 1;
				refreshView();
				break;
				
			case Canvas.KEY_STAR:
			case Canvas.KEY_POUND:
				if (keyCode == Canvas.KEY_STAR) {
					world.zoom((short) 0);
				} else {
					world.zoom((short) 1);
				}
				break;
				
			default:
				switch (translateKey(keyCode)) {
				case Canvas.UP:
					world.pan(0, 10);
					break;
					
				case Canvas.DOWN:
					world.pan(1, 10);
					break;
					
				case Canvas.LEFT:
					world.pan(2, 10);
					break;
					
				case Canvas.RIGHT:
					world.pan(3, 10);
					break;
					
				case Canvas.FIRE:
					state = 4;
					refreshView();
					break;
				}
				break;
			}
			break;
			
		case 5:
			switch (keyCode) {
			case -6:
				world.clearRoute();
				state = 1;
				refreshView();
				break;
				
			case Canvas.KEY_STAR:
			case Canvas.KEY_POUND:
				if (keyCode == Canvas.KEY_STAR) {
					world.zoom((short) 0);
				} else {
					world.zoom((short) 1);
				}
				break;
				
			default:
				switch (translateKey(keyCode)) {
				case Canvas.UP:
					world.pan(0, 10);
					break;
					
				case Canvas.DOWN:
					world.pan(1, 10);
					break;
					
				case Canvas.LEFT:
					world.pan(2, 10);
					break;
					
				case Canvas.RIGHT:
					world.pan(3, 10);
					break;
					
				case Canvas.FIRE:
					state = 6;
					refreshView();
					break;
				}
				break;
			}
			break;
			
		case 4:
			switch (keyCode) {
			case -6:
				world.clearRoute();
				posX = GraveyardMidlet.screenWidth / 2;
				posY = GraveyardMidlet.screenHeight / 2;
				state = 1;
				refreshView();
				break;
				
			case Canvas.KEY_STAR:
			case Canvas.KEY_POUND:
				if (keyCode == Canvas.KEY_STAR) {
					world.zoom((short) 0);
				} else {
					world.zoom((short) 1);
				}
				break;
				
			default:
				switch (translateKey(keyCode)) {
				case Canvas.UP:
					posY -= 3;
					if (posY < 15) {
						posY = 15;
					}
					break;
					
				case Canvas.DOWN:
					posY += 3;
					if (posY > GraveyardMidlet.screenHeight - 15) {
						posY = GraveyardMidlet.screenHeight - 15;
					}
					break;
					
				case Canvas.LEFT:
					posX -= 3;
					if (posX < 0) {
						posX = 0;
					}
					break;
					
				case Canvas.RIGHT:
					posX += 3;
					if (posX > GraveyardMidlet.screenWidth) {
						posX = GraveyardMidlet.screenWidth;
					}
					break;
					
				case Canvas.FIRE:
					world.setEnd(posX, posY);
					posX = GraveyardMidlet.screenWidth / 2;
					posY = GraveyardMidlet.screenHeight / 2;
					state = 5;
					break;
				}
				break;
			}
			break;
			
		case 6:
			switch (keyCode) {
			case -6:
				world.clearRoute();
				posX = GraveyardMidlet.screenWidth / 2;
				posY = GraveyardMidlet.screenHeight / 2;
				state = 1;
				refreshView();
				break;
				
			case Canvas.KEY_STAR:
			case Canvas.KEY_POUND:
				if (keyCode == Canvas.KEY_STAR) {
					world.zoom((short) 0);
				} else {
					world.zoom((short) 1);
				}
				break;
				
			default:
				switch (translateKey(keyCode)) {
				case Canvas.UP:
					posY -= 3;
					if (posY < 15) {
						posY = 15;
					}
					break;
					
				case Canvas.DOWN:
					posY += 3;
					if (posY > GraveyardMidlet.screenHeight - 15) {
						posY = GraveyardMidlet.screenHeight - 15;
					}
					break;
					
				case Canvas.LEFT:
					posX -= 3;
					if (posX < 0) {
						posX = 0;
					}
					break;
					
				case Canvas.RIGHT:
					posX += 3;
					if (posX > GraveyardMidlet.screenWidth) {
						posX = GraveyardMidlet.screenWidth;
					}
					break;
					
				case Canvas.FIRE:
					world.setStart(posX, posY);
					posX = GraveyardMidlet.screenWidth / 2;
					posY = GraveyardMidlet.screenHeight / 2;
					world.findRoute(this);
					progress = 0;
					state = 7;
					view.repaint();
					view.serviceRepaints();
					break;
				}
				break;
			}
			break;
			
		default:
			break;
		}
		view.repaint();
	}
	
	public final void startLevel(final short level) {
		if (level != 0) {
			new MapDataReader();
			world.setMarker(MapDataReader.findTile(level));
		}
		
		state = 1;
		centered = false;
		render(backGraphics);
		centered = true;
		state = 0;
		refreshView();
		stopped = false;
		loopThread = new Thread(this);
		loopThread.start();
	}
	
	public final void run() {
		int guard = GraveyardScreen2.flag;
		new StringBuffer().append(strings[0]).append(getClass().getName()).append(" ").append(Thread.currentThread()).toString();

		try {
			while (!stopped) {
				if (guard != 0) {
					return;
				}
				
				switch (state) {
				
				case 0:
					if (!scroller.isSettled()) {
						scroller.computeDelta();
						try {
							Thread.sleep(30L);
							Thread.yield();
						}
						catch (InterruptedException e) {
						}
					} else {
						state = 1;
						refreshView();
					}
					
					view.repaint();
					view.serviceRepaints();
					continue;
					
				default:
					break;
				}
				
				try {
					Thread.sleep(400L);
					Thread.yield();
				}
				catch (InterruptedException e) {
				}
			}
		} catch (Throwable e) {
			
		}
		
		new StringBuffer().append(Thread.currentThread()).append(strings[1]).toString();
	}
	
	private void refreshView() {
		
		setScene(touchGroup);
	}
	
	protected final boolean acceptsItem(final Polygon item) {
		
		switch (state) {
		case 1:
		case 3:
		case 5:
			if (item.equals(boardArea)) {
				dragging = true;
				dragMoved = false;
				touchPoint.x = (short) item.offsetX;
				touchPoint.y = (short) item.offsetY;
				return false;
			}
			
			if (item.equals(zoomArea)) {
				world.zoomTo(item.offsetX - 190, 37);
				view.repaint();
				view.serviceRepaints();
			}
			break;
			
		case 4:
			if (item.equals(boardArea)) {
				posX = item.offsetX;
				posY = item.offsetY;
				view.repaint();
				view.serviceRepaints();
				world.setEnd(posX, posY);
				posX = GraveyardMidlet.screenWidth / 2;
				posY = GraveyardMidlet.screenHeight / 2;
				state = 5;
				view.repaint();
				view.serviceRepaints();
				return true;
			}
			
			if (item.equals(zoomArea)) {
				world.zoomTo(item.offsetX - 190, 37);
				view.repaint();
				view.serviceRepaints();
			}
			break;
			
		case 6:
			if (item.equals(boardArea)) {
				posX = item.offsetX;
				posY = item.offsetY;
				view.repaint();
				view.serviceRepaints();
				world.setStart(posX, posY);
				posX = GraveyardMidlet.screenWidth / 2;
				posY = GraveyardMidlet.screenHeight / 2;
				world.findRoute(this);
				progress = 0;
				state = 7;
				view.repaint();
				view.serviceRepaints();
				return true;
			}
			
			if (item.equals(zoomArea)) {
				world.zoomTo(item.offsetX - 190, 37);
				view.repaint();
				view.serviceRepaints();
			}
			break;
			
		}
		return true;
	}
	
	protected final boolean allowsItem(final Polygon item) {
		int guard = GraveyardScreen2.flag;
		switch (state) {
		case 7:
			return false;
			
		case 1:
		case 3:
		case 5:
			if (!item.equals(boardArea)) {
				if (item.equals(zoomArea)) {
					world.zoomTo(item.offsetX - 190, 37);
					view.repaint();
					view.serviceRepaints();
					return true;
				}
				break;
			}
			synchronized (touchPoint) {
				if (dragging) {
					dragMoved = true;
					final int dx = item.offsetX - touchPoint.x;
					final int dy = item.offsetY - touchPoint.y;
					if (Math.abs(dx) > 5
					|| Math.abs(dy) > 5) {
						if (dx > 0) {
							world.pan(2, dx);
							if (guard != 0) {
								world.pan(3, -dx);
							}
						}
						else {
							world.pan(3, -dx);
						}
						
						if (dy > 0) {
							world.pan(0, dy);
							if (guard != 0) {
								world.pan(1, -dy);
							}
						}
						else {
							world.pan(1, -dy);
						}
						
						touchPoint.x = (short) item.offsetX;
						touchPoint.y = (short) item.offsetY;
						view.repaint();
					}
				}
			}
			return true;
			
		case 4:
		case 6:
			if (item.equals(zoomArea)) {
				world.zoomTo(item.offsetX - 190, 37);
				view.repaint();
				view.serviceRepaints();
				return true;
			}
			break;
			
		}
		return false;
	}
	
	protected final void onResume() {
		dragging = false;
		switch (state) {
		case 3:
		case 5:
			if (!dragMoved) {
				onKeyDown(1077);
			}
			break;
			
		}
	}
	
	@Override
	public final void onSelect(int value) {
		progress = value;
		
		if (value > 100) {
			value = 99;
		}
		
		if (value == 100) {
			state = 1;
			refreshView();
		}
		
		view.repaint();
		view.serviceRepaints();
	}
	
	private static char[] prepare(final String text) {
		final char[] chars;
		if ((chars = text.toCharArray()).length < 2) {
			chars[0] ^= 0x12;
		}
		return chars;
	}
	
	// Unmasks the characters with a repeating five-value XOR key.
	private static String decode(final char[] chars) {
		for (int i = 0; i < chars.length; ++i) {
			chars[i] ^= ((i % 5 == 0) ? '\007' : ((i % 5 == 1) ? 'n' : ((i % 5 == 2) ? 'Q' : ((i % 5 == 3) ? '\004' : '\022'))));
		}
		
		return new String(chars).intern();
	}
	
}
