package com.weldetec.gameframework;

import javax.microedition.khronos.opengles.GL10;

/**
 * An object drawn by GlViewRenderer. Positions are in GL units, the shorter screen side spanning
 * 2; the view offset comes in through setTransformPosX/Y.
 */
public abstract class GlObjectAbstract {
	/** GL texture names of the renderer's bitmaps */
	protected int[] bitmapIds;
	protected int screenWidth, screenHeight;
	protected float posX = 0, posY = 0;
	protected float transformPosX = 0, transformPosY = 0;
	protected float sizeX = 2f, sizeY = 2f;

	public void setGlBitmapIds(int[] ids) {
		bitmapIds = ids;
	}

	public void updateScreenDimensions(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	/** Prepares the object for the current screen dimensions */
	public void initObject() {
	}

	public void setTransformPosX(float x) {
		transformPosX = x;
	}

	public void setTransformPosY(float y) {
		transformPosY = y;
	}

	public boolean isVisibleOnScreen() {
		return true;
	}

	/** Advances the object by one control cycle plus the missed ones */
	public void doWork(int missedCycles) {
	}

	public abstract void doDraw(GL10 gl);
}
