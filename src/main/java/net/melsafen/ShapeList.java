/*
 * Growable list of Polygon shapes; add appends to the public items Vector in call order.
 */
package net.melsafen;

import java.util.Vector;

public final class ShapeList {

    public Vector items = new Vector();

    public final void add(Polygon shape) {
        this.items.addElement(shape);
    }
}
