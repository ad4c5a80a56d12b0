package com.weldetec.gameframework;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.MotionEvent;

/**
 * A screen of bitmaps that fades in, stays, fades out and then ends. A tap skips to the end.
 * Times are counted in control thread cycles.
 */
public class GlViewFadingClickable extends GlViewAbstract {
	private int fadeInTime = 1, fadeOutTime = 1, showTime = 1;
	private int cycle = 0;

	public GlViewFadingClickable(Context context) {
		super(context);
	}

	public void setDurationTimes(int fadeIn, int fadeOut, int show) {
		fadeInTime = fadeIn;
		fadeOutTime = fadeOut;
		showTime = show;
	}

	/**
	 * Reads the bitmaps to show: bitmap tags with a drawable name, posX, posY, sizeX and sizeY.
	 */
	public void initViewFromXML(XmlResourceParser xpp) {
		readBitmapTags(getContext(), xpp, (drawableId, tag) -> {
			bitmapResIds.add(drawableId);
			objects.add(new GlObjectBitmap(objects.size(), attribute(tag, "posX", 0), attribute(tag, "posY", 0),
					attribute(tag, "sizeX", 2), attribute(tag, "sizeY", 2)));
		});
	}

	private static float attribute(XmlResourceParser xpp, String name, float defaultValue) {
		String v = xpp.getAttributeValue(null, name);
		return v == null ? defaultValue : Float.parseFloat(v);
	}

	@Override
	public void setViewStatus(int status) {
		super.setViewStatus(status);
		if (status == STATUS_RUNNING) cycle = 0;
	}

	@Override
	public void doWork(int missedCycles) {
		if (viewStatus == STATUS_RUNNING) {
			cycle += missedCycles + 1;
			float alpha = 1f;
			if (cycle < fadeInTime) alpha = (float) cycle / fadeInTime;
			else if (cycle > fadeInTime + showTime) alpha = 1f - (float) (cycle - fadeInTime - showTime) / fadeOutTime;
			for (GlObjectAbstract o : objects) ((GlObjectBitmap) o).setAlpha(Math.max(alpha, 0f));
			if (cycle >= fadeInTime + showTime + fadeOutTime) viewStatus = STATUS_ENDED;
		}
		super.doWork(missedCycles);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) cycle = fadeInTime + showTime + fadeOutTime;
		return true;
	}
}
