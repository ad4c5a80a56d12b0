package com.weldetec.starcolonies.units;

import android.util.DisplayMetrics;

public class DisplaySizes {
	public int
		fontSizeBasic = 10,
		FontSizeBigger = 10,
		headlineFontSizeBig = 10,
		headlineFontSize = 10,
		headlineFontSizeSmall = 10,
		padding = 10,
		buttonHeight = 10,
		iconSize = 10;
	
	/**
	 * @param dMetrics for width(!) of screen, assuming font size is correct at 480 pixels
	 */
	public DisplaySizes(DisplayMetrics dMetrics) {
		// try to normalize to 480 screen pixels
		float screenScaleFactor = (float)dMetrics.widthPixels / 480 / dMetrics.density;
		fontSizeBasic = (int)(23 * screenScaleFactor);
		FontSizeBigger = (int)(fontSizeBasic * 1.25f);
		headlineFontSizeBig = (int)(42 * screenScaleFactor);
		headlineFontSize = (int)(35 * screenScaleFactor);
		headlineFontSizeSmall = (int)(28 * screenScaleFactor);
		// Padding, button height and icon size all come from the pixel width. E.g. 1080 gives
		// padding 129, buttons (1080-258)/5 = 164 and icon 78.
		int displayPixelsY = dMetrics.widthPixels;
		padding = (int)(displayPixelsY * 0.12f);
		buttonHeight = (displayPixelsY-(padding*2)) / 5;
		iconSize = (int)(displayPixelsY * 0.0724f);
	}
}
