package net.melsafen.graveyard;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.melsafen.CharTables;
import net.melsafen.Color;
import net.melsafen.DragTracker;
import net.melsafen.GameView;
import net.melsafen.ImageFont;
import net.melsafen.ImageRegion;
import net.melsafen.IntListener;
import net.melsafen.KeyButton;
import net.melsafen.Keyboard;
import net.melsafen.LevelData;
import net.melsafen.MainCanvas;
import net.melsafen.Polygon;
import net.melsafen.Screen;
import net.melsafen.ScrollPanel;
import net.melsafen.ShapeList;
import net.melsafen.TextUtil;
import net.melsafen.Updatable;

public final class GraveyardScreen2 extends Screen implements Runnable, Updatable, IntListener {
    volatile short state;
    private Thread thread;
    private volatile boolean stopRequested;
    private boolean cursorVisible = false;
    private long lastKeyTime = 0;
    private int lastKey = 0;
    private int cycleIndex = 0;
    String displayText;
    private String inputText;
    public Vector items = null;
    private Headstone selected;
    private int cursor = 0;
    private int topIndex = 0;
    private int visibleRows;
    private int progress = 0;
    private ScrollPanel listScroller;
    private Image backBuffer;
    private Graphics backGraphics;
    private DragTracker slideIn;
    private Image searchBackground;
    private Image detailBackground;
    private ImageRegion selectorSprite;
    private ImageRegion scrollThumbSprite;
    private ImageRegion openHintSprite;
    private ImageRegion cursorBlinkSprite;
    private ImageRegion progressBarSprite;
    private ImageRegion searchHintSprite;
    private ImageRegion mapHintSprite;
    private ImageRegion hintSprite;
    private ImageFont smallFont;
    private ImageFont listFont;
    private ShapeList listRegions;
    private ShapeList keyboardRegions;
    private ShapeList detailRegions;
    private Polygon[] rowRegions;
    private Polygon hintRegion;
    private Polygon scrollRegion;
    private Keyboard nameKeypad;
    public static int flag;
    private static final String[] encodedStrings = {decode(toChars(" Nu#\u001f;\u000b`9\u000e6Jpq\u000f'Jf%\u00197\u000b")), decode(toChars("sXq0\u000e0C4%\u0014!Nu5\\6Ep4\u0018")),
            decode(toChars(" Nu#\u001f;\u0005d?\u001b")), decode(toChars("1D{:\u000f|")), decode(toChars("7N`0\u0015?\u0005d?\u001b")), decode(toChars(" Nu#\u001f;Is\u007f\u000c=L")),
            decode(toChars("0Cu#\u000f")), decode(toChars("s\u0607\u063b\u069d\u0653")), decode(toChars("\u0000"))};

    public GraveyardScreen2(MainCanvas canvas) {
        super(canvas);
    }

