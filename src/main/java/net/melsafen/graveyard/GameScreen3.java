package net.melsafen.graveyard;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.melsafen.DragTracker;
import net.melsafen.EntryList;
import net.melsafen.ImageFont;
import net.melsafen.ImageRegion;
import net.melsafen.IntListener;
import net.melsafen.ListItem;
import net.melsafen.MainCanvas;
import net.melsafen.Polygon;
import net.melsafen.ResourceIndex;
import net.melsafen.Screen;
import net.melsafen.ScrollPanel;
import net.melsafen.ScrollingStrip;
import net.melsafen.ShapeList;
import net.melsafen.TextUtil;
import net.melsafen.Updatable;

public abstract class GameScreen3 extends Screen implements Runnable, Updatable {
    private volatile short state;

    private Image background;

    private Image frameImage;

    private ImageRegion rowHighlight; // row-highlight sprite

    private ImageRegion scrollThumb; // scroll-track thumb sprite

    private ImageRegion footerSprite;

    private Image offscreenImage;

    private Graphics offscreenGraphics;

    protected ImageFont font;

    private Thread thread;

    protected ResourceIndex book;

    protected ScrollPanel reader;

    protected ScrollingStrip titleStrip;

    private Stack history;

    private DragTracker transition;

    private short scrollDelay;

    private short selectedWidth;

    protected int currentBook;

    private int cursor;

    private int topIndex;

    private int visibleRows;

    private int scrollOffset;

    private long lastRepaintTime;

    protected volatile boolean ready;

    private ShapeList listRegions;

    private ShapeList readerRegions;

    private Polygon[] rowRegions;

    private Polygon scrollRegion;

    private volatile boolean stopRequested;

    protected GameScreen3(MainCanvas owner) {
        super(owner);
    }

    private static final String[] strings = {unscramble(toScrambled("d\u0019#\u0014Dr\u001e>\u001a\u0005bV?\u000b\u0005t\u0002)\u001bD")),
        unscramble(toScrambled("&\u0014#\u0010\u000f&\u0002$\r\u0001g\u0012l\u001a\nb\u0013(")),
        unscramble(toScrambled("M")),
        unscramble(toScrambled("d\u0019#\u0014Jv\u0018+")),
        unscramble(toScrambled("`\u0004-\u0012\u0001uX<\u0011\u0003"))};

    private Image getBackground() {
        if (background == null)
            background = GraveyardMidlet.loader.getImage(GraveyardMidlet.getResourceFolder() + strings[3]);
        return background;
    }

    public void initialize(int bookIndex, short styleIndex, IntListener callback) {
        callback.onSelect(0);

        frameImage = GraveyardMidlet.loader.getImage(GraveyardMidlet.getResourceFolder() + strings[4]);
        callback.onSelect(20);

        offscreenImage = GraveyardMidlet.navigator.buffer;
        offscreenGraphics = offscreenImage.getGraphics();
        callback.onSelect(30);

        rowHighlight = new ImageRegion(frameImage, GraveyardMidlet.layout.rowHighlightIndex);
        scrollThumb = new ImageRegion(frameImage, GraveyardMidlet.layout.scrollThumbIndex);
        footerSprite = new ImageRegion(frameImage, GraveyardMidlet.layout.footerIndex);
        callback.onSelect(40);

        font = ImageFont.getFont(GraveyardMidlet.layout.fontPath, GraveyardMidlet.getHuffmanTable());

        ImageFont.getFont(GraveyardMidlet.layout.fontPath, GraveyardMidlet.getHuffmanTable());
        callback.onSelect(50);

        history = new Stack();
        cursor = 0;
        topIndex = 0;
        currentBook = -1;
        visibleRows = GraveyardMidlet.layout.listHeight / rowHighlight.height;

        getBackground();

        callback.onSelect(60);

        openBook(bookIndex);

        callback.onSelect(70);

        transition =
            new DragTracker(new short[]{
                    (short) (GraveyardMidlet.screenWidth / 2), 0}, new short[]{0, 0},
                GraveyardMidlet.layout.dragSpeed);
        drawRows(offscreenGraphics);
        state = 2;
        callback.onSelect(80);
        initRegions();
        updateCommands();
        lastRepaintTime = System.currentTimeMillis();
    }

