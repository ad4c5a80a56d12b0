/*
 * Draws one planet with the building slots around it: the planet image, a free-slot marker for
 * each slot, and on each slot either its built building or a construction animation frame.
 * setPlanetValues has to run before the view is sized, because onSizeChanged reads the planet and
 * fills the matrix arrays that setPlanetValues allocates. onSizeChanged decodes and scales all
 * bitmaps and computes the slot transforms from the view size, and onDraw only reads that cached
 * state. continueBuilding advances the construction animation and asks for a redraw.
 */
package com.weldetec.starcolonies.units;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.weldetec.frameworkstarcolonies.R;

public class PlanetImageView extends View 
{
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    private Planet planet;
    private Context context;
    private Bitmap bmpPlanet;
    /**
     * Indexed by building type, not by slot; types the planet does not allow keep a null entry.
     */
    private Bitmap[] bmpBuildings;
    private int[] buildingIds; //IDs from R.drawable.*
    private Bitmap bmpFreeSlot;
    private Matrix[] matrixesSlots; //Positions on screen
    private Matrix[] matrixesBuildings; //Positions on screen
    /**
     * Four construction animation frames, picked by buildingPhase/2.
     */
    private Bitmap[] bmpConstr;
    
    //Vars
    private int buildingPhase = 0;
    private int planetDim = 0;
    private int planetVertCenter = 0;
    private int slotDim = 0;
    
    public PlanetImageView(Context c)
    {
	super(c);
	context = c;
	bmpBuildings = new Bitmap[Planet.BUILDINGS_COUNT];
    }
    
