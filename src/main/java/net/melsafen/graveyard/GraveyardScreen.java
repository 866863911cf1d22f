package net.melsafen.graveyard;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.melsafen.DragTracker;
import net.melsafen.ImageFont;
import net.melsafen.ImageRegion;
import net.melsafen.IntListener;
import net.melsafen.MainCanvas;
import net.melsafen.Polygon;
import net.melsafen.Screen;
import net.melsafen.ShapeList;

public final class GraveyardScreen extends Screen implements Runnable {

    private static final short STATE_IDLE = 0;
    private static final short STATE_SLIDING = 2;

    private volatile short state;

    private Image titleImage;
    private Image scrollImage;
    private ImageRegion scrollThumb;
    private ImageFont textRenderer;
    private Image backBuffer;
    private Graphics backGraphics;
    private int scrollOffset;

    private DragTracker slideIn;


    private Thread thread;
    private volatile boolean stopRequested;
    private ShapeList buttons;
    private Polygon scrollArea;

	private boolean ready;

    static private final String[] strings = {
            decodeString(toXorChars("/NV?nuVM5")), decodeString(toXorChars(":DL'xuVM5")), decodeString(toXorChars(":DL'x/OW>iuVM5")),
            decodeString(toXorChars("{GA=y/\u0006W:~>GGri5BF6")), decodeString(toXorChars(":DL'x{RK i:B\u0003!x:TW7h{")), decodeString(toXorChars("\u0674\u0617\u060b\u0675\u063d\u061c\u0006\u0601\u0663\u062b\u061e\u0615\u0609\u0675\u064a")),
            decodeString(toXorChars("x"))
    };

    public GraveyardScreen(MainCanvas mainCanvas) {
        super(mainCanvas);
    }

    public final void loadResources(IntListener progressReceiver) {
        progressReceiver.onSelect(0);

        titleImage = GraveyardMidlet.loader.getImage(GraveyardMidlet.getResourceFolder() + strings[2]);
        progressReceiver.onSelect(30);

        scrollImage = GraveyardMidlet.loader.getImage(GraveyardMidlet.getResourceFolder() + strings[1]);
        progressReceiver.onSelect(60);

        backBuffer = GraveyardMidlet.navigator.buffer;
        backGraphics = backBuffer.getGraphics();
        progressReceiver.onSelect(70);

        Image thumbImage = GraveyardMidlet.loader.getImage(GraveyardMidlet.getResourceFolder() + strings[0]);
        scrollThumb = new ImageRegion(thumbImage, GraveyardMidlet.layout.aboutThumbFrame);

        this.scrollOffset = 0;
		slideIn = new DragTracker(
				new short[] {(short) (GraveyardMidlet.screenUnit / 2), 0},
				new short[] {0, 0},
				GraveyardMidlet.layout.slideStep);

		textRenderer = ImageFont.getFont(GraveyardMidlet.layout.fontPath, GraveyardMidlet.getHuffmanTable());
        state = STATE_IDLE;
		ready = false;
		// paint the menu once into the back buffer that slides in
		render(backGraphics);
		ready = true;
		state = STATE_SLIDING;
		progressReceiver.onSelect(80);


		if(hasPointer()) {
			buttons = new ShapeList();
			Polygon backButton = new Polygon(GraveyardMidlet.layout.leftSoftKey, -6);
			scrollArea = new Polygon(GraveyardMidlet.layout.scrollBarArea.x, GraveyardMidlet.layout.scrollBarArea.y, GraveyardMidlet.layout.scrollBarArea.width, GraveyardMidlet.layout.scrollBarArea.height);

			buttons.add(backButton);
			buttons.add(scrollArea);
		}

        showButtons();
		progressReceiver.onSelect(100);
    }