    public final void init(IntListener intListener) {
        int initialFlag = flag;
        intListener.onSelect(0);
        Image sprites = GraveyardMidlet.loader.getImage(new StringBuffer().append(GraveyardMidlet.getResourceFolder()).append(encodedStrings[2]).toString());
        this.selectorSprite = new ImageRegion(sprites, GraveyardMidlet.layout.selectorFrame);
        this.scrollThumbSprite = new ImageRegion(sprites, GraveyardMidlet.layout.scrollThumbFrame);
        this.openHintSprite = new ImageRegion(sprites, GraveyardMidlet.layout.openHintFrame);
        this.cursorBlinkSprite = new ImageRegion(sprites, GraveyardMidlet.layout.cursorBlinkFrame);
        this.progressBarSprite = new ImageRegion(sprites, GraveyardMidlet.layout.progressBarFrame);
        this.searchHintSprite = new ImageRegion(sprites, GraveyardMidlet.layout.searchHintFrame);
        this.mapHintSprite = new ImageRegion(sprites, GraveyardMidlet.layout.mapHintFrame);
        if (hasPointer()) {
            this.hintSprite = new ImageRegion(sprites, GraveyardMidlet.layout.hintFrame);
        }
        this.backBuffer = GraveyardMidlet.navigator.buffer;
        this.backGraphics = this.backBuffer.getGraphics();
        intListener.onSelect(20);
        this.searchBackground = GraveyardMidlet.loader.getImage(new StringBuffer().append(GraveyardMidlet.getResourceFolder()).append(encodedStrings[5]).toString());
        this.detailBackground = GraveyardMidlet.loader.getImage(new StringBuffer().append(GraveyardMidlet.getResourceFolder()).append(encodedStrings[4]).toString());
        this.listFont = ImageFont.getFont(GraveyardMidlet.layout.fontPath, GraveyardMidlet.getHuffmanTable());
        this.smallFont = ImageFont.getFont(GraveyardMidlet.layout.fontPath, GraveyardMidlet.getHuffmanTable());
        intListener.onSelect(65);
        this.slideIn = new DragTracker(new short[]{(short)(GraveyardMidlet.screenUnit / 2), 0}, new short[]{0, 0}, GraveyardMidlet.layout.dragScale);
        intListener.onSelect(80);
        ResourceLoader resourceLoader = new ResourceLoader(encodedStrings[6], GraveyardMidlet.getResources());
        LevelData titleStyle = new LevelData();
        titleStyle.width = GraveyardMidlet.layout.listRect.width;
        titleStyle.justify = true;
        titleStyle.color = new Color(0, 127, 255);
        titleStyle.font = this.smallFont;
        LevelData bodyStyle = new LevelData();
        bodyStyle.width = GraveyardMidlet.layout.listRect.width;
        bodyStyle.justify = true;
        bodyStyle.color = new Color(0, 127, 255);
        bodyStyle.font = this.smallFont;
        LevelData listStyle = new LevelData();
        listStyle.width = GraveyardMidlet.layout.listRect.width;
        listStyle.justify = true;
        listStyle.color = new Color(0, 127, 255);
        listStyle.font = this.smallFont;
        LevelData labelStyle = new LevelData();
        labelStyle.width = GraveyardMidlet.layout.listRect.width;
        labelStyle.justify = true;
        labelStyle.color = new Color(0, 127, 255);
        labelStyle.font = this.smallFont;
        resourceLoader.fontTitle = titleStyle;
        resourceLoader.fontBody = bodyStyle;
        resourceLoader.fontList = listStyle;
        resourceLoader.fontLabel = labelStyle;
        ImageFont.clearCache();
        resourceLoader.loadResource(250, encodedStrings[3], "", GraveyardMidlet.getResources());
        System.gc();
        this.listScroller = new ScrollPanel(GraveyardMidlet.layout.listRect, resourceLoader);
        this.listScroller.itemCount = 0;
        this.listScroller.startLoading(this);
        this.inputText = "";
        this.displayText = this.inputText;
        this.visibleRows = GraveyardMidlet.layout.visibleRowCount;
        this.cursorVisible = false;
        this.lastKeyTime = 0L;
        this.lastKey = 0;
        this.cycleIndex = 0;
        this.items = new Vector();
        this.cursor = 0;
        this.topIndex = 0;
        this.progress = 0;
        createRegions();
        this.state = 0;
        updateScene();
        this.backGraphics.drawImage(this.searchBackground, 0, 0, 20);
        intListener.onSelect(100);
        if (initialFlag != 0) {
            GameView.enabled = !GameView.enabled;
        }
    }

