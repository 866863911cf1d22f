package net.melsafen.graveyard;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.melsafen.Callback;
import net.melsafen.DragTracker;
import net.melsafen.FrameTimer;
import net.melsafen.ImageRegion;
import net.melsafen.IntListener;
import net.melsafen.MainCanvas;
import net.melsafen.Polygon;
import net.melsafen.Screen;
import net.melsafen.ShapeList;

public final class GameScreen2 extends Screen implements Callback, IntListener {

    private boolean poundHeld;
    private boolean starHeld;
    public Image background;
    public ImageRegion[] tombs;
    public ImageRegion[] decorations;
    private int selectProgress;
    private int fps;
    private DragTracker scrollIn;
    private DragTracker stepMove;
    private DragTracker[] gravestoneMoves;
    private ShapeList hitCells;
    private Polygon[] gridCells;
    private FrameTimer timer;
    public volatile int state;
    private static final String[] textLabels = new String[]{
            xorDecode(toXorChars("\u0018m\u0009\u0014[\u0005z\u0008\u0006\u0009\u0010{\u0014A")),
            xorDecode(toXorChars("!"))};
    private volatile int cursor;

    public GameScreen2(MainCanvas c) {
        super(c);
    }

    public final void startGame() {
        scrollIn = new DragTracker(new short[]{(short) (GraveyardMidlet.screenUnit / 2), 0}, new short[]{0, 0}, GraveyardMidlet.layout.slideDepth);
        gravestoneMoves = new DragTracker[9];
        for (int i = 0; i < gravestoneMoves.length; i++)
            gravestoneMoves[i] = new DragTracker(new short[]{GraveyardMidlet.layout.positions[4][0], GraveyardMidlet.layout.positions[4][1]},
                    new short[]{GraveyardMidlet.layout.positions[i][0], GraveyardMidlet.layout.positions[i][1]}, GraveyardMidlet.layout.walkDepth);
        cursor = 0;
        if (hasPointer()) {
            hitCells = new ShapeList();
            gridCells = new Polygon[9];
            for (int i = 0; i < gridCells.length; i++) {
                gridCells[i] = new Polygon(GraveyardMidlet.layout.positions[i][0] - GraveyardMidlet.layout.hitWidth / 2, GraveyardMidlet.layout.positions[i][1] - GraveyardMidlet.layout.hitHeight / 2, GraveyardMidlet.layout.hitWidth, GraveyardMidlet.layout.hitHeight);
                hitCells.add(gridCells[i]);
            }
        }
        applyHitGrid();
        timer = new FrameTimer(this, 24);
        timer.paused = true;
        new Thread(timer).start();
    }

