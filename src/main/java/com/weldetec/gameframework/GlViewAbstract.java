package com.weldetec.gameframework;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.function.BiConsumer;

import org.xmlpull.v1.XmlPullParser;

/**
 * A GL view drawn by GlViewRenderer. Its bitmaps are kept as resource ids and decoded when the
 * view is started with setViewStatus(1); clearAllBitmaps releases the decoded ones.
 */
public class GlViewAbstract extends GLSurfaceView {
	/** viewStatus values: 1 running, 2 ended */
	public static final int STATUS_RUNNING = 1, STATUS_ENDED = 2;
	protected GlViewRenderer renderer = new GlViewRenderer();
	protected ArrayList<Integer> bitmapResIds = new ArrayList<Integer>();
	protected ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	protected ArrayList<GlObjectAbstract> objects = new ArrayList<GlObjectAbstract>();
	protected int viewStatus = 0;
	protected Boolean soundsEnabled = true;
	protected Boolean musicEnabled = true;

	public GlViewAbstract(Context context) {
		super(context);
		renderer.setObjects(objects, new ArrayList<Integer>());
		renderer.setBitmaps(bitmaps);
		setRenderer(renderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * Calls back for each bitmap tag of a view XML with the drawable that its name attribute
	 * names, while the parser stands on the tag.
	 */
	static void readBitmapTags(Context context, XmlResourceParser xpp, BiConsumer<Integer, XmlResourceParser> onTag) {
		try {
			for (int e = xpp.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xpp.next()) {
				if (e == XmlPullParser.START_TAG && xpp.getName().equals("bitmap")) {
					onTag.accept(context.getResources().getIdentifier(xpp.getAttributeValue(null, "name"), "drawable",
							context.getPackageName()), xpp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearAllBitmaps() {
		for (Bitmap b : bitmaps) b.recycle();
		bitmaps.clear();
	}

	public void setViewStatus(int status) {
		viewStatus = status;
		if (status == STATUS_RUNNING && bitmaps.isEmpty()) {
			for (int id : bitmapResIds) bitmaps.add(BitmapFactory.decodeResource(getResources(), id));
		}
	}

	public int getViewStatus() {
		return viewStatus;
	}

	/** Called by the control thread each cycle */
	public void doWork(int missedCycles) {
		for (GlObjectAbstract o : objects) o.doWork(missedCycles);
		requestRender();
	}

	public void setSoundsEnabled(Boolean enabled) {
		soundsEnabled = enabled;
	}

	public void setMusicEnabled(Boolean enabled) {
		musicEnabled = enabled;
	}

	public int getMusicId() {
		return -1;
	}
}