    public final void render(Graphics g) {
        try {
            g.translate(view.getWidth() / 2 - GraveyardMidlet.screenWidth / 2, view.getHeight() / 2 - GraveyardMidlet.screenHeight / 2);
            g.setClip(0, 0, GraveyardMidlet.screenWidth, GraveyardMidlet.screenHeight);

            switch (state) {
                case 1:
                    offscreenGraphics.drawImage(getBackground(), 0, 0, Graphics.TOP | Graphics.LEFT);

                    reader.paint(offscreenGraphics, 0, 0);

                    offscreenGraphics.setClip(0, 0, GraveyardMidlet.screenWidth, GraveyardMidlet.screenHeight);

                    if (font.getTextWidth(TextUtil.lookup(reader.content.name)) > GraveyardMidlet.layout.stripFrame.width) {
                        titleStrip.paintStrip(offscreenGraphics);
                    } else
                        font.drawString(TextUtil.lookup(reader.content.name), offscreenGraphics, GraveyardMidlet.screenWidth / 2,
                            GraveyardMidlet.layout.stripFrame.y, Graphics.TOP | Graphics.HCENTER);

                    offscreenGraphics.setClip(0, 0, GraveyardMidlet.screenWidth, GraveyardMidlet.screenHeight);

                    if (reader.height - GraveyardMidlet.layout.readerFrame.height > 0) {
                        int thumbPos =
                            reader.scrollOffset * GraveyardMidlet.layout.scrollTrack.height
                                / (reader.height - GraveyardMidlet.layout.readerFrame.height);
                        scrollThumb.draw(offscreenGraphics, 0, GraveyardMidlet.layout.scrollTrack.x,
                            GraveyardMidlet.layout.scrollTrack.y + thumbPos, Graphics.VCENTER | Graphics.LEFT);
                    }

                    g.drawImage(offscreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    break;
                case 2:
                    g.setClip(transition.getResult()[0], transition.getResult()[1],
                        2 * (GraveyardMidlet.screenWidth / 2 - transition.getResult()[0]), GraveyardMidlet.screenHeight);
                    g.drawImage(offscreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    break;
                case 0:
                    offscreenGraphics.drawImage(getBackground(), 0, 0, Graphics.TOP | Graphics.LEFT);

                    if (font.getTextWidth(TextUtil.lookup(book.header)) > GraveyardMidlet.layout.stripFrame.width) {
                        titleStrip.paintStrip(offscreenGraphics);
                    } else
                        font.drawString(TextUtil.lookup(book.header), offscreenGraphics, GraveyardMidlet.screenWidth / 2,
                            GraveyardMidlet.layout.stripFrame.y, Graphics.TOP | Graphics.HCENTER);

                    int rowY = GraveyardMidlet.layout.rowsStartY;

                    for (int i = topIndex; i < topIndex + visibleRows && i < book.entries.length; i++) {
                        offscreenGraphics.setClip(0, 0, GraveyardMidlet.screenWidth, GraveyardMidlet.screenHeight);
                        if (i == cursor)
                            rowHighlight.draw(offscreenGraphics, 0, GraveyardMidlet.layout.listX, rowY, Graphics.TOP | Graphics.LEFT);

                        offscreenGraphics.setClip(GraveyardMidlet.layout.listX, 0, GraveyardMidlet.layout.listWidth, GraveyardMidlet.screenHeight);

                        if (i == cursor) {
                            selectedWidth = (short) font.getTextWidth(TextUtil.lookup(book.entries[i].name));
                            font.drawString(TextUtil.lookup(book.entries[i].name), offscreenGraphics, GraveyardMidlet.layout.textX - scrollOffset, rowY
                                + GraveyardMidlet.layout.textOffsetY, Graphics.RIGHT | Graphics.TOP);
                        } else {
                            font.drawString(TextUtil.lookup(book.entries[i].name), offscreenGraphics, GraveyardMidlet.layout.textX, rowY
                                + GraveyardMidlet.layout.textOffsetY, Graphics.RIGHT | Graphics.TOP);
                        }
                        rowY += rowHighlight.height;
                    }

                    offscreenGraphics.setClip(0, 0, GraveyardMidlet.screenWidth, GraveyardMidlet.screenHeight);

                    footerSprite.draw(offscreenGraphics, 0, GraveyardMidlet.screenWidth / 2, GraveyardMidlet.layout.footerY, Graphics.TOP
                        | Graphics.HCENTER);

                    if (book.entries.length > visibleRows) {
                        int thumbPos =
                            topIndex * GraveyardMidlet.layout.scrollTrack.height / (book.entries.length - visibleRows);
                        scrollThumb.draw(offscreenGraphics, 0, GraveyardMidlet.layout.scrollTrack.x, GraveyardMidlet.layout.scrollTrack.y
                            + thumbPos, Graphics.VCENTER | Graphics.LEFT);
                    }

                    g.drawImage(offscreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    break;
            }

            if (GraveyardMidlet.showMemory) {

                g.setClip(0, 0, GraveyardMidlet.screenWidth, GraveyardMidlet.screenHeight);
                g.setColor(0, 0, 0);
                long totalMem = Runtime.getRuntime().totalMemory();
                long used = totalMem - Runtime.getRuntime().freeMemory();
                String memText = used / 1024 + strings[2] + totalMem / 1024 + "";
                g.drawString(memText, 0, 0, Graphics.TOP | Graphics.LEFT);

                paintItems(g);
            }
        } catch (Throwable t) {
        }
    }

    private void drawRows(Graphics g) {
        g.drawImage(getBackground(), 0, 0, Graphics.TOP | Graphics.LEFT);

        if (font.getTextWidth(TextUtil.lookup(book.header)) > GraveyardMidlet.layout.stripFrame.width) {
            titleStrip.paintStrip(g);
        } else
            font.drawString(TextUtil.lookup(book.header), g, GraveyardMidlet.screenWidth / 2, GraveyardMidlet.layout.stripFrame.y,
                Graphics.TOP | Graphics.HCENTER);

        int rowY = GraveyardMidlet.layout.rowsStartY;

        for (int i = topIndex; i < topIndex + visibleRows && i < book.entries.length; i++) {
            g.setClip(0, 0, GraveyardMidlet.screenWidth, GraveyardMidlet.screenHeight);
            if (i == cursor)
                rowHighlight.draw(g, 0, GraveyardMidlet.layout.listX, rowY, Graphics.TOP | Graphics.LEFT);

            g.setClip(GraveyardMidlet.layout.listX, 0, GraveyardMidlet.layout.listWidth, GraveyardMidlet.screenHeight);

            if (i == cursor) {
                selectedWidth = (short) font.getTextWidth(TextUtil.lookup(book.entries[i].name));
                font.drawString(TextUtil.lookup(book.entries[i].name), g, GraveyardMidlet.layout.textX - scrollOffset, rowY
                    + GraveyardMidlet.layout.textOffsetY, Graphics.RIGHT | Graphics.TOP);
            } else {
                font.drawString(TextUtil.lookup(book.entries[i].name), g, GraveyardMidlet.layout.textX, rowY + GraveyardMidlet.layout.textOffsetY,
                    Graphics.RIGHT | Graphics.TOP);
            }
            rowY += rowHighlight.height;
        }

        g.setClip(0, 0, GraveyardMidlet.screenWidth, GraveyardMidlet.screenHeight);

        footerSprite.draw(g, 0, GraveyardMidlet.screenWidth / 2, GraveyardMidlet.layout.footerY, Graphics.TOP | Graphics.HCENTER);

        if (book.entries.length > visibleRows) {
            int thumbPos = topIndex * GraveyardMidlet.layout.scrollTrack.height / (book.entries.length - visibleRows);
            scrollThumb.draw(g, 0, GraveyardMidlet.layout.scrollTrack.x, GraveyardMidlet.layout.scrollTrack.y + thumbPos, Graphics.TOP
                | Graphics.LEFT);
        }
    }

    private void pushCursorState() {
        history.push(new Integer(currentBook));
        history.push(new Integer(cursor));
        history.push(new Integer(topIndex));
    }

    protected final void onKeyRepeat(int keyCode) {
        onKeyDown(keyCode);
    }

    public final void update() {
        state = 1;
        updateCommands();

        view.repaint();

        view.serviceRepaints();
    }

    protected final void showMessage(ScrollingStrip strip, String message) {
        Vector items = new Vector();
        ListItem item = new ListItem();
        item.label = message;
        item.font = font;
        item.flags = 0;
        items.addElement(item);

        strip.list = new EntryList(items);
    }

    public void releaseResources() {
        background = null;
        frameImage = null;
        rowHighlight = null;
        scrollThumb = null;
        footerSprite = null;
        font = null;
        book = null;

        reader = null;
        titleStrip = null;
        history = null;
        offscreenGraphics = null;
        listRegions = null;
        readerRegions = null;
        rowRegions = null;
        scrollRegion = null;

        ImageFont.clearCache();
    }

    public void run() {
        new StringBuffer().append(strings[0]).append(getClass().getName()).append(" ")
            .append(Thread.currentThread()).toString();

        try {
            while (!stopRequested) {
                switch (state) {
                    case 2:
                        if (!transition.isSettled()) {
                            transition.computeDelta();
                            try {
                                Thread.sleep(30L);
                                Thread.yield();
                            } catch (InterruptedException e) {
                            }
                        } else {
                            state = 0;
                            updateCommands();
                        }
                        view.repaint();
                        view.serviceRepaints();
                        break;

                    case 0:
                        boolean repaint = false;

                        if (scrollDelay == 0) {
                            if (selectedWidth > GraveyardMidlet.layout.listWidth - scrollOffset - 4) {
                                scrollOffset -= 4;
                                repaint = true;
                            }
                        } else
                            scrollDelay--;

                        if (font.getTextWidth(TextUtil.lookup(book.header)) > GraveyardMidlet.layout.stripFrame.width) {
                            titleStrip.advance();
                            repaint = true;
                        }

                        if (repaint)
                            view.repaint();

                        try {
                            Thread.sleep(200);
                            Thread.yield();
                        } catch (InterruptedException e) {
                        }
                        break;

                    default:
                        try {
                            Thread.sleep(400);
                            Thread.yield();
                        } catch (InterruptedException e) {
                        }
                        break;

                }
            }
        } catch (Throwable t) {
        }

        new StringBuffer().append(Thread.currentThread()).append(strings[1]).toString();
    }

    protected final void onKeyDown(int keyCode) {
        try {
            if (!ready || System.currentTimeMillis() - lastRepaintTime <= 400L)
                return;

            switch (state) {
                case 0:
                    if (keyCode == -6) {
                        ready = false;
                        popCursorState();
                        ready = true;
                        view.repaint();
                    } else {
                        switch (translateKey(keyCode)) {
                            case Canvas.UP:
                                if (cursor > 0) {
                                    cursor--;
                                    if (cursor < topIndex) topIndex--;
                                }
                                scrollOffset = 0;
                                scrollDelay = 5;
                                view.repaint();
                                return;
                            case Canvas.DOWN:
                                if (cursor < book.entries.length - 1) {
                                    cursor++;
                                    if (cursor >= topIndex + visibleRows
                                        && topIndex + 1 + visibleRows <= book.entries.length) {
                                        topIndex++;
                                    }
                                }
                                scrollOffset = 0;
                                scrollDelay = 5;
                                view.repaint();
                                return;
                            case Canvas.LEFT:
                                cursor += visibleRows;
                                if (cursor >= book.entries.length) {
                                    cursor = book.entries.length - 1;
                                }
                                topIndex += visibleRows;
                                if (topIndex > book.entries.length - visibleRows) {
                                    topIndex = book.entries.length - visibleRows;
                                    if (topIndex < 0) topIndex = 0;
                                }
                                System.gc();
                                scrollOffset = 0;
                                scrollDelay = 5;
                                view.repaint();
                                return;
                            case Canvas.RIGHT:
                                cursor -= visibleRows;
                                if (cursor < 0) {
                                    cursor = 0;
                                }
                                topIndex -= visibleRows;
                                if (topIndex < 0) {
                                    topIndex = 0;
                                }
                                System.gc();
                                scrollOffset = 0;
                                scrollDelay = 5;
                                view.repaint();
                                return;
                            case Canvas.FIRE:
                                Runtime.getRuntime().gc();
                                ready = false;
                                try {
                                    if (book.entries[cursor].kind == 'L') {
                                        openBook(book.entries[cursor].value);
                                    } else {
                                        state = 1;
                                        updateCommands();

                                        view.repaint();

                                        view.serviceRepaints();
                                        pushCursorState();
                                        handleAction(book.entries[cursor].value, 0);
                                    }
                                } catch (Exception e) {
                                }
                                System.gc();
                                ready = true;
                                view.repaint();
                         }
                    }
                    break;
                case 1:
                    if (keyCode == -7) {
                        ready = false;
                        ready = true;
                        System.gc();
                    } else if (keyCode == -6) {
                        ready = false;
                        popCursorState();
                        reader = null;
                        ready = true;
                        System.gc();
                    } else {
                        switch (translateKey(keyCode)) {
                            case Canvas.UP:
                                reader.scrollUp();
                                break;
                            case Canvas.DOWN:
                                reader.scrollDown();
                                break;
                            case Canvas.LEFT:
                                reader.pageDown();
                                break;
                            case Canvas.RIGHT:
                                reader.pageUp();
                                break;
                        }
                    }
                    view.repaint();
            }
        } catch (Throwable t) {
        }
    }

    private void openBook(int bookIndex) {
        pushCursorState();
        currentBook = bookIndex;
        cursor = 0;
        topIndex = 0;
        scrollOffset = 0;
        scrollDelay = 5;
        showPage(bookIndex);
        System.gc();
    }

    private void popCursorState() {
        topIndex = ((Integer) history.pop()).intValue();
        cursor = ((Integer) history.pop()).intValue();
        currentBook = ((Integer) history.pop()).intValue();
        state = 0;

        updateCommands();

        scrollOffset = 0;
        scrollDelay = 5;

        if (currentBook == -1) {
            stopRequested = true;

            GraveyardMidlet.navigator.showMainMenu(1);
        } else {
            showPage(currentBook);
        }
        System.gc();
    }

    public final void startThread() {
        stopRequested = false;
        thread = new Thread(this);
        thread.start();
    }

    protected abstract void handleAction(int action, int entry);

    protected abstract void showPage(int bookIndex);

    private void initRegions() {
        if (!hasPointer()) return;

        listRegions = new ShapeList();
        readerRegions = new ShapeList();

        Polygon closeArea = new Polygon(GraveyardMidlet.layout.leftSoftKey, -6);
        Polygon fireArea = new Polygon(GraveyardMidlet.layout.rightSoftKey, 1077);
        listRegions.add(closeArea);
        listRegions.add(fireArea);

        readerRegions.add(closeArea);
        readerRegions.add(fireArea);

        rowRegions = new Polygon[visibleRows];
        int currentY = GraveyardMidlet.layout.rowsStartY;
        for (int i = 0; i < rowRegions.length; i++) {
            rowRegions[i] = new Polygon(GraveyardMidlet.layout.listX, currentY, rowHighlight.width,
                rowHighlight.height);
            currentY += rowHighlight.height;
            listRegions.add(rowRegions[i]);
        }

        scrollRegion =
            new Polygon(GraveyardMidlet.layout.scrollTrack.x, GraveyardMidlet.layout.scrollTrack.y, GraveyardMidlet.layout.scrollTrack.width,
                GraveyardMidlet.layout.scrollTrack.height);
        listRegions.add(scrollRegion);
        readerRegions.add(scrollRegion);
    }

    private void updateCommands() {
        if (!hasPointer()) return;
        switch (state) {
            case 0:
                setScene(listRegions);
                break;
            case 1:
                setScene(readerRegions);
                break;
            default:
                setScene(null);
                break;
        }
    }

    protected final boolean allowsItem(Polygon region) {
        switch (state) {
            case 1:
                if (region.equals(scrollRegion)
                    && reader.height - GraveyardMidlet.layout.readerFrame.height > 0) {
                    reader.scrollToTouch(region.offsetY, GraveyardMidlet.layout.scrollTrack);
                    view.repaint();
                    return true;
                }
                break;
            case 0:
                if (region.equals(scrollRegion) && book.entries.length > visibleRows) {
                    setCursor((region.offsetY - GraveyardMidlet.layout.scrollTrack.y) * book.entries.length / GraveyardMidlet.layout.scrollTrack.height);
                    view.repaint();
                    return true;
                }
                break;
        }
        return false;
    }

    protected final boolean acceptsItem(Polygon region) {
        if (state == 1) {
            if (region.equals(scrollRegion)
                && reader.height - GraveyardMidlet.layout.readerFrame.height > 0) {
                reader.scrollToTouch(region.offsetY, GraveyardMidlet.layout.scrollTrack);
                view.repaint();
                return false;
            }
            return true;
        }

        if (state != 0) {
            return true;
        }

        if (region.equals(scrollRegion) && book.entries.length > visibleRows) {
            setCursor((region.offsetY - GraveyardMidlet.layout.scrollTrack.y) * book.entries.length / GraveyardMidlet.layout.scrollTrack.height);
            view.repaint();
            return false;
        }

        for (int row = 0; row < visibleRows; row++) {
            if (region.equals(rowRegions[row])) {
                if (cursor == topIndex + row) {
                    onKeyDown(1077);
                    return false;
                }
                if (topIndex + row < book.entries.length) {
                    cursor = topIndex + row;
                    scrollOffset = 0;
                    scrollDelay = 5;
                    view.repaint();
                    return false;
                }
            }
        }
        return true;
    }

    private void setCursor(int index) {
        cursor = index;
        if (cursor < 0) {
            cursor = 0;
        } else if (cursor > book.entries.length - 1) {
            cursor = book.entries.length - 1;
        }

        topIndex = cursor;
        if (topIndex + visibleRows > book.entries.length - 1) {
            topIndex = book.entries.length - visibleRows;
        }
    }

    private static char[] toScrambled(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) chars[0] ^= 100;
        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0: c ^= 6; break;
                case 1: c ^= 118; break;
                case 2: c ^= 76; break;
                case 3: c ^= 127; break;
                default: c ^= 100; break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
