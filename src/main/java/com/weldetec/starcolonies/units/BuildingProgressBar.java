/*
 * Custom view that fills its left part, progress times the width, with the chosen colour; progress
 * is expected in 0..1.
 */
package com.weldetec.starcolonies.units;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class BuildingProgressBar extends View {
	private float progress = 0;
	Paint paint = new Paint();
	
	public BuildingProgressBar(Context context) {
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
    	canvas.drawRect(0, 0, progress * getWidth(), getHeight(), paint);
    	// Invalidating on every draw keeps the view redrawing, so setProgress needs no explicit
    	// invalidate.
    	invalidate(); // force redraw next time with invalidate action
    }
}
