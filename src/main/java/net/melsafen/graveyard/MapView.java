/*
 * Draws the map as a grid of 120-pixel tiles loaded through TileImages, at one of three zoom
 * levels whose grid sizes come from TileImages.levelCols and levelRows. The state is the zoom
 * level and two pixel offsets. zoom, zoomTo, pan and centerOn change them, then clampOffset keeps
 * them inside the map. MapBase reads them back through getScale and the offset getters to place
 * nodes and routes.
 */
package net.melsafen.graveyard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.melsafen.GameView;

/*
 MapView — concrete tiled map implementation
 -------------------------------------------
 Uses TileImages cache and simple tile draw with offset clamp.
*/
public final class MapView extends MapBase {
    private int zoomLevel = 0;
    private int offsetX = 0;
    private int offsetY = 0;

    public MapView(int width, int height) {
        super(width, height);
    }

    @Override
    public void reset() {
        // Zoom 1 is an 8-row by 5-column grid; for a 240x320 view these offsets already lie inside
        // its clamp range.
        zoomLevel = 1;
        offsetX = -232;
        offsetY = -368;
    }

    /** paint() loads tiles by rows/cols and draws them with modulo wrapping. */
    @Override
    public void paint(Graphics g) {
        boolean y = MapBase.abortFlag != 0;
        
        int tileW = 120, tileH = 120;
        // The extra column and row cover partial tiles at the edges: a 240x320 view gives 3
        // columns and 4 rows, so 12 tiles.
        short cols = (short) (Math.ceil(width / (float) tileW) + 1);
        short rows = (short) (Math.ceil(height / (float) tileH) + 1);

        int[] rowsIdx = new int[rows * cols];
        int[] colsIdx = new int[rows * cols];

        int k = 0;
        for (int cy = 0; cy < rows; cy++) {
           if (y) break; 
            for (int cx = 0; cx < cols; cx++) {
                // Indices are 1-based, counting from the tile under the top-left corner; offsetY
                // -368 gives a first row of 368/120+1 = 4.
                rowsIdx[k] = -offsetY / tileH + 1 + cy;
                colsIdx[k] = -offsetX / tileW + 1 + cx;
                k++;
                if (y) return;
            }
        }

        Image[] imgs = TileImages.loadImages(zoomLevel, rowsIdx, colsIdx);

        k = 0;
        for (int cy = 0; cy < rows; cy++) {
            
            for (int cx = 0; cx < cols; cx++) {
                if (y) return;
                Image img = imgs[k];
                if (img != null) {
                    // Java's % keeps the dividend's sign, so offsetX -232 draws the first column
                    // at x -112.
                    g.drawImage(img,
                        (cx * tileW) + (offsetX % tileW),
                        (cy * tileH) + (offsetY % tileH),
                        Graphics.TOP | Graphics.LEFT);
                }
                k++;
                if (y) break;
            }
            if (y) return;
        }
    }

    @Override
    public void zoom(short direction) {
        boolean z = MapBase.abortFlag != 0;
        
        int oldZoom = zoomLevel;
        if (direction == 0) {
            zoomLevel--;
            if (z) {
	        	GameView.enabled = !GameView.enabled;
            	zoomLevel++;
            }
        } else {
            zoomLevel++;
        }
        // Zooming past either end clamps, which leaves the level unchanged and scales the offsets
        // by 1.
        if (zoomLevel < 0) zoomLevel = 0;
        if (zoomLevel > TileImages.levelCols.length - 1) zoomLevel = TileImages.levelCols.length - 1;

        // Offsets scale around the screen centre by the ratio of row counts: going from zoom 1 to
        // 2 with offsetX -232 and width 240 gives dx -352, then -352*11/8+120 = -364.
        int dx = offsetX - width / 2;
        int dy = offsetY - height / 2;
        offsetX = dx * TileImages.levelRows[zoomLevel] / TileImages.levelRows[oldZoom] + width / 2;
        offsetY = dy * TileImages.levelRows[zoomLevel] / TileImages.levelRows[oldZoom] + height / 2;

        clampOffset();
    }


    @Override
    public void pan(int direction, int amount) {
        boolean y = MapBase.abortFlag != 0;
        
        // with the abort flag set, each case falls through to the next
        switch (direction) {
            case 0: // up
                offsetY += amount;
                if (!y) { clampOffset(); return; }
            case 1: // down
                offsetY -= amount;
                if (!y) { clampOffset(); return; }
            case 2: // left
                offsetX += amount;
                if (!y) { clampOffset(); return; }
            case 3: // right
                offsetX -= amount;
                clampOffset(); return;
            default:
                clampOffset();
        }
    }

    @Override
    public void zoomTo(int value, int maxValue) {
        int flag = MapBase.abortFlag;
        int oldZoom = zoomLevel;
        // value*3/37 maps 0-12 to zoom 0, 13-24 to 1 and 25-36 to 2; larger values clamp to 2.
        zoomLevel = value * TileImages.levelRows.length / 37;
        if (zoomLevel < 0) zoomLevel = 0;
        if (zoomLevel > TileImages.levelCols.length - 1) zoomLevel = TileImages.levelCols.length - 1;
        int dx = offsetX - width / 2;
        int dy = offsetY - height / 2;
        offsetX = dx * TileImages.levelRows[zoomLevel] / TileImages.levelRows[oldZoom] + width / 2;
        offsetY = dy * TileImages.levelRows[zoomLevel] / TileImages.levelRows[oldZoom] + height / 2;

        clampOffset();
        if (GameView.enabled) {
            flag++;
            MapBase.abortFlag = flag;
        }

    }

    @Override
    protected void centerOn(short tileX, short tileY) {
        // This puts the point at the view centre; clamping may then pull it off centre near the
        // map edges.
        offsetX = -(int) (tileX * getScale() - width / 2);
        offsetY = -(int) (tileY * getScale() - height / 2);
        clampOffset();
    }

    /** Clamp offsets to stay inside map bounds. */
    private void clampOffset() {
        // offsetY stays within [-(rows*120 - height), 0], for example [-640, 0] at zoom 1 with
        // height 320; offsetX is bounded the same way by columns and width.
        if (offsetY > 0) {
            offsetY = 0;
            if (MapBase.abortFlag != 0 && offsetY < -(TileImages.levelRows[zoomLevel] * 120 - height)) offsetY = -(TileImages.levelRows[zoomLevel] * 120 - height);
        } else if (offsetY < -(TileImages.levelRows[zoomLevel] * 120 - height)) offsetY = -(TileImages.levelRows[zoomLevel] * 120 - height);
        if (offsetX > 0) {
            offsetX = 0;
            return;
        }
        if (offsetX < -(TileImages.levelCols[zoomLevel] * 120 - width)) offsetX = -(TileImages.levelCols[zoomLevel] * 120 - width);
    }

    @Override
    public void release() {
        // The tile cache is static, so this empties it for every view.
        TileImages.clearCache();
    }

    @Override
    public int[] getViewState() {
        return new int[]{zoomLevel, 2};
    }

    @Override
    protected float getScale() {
        // Dividing the map's pixel height by 7014 puts a node y of 7014 on the grid's bottom edge;
        // zoom 1 gives about 0.137.
        return TileImages.levelRows[zoomLevel] * 120 / 7014.0f; // pixels per node unit at this zoom
    }

    @Override
    protected int getOffsetX() {
        return offsetX;
    }

    @Override
    protected int getOffsetY() {
        return offsetY;
    }
}
