package net.melsafen.graveyard;

import net.melsafen.ScrollPanel;
import net.melsafen.LoadListener;
import net.melsafen.TextUtil;
import net.melsafen.MidletContext;
import net.melsafen.LevelData;
import net.melsafen.ImageFont;
import net.melsafen.ScrollingStrip;
import net.melsafen.ResourceIndex;

/**
 * Screen that loads a numbered resource page and shows it in a scrolling panel.
 */
public final class LevelScreen extends GameScreen3 {
    private static final String[] resourceNames = new String[]{
            unscramble(toScrambled("")),
            unscramble(toScrambled(""))
    };

    public LevelScreen(final MidletContext context) {
        super(context);
    }

    public final void initialize(int currentId, short type, LoadListener listener) {
        super.initialize(currentId, type, listener);
        ready = true;
        listener.onSelect(100);
    }

    protected final void handleAction(int index, int mode) {
        currentBook = index;
        ResourceLoader resourceLoader = new ResourceLoader(resourceNames[1], GraveyardMidlet.getResources());
        resourceLoader.fontTitle = new LevelData();
        resourceLoader.fontTitle.score = GraveyardMidlet.layout.readerFrame.color;
        resourceLoader.fontTitle.loaded = true;
        resourceLoader.fontTitle.level = null;
        resourceLoader.fontTitle.screen = font;
        resourceLoader.fontBody = new LevelData();
        resourceLoader.fontBody.score = GraveyardMidlet.layout.readerFrame.color;
        resourceLoader.fontBody.loaded = true;
        resourceLoader.fontBody.level = null;
        resourceLoader.fontBody.screen = font;
        resourceLoader.fontList = new LevelData();
        resourceLoader.fontList.score = GraveyardMidlet.layout.readerFrame.color;
        resourceLoader.fontList.loaded = true;
        resourceLoader.fontList.level = null;
        resourceLoader.fontList.screen = font;
        resourceLoader.fontLabel = new LevelData();
        resourceLoader.fontLabel.score = GraveyardMidlet.layout.readerFrame.color;
        resourceLoader.fontLabel.loaded = true;
        resourceLoader.fontLabel.level = null;
        resourceLoader.fontLabel.screen = font;
        ImageFont.clearCache();
        resourceLoader.loadResource(index, resourceNames[0], "", GraveyardMidlet.getResources());
        book = null;
        System.gc();
        scrollBar = new ScrollingStrip(GraveyardMidlet.layout.stripFrame,
                font, (short) 0);
        showMessage(scrollBar, TextUtil.format(resourceLoader.name));
        scrollBar.setStyle(GraveyardMidlet.layout.stripStyle);
        reader = new ScrollPanel(GraveyardMidlet.layout.readerFrame, resourceLoader);
        reader.itemCount = 0;
        reader.startLoading(this);
    }

    protected final void showPage(int page) {
        book = new ResourceIndex(page, resourceNames[0], "", GraveyardMidlet.getResources());
        scrollBar = new ScrollingStrip(GraveyardMidlet.layout.stripFrame,
                font, (short) 0);
        showMessage(scrollBar, TextUtil.format(book.header));
        scrollBar.setStyle(GraveyardMidlet.layout.stripStyle);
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