    protected final void render(Graphics g) {
		try {
			if(ready) {
				g.translate(view.getWidth() / 2 - (GraveyardMidlet.screenUnit / 2), view.getHeight() / 2 - GraveyardMidlet.screenSpacing / 2);
				g.setClip(0, 0, GraveyardMidlet.screenUnit, GraveyardMidlet.screenSpacing);
			}
			switch (this.state) {
				default:
					break;
				case STATE_SLIDING:
					g.setClip(slideIn.getResult()[0], slideIn.getResult()[1], 2 * ((GraveyardMidlet.screenUnit / 2) - slideIn.getResult()[0]), GraveyardMidlet.screenSpacing);
					g.drawImage(this.backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
					if(GraveyardScreen2.flag == 0) {
						break;
					}
				case STATE_IDLE:
					g.drawImage(this.titleImage, 0, 0, Graphics.LEFT | Graphics.TOP);
					textRenderer.drawString(strings[5], g, GraveyardMidlet.screenUnit / 2, GraveyardMidlet.layout.titleArea.y, Graphics.HCENTER | Graphics.TOP);
					g.setClip(GraveyardMidlet.layout.scrollViewport.x, GraveyardMidlet.layout.scrollViewport.y, GraveyardMidlet.layout.scrollViewport.width, GraveyardMidlet.layout.scrollViewport.height);
					g.drawImage(this.scrollImage, GraveyardMidlet.layout.scrollViewport.x, GraveyardMidlet.layout.scrollViewport.y + this.scrollOffset, Graphics.LEFT | Graphics.TOP);
					g.setClip(0, 0, GraveyardMidlet.screenUnit, GraveyardMidlet.screenSpacing);
					int barOffset = (this.scrollOffset * -1) * GraveyardMidlet.layout.scrollBarArea.height / (this.scrollImage.getHeight() - GraveyardMidlet.layout.scrollViewport.height);
					scrollThumb.draw(g, 0, GraveyardMidlet.layout.scrollBarArea.x, GraveyardMidlet.layout.scrollBarArea.y + barOffset, Graphics.VCENTER | Graphics.LEFT);
					break;
			}
			if (GraveyardMidlet.showMemory) {
				g.setClip(0, 0, GraveyardMidlet.screenUnit, GraveyardMidlet.screenSpacing);
				g.setColor(0, 0, 0);
				long totalMem = Runtime.getRuntime().totalMemory();
				long usedMem = totalMem - Runtime.getRuntime().freeMemory();
				g.drawString(new StringBuffer().append(usedMem / 1024).append(strings[6]).append(totalMem / 1024).append("").toString(), 0, 0, Graphics.LEFT | Graphics.TOP);
				paintItems(g);
			}
		} catch(Throwable t) {}
    }

    public final void start() {
		this.stopRequested = false;
        thread = new Thread(this);
		thread.start();
    }

    public final void run() {
		try {
			int guard = GraveyardScreen2.flag;
			new StringBuffer().append(strings[4]).append(this.getClass().getName()).append(" ").append(Thread.currentThread()).toString();
			while (!this.stopRequested) {
				if (guard != 0) {return;}
				switch (this.state) {
					case STATE_SLIDING:
						if (!this.slideIn.isSettled()) {
							this.slideIn.computeDelta();
							try {
								Thread.sleep(30L);
								Thread.yield();
							} catch (InterruptedException e) {
								if (guard != 0) {break;}
							}
						} else {
							this.state = STATE_IDLE;
							showButtons();
						}
						view.repaint();
						view.serviceRepaints();
						if (guard != 0) {
							break;
						}
						// animate without the idle delay
						continue;
				}
				try {
					Thread.sleep(400L);
					Thread.yield();
				} catch (InterruptedException ex) {
					if (guard != 0) {break;}
				}
			}
		} catch(Throwable t) {}
        new StringBuffer().append(Thread.currentThread()).append(strings[3]).toString();
    }

	@Override
	protected final void onKeyDown(int keyCode) {
		int guard = GraveyardScreen2.flag;
		switch (this.state) {
			case STATE_IDLE:
				switch (keyCode) {
					case -6:
						this.stopRequested = true;
						GraveyardMidlet.navigator.showMainMenu(1);
						if (guard == 0) {
							view.repaint();
							view.serviceRepaints();
							return;
						}
				}
				switch (translateKey(keyCode)) {
					case Canvas.UP:
						this.scrollOffset += 8;
						if (this.scrollOffset > 0) {
							this.scrollOffset = 0;
						}
						break;
					case Canvas.DOWN:
						this.scrollOffset -= 8;
						if (this.scrollOffset < -(this.scrollImage.getHeight() - GraveyardMidlet.layout.scrollViewport.height)) {
							this.scrollOffset = -(this.scrollImage.getHeight() - GraveyardMidlet.layout.scrollViewport.height);
						}
						break;
				}
				view.repaint();
				view.serviceRepaints();
				return;
			default:
				return;
		}
	}

	@Override
	protected final void onKeyRepeat(int keyCode) {
		onKeyDown(keyCode);
	}

	@Override
	protected final boolean acceptsItem(Polygon item) {
		if (item.equals(scrollArea) && this.scrollImage.getHeight() - GraveyardMidlet.layout.scrollViewport.height > 0) {
			this.setScrollOffset((item.offsetY - GraveyardMidlet.layout.scrollBarArea.y) * (this.scrollImage.getHeight() - GraveyardMidlet.layout.scrollViewport.height) / GraveyardMidlet.layout.scrollBarArea.height);
			view.repaint();
			return false;
		}
		return true;
	}

	@Override
	protected final boolean allowsItem(Polygon item) {
		if (item.equals(scrollArea) && this.scrollImage.getHeight() - GraveyardMidlet.layout.scrollViewport.height > 0) {
			this.setScrollOffset((item.offsetY - GraveyardMidlet.layout.scrollBarArea.y) * (this.scrollImage.getHeight() - GraveyardMidlet.layout.scrollViewport.height) / GraveyardMidlet.layout.scrollBarArea.height);
			view.repaint();
			return true;
		}
		return false;
	}

	private void setScrollOffset(int offset) {
		this.scrollOffset = offset;
		this.scrollOffset *= -1;
		if (this.scrollOffset < -(this.scrollImage.getHeight() - GraveyardMidlet.layout.scrollViewport.height)) {
			this.scrollOffset = -(this.scrollImage.getHeight() - GraveyardMidlet.layout.scrollViewport.height);
		}
		if (this.scrollOffset > 0) {
			this.scrollOffset = 0;
		}
	}

    private void showButtons() {
        setScene(this.buttons);
    }

	private static char[] toXorChars(String rawString) {
		char[] buffer = rawString.toCharArray();
		if (buffer.length < 2) {
			buffer[0] ^= 0b1100;
		}
		return buffer;
	}
	private static String decodeString(char[] encodedCharArray) {
		for (int i = 0, bufferLength = encodedCharArray.length; i < bufferLength; i++) {
			char currentChar = encodedCharArray[i];
			int keyCode = 0;
			switch (i % 5) {
				case 0:
					keyCode = 0b1011011;
					break;
				case 1:
					keyCode = 0b100110;
					break;
				case 2:
					keyCode = 0b100011;
					break;
				case 3:
					keyCode = 0b1010010;
					break;
				default:
					keyCode = 0b1100;
					break;
			}
			encodedCharArray[i] = (char) (currentChar ^ keyCode);
		}
		return new String(encodedCharArray).intern();
	}
}
