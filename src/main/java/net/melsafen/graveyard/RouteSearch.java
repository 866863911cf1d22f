/*
 * Runs on the thread started by MapBase.findRoute and reads the map's startNode and endNode, both
 * of which must be set or the dereference throws. It builds map.route in place. Each step loads
 * the current node's distance row and reports progress. It then moves to the neighbour with the
 * smallest summed distance that is not already on the route. An unreachable goal or a dead end
 * sets route to null.
 */
package net.melsafen.graveyard;

import java.util.Vector;

import net.melsafen.IntListener;

/*
 RouteSearch — background route planner
 -------------------------------------
 Walks greedily to the neighbour with the lowest distance sum and streams progress percentages.
*/
final class RouteSearch implements Runnable {
    private final MapBase map;
    private IntListener listener;

    public RouteSearch(MapBase map, IntListener listener) {
        this.map = map;
        this.listener = listener;
    }

    /** Greedy search using distance rows towards the end node. */
    public final void run() {
        boolean y = MapBase.abortFlag != 0;
        MapNode currentNode = map.startNode;
        map.route = new Vector();

        short[] distances = map.loadRow(map.startNode.index);
        short goal = distances[map.endNode.index];

        while (currentNode.index != map.endNode.index) {
            map.route.addElement(currentNode);
            // simple coarse progress estimation
            distances = map.loadRow(currentNode.index);
            // Progress is the share of the start distance already covered, in integer percent: a
            // goal of 400 with 100 left reports 75.
            listener.onSelect(100 * (goal - distances[map.endNode.index]) / goal);
            if (y) return;

            if (distances[map.endNode.index] == Short.MAX_VALUE) {
                map.route = null;
                listener.onSelect(100);
                return;
            }

            // expand neighbors
            MapNode next = null;
            int best = Integer.MAX_VALUE;
            for (int i = 0; i < currentNode.neighbors.length; i++) {
                MapNode candidate = currentNode.neighbors[i];
                short[] row = map.loadRow(candidate.index);
                int f = distances[candidate.index] + row[map.endNode.index];
                // Strict < keeps the first neighbour on ties. contains compares by equals, which
                // MapNode leaves as identity, so each node enters the route at most once.
                if (f < best && !map.route.contains(candidate)) {
                    best = distances[candidate.index] + row[map.endNode.index];
                    next = candidate;
                }
                if (y) break;
            }
            if (next != null) {
                currentNode = next;
            } else {
                map.route = null;
                listener.onSelect(100);
                return;
            }
        }
        map.route.addElement(currentNode);
        listener.onSelect(100);
    }
}
