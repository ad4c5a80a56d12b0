/*
 * Draws one textured quad centred on posX/posY plus the view offset. The constructor stores the
 * position, size and bitmap index. initObject builds the vertex and texture buffers from the size
 * and turns the index into a GL texture name. doDraw then draws with those buffers, so initObject
 * has to run before it.
 */
package com.weldetec.gameframework;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad. currentBmpId is the texture drawn, one of bitmapIds; -1 draws nothing.
 */
public class GlObjectBitmap extends GlObjectAbstract {
	protected int currentBmpId = -1;
	protected float alpha = 1f;
	protected Random rnd;
	private int bitmapIndex = 0;
	private FloatBuffer vertices, texture;

	public GlObjectBitmap() {
	}

	public GlObjectBitmap(int bitmapIndex, float posX, float posY, float sizeX, float sizeY) {
		this.bitmapIndex = bitmapIndex;
		this.posX = posX;
		this.posY = posY;
		this.sizeX = sizeX;
		this.sizeY = sizeY;
	}

	public void initRandomGenerator() {
		rnd = new Random();
	}

	@Override
	public void initObject() {
		float w = sizeX / 2, h = sizeY / 2;
		// Corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right. With
		// sizeX 2 and sizeY 1 they span (-1,-0.5) to (1,0.5).
		vertices = buffer(new float[] { -w, -h, 0, w, -h, 0, -w, h, 0, w, h, 0 });
		// Texture v is 1 at the two bottom corners and 0 at the two top ones, matching the corner
		// order above.
		texture = buffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });
		if (bitmapIds != null) setCurrentBitmap(bitmapIndex);
	}

	private static FloatBuffer buffer(float[] values) {
		// Four bytes per float in native order, because GL reads the direct buffer as it is.
		// Resetting the position to 0 makes GL start at the first value.
		FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		b.put(values).position(0);
		return b;
	}

	/** Shows the bitmap with the given index of the renderer's bitmaps */
	public void setCurrentBitmap(int bmpId) {
		// No bitmaps, or an index outside them, gives -1, which doDraw skips.
		if (bitmapIds != null && bmpId >= 0 && bmpId < bitmapIds.length) currentBmpId = bitmapIds[bmpId];
		else currentBmpId = -1;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	@Override
	public void doDraw(GL10 gl) {
		if (currentBmpId == -1) return;
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTranslatef(posX + transformPosX, posY + transformPosY, 0f);
		// One alpha goes into all four colour channels, so 0.5 halves the texture's colour and its
		// opacity together.
		gl.glColor4f(alpha, alpha, alpha, alpha);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, currentBmpId);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
