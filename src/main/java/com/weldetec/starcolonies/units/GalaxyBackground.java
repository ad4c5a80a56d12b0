/*
 * Animated background that steps through bitmap indices 0 to 3 in a loop, advancing once its cycle
 * count, including missed cycles, passes 13.
 */
package com.weldetec.starcolonies.units;

import com.weldetec.gameframework.GlObjectBitmap;

public class GalaxyBackground extends GlObjectBitmap {
	private int animWaitCycle = 0;
	private int bmpPhase = 0;
	
	public GalaxyBackground() {
		initRandomGenerator();
	}
	
	@Override
	public void setCurrentBitmap(int bmpId) {
		// An index outside bitmapIds clears the bitmap to -1 and leaves bmpPhase unchanged.
		if (bmpId >= 0 && bmpId < bitmapIds.length) {
			this.currentBmpId = bitmapIds[bmpId];
			this.bmpPhase = bmpId;
		} else
			this.currentBmpId = -1;
	}

	@Override
	public void doWork(int missedCycles) {
	    // Adding missed cycles keeps animation speed tied to elapsed cycles when frames are
	    // skipped.
	    animWaitCycle += missedCycles+1;
	    if (animWaitCycle > 13) {
	    	setCurrentBitmap((bmpPhase+1) % 4);
	    	animWaitCycle = 0;
	    }
	}
}
