/*
 * Builds the side panel that lists the structures a planet can build, one button and one progress
 * bar per building type. The constructor stacks a top image, a scroll area and a bottom image.
 * Inside the scroll area, buts holds pairs: the button row is at child index 2i and its
 * BuildingProgressBar at 2i+1. setScreenDimensions sizes these views, updateBuildingButtons shows
 * or hides them for the selected planet, and updateBuildingBars refreshes one bar. A click only
 * records buildingToBuildId, which other code reads.
 */
package com.weldetec.starcolonies;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.weldetec.starcolonies.units.BuildingProgressBar;
import com.weldetec.starcolonies.units.Planet;
import com.weldetec.starcolonies.units.Player;

/**
 * Layout that contains the buttons used to build structures on planets
 *
 */
@SuppressLint("ViewConstructor")
public class LayoutBuildBuilding extends LinearLayout{
	/**
	 * Building index of the last clicked button; it stays -1 until the first click and is never
	 * reset here.
	 */
	public int buildingToBuildId=-1;
	private LinearLayout buts;
	/**
	 * Largest height allowed for the scroll area, and the height of one button plus its bar; both
	 * are set by setScreenDimensions.
	 */
	private int heightMax=0;
	private int buttonHeight=0;
	private int colorBuildingBuilt=Color.rgb(64,114,10);
	public LayoutBuildBuilding(Context context, int[] bmpIds) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		ImageView img=new ImageView(context);
		img.setBackgroundResource(com.weldetec.frameworkstarcolonies.R.drawable.sysview_left_panel_1);
		addView(img);

		LinearLayout lin2=new LinearLayout(context);
		lin2.setBackgroundResource(com.weldetec.frameworkstarcolonies.R.drawable.sysview_left_panel_2);
		ScrollView sc=new ScrollView(context);
		buts=new LinearLayout(context);
		buts.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams layoutparam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);		
		buts.setLayoutParams(layoutparam);

		sc.addView(buts);

		// setScreenDimensions and updateBuildingButtons walk Planet.BUILDINGS_COUNT pairs, so
		// bmpIds needs at least that many entries.
		for(int i=0; i<bmpIds.length; i++){
			LinearLayout lin=new LinearLayout(context);
			Button b=new Button(context);
			b.setBackgroundResource(bmpIds[i]);
			b.setTextColor(Color.WHITE);
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The building index is the i whose row child at 2i is this button's parent
					// row.
					LinearLayout vParent=(LinearLayout) v.getParent();
					for(int i=0; i<Planet.BUILDINGS_COUNT; i++){
						if(buts.getChildAt(i*2)==vParent){
							buildingToBuildId=i;
						}
					}

				}
			});
			lin.addView(b);
			buts.addView(lin);			
			BuildingProgressBar bar=new BuildingProgressBar(context);
			bar.setDrawingColor(Color.WHITE);
			buts.addView(bar);
		}
		lin2.addView(sc);
		addView(lin2);
		ImageView img1=new ImageView(context);
		img1.setBackgroundResource(com.weldetec.frameworkstarcolonies.R.drawable.sysview_left_panel_3);
		addView(img1);
	}

	public void setScreenDimensions(int w, int h, float fontSize) {
		// For example, with w=100: top 29, button 85, bar 10, heightMax h−72 and buttonHeight 95.
		int topHeight=(int) (w*0.29f);
		int oneBtnWidth=(int) (w*0.850f);
		int barHeight=(int) (w*0.100f);
		heightMax=(int) (h-2.5f*topHeight);
		buttonHeight=(oneBtnWidth+barHeight);
		
		getChildAt(0).getLayoutParams().height=topHeight;
		getChildAt(0).getLayoutParams().width=w;
		getChildAt(1).getLayoutParams().height=heightMax;
		buts.getLayoutParams().width=oneBtnWidth;
		getChildAt(2).getLayoutParams().height=(int) (topHeight*1.3f);
		getChildAt(2).getLayoutParams().width=w;
		for(int i=0; i<Planet.BUILDINGS_COUNT; i++){
			Button b=(Button)((LinearLayout) buts.getChildAt(i*2)).getChildAt(0);
			b.getLayoutParams().width=oneBtnWidth;
			b.getLayoutParams().height=oneBtnWidth;
			b.setTextSize(fontSize);
			// Negative padding pushes the building-count text toward the button's top-left.
			b.setPadding((int)(-oneBtnWidth*0.6f),(int)(-oneBtnWidth*0.6f), 0, 0);
			buts.getChildAt(i*2+1).getLayoutParams().width=oneBtnWidth;
			buts.getChildAt(i*2+1).getLayoutParams().height=barHeight;
		}
	}
	/**
	 * Changes the Layout elements to reflect the current colony state
	 * @param planet The planet which was selected
	 * @param player The player which uses the client
	 */
	public void updateBuildingButtons(Planet planet, Player player){
		int buildingsVisible=0;
		int[] buildingsAvailable=planet.getBuildingsAvailable(player);
		for(int i=0; i<Planet.BUILDINGS_COUNT; i++){			
			// Unavailable buildings hide both the button row and its bar, so they take no space.
			if(buildingsAvailable[i]==0){
				buts.getChildAt(i*2).setVisibility(GONE);
				buts.getChildAt(i*2+1).setVisibility(GONE);				
			}
			else{
				buildingsVisible++;
				buts.getChildAt(i*2).setVisibility(VISIBLE);
				buts.getChildAt(i*2+1).setVisibility(VISIBLE);				
				LinearLayout lin=(LinearLayout)buts.getChildAt(i*2);
				lin.setVisibility(VISIBLE);
				// Types that already have buildings show their count on a green row; the others
				// get blank text and a transparent background.
				if(planet.getBuildingsCount(i)>0){
					((Button)(lin).getChildAt(0)).setText(""+planet.getBuildingsCount(i));
					lin.setBackgroundColor(colorBuildingBuilt);
				}
				else{
					((Button)(lin).getChildAt(0)).setText("");
					lin.setBackgroundColor(Color.alpha(0));
				}
				// Only the bar of the building in progress shows progress; every other bar is
				// reset to 0.
				if(planet.buildingInProgress!=-1&&planet.buildingInProgress==i){
					((BuildingProgressBar) buts.getChildAt(i*2+1)).setProgress(planet.getBuildingProgress());
				}
				else{
					((BuildingProgressBar) buts.getChildAt(i*2+1)).setProgress(0);
				}
				// Buttons are enabled only while the planet's building progress is 0 or more.
				if(planet.getBuildingProgress()>=0)
					lin.getChildAt(0).setEnabled(true);
				else
					lin.getChildAt(0).setEnabled(false);
			}
		}
		//update height
		if(buttonHeight*buildingsVisible>heightMax)
			getChildAt(1).getLayoutParams().height=heightMax;
		else
			getChildAt(1).getLayoutParams().height=buttonHeight*buildingsVisible;
	}

	public void updateBuildingBars(int buildingInProgress, float progress){		
		// -1 means nothing is being built, so no bar changes.
		if(buildingInProgress!=-1){
			((BuildingProgressBar) buts.getChildAt(buildingInProgress*2+1)).setProgress(progress);
			((BuildingProgressBar) buts.getChildAt(buildingInProgress*2+1)).invalidate();
		}

	}
}
