package com.weldetec.starcolonies.units;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

import com.weldetec.frameworkstarcolonies.R;

import java.util.ArrayList;

/**
 * Map thumbnail: the stars are drawn once into the background bitmap on every size change, and
 * onDraw only blits it.
 */
public class MapPreviewImageView extends View {
	private float[][] sols;
	private Context context;
	private boolean locked = false;
	private Bitmap bckg;
	private Bitmap bmpStar;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paintGrey = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float starSizePercent = 0;
	
	public MapPreviewImageView(Context c) {
		super(c);
		context = c;
		locked = false;
	}
	
	/**
	 * @param c context
	 * @param solars ArrayList of float[] with x,y and if its locked
	 * @param lckd is map locked?
	 */
	public MapPreviewImageView(Context c, ArrayList<Float[]> solars, Boolean lckd) {
		super(c);
		context = c;
		// An empty list leaves sols null, so only the background is drawn.
		if (solars.size() > 0) {
			// find min an max to scale star grid 0..1
			float left = solars.get(0)[0], right = left, top = solars.get(0)[1], bottom = top;
			for (int j=0; j<solars.size(); j++) {
				if (solars.get(j)[0] > right) right = solars.get(j)[0];
				if (solars.get(j)[0] < left) left = solars.get(j)[0];
				if (solars.get(j)[1] > top) top = solars.get(j)[1];
				if (solars.get(j)[1] < bottom) bottom = solars.get(j)[1];
			}
			// 1.5 factor for scaling the solar systems so they nearly touch the preview border
			float width = (right - left) * 1.5f;
			float height = (top - bottom) * 1.5f;
			
			float scaling = 0;
			// scale by preserving aspect ratio
			if (width > height) {
				// Star size is the reciprocal of the padded span, e.g. 1/6 of the view width
				// before the cap.
				starSizePercent = 1/width;
				scaling = width;
			} else {
				starSizePercent = 1/height;
				scaling = height;
			}
							
			float centX = (left+right)/2;
			float centY = (top+bottom)/2;
			
			this.sols = new float[solars.size()][3];
			for (int j=0; j<solars.size(); j++) {
				sols[j][0] = (solars.get(j)[0] - centX) / scaling;
				// Negated because screen Y grows downward.
				sols[j][1] = -(solars.get(j)[1] - centY) / scaling;
				// Any nonzero third value is drawn with the grey paint.
				sols[j][2] = solars.get(j)[2];
			}
		}
		locked = lckd;
		// drawBitmap takes only the alpha of a paint's colour, so the grey is a colour filter
		paintGrey.setColorFilter(new PorterDuffColorFilter(textColorGrey(), PorterDuff.Mode.SRC_ATOP));
	}
	
	@SuppressWarnings("deprecation")
	private int textColorGrey() {
		return context.getResources().getColor(R.color.text_color_grey);
	}
	
	@Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w > 0 && h > 0) {
			bckg = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.single_map_cell), w, h, true);
			Bitmap bmpLock = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lock), w/2, h/2, true);
			if (this.sols != null && starSizePercent > 0) {
				// scale star according to view size
				int starSize = (int)(starSizePercent * w);
				// Capped at a quarter of the height.
				if (starSize > h/4)
					starSize = h/4; // limit max star size to not be too big
				// Subtracting starSize centres the star on its point, because drawBitmap places
				// the top-left corner.
				int centX = (w - starSize) / 2;
				int centY = (h - starSize) / 2;
				
				bmpStar = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.star_inner), starSize, starSize, true);
				// Drawing goes into bckg, which is freshly decoded on every size change, so stars
				// are never drawn twice.
				Canvas c = new Canvas(bckg);
				for (int j=0; j<sols.length;j++) {
					if (sols[j][2] == 0) { // unlocked solar system
						c.drawBitmap(bmpStar, centX+sols[j][0]*w,centY+sols[j][1]*h,paint);
					} else {
						c.drawBitmap(bmpStar, centX+sols[j][0]*w,centY+sols[j][1]*h,paintGrey);
					}
				}
				if (locked)
					c.drawBitmap(bmpLock, getWidth()/4,getHeight()/4,paint);
			}
		}
    }

	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn until the view first gets a nonzero size.
		if (bckg != null)
			canvas.drawBitmap(bckg,0,0,paint);
	}
}
