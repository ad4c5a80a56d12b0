/*
 * Custom view that fills only the part to the right of progress times the width; at 0.25, the
 * right three quarters are painted.
 */
package com.weldetec.starcolonies.units;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class BuildingProgressBarBitmap extends View {
	private float progress = 0;
	Paint paint = new Paint();

	public BuildingProgressBarBitmap(Context context) {
		super(context);
	}
	
	public void setDrawingColor(int color) {
		paint.setColor(color);
	}
	
	public void setProgress(float f) {
		this.progress = f;
	}
	
    @Override
    public void onDraw(Canvas canvas) { // Override the onDraw() Method
    	canvas.drawRect(progress * getWidth(), 0, getWidth(), getHeight(), paint);
    	// Invalidating each draw keeps redrawing continuously, so new progress values show without
    	// the caller invalidating.
    	invalidate(); // force redraw next time with invalidate action
    }
}
