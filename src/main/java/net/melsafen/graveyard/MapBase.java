package net.melsafen.graveyard;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import net.melsafen.ImageRegion;
import net.melsafen.IntListener;

/*
 MapBase — core graph/tile renderer abstraction
 ----------------------------------------------
 Handles route search state, the node graph, distance rows and drawing of markers/routes.
*/
public abstract class MapBase {
    // geometry
    public int width = 240;
    public int height = 320;

    // graph + rendering
    public MapNode[] nodes;          // route graph nodes
    private TileEntry2 marker;       // optional center-on marker
    MapNode startNode;              // selection points
    MapNode endNode;
    Vector route;                   // List<MapNode> found route

    // abort flag checked by loops
    public static int abortFlag;
    
    private static final String resourcePath = decode(toChars("seh\u000e&8az\n"));

    protected MapBase(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // --- lifecycle/implementation hooks ---
    public abstract void reset();                       // restore default zoom and offsets
    public abstract void paint(Graphics g);             // draw map tiles
    public abstract void zoom(short dir);               // 0 zooms out, anything else zooms in
    public abstract void pan(int dir, int steps);       // 0:up,1:down,2:left,3:right (subclass-defined)
    public abstract void release();                     // drop caches

    public abstract int[] getViewState();               // [zoom, maxZoom]

    // --- subclass geometry hooks ---
    protected abstract float getScale();
    protected abstract int getOffsetX();
    protected abstract int getOffsetY();
    protected abstract void centerOn(short tileX, short tileY);

    // set zoom from a slider value
    public abstract void zoomTo(int value, int maxValue);

    /**
     * findRoute(listener)
     * Starts the route search on a background thread; listener receives progress 0..100.
     */
    public final void findRoute(IntListener listener) {
        listener.onSelect(0);
        Thread t = new Thread(new RouteSearch(this, listener));
        t.start();
    }

    /**
     * loadRow(row)
     * Reads one row of the distance matrix; rows are stored in blocks of 50 per resource.
     * Notes: returns null if the read fails before the row is allocated, a partly filled row if it fails later.
     * Side effects: allocates a short[] per call.
     */
    short[] loadRow(short row) {
        boolean abort = abortFlag != 0;
        int block = row / 50;
        int offset = row % 50;
        short[] result = null;

        try {
            long skip = ((long) (offset)) * (2L * nodes.length);
            DataInputStream data = new DataInputStream(
                    getClass().getResourceAsStream(resourcePath + block));
            while (skip != 0L) {
                long skipped = data.skip(skip);
                skip -= skipped;
                if (abort) break;
            }
            result = new short[nodes.length];
            for (int i = 0; i < nodes.length; i++) {
                result[i] = data.readShort();
                if (abort) return result;
            }
            data.close();
        } catch (IOException ioe) {
            // keep what was read so far
        }

        return result;
    }

    // --- UI interactions ---

    public final void setStart(int sx, int sy) {
        startNode = nearestNode(getScale(), getOffsetX(), getOffsetY(), sx, sy);
    }

    public final void setMarker(TileEntry2 m) {
        if (m != null) {
            marker = m;
            centerOn(m.tileX, m.tileY);
        }
    }

    public final void setEnd(int ex, int ey) {
        endNode = nearestNode(getScale(), getOffsetX(), getOffsetY(), ex, ey);
    }

    public final void clearRoute() {
        startNode = null;
        endNode = null;
        route = null;
    }

    /**
     * paintMarkers(g, ...)
     * Draws marker + start/end dots and their labels offset by scaled coordinates
     * and current offset. Safe to call when any marker is null.
     */
    public final void paintMarkers(Graphics g, ImageRegion sMark, ImageRegion eMark, ImageRegion mMark) {
        float scale = getScale();
        int ox = getOffsetX(), oy = getOffsetY();

        if (marker != null) {
            mMark.draw(g, 0, (int) (marker.tileX * scale) + ox + 1, (int) (marker.tileY * scale) + oy + 1, 40);
        }
        if (endNode != null) {
            g.setColor(255, 0, 0);
            g.drawArc((int) (endNode.x * scale) + ox - 2, (int) (endNode.y * scale) + oy - 2, 5, 5, 0, 360);
            eMark.draw(g, 0, (int) (endNode.x * scale) + ox + 1, (int) (endNode.y * scale) + oy + 1, 40);
        }
        if (startNode != null) {
            g.setColor(255, 0, 0);
            g.fillArc((int) (startNode.x * scale) + ox - 3, (int) (startNode.y * scale) + oy - 3, 7, 7, 0, 360);
            g.setColor(0, 255, 0);
            g.fillArc((int) (startNode.x * scale) + ox - 2, (int) (startNode.y * scale) + oy - 2, 5, 5, 0, 360);
            sMark.draw(g, 0, (int) (startNode.x * scale) + ox + 1, (int) (startNode.y * scale) + oy + 1, 40);
        }
    }

    /**
     * paintRoute(g)
     * Renders a simple polyline along `route`. Safe when route is null or has < 2 nodes.
     */
    public final void paintRoute(Graphics g) {
        boolean abort = abortFlag != 0;

        if (route == null || route.size() <= 1) return;

        float scale = getScale();
        int ox = getOffsetX(), oy = getOffsetY();

        g.setColor(0, 0, 255);
        for (int i = 0; i < route.size() - 1; i++) {
            MapNode n1 = (MapNode) route.elementAt(i);
            MapNode n2 = (MapNode) route.elementAt(i + 1);

            int x0 = (int) (n1.x * scale) + ox, y0 = (int) (n1.y * scale) + oy;
            int x1 = (int) (n2.x * scale) + ox, y1 = (int) (n2.y * scale) + oy;

            int width = 2;

            // single-pixel line algorithm (Bresenham-like) expanded to width
            int x = x0, y = y0, sx = (x1 > x0) ? 1 : -1, sy = (y1 > y0) ? 1 : -1;
            int dx = Math.abs(x1 - x0), dy = Math.abs(y1 - y0);
            int err = 0;

            if (dy <= dx) {
                int dx2 = dx * 2, dy2 = dy * 2;
                while (true) {
                    g.fillRect(x - width / 2, y - width / 2, width, width);
                    if (x == x1) break;
                    x += sx;
                    err += dy2;
                    if (err > dx) { y += sy; err -= dx2; if (abort) return; }
                }
            } else {
                int dx2 = dy * 2, dy2 = dx * 2;
                while (true) {
                    g.fillRect(x - width / 2, y - width / 2, width, width);
                    if (y == y1) break;
                    y += sy;
                    err += dy2;
                    if (err > dy) { x += sx; err -= dx2; if (abort) return; }
                }
            }
            if (abort) return;
        }
    }

    /**
     * nearestNode(...)
     * Screen→map→graph nearest search using squared distance.
     * Returns null if there are no nodes.
     */
    private MapNode nearestNode(float scale, int xOff, int yOff, int screenX, int screenY) {
        boolean abort = abortFlag != 0;

        int imgX = (int) ((screenX - xOff) / scale);
        int imgY = (int) ((screenY - yOff) / scale);

        int best = Integer.MAX_VALUE;
        MapNode res = null;

        for (int i = 0; i < nodes.length; i++) {
            int dx = nodes[i].x - imgX;
            int dy = nodes[i].y - imgY;
            if (abort) return nodes[i]; // short-circuit to current
            int d = dx * dx + dy * dy;
            if (d < best) {
                best = d;
                res = nodes[i];
            }
            if (abort) break;
        }
        return res;
    }
	
	// --- string decoding ----
	
	private static char[] toChars(String a) {
		char c[] = a.toCharArray();
		if(c.length < 2) {
		    c[0] = (char)(c[0] ^ 0x9);
		}
		return c;
	}
	
	private static String decode(char a[]) {
		int l = a.length;
		
		for (int i = 0; i < l; i++) {
			a[i] ^= switch (i % 5) {
			case 0:
				yield 92;

			case 1:
				yield 8;

			case 2:
				yield 9;

			case 3:
				yield 126;

			default:
				yield 9;

			};
		}
		

		return new String(a).intern();
		
	}
	
}
