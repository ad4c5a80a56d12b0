package com.weldetec.gameframework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * A GL view drawn by a GlViewRendererSimple. The textures it hands the renderer are the bitmap
 * tags of the XML set with setXmlIdConfig, in their order. Subclasses turn touches into moves and
 * into callGlobalActionId, -1 for none.
 */
public class GlViewAbstractSimple extends GLSurfaceView {
	protected GlViewRendererSimple renderer;
	protected int pointerMoveStartX = 0, pointerMoveStartY = 0;
	protected float pointerMoveCurrentX = 0, pointerMoveCurrentY = 0;
	protected boolean movingView = false;
	protected int callGlobalActionId = -1;
	private int xmlIdConfig = -1;

	public GlViewAbstractSimple(Context context) {
		super(context);
	}

	public GlViewAbstractSimple(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCalledGlobalActionId() {
		return callGlobalActionId;
	}

	public void clearCalledGlobalActionId() {
		callGlobalActionId = -1;
	}

	public void setXmlIdConfig(int id) {
		xmlIdConfig = id;
	}

	public void setRenderer(GlViewRendererSimple renderer) {
		this.renderer = renderer;
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		if (xmlIdConfig != -1) {
			GlViewAbstract.readBitmapTags(getContext(), getResources().getXml(xmlIdConfig),
					(drawableId, tag) -> bitmaps.add(BitmapFactory.decodeResource(getResources(), drawableId)));
		}
		renderer.setBitmaps(bitmaps);
		super.setRenderer(renderer);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	public GlViewRendererSimple getRenderer() {
		return renderer;
	}

	public boolean getReadyForRender() {
		return renderer.readyForRender();
	}

	/** Asks for a new frame */
	public void doDraw() {
		requestRender();
	}
}