    protected final void render(Graphics graphics) {
        graphics.translate(this.view.getWidth() / 2 - GraveyardMidlet.screenUnit / 2, this.view.getHeight() / 2 - GraveyardMidlet.screenSpacing / 2);
        graphics.setClip(0, 0, GraveyardMidlet.screenUnit, GraveyardMidlet.screenSpacing);
        switch (this.state) {
            case 0:
                graphics.setClip(this.slideIn.getResult()[0], this.slideIn.getResult()[1], 2 * (GraveyardMidlet.screenUnit / 2 - this.slideIn.getResult()[0]),
                        GraveyardMidlet.screenSpacing);
                graphics.drawImage(this.backBuffer, 0, 0, 20);
                break;
            case 1:
            case 2:
            case 3:
                graphics.drawImage(this.searchBackground, 0, 0, 20);
                this.smallFont.drawString(this.displayText, graphics, GraveyardMidlet.layout.inputOrigin.x, GraveyardMidlet.layout.inputOrigin.y, 24);
                if (this.cursorVisible) {
                    this.cursorBlinkSprite.draw(graphics, 0, GraveyardMidlet.layout.inputOrigin.x - this.smallFont.getTextWidth(this.displayText), GraveyardMidlet.layout.inputOrigin.y + 3, 24);
                }
                if (this.items != null && this.items.size() > 0) {
                    if (this.state == 1) {
                        this.openHintSprite.draw(graphics, 0, GraveyardMidlet.screenUnit / 2, GraveyardMidlet.layout.softKeyY, 17);
                    }
                    int rowY = GraveyardMidlet.layout.listTop;
                    graphics.setClip(GraveyardMidlet.layout.listLeft + 1, 0, GraveyardMidlet.screenUnit, GraveyardMidlet.screenSpacing);
                    for (int index = this.topIndex; index < this.topIndex + this.visibleRows && index < this.items.size(); index++) {
                        Headstone headstone = (Headstone) this.items.elementAt(index);
                        if (index == this.cursor) {
                            this.selectorSprite.draw(graphics, 0, GraveyardMidlet.layout.listLeft, rowY, 20);
                        }
                        String text = new StringBuffer().append("").append(headstone.lastName).toString();
                        if (headstone.firstName != null) {
                            text = new StringBuffer().append(text).append(" ").append(headstone.firstName).toString();
                        }
                        if (headstone.fatherName != null) {
                            text = new StringBuffer().append(text).append("\u060c ").append(headstone.fatherName).toString();
                        }
                        this.listFont.drawString(text, graphics, GraveyardMidlet.layout.listTextRight, rowY, 24);
                        rowY += this.selectorSprite.height;
                    }
                } else {
                    this.listScroller.paint(graphics, 0, 0);
                }
                graphics.setClip(0, 0, GraveyardMidlet.screenUnit, GraveyardMidlet.screenSpacing);
                if (this.state == 1 && this.displayText.length() >= 2) {
                    this.searchHintSprite.draw(graphics, 0, GraveyardMidlet.layout.softKeyX, GraveyardMidlet.layout.softKeyY, 24);
                }
                graphics.setClip(GraveyardMidlet.layout.progressOrigin.x + (100 - this.progress) * this.progressBarSprite.width / 100, 0, GraveyardMidlet.screenUnit, GraveyardMidlet.screenSpacing);
                this.progressBarSprite.draw(graphics, 0, GraveyardMidlet.layout.progressOrigin.x, GraveyardMidlet.layout.progressOrigin.y, 20);
                graphics.setClip(0, 0, GraveyardMidlet.screenUnit, GraveyardMidlet.screenSpacing);
                if (this.items != null && this.items.size() > 0) {
                    if (this.items.size() > this.visibleRows) {
                        int thumbOffset = this.topIndex * GraveyardMidlet.layout.scrollBarRect.height / (this.items.size() - this.visibleRows);
                        this.scrollThumbSprite.draw(graphics, 0, GraveyardMidlet.layout.scrollBarRect.x, GraveyardMidlet.layout.scrollBarRect.y + thumbOffset, 6);
                    }
                } else if (this.listScroller.height - GraveyardMidlet.layout.listRect.height > 0) {
                    int thumbOffset = this.listScroller.scrollOffset * GraveyardMidlet.layout.scrollBarRect.height / (this.listScroller.height - GraveyardMidlet.layout.listRect.height);
                    this.scrollThumbSprite.draw(graphics, 0, GraveyardMidlet.layout.scrollBarRect.x, GraveyardMidlet.layout.scrollBarRect.y + thumbOffset, 6);
                }
                if (this.state == 2) {
                    graphics.drawImage(this.nameKeypad.background, this.nameKeypad.offset, this.nameKeypad.top, 20);
                } else if (this.state == 1 && hasPointer()) {
                    this.hintSprite.draw(graphics, 0, 35, 30, 20);
                }
                break;
            case 4: {
                graphics.drawImage(this.detailBackground, 0, 0, 20);
                if (this.selected.block != 0) {
                    this.mapHintSprite.draw(graphics, 0, GraveyardMidlet.layout.softKeyX, GraveyardMidlet.layout.softKeyY, 24);
                }
                this.smallFont.drawString(this.selected.firstName, graphics, GraveyardMidlet.layout.detailOrigin.x, GraveyardMidlet.layout.detailOrigin.y, 24);
                int lineOffset = 0 + GraveyardMidlet.layout.lineHeight;
                this.smallFont.drawString(this.selected.lastName, graphics, GraveyardMidlet.layout.detailOrigin.x, GraveyardMidlet.layout.detailOrigin.y + lineOffset, 24);
                lineOffset += GraveyardMidlet.layout.lineHeight;
                this.smallFont.drawString(this.selected.fatherName, graphics, GraveyardMidlet.layout.detailOrigin.x, GraveyardMidlet.layout.detailOrigin.y + lineOffset, 24);
                lineOffset += GraveyardMidlet.layout.lineHeight;
                if (this.selected.year != 0) {
                    this.smallFont.drawString(TextUtil.formatNumber(1300 + this.selected.year), graphics, GraveyardMidlet.layout.detailOrigin.x, GraveyardMidlet.layout.detailOrigin.y + lineOffset, 24);
                }
                lineOffset += GraveyardMidlet.layout.lineHeight;
                // values of 500 and above carry a suffix after the number
                if (this.selected.block < 500) {
                    this.smallFont.drawString(TextUtil.formatNumber(this.selected.block), graphics, GraveyardMidlet.layout.detailOrigin.x, GraveyardMidlet.layout.detailOrigin.y + lineOffset, 24);
                } else {
                    this.smallFont.drawString(new StringBuffer().append(TextUtil.formatNumber(this.selected.block - 500)).append(encodedStrings[7]).toString(), graphics,
                            GraveyardMidlet.layout.detailOrigin.x, GraveyardMidlet.layout.detailOrigin.y + lineOffset, 24);
                }
                lineOffset += GraveyardMidlet.layout.lineHeight;
                if (this.selected.row < 500) {
                    this.smallFont.drawString(TextUtil.formatNumber(this.selected.row), graphics, GraveyardMidlet.layout.detailOrigin.x, GraveyardMidlet.layout.detailOrigin.y + lineOffset, 24);
                } else {
                    this.smallFont.drawString(new StringBuffer().append(TextUtil.formatNumber(this.selected.row - 500)).append(encodedStrings[7]).toString(), graphics,
                            GraveyardMidlet.layout.detailOrigin.x, GraveyardMidlet.layout.detailOrigin.y + lineOffset, 24);
                }
                lineOffset += GraveyardMidlet.layout.lineHeight;
                if (this.selected.number < 500) {
                    this.smallFont.drawString(TextUtil.formatNumber(this.selected.number), graphics, GraveyardMidlet.layout.detailOrigin.x, GraveyardMidlet.layout.detailOrigin.y + lineOffset, 24);
                } else {
                    this.smallFont.drawString(new StringBuffer().append(TextUtil.formatNumber(this.selected.number - 500)).append(encodedStrings[7]).toString(), graphics,
                            GraveyardMidlet.layout.detailOrigin.x, GraveyardMidlet.layout.detailOrigin.y + lineOffset, 24);
                }
                break;
            }
            default:
                break;
        }
        if (GraveyardMidlet.showMemory) {
            graphics.setClip(0, 0, GraveyardMidlet.screenUnit, GraveyardMidlet.screenSpacing);
            graphics.setColor(0, 0, 0);
            long totalMemory = Runtime.getRuntime().totalMemory();
            long usedMemory = totalMemory - Runtime.getRuntime().freeMemory();
            graphics.drawString(new StringBuffer().append(usedMemory / 1024L).append(encodedStrings[8]).append(totalMemory / 1024L)
                    .append("").toString(), 0, 0, 20);
            paintItems(graphics);
        }
    }