    public void setPlanetValues(Planet p, int[] ids)
    {
	planet = p;
	buildingIds = ids; //R.drawable.*
	// Both matrix arrays are sized by the id count, and onSizeChanged and onDraw index them by
	// slot number.
	matrixesBuildings = new Matrix[ids.length];
	matrixesSlots = new Matrix[ids.length];
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH)
    {
	// The planet grows with its size: at h=1000 and size 2 it is 650 - 2*70 = 510 px, and size 4
	// uses the full 65% of the height.
	planetDim = (int)(h*0.65f-(4-planet.getPlanetSize())*h*0.07f);
	// The planet's top edge sits at 25% of the height; with the numbers above the center is 250 +
	// 255 = 505.
	planetVertCenter = (int)(h*0.25f + planetDim/2);
	slotDim = (int) ((float) w / 3);

	//Planet
	switch(planet.getPlanetType())
	{
	    // Only types 0, 1 and 3 have an image; any other type leaves bmpPlanet null, and onDraw
	    // then skips the planet.
	    case 0:
		bmpPlanet = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.planet_type_1), planetDim, planetDim, true);	
	    break;
	    case 1:
		bmpPlanet = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.planet_type_2), planetDim, planetDim, true);
	    break;
	    case 3:
		bmpPlanet = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.planet_type_4), planetDim, planetDim, true);
	    break;
	    default:
		bmpPlanet = null;
	    break;
	}
	    
	//Slots for buildings
	if (planet.getPlanetType() >= 2 && planet.getPlanetType() != 3)
	{	
	    Matrix mtx = new Matrix();
	    mtx.setTranslate((w/4) - (slotDim/3), h*0.32f-slotDim/2);
	    matrixesBuildings[0] = mtx;
	    
	    mtx = new Matrix();
	    mtx.setTranslate((w*3)/4 - (slotDim/3), h*0.32f-slotDim/2);
	    matrixesBuildings[1] = mtx;
	    
	    mtx = new Matrix();
	    mtx.setTranslate((w/4) - (slotDim/3), h*0.3f);
	    matrixesSlots[0] = mtx;
	    
	    mtx = new Matrix();
	    mtx.setTranslate((w*3)/4 - (slotDim/3), h*0.3f);
	    matrixesSlots[1] = mtx;
	}
	else
	{
	    // Ring layout: each item is first centered at the top, then rotated about the planet
	    // center, so the angle alone places it. Buildings stay at y=0 and slots sit lower at the
	    // same angle, so each building is drawn outside its slot.
	    switch(planet.getPlanetSize())
	    {
		case 2:
		    int height;
		    
		    height = 0;
		    Matrix mtx = new Matrix();
		    mtx.setTranslate((w-slotDim)/2, height);
		    mtx.postRotate(-60, w/2, planetVertCenter);
		    matrixesBuildings[0] = mtx;
		    
		    mtx = new Matrix();
		    mtx.setTranslate((w-slotDim)/2, height);
		    mtx.postRotate(60, w/2, planetVertCenter);
		    matrixesBuildings[1] = mtx;
		    
		    // Half a planet above the planet's top edge, pushed down by 0.4 of a slot (0.55 and
		    // 0.65 for sizes 3 and 4); e.g. h=1000, planetDim=510, slotDim=240 gives 250 - 255 +
		    // 96 = 91.
		    height = (int) (h*0.25f-planetDim/2+slotDim*0.4f);
		    mtx = new Matrix();
		    mtx.setTranslate((w-slotDim)/2, height);
		    mtx.postRotate(-60, w/2, planetVertCenter);
		    matrixesSlots[0] = mtx;
		    
		    mtx = new Matrix();
		    mtx.setTranslate((w-slotDim)/2, height);
		    mtx.postRotate(60, w/2, planetVertCenter);
		    matrixesSlots[1] = mtx;
		break;
		case 3:
		    height = 0; 
		    mtx = new Matrix();
		    mtx.setTranslate((w-slotDim)/2, height);
		    mtx.postRotate(-100, w/2, planetVertCenter);
		    matrixesBuildings[0] = mtx;
		    
		    mtx = new Matrix();
		    mtx.setTranslate((w-slotDim)/2, height);
		    // The middle item is not rotated, so it stays straight above the planet.
		    matrixesBuildings[1] = mtx;
		    
		    mtx = new Matrix();
		    mtx.setTranslate((w-slotDim)/2, height);
		    mtx.postRotate(100, w/2, planetVertCenter);
		    matrixesBuildings[2] = mtx;
		    
		    height = (int) (h*0.25f-planetDim/2+slotDim*0.55f);
		    mtx = new Matrix();
		    mtx.setTranslate((w-slotDim)/2, height);
		    mtx.postRotate(-100, w/2, planetVertCenter);
		    matrixesSlots[0] = mtx;
		    
		    mtx = new Matrix();
		    mtx.setTranslate((w-slotDim)/2, height);
		    matrixesSlots[1] = mtx;
		    
		    mtx = new Matrix();
		    mtx.setTranslate((w-slotDim)/2, height);
		    mtx.postRotate(100, w/2, planetVertCenter);
		    matrixesSlots[2] = mtx;
		break;
		case 4:
		    height = 0;
		    mtx = new Matrix();
		    mtx.setTranslate((w-slotDim)/2, height);
		    mtx.postRotate(-110, w/2, planetVertCenter);
		    matrixesBuildings[0] = mtx;
		    
		    mtx = new Matrix();
		    mtx.setTranslate((w-slotDim)/2, height);
		    mtx.postRotate(-40, w/2, planetVertCenter);
		    matrixesBuildings[1] = mtx;
		    
		    mtx = new Matrix();
		    mtx.setTranslate((w-slotDim)/2, height);
		    mtx.postRotate(40, w/2, planetVertCenter);
		    matrixesBuildings[2] = mtx;
		    
		    mtx = new Matrix();
		    mtx.setTranslate((w-slotDim)/2, height);
		    mtx.postRotate(110, w/2, planetVertCenter);
		    matrixesBuildings[3] = mtx;
		    
		    height = (int) (h*0.25f-planetDim/2+slotDim*0.65f);
		    mtx = new Matrix();
		    mtx.setTranslate((w-slotDim)/2, height);
		    mtx.postRotate(-110, w/2, planetVertCenter);
		    matrixesSlots[0] = mtx;
		    
		    mtx = new Matrix();
		    mtx.setTranslate((w-slotDim)/2, height);
		    mtx.postRotate(-40, w/2, planetVertCenter);
		    matrixesSlots[1] = mtx;
		    
		    mtx = new Matrix();
		    mtx.setTranslate((w-slotDim)/2, height);
		    mtx.postRotate(40, w/2, planetVertCenter);
		    matrixesSlots[2] = mtx;
		    
		    mtx = new Matrix();
		    mtx.setTranslate((w-slotDim)/2, height);
		    mtx.postRotate(110, w/2, planetVertCenter);
		    matrixesSlots[3] = mtx;
		break;
	    }
	}
	
	bmpFreeSlot = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.slot), slotDim, slotDim, true);
	
	//build now pics
	bmpConstr = new Bitmap[4];
	
	bmpConstr[0] = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.building_now_f0), slotDim, slotDim, true);
	bmpConstr[1] = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.building_now_f1), slotDim, slotDim, true);
	bmpConstr[2] = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.building_now_f2), slotDim, slotDim, true);
	bmpConstr[3] = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.building_now_f3), slotDim, slotDim, true);
	
	boolean[] allowed = planet.getBuildingsAllowed();
	
	//Buildings
	for (int i = 0; i < buildingIds.length; i++)
	{
	    // Only allowed building types are decoded; the allowed flags line up with buildingIds by
	    // index.
	    if (allowed[i])
	    {
		bmpBuildings[i] = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
	       		context.getResources(), buildingIds[i]), slotDim, slotDim, true);
	    }
	}
    }
    
    public void continueBuilding(int ac)
    {
	buildingPhase+=ac;
	// Wraps past 6 back to 0; with steps of 1, phases 0..6 show frames 0,0,1,1,2,2,3.
	if (buildingPhase > 6) buildingPhase = 0;
	invalidate();
    }
    
    @Override
    public void onDraw(Canvas canvas)
    {
	//Planet
	if (bmpPlanet != null) 
	    canvas.drawBitmap(bmpPlanet, (this.getWidth()-planetDim)/2, planetVertCenter - planetDim/2, paint);
	
	// One slot per unit of planet size; buildingsBuilt holds the building type for each slot, or
	// -1 when the slot is empty.
	for (int i = 0; i < planet.getPlanetSize(); i++)
	{
	    canvas.drawBitmap(bmpFreeSlot, matrixesSlots[i], paint);
	    
	    if (planet.buildingsBuilt[i] != -1)
	    { //Building built	
		canvas.drawBitmap(bmpBuildings[planet.buildingsBuilt[i]], matrixesBuildings[i], paint);
	    }
	    else
	    {
		//Building in building phase
		if (planet.constructionSiteId == i)
		{
		    // An empty slot shows the animation only when it is the planet's current construction
		    // site.
		    canvas.drawBitmap(bmpConstr[buildingPhase/2], matrixesBuildings[i], paint);
		}
	    }
	}
    }
}
