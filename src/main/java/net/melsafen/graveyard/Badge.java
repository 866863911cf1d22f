/*
 * Record of a serial, label and value; constructing one increments the static
 * TileEntry2.controlFlag when GameView.enabled is true.
 */
package net.melsafen.graveyard;

import net.melsafen.GameView;

public final class Badge {
	public int serial;
    public String label;
    public int value;
    
    public Badge(int serial, String label, int value) {
    	int b = TileEntry2.controlFlag;
    	this.serial = serial;
    	this.label = label;
    	this.value = value;
		if (GameView.enabled) {
			b++;
			TileEntry2.controlFlag = b;
		}
    }
}
