/*
 * Bar that fills from the left up to a position set by setProgress, then draws a square separator
 * bitmap there, scaled to the view height. setSeparatorBitmap must be called before the first size
 * change, since onSizeChanged scales bmpSrc.
 */
package com.weldetec.starcolonies.units;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class EnergyProgressBar extends View {
	public EnergyProgressBar(Context context) {
		super(context);
	}
	
	Paint paint = new Paint();
	private int left;
	private Bitmap bmpSrc, bmpDrawable; 

	public void setRedColor(int color) {
		paint.setColor(color);
	}
	
	public void setSeparatorBitmap(Bitmap bmp) {
		this.bmpSrc = bmp;
		this.bmpDrawable = bmp;
	}
	
	public void setProgress(float f) {
		// Width minus height leaves room for the square separator: width 200, height 20 and 0.5
		// give left 90, separator 90..110; before layout the width is 0, so left is 0.
		this.left = (int)((getWidth() - getHeight())*f); // update bmpDrawable scaling pos
	}
	
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    	bmpDrawable = Bitmap.createScaledBitmap(bmpSrc, h, h, true);
    }
	
    @Override
    public void onDraw(Canvas canvas) {
    	canvas.drawRect(0, 0, left, getHeight(), paint);
    	canvas.drawBitmap(bmpDrawable, left, 0, paint);
    }
}