    protected final boolean acceptsItem(Polygon polygon) {
        switch (this.state) {
            case 1:
            case 3:
                if (this.items != null && this.items.size() > 0) {
                    if (polygon.equals(this.scrollRegion) && this.items.size() > this.visibleRows) {
                        setCursor(((polygon.offsetY - GraveyardMidlet.layout.scrollBarRect.y) * this.items.size()) / GraveyardMidlet.layout.scrollBarRect.height);
                        this.view.repaint();
                        return false;
                    }
                } else if (polygon.equals(this.scrollRegion) && this.listScroller.height - GraveyardMidlet.layout.listRect.height > 0) {
                    this.listScroller.scrollToTouch(polygon.offsetY, GraveyardMidlet.layout.scrollBarRect);
                    this.view.repaint();
                    return false;
                }
                for (int row = 0; row < this.visibleRows; row++) {
                    if (polygon.equals(this.rowRegions[row])) {
                        // tapping the selected row acts like the select key
                        if (this.cursor == this.topIndex + row) {
                            onKeyDown(1077);
                            return false;
                        }
                        if (this.topIndex + row < this.items.size()) {
                            this.cursor = this.topIndex + row;
                            this.view.repaint();
                            return false;
                        }
                    }
                }
                if (polygon.equals(this.hintRegion)) {
                    this.state = 2;
                    updateScene();
                    this.view.repaint();
                    this.view.serviceRepaints();
                    return false;
                }
                break;
            case 2:
                if (polygon.equals(this.nameKeypad.bounds)) {
                    Keyboard keyboard = this.nameKeypad;
                    int x = polygon.offsetX - keyboard.offset;
                    int y = polygon.offsetY - keyboard.top;
                    int key = 0;
                    for (int index = 0; index < keyboard.keys.size(); index++) {
                        KeyButton keyButton = (KeyButton) keyboard.keys.elementAt(index);
                        if (keyButton.bounds.containsPoint(x, y)) {
                            key = keyButton.key;
                            break;
                        }
                    }
                    if (key != 0) {
                        if (key == 10) {
                            this.state = 1;
                            updateScene();
                        } else if (key == 8) {
                            if (this.displayText.length() > 0) {
                                this.inputText = this.inputText.substring(0, this.inputText.length() - 1);
                                this.displayText = this.inputText;
                            }
                        } else if (this.inputText.length() < 14) {
                            this.inputText = new StringBuffer().append(this.inputText).append((char) key).toString();
                            this.displayText = this.inputText;
                            this.lastKeyTime = System.currentTimeMillis();
                            this.cursorVisible = false;
                        }
                    }
                    this.view.repaint();
                    this.view.serviceRepaints();
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    protected final boolean allowsItem(Polygon polygon) {
        switch (this.state) {
            case 1:
                if (this.items != null && this.items.size() > 0) {
                    if (polygon.equals(this.scrollRegion) && this.items.size() > this.visibleRows) {
                        setCursor(((polygon.offsetY - GraveyardMidlet.layout.scrollBarRect.y) * this.items.size()) / GraveyardMidlet.layout.scrollBarRect.height);
                        this.view.repaint();
                        return true;
                    }
                    break;
                }
                if (polygon.equals(this.scrollRegion) && this.listScroller.height - GraveyardMidlet.layout.listRect.height > 0) {
                    this.listScroller.scrollToTouch(polygon.offsetY, GraveyardMidlet.layout.scrollBarRect);
                    this.view.repaint();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void setCursor(int index) {
        this.cursor = index;
        if (this.cursor < 0) {
            this.cursor = 0;
        } else if (this.cursor > this.items.size() - 1) {
            this.cursor = this.items.size() - 1;
        }
        this.topIndex = this.cursor;
        if (this.topIndex + this.visibleRows > this.items.size() - 1) {
            this.topIndex = this.items.size() - this.visibleRows;
        }
    }

    public final void start2() {
        this.stopRequested = false;
        this.thread = new Thread(this);
        this.thread.start();
    }

    protected final void onKeyRepeat(int keyCode) {
        onKeyDown(keyCode);
    }

    protected final void onKeyDown(int keyCode) {
        switch (this.state) {
            case 1:
            case 2:
                switch (keyCode) {
                    case -8:
                    case Canvas.KEY_NUM1:
                        if (this.displayText.length() > 0) {
                            this.inputText = this.inputText.substring(0, this.inputText.length() - 1);
                            this.displayText = this.inputText;
                            this.lastKey = keyCode;
                        }
                        break;
                    case -7:
                        if (this.displayText.length() >= 2) {
                            this.state = 3;
                            updateScene();
                            this.items.removeAllElements();
                            this.topIndex = 0;
                            this.cursor = 0;
                            System.gc();
                            new Thread(new LoadTask(this)).start();
                        }
                        break;
                    case -6:
                        this.stopRequested = true;
                        GraveyardMidlet.navigator.showMainMenu(1);
                        break;
                    case Canvas.KEY_POUND:
                        if (this.inputText.length() < 14) {
                            // repeated presses within a second cycle through the key's characters
                            if (this.lastKey == keyCode && System.currentTimeMillis() - this.lastKeyTime < 1000) {
                                this.inputText = new StringBuffer().append(this.inputText.substring(0, this.inputText.length() - 1)).append(CharTables.keysA[11][++this.cycleIndex % CharTables.keysA[11].length]).toString();
                            } else {
                                this.inputText = new StringBuffer().append(this.inputText).append(CharTables.keysA[11][0]).toString();
                                this.cycleIndex = 0;
                            }
                            this.displayText = this.inputText;
                            this.lastKeyTime = System.currentTimeMillis();
                            this.lastKey = keyCode;
                            this.cursorVisible = false;
                        }
                        break;
                    case Canvas.KEY_STAR:
                        if (this.inputText.length() < 14) {
                            if (this.lastKey == keyCode && System.currentTimeMillis() - this.lastKeyTime < 1000) {
                                this.inputText = new StringBuffer().append(this.inputText.substring(0, this.inputText.length() - 1)).append(CharTables.keysA[10][++this.cycleIndex % CharTables.keysA[10].length]).toString();
                            } else {
                                this.inputText = new StringBuffer().append(this.inputText).append(CharTables.keysA[10][0]).toString();
                                this.cycleIndex = 0;
                            }
                            this.displayText = this.inputText;
                            this.lastKeyTime = System.currentTimeMillis();
                            this.lastKey = keyCode;
                            this.cursorVisible = false;
                        }
                        break;
                    case Canvas.KEY_NUM0:
                    case Canvas.KEY_NUM2:
                    case Canvas.KEY_NUM3:
                    case Canvas.KEY_NUM4:
                    case Canvas.KEY_NUM5:
                    case Canvas.KEY_NUM6:
                    case Canvas.KEY_NUM7:
                    case Canvas.KEY_NUM8:
                    case Canvas.KEY_NUM9:
                        if (this.inputText.length() < 14) {
                            if (this.lastKey == keyCode && System.currentTimeMillis() - this.lastKeyTime < 1000) {
                                this.inputText = new StringBuffer().append(this.inputText.substring(0, this.inputText.length() - 1)).append(CharTables.keysA[keyCode - Canvas.KEY_NUM0][++this.cycleIndex % CharTables.keysA[keyCode - Canvas.KEY_NUM0].length]).toString();
                            } else {
                                this.inputText = new StringBuffer().append(this.inputText).append(CharTables.keysA[keyCode - Canvas.KEY_NUM0][0]).toString();
                                this.cycleIndex = 0;
                            }
                            this.displayText = this.inputText;
                            this.lastKeyTime = System.currentTimeMillis();
                            this.lastKey = keyCode;
                            this.cursorVisible = false;
                        }
                        break;
                    default:
                        handleNavigation(keyCode);
                        break;
                }
                this.view.repaint();
                this.view.serviceRepaints();
                break;
            case 3:
                handleNavigation(keyCode);
                this.view.repaint();
                break;
            case 4:
                switch (keyCode) {
                    case -7:
                        if (this.selected.block != 0) {
                            GraveyardMidlet.navigator.loadMap(this);
                        }
                        break;
                    case -6:
                        this.state = 1;
                        updateScene();
                        break;
                    default:
                        break;
                }
                this.view.repaint();
                this.view.serviceRepaints();
                break;
            default:
                break;
        }
    }

    private void handleNavigation(int keyCode) {
        if (this.items != null && this.items.size() > 0) {
            switch (translateKey(keyCode)) {
                case Canvas.UP:
                    if (this.cursor > 0) {
                        this.cursor--;
                        if (this.cursor < this.topIndex) {
                            this.topIndex--;
                        }
                    }
                    this.view.repaint();
                    break;
                case Canvas.LEFT:
                    this.cursor += this.visibleRows;
                    if (this.cursor >= this.items.size()) {
                        this.cursor = this.items.size() - 1;
                    }
                    this.topIndex += this.visibleRows;
                    if (this.topIndex > this.items.size() - this.visibleRows) {
                        this.topIndex = this.items.size() - this.visibleRows;
                        if (this.topIndex < 0) {
                            this.topIndex = 0;
                        }
                    }
                    this.view.repaint();
                    break;
                case Canvas.RIGHT:
                    this.cursor -= this.visibleRows;
                    if (this.cursor < 0) {
                        this.cursor = 0;
                    }
                    this.topIndex -= this.visibleRows;
                    if (this.topIndex < 0) {
                        this.topIndex = 0;
                    }
                    this.view.repaint();
                    break;
                case Canvas.DOWN:
                    if (this.cursor < this.items.size() - 1) {
                        this.cursor++;
                        if (this.cursor >= this.topIndex + this.visibleRows && this.topIndex + 1 + this.visibleRows <= this.items.size()) {
                            this.topIndex++;
                        }
                    }
                    this.view.repaint();
                    break;
                case Canvas.FIRE:
                    if (this.state == 1 && this.items != null && this.items.size() > 0) {
                        this.state = 4;
                        updateScene();
                        this.selected = (Headstone) this.items.elementAt(this.cursor);
                    }
                    break;
                default:
                    break;
            }
            return;
        }
        switch (translateKey(keyCode)) {
            case Canvas.UP:
                this.listScroller.scrollUp();
                break;
            case Canvas.LEFT:
                this.listScroller.pageDown();
                break;
            case Canvas.RIGHT:
                this.listScroller.pageUp();
                break;
            case Canvas.DOWN:
                this.listScroller.scrollDown();
                break;
            default:
                break;
        }
        this.view.repaint();
        this.view.serviceRepaints();
    }

    @Override
    public final void onSelect(int value) {
        switch (this.state) {
            case 3:
                if (this.progress == value) {
                    return;
                }
                this.progress = value;
                break;
            case 4:
                if (this.progress == value) {
                    return;
                }
                this.progress = value;
                if (value == 100) {
                    this.stopRequested = true;
                    GraveyardMidlet.navigator.showMap(this.selected.block >= 500 ? (short) (this.selected.block - 500) : this.selected.block);
                }
                break;
            default:
                return;
        }
        this.view.repaint();
        this.view.serviceRepaints();
    }

    @Override
    public final void update() {
    }

    void updateScene() {
        switch (this.state) {
            case 1:
            case 3:
                setScene(this.listRegions);
                return;
            case 2:
                setScene(this.keyboardRegions);
                return;
            case 4:
                setScene(this.detailRegions);
                return;
            default:
                setScene(null);
                return;
        }
    }

    private void createRegions() {
        if (!hasPointer()) {
            return;
        }
        this.listRegions = new ShapeList();
        Polygon leftArea = new Polygon(GraveyardMidlet.layout.leftSoftKey, -6);
        this.listRegions.add(leftArea);
        this.rowRegions = new Polygon[this.visibleRows];
        int rowY = GraveyardMidlet.layout.listTop;
        int row = 0;
        while (true) {
            if (row >= this.rowRegions.length) {
                this.scrollRegion = new Polygon(GraveyardMidlet.layout.scrollBarRect.x, GraveyardMidlet.layout.scrollBarRect.y, GraveyardMidlet.layout.scrollBarRect.width, GraveyardMidlet.layout.scrollBarRect.height);
                this.listRegions.add(this.scrollRegion);
                break;
            } else {
                this.rowRegions[row] = new Polygon(GraveyardMidlet.layout.listLeft, rowY, this.selectorSprite.width, this.selectorSprite.height);
                rowY += this.selectorSprite.height;
                this.listRegions.add(this.rowRegions[row]);
                row++;
            }
        }
        Polygon fireArea = new Polygon(GraveyardMidlet.layout.fireKey, 1077);
        Polygon rightArea = new Polygon(GraveyardMidlet.layout.rightSoftKey, -7);
        this.nameKeypad = new Keyboard(GraveyardMidlet.loader, 0, 210);
        this.hintRegion = new Polygon(35, 30, this.hintSprite.width, this.hintSprite.height);
        this.keyboardRegions = new ShapeList();
        this.detailRegions = new ShapeList();
        this.detailRegions.add(leftArea);
        this.detailRegions.add(rightArea);
        this.keyboardRegions.add(this.nameKeypad.bounds);
        this.listRegions.add(this.hintRegion);
        this.listRegions.add(fireArea);
        this.listRegions.add(rightArea);
    }

    @Override
    public final void run() {
        new StringBuffer().append(encodedStrings[0]).append(getClass().getName()).append(" ").append(Thread.currentThread()).toString();
        try {
            while (!this.stopRequested) {
                switch (this.state) {
                    case 0:
                        if (!this.slideIn.isSettled()) {
                            this.slideIn.computeDelta();
                            try {
                                Thread.sleep(30L);
                                Thread.yield();
                            } catch (InterruptedException e) {
                            }
                        } else {
                            this.state = 1;
                            updateScene();
                        }
                        this.view.repaint();
                        this.view.serviceRepaints();
                        break;
                    case 1:
                    case 2:
                        try {
                            Thread.sleep(400L);
                            Thread.yield();
                        } catch (InterruptedException e) {
                        }
                        this.cursorVisible = !this.cursorVisible && System.currentTimeMillis() - this.lastKeyTime >= 1000;
                        this.view.repaint();
                        break;
                    default:
                        try {
                            Thread.sleep(400L);
                            Thread.yield();
                        } catch (InterruptedException e) {
                        }
                        this.cursorVisible = true;
                        break;
                }
            }
        } catch (Throwable t) {
        }
        new StringBuffer().append(Thread.currentThread()).append(encodedStrings[1]).toString();
    }

    private static char[] toChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ '|');
        }
        return charArray;
    }

    // XOR with a key that cycles through five values
    private static String decode(char[] cArr) {
        int i = 0;
        int length = cArr.length;
        while (length > 0) {
            cArr[i] = (char) (cArr[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '|' : 'Q' : 20 : '+' : 'S'));
            length--;
            i++;
        }
        return new String(cArr).intern();
    }
}
