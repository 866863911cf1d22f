package net.melsafen.graveyard;

import net.melsafen.ScrollPanel;
import net.melsafen.IntListener;
import net.melsafen.TextUtil;
import net.melsafen.MainCanvas;
import net.melsafen.LevelData;
import net.melsafen.ImageFont;
import net.melsafen.ScrollingStrip;
import net.melsafen.ResourceIndex;

/**
 * Screen that loads a numbered resource page and shows it in a scrolling panel.
 */
public final class LevelScreen extends GameScreen3 {
    private static final String[] resourceNames = new String[]{
            unscramble(toScrambled("8sQ\u0019cu")),
            unscramble(toScrambled("9t_\u0000c"))
    };

    public LevelScreen(final MainCanvas context) {
        super(context);
    }

    public final void initialize(int currentId, short type, IntListener listener) {
        super.initialize(currentId, type, listener);
        ready = true;
        listener.onSelect(100);
    }

    protected final void handleAction(int index, int mode) {
        currentBook = index;
        ResourceLoader resourceLoader = new ResourceLoader(resourceNames[1], GraveyardMidlet.getResources());
        resourceLoader.fontTitle = new LevelData();
        resourceLoader.fontTitle.width = GraveyardMidlet.layout.readerFrame.width;
        resourceLoader.fontTitle.justify = true;
        resourceLoader.fontTitle.color = null;
        resourceLoader.fontTitle.font = font;
        resourceLoader.fontBody = new LevelData();
        resourceLoader.fontBody.width = GraveyardMidlet.layout.readerFrame.width;
        resourceLoader.fontBody.justify = true;
        resourceLoader.fontBody.color = null;
        resourceLoader.fontBody.font = font;
        resourceLoader.fontList = new LevelData();
        resourceLoader.fontList.width = GraveyardMidlet.layout.readerFrame.width;
        resourceLoader.fontList.justify = true;
        resourceLoader.fontList.color = null;
        resourceLoader.fontList.font = font;
        resourceLoader.fontLabel = new LevelData();
        resourceLoader.fontLabel.width = GraveyardMidlet.layout.readerFrame.width;
        resourceLoader.fontLabel.justify = true;
        resourceLoader.fontLabel.color = null;
        resourceLoader.fontLabel.font = font;
        ImageFont.clearCache();
        resourceLoader.loadResource(index, resourceNames[0], "", GraveyardMidlet.getResources());
        book = null;
        System.gc();
        titleStrip = new ScrollingStrip(GraveyardMidlet.layout.stripFrame,
                font, (short) 0);
        showMessage(titleStrip, TextUtil.lookup(resourceLoader.name));
        titleStrip.resetScroll(GraveyardMidlet.layout.stripStyle);
        reader = new ScrollPanel(GraveyardMidlet.layout.readerFrame, resourceLoader);
        reader.itemCount = 0;
        reader.startLoading(this);
    }

    protected final void showPage(int page) {
        book = new ResourceIndex(page, resourceNames[0], "", GraveyardMidlet.getResources());
        titleStrip = new ScrollingStrip(GraveyardMidlet.layout.stripFrame,
                font, (short) 0);
        showMessage(titleStrip, TextUtil.lookup(book.header));
        titleStrip.resetScroll(GraveyardMidlet.layout.stripStyle);
    }

    public final void releaseResources() {
        super.releaseResources();
    }

    private static char[] toScrambled(java.lang.String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 16);
        }

        return chars;
    }

    // XOR-decodes with a five-value repeating key.
    private static java.lang.String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new java.lang.String(chars)).intern();
    }
}