    public final void render(Graphics g) {
        g.translate(this.view.getWidth() / 2 - GraveyardMidlet.screenUnit / 2, this.view.getHeight() / 2 - GraveyardMidlet.screenSpacing / 2);
        g.setClip(0, 0, GraveyardMidlet.screenUnit, GraveyardMidlet.screenSpacing);
        switch (state) {
            case 0:
                g.setClip(scrollIn.getResult()[0], scrollIn.getResult()[1], (GraveyardMidlet.screenUnit / 2 - scrollIn.getResult()[0]) * 2, GraveyardMidlet.screenSpacing);
                g.drawImage(background, 0, 0, 20);
                break;
            case 1:
                g.drawImage(background, 0, 0, 20);
                for (int i = 0; i < gravestoneMoves.length; i++)
                    tombs[i].draw(g, 0, gravestoneMoves[i].getResult()[0], gravestoneMoves[i].getResult()[1], 3);
                break;
            case 4:
                g.drawImage(background, 0, 0, 20);
                for (int i = 0; i < gravestoneMoves.length; i++)
                    tombs[i].draw(g, 0, gravestoneMoves[i].getResult()[0], gravestoneMoves[i].getResult()[1], 3);
                tombs[9].draw(g, 0, GraveyardMidlet.layout.positions[cursor][0], GraveyardMidlet.layout.positions[cursor][1], 3);
                tombs[cursor].draw(g, 0, GraveyardMidlet.layout.positions[cursor][0], GraveyardMidlet.layout.positions[cursor][1], 3);
                decorations[cursor].draw(g, 0, GraveyardMidlet.layout.overlayX, GraveyardMidlet.layout.overlayY, 20);
                g.setClip(GraveyardMidlet.layout.overlayX + decorations[cursor].width - selectProgress * decorations[cursor].width / 100, GraveyardMidlet.layout.overlayY, selectProgress * decorations[cursor].width / 100, decorations[cursor].height);
                decorations[10].draw(g, 0, GraveyardMidlet.layout.overlayX, GraveyardMidlet.layout.overlayY, 20);
                break;
            case 2:
                g.drawImage(background, 0, 0, 20);
                tombs[9].draw(g, 0, GraveyardMidlet.layout.positions[cursor][0], GraveyardMidlet.layout.positions[cursor][1], 3);
                for (int i = 0; i < gravestoneMoves.length; i++)
                    tombs[i].draw(g, 0, GraveyardMidlet.layout.positions[i][0], GraveyardMidlet.layout.positions[i][1], 3);
                decorations[cursor].draw(g, 0, GraveyardMidlet.layout.overlayX, GraveyardMidlet.layout.overlayY, 20);
                break;
            case 3:
            case 6:
                g.drawImage(background, 0, 0, 20);
                tombs[9].draw(g, 0, stepMove.getResult()[0], stepMove.getResult()[1], 3);
                for (int i = 0; i < gravestoneMoves.length; i++)
                    tombs[i].draw(g, 0, GraveyardMidlet.layout.positions[i][0], GraveyardMidlet.layout.positions[i][1], 3);
                decorations[cursor].draw(g, 0, GraveyardMidlet.layout.overlayX, GraveyardMidlet.layout.overlayY, 20);
                break;
            case 5:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, scrollIn.getResult()[0], GraveyardMidlet.screenSpacing);
                g.fillRect(GraveyardMidlet.screenUnit - scrollIn.getResult()[0], 0, scrollIn.getResult()[0], GraveyardMidlet.screenSpacing);
                break;
            case 7:
                g.drawImage(background, 0, 0, 20);
                tombs[9].draw(g, 0, GraveyardMidlet.layout.positions[cursor][0], GraveyardMidlet.layout.positions[cursor][1], 3);
                for (int i = 0; i < gravestoneMoves.length; i++)
                    tombs[i].draw(g, 0, GraveyardMidlet.layout.positions[i][0], GraveyardMidlet.layout.positions[i][1], 3);
                decorations[9].draw(g, 0, GraveyardMidlet.layout.overlayX, GraveyardMidlet.layout.overlayY, 20);
                g.setClip(GraveyardMidlet.layout.overlayX + decorations[cursor].width - selectProgress * decorations[cursor].width / 100, GraveyardMidlet.layout.overlayY, selectProgress * decorations[cursor].width / 100, decorations[cursor].height);
                decorations[10].draw(g, 0, GraveyardMidlet.layout.overlayX, GraveyardMidlet.layout.overlayY, 20);
                break;
        }
        if (GraveyardMidlet.showMemory) {
            g.setClip(0, 0, GraveyardMidlet.screenUnit, GraveyardMidlet.screenSpacing);
            g.setColor(0, 0, 0);
            long totalMemory = 0;
            long freeMemory = 0;
            totalMemory = Runtime.getRuntime().totalMemory();
            freeMemory = Runtime.getRuntime().freeMemory();
            g.drawString((totalMemory - freeMemory) / 1024 + textLabels[1] + totalMemory / 1024 + "", 0, 0, 20);
            g.drawString(String.valueOf(fps), GraveyardMidlet.screenUnit, 0, 24);
            super.paintItems(g);
        }
    }

    protected final void onKeyRepeat(int keyCode) {
        this.onKeyDown(keyCode);
    }

    protected final void onKeyUp(int keyCode) {
        switch (keyCode) {
            case Canvas.KEY_POUND:
                poundHeld = false;
                view.repaint();
                break;
            case Canvas.KEY_STAR:
                starHeld = false;
                view.repaint();
                break;
        }
    }

    protected final void onKeyDown(int keyCode) {
        switch (state) {
            case 2:
                int direction;
                switch (keyCode) {
                    case Canvas.KEY_STAR:
                        starHeld = true;
                        if (poundHeld)
                            GraveyardMidlet.showMemory = !GraveyardMidlet.showMemory;
                        return;
                    case Canvas.KEY_POUND:
                        poundHeld = true;
                        if (starHeld)
                            GraveyardMidlet.showMemory = !GraveyardMidlet.showMemory;
                        return;
                    // keys 1, 4 and 7 pick the cells 2, 5 and 8
                    case Canvas.KEY_NUM1:
                    case Canvas.KEY_NUM4:
                    case Canvas.KEY_NUM7:
                        direction = keyCode - 47;
                        stepMove = new DragTracker(new short[]{GraveyardMidlet.layout.positions[cursor][0], GraveyardMidlet.layout.positions[cursor][1]}, new short[]{GraveyardMidlet.layout.positions[direction][0], GraveyardMidlet.layout.positions[direction][1]}, GraveyardMidlet.layout.walkDepth);
                        state = 6;
                        applyHitGrid();
                        cursor = direction;
                        return;
                    // keys 2, 5 and 8 pick the cells 1, 4 and 7
                    case Canvas.KEY_NUM2:
                    case Canvas.KEY_NUM5:
                    case Canvas.KEY_NUM8:
                        direction = keyCode - 49;
                        stepMove = new DragTracker(new short[]{GraveyardMidlet.layout.positions[cursor][0], GraveyardMidlet.layout.positions[cursor][1]}, new short[]{GraveyardMidlet.layout.positions[direction][0], GraveyardMidlet.layout.positions[direction][1]}, GraveyardMidlet.layout.walkDepth);
                        state = 6;
                        applyHitGrid();
                        cursor = direction;
                        return;
                    // keys 3, 6 and 9 pick the cells 0, 3 and 6
                    case Canvas.KEY_NUM3:
                    case Canvas.KEY_NUM6:
                    case Canvas.KEY_NUM9:
                        direction = keyCode - 51;
                        stepMove = new DragTracker(new short[]{GraveyardMidlet.layout.positions[cursor][0], GraveyardMidlet.layout.positions[cursor][1]}, new short[]{GraveyardMidlet.layout.positions[direction][0], GraveyardMidlet.layout.positions[direction][1]}, GraveyardMidlet.layout.walkDepth);
                        state = 6;
                        applyHitGrid();
                        cursor = direction;
                        return;
                    default:
                        switch (translateKey(keyCode)) {
                            case Canvas.LEFT:
                                if (cursor != 8) {
                                    stepMove = new DragTracker(new short[]{GraveyardMidlet.layout.positions[cursor][0], GraveyardMidlet.layout.positions[cursor][1]}, new short[]{GraveyardMidlet.layout.positions[++cursor][0], GraveyardMidlet.layout.positions[(cursor)][1]}, GraveyardMidlet.layout.stepDepth);
                                    state = 3;
                                }
                                applyHitGrid();
                                return;
                            case Canvas.UP:
                                if (cursor > 2) {
                                    stepMove = new DragTracker(new short[]{GraveyardMidlet.layout.positions[cursor][0], GraveyardMidlet.layout.positions[cursor][1]}, new short[]{GraveyardMidlet.layout.positions[cursor -= 3][0], GraveyardMidlet.layout.positions[(cursor)][1]}, GraveyardMidlet.layout.stepDepth);
                                    state = 3;
                                }
                                applyHitGrid();
                                return;
                            case Canvas.DOWN:
                                if (cursor < 6) {
                                    stepMove = new DragTracker(new short[]{GraveyardMidlet.layout.positions[cursor][0], GraveyardMidlet.layout.positions[cursor][1]}, new short[]{GraveyardMidlet.layout.positions[cursor += 3][0], GraveyardMidlet.layout.positions[(cursor)][1]}, GraveyardMidlet.layout.stepDepth);
                                    state = 3;
                                }
                                applyHitGrid();
                                return;
                            case Canvas.RIGHT:
                                if (cursor != 0) {
                                    stepMove = new DragTracker(new short[]{GraveyardMidlet.layout.positions[cursor][0], GraveyardMidlet.layout.positions[cursor][1]}, new short[]{GraveyardMidlet.layout.positions[--cursor][0], GraveyardMidlet.layout.positions[(cursor)][1]}, GraveyardMidlet.layout.stepDepth);
                                    state = 3;
                                }
                                applyHitGrid();
                                return;
                            case Canvas.FIRE:
                                selectProgress = 0;
                                gravestoneMoves = new DragTracker[GraveyardMidlet.layout.positions.length];
                                for (int i = 0; i < gravestoneMoves.length; i++)
                                    gravestoneMoves[i] = new DragTracker(new short[]{GraveyardMidlet.layout.positions[i][0], GraveyardMidlet.layout.positions[i][1]}, new short[]{GraveyardMidlet.layout.positions[cursor][0], GraveyardMidlet.layout.positions[cursor][1]}, GraveyardMidlet.layout.walkDepth);
                                enterNextScene();
                                state = 4;
                                applyHitGrid();
                                return;
                        }
                        return;
                }
        }
    }

    private void enterNextScene() {
        switch (cursor) {
            case 0:
                state = 7;
                applyHitGrid();
                view.repaint();
                view.serviceRepaints();
                GraveyardMidlet.navigator.loadBook(204);
                return;
            case 1:
                state = 7;
                applyHitGrid();
                view.repaint();
                view.serviceRepaints();
                GraveyardMidlet.navigator.loadMap(this);
                return;
            case 2:
                state = 7;
                applyHitGrid();
                view.repaint();
                view.serviceRepaints();
                GraveyardMidlet.navigator.loadSearch();
                return;
            case 3:
                state = 7;
                applyHitGrid();
                view.repaint();
                view.serviceRepaints();
                GraveyardMidlet.navigator.loadBook(210);
                return;
            case 4:
                state = 7;
                applyHitGrid();
                view.repaint();
                view.serviceRepaints();
                GraveyardMidlet.navigator.loadBook(1);
                return;
            case 5:
                state = 7;
                applyHitGrid();
                view.repaint();
                view.serviceRepaints();
                GraveyardMidlet.navigator.loadBook(220);
                return;
            case 6:
                state = 7;
                applyHitGrid();
                view.repaint();
                view.serviceRepaints();
                GraveyardMidlet.navigator.loadBook(223);
                return;
            case 7:
                state = 7;
                applyHitGrid();
                view.repaint();
                view.serviceRepaints();
                GraveyardMidlet.navigator.loadAbout();
                return;
        }
    }

    public final void onSelect(int selected) {
        new StringBuffer().append(textLabels[0]).append(selected).toString();
        this.selectProgress = selected;
        view.repaint();
        view.serviceRepaints();
    }

    public final void run() throws Exception {
        switch (state) {
            case 0:
                if (scrollIn.isSettled()) {
                    state = 1;
                    applyHitGrid();
                } else scrollIn.computeDelta();
                break;
            case 1:
                boolean settled = true;
                for (int i = 0; i < gravestoneMoves.length; i++) {
                    settled = settled && gravestoneMoves[i].isSettled();
                }
                if (settled) {
                    state = 2;
                    applyHitGrid();
                } else for (int i = 0; i < gravestoneMoves.length; i++) {
                    gravestoneMoves[i].computeDelta();
                }
                break;
            case 3:
                if (stepMove.isSettled()) {
                    state = 2;
                    applyHitGrid();
                } else stepMove.computeDelta();
                break;
            case 4:
                settled = true;
                for (int i = 0; i < gravestoneMoves.length; i++) {
                    settled = settled && gravestoneMoves[i].isSettled();
                }
                if (settled) {
                    switch (cursor) {
                        case 8:
                            scrollIn = new DragTracker(new short[]{0, 0}, new short[]{(short) (GraveyardMidlet.screenUnit / 2), 0}, GraveyardMidlet.layout.slideDepth);
                            state = 5;
                            applyHitGrid();
                            break;
                        case 0:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            timer.stopped = true;
                            GraveyardMidlet.navigator.showBook();
                            break;
                        case 1:
                            timer.stopped = true;
                            GraveyardMidlet.navigator.showMap((short) 0);
                            break;
                        case 2:
                            timer.stopped = true;
                            GraveyardMidlet.navigator.showSearch();
                            break;
                        case 7:
                            timer.stopped = true;
                            GraveyardMidlet.navigator.showAbout();
                            break;
                        default:
                            state = 2;
                            applyHitGrid();
                            break;
                    }
                } else for (int i = 0; i < gravestoneMoves.length; i++) {
                    gravestoneMoves[i].computeDelta();
                }
                break;
            case 5:
                if (scrollIn.isSettled()) {
                    timer.stopped = true;
                    GraveyardMidlet.navigator.exit();
                } else scrollIn.computeDelta();
                break;
            case 6:
                if (stepMove.isSettled()) {
                    gravestoneMoves = new DragTracker[GraveyardMidlet.layout.positions.length];
                    for (int i = 0; i < gravestoneMoves.length; i++)
                        gravestoneMoves[i] = new DragTracker(new short[]{GraveyardMidlet.layout.positions[i][0], GraveyardMidlet.layout.positions[i][1]}, new short[]{GraveyardMidlet.layout.positions[cursor][0], GraveyardMidlet.layout.positions[cursor][1]}, GraveyardMidlet.layout.walkDepth);
                    selectProgress = 0;
                    enterNextScene();
                    state = 4;
                    applyHitGrid();
                } else stepMove.computeDelta();
                break;
        }
        view.repaint();
        view.serviceRepaints();
    }

    private void applyHitGrid() {
        switch (state) {
            case 2:
                setScene(hitCells);
                break;
            default:
                setScene(null);
        }
    }

    protected final boolean acceptsItem(Polygon item) {
        switch (state) {
            case 2:
                for (int i = 0; i < gridCells.length; i++)
                    if (item.equals(gridCells[i])) {
                        stepMove = new DragTracker(new short[]{GraveyardMidlet.layout.positions[cursor][0], GraveyardMidlet.layout.positions[cursor][1]},
                                new short[]{GraveyardMidlet.layout.positions[i][0], GraveyardMidlet.layout.positions[i][1]}, GraveyardMidlet.layout.walkDepth);
                        state = 6;
                        applyHitGrid();
                        cursor = i;
                        return false;
                    }
        }
        return true;
    }

    public final void handle(int fps) {
        this.fps = fps;
    }

    protected final void onShow() {
        timer.paused = false;
    }

    protected final void onHide() {
        timer.paused = true;
    }

    private static char[] toXorChars(final String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2)
            charArray[0] ^= '{';
        return charArray;
    }

    private static String xorDecode(char[] xorChars) {
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, l = xorChars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 123;
                    break;
            }
            xorChars[i] ^= key;
        }
        return new String(xorChars).intern();
    }
}
