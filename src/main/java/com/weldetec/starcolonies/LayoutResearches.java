/*
 * Builds and drives a research screen: a header with lab and research-point figures, a scrolling
 * list of sixteen research rows with level boxes, and a hidden overlay dialog for a single
 * research. The constructor builds all views through initObjects. initDimensions then sizes them
 * from displayPixelsY and calls initResearches, which, like setPlayer, sets row visibility and
 * rebuilds each row's level boxes from the shared Researches object. updateResearches repaints the
 * header figures, row colours, icons and box states. Across successive calls,
 * updateCurrentResearch blinks the box under research and triggers one full refresh when a
 * research finishes. Clicking a row fills the dialog, and its Start button passes the chosen
 * research id to Researches.startResearch.
 */
package com.weldetec.starcolonies;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldetec.frameworkstarcolonies.R;
import com.weldetec.gameframework.ViewAbstractRelativeLayout;
import com.weldetec.starcolonies.units.DisplaySizes;
import com.weldetec.starcolonies.units.Player;
import com.weldetec.starcolonies.units.Researches;

/**
 * Child views are found later by fixed positions through getChildAt, so the order in which
 * initObjects and addResearch add children is relied on by initDimensions, initResearches,
 * updateResearches and updateCurrentResearch; inserting a view anywhere shifts those indexes.
 */
public class LayoutResearches extends ViewAbstractRelativeLayout {

	private Typeface tf;
	private int textColor, textColorYellow;
	
	private LinearLayout topGraphic, researchLayout, researchInfo;
	private Button butStartResearch, butCancelResearch;
	private TextView textLabsCount, textResPointsAvailable, textResearchHeadline, textResearchDescription;
	private TextView textResearchPoints, textCurrent, textNext;
	public ImageView imgScientist;
	public RelativeLayout dialogsBackground;
	
	/**
	 * The name, description and image arrays hold 17 entries and are indexed by row position. The
	 * Researches arrays are indexed by the research id taken from researchIds, and every loop here
	 * covers only rows 0 to 15.
	 */
	private String[] researchNames, researchDescriptions;
	// Maps the display position of a research to its research id
	private int[] researchEnabledImageIds, researchDisabledImageIds, researchIds = {0,1,2,3,4,15,5,6,7,8,9,10,11,12,13,14}; 
	/**
	 * Research id picked in the dialog, or -1 before any row was clicked; the Start button checks
	 * for -1.
	 */
	private int researchSelected = -1;
	private Player player;
	private Researches researches;
	
	/**
	 * Blink phase for the level box under research; it cycles from 0 to 4 in
	 * updateCurrentResearch.
	 */
	private int researchingCounter = 0;
	
	public LayoutResearches(Context con) {
		super(con);
		initObjects();
	}
	
	protected void initObjects() {
		// Entries are in row order and line up position by position with researchEnabledImageIds
		// and researchDisabledImageIds.
		researchNames = new String[]{
				context.getString(R.string.research_name_armor),
				context.getString(R.string.research_name_missiles),
				context.getString(R.string.research_name_fuel),
				context.getString(R.string.research_name_ship_shield),
				context.getString(R.string.research_name_laser),
				context.getString(R.string.research_name_speed),
				context.getString(R.string.research_name_mining),
				context.getString(R.string.research_name_manufactoring),
				context.getString(R.string.research_name_habitation),
				context.getString(R.string.research_name_terraform),
				context.getString(R.string.research_name_reactor),
				context.getString(R.string.research_name_technologies),
				context.getString(R.string.research_name_planet_shield),
				context.getString(R.string.research_name_antimatter),
				context.getString(R.string.research_name_teleport),
				context.getString(R.string.research_name_slow_beam),
				context.getString(R.string.research_name_intimidation)
		};
		
		researchDescriptions = new String[]{
				context.getString(R.string.research_description_armor),
				context.getString(R.string.research_description_missiles),
				context.getString(R.string.research_description_fuel),
				context.getString(R.string.research_description_ship_shield),
				context.getString(R.string.research_description_lasers),
				context.getString(R.string.research_description_speed),
				context.getString(R.string.research_description_mining),
				context.getString(R.string.research_description_manufacturing),
				context.getString(R.string.research_description_habitation),
				context.getString(R.string.research_description_terraform),
				context.getString(R.string.research_description_reactor),
				context.getString(R.string.research_description_technologies),
				context.getString(R.string.research_description_planet_shield),
				context.getString(R.string.research_description_antimatter),
				context.getString(R.string.research_description_teleport),
				context.getString(R.string.research_description_slow_beam),
				context.getString(R.string.research_description_intimidation)
		};
		
		researchEnabledImageIds = new int[] {
				R.drawable.armor,
				R.drawable.missiles,
				R.drawable.fuel_cells,
				R.drawable.mobile_shield,
				R.drawable.laser,
				R.drawable.speed,
				R.drawable.mining,
				R.drawable.super_manufacturing,
				R.drawable.cosmic_farming,
				R.drawable.terraforming,
				R.drawable.atomic_reactor,
				R.drawable.adv_technologies,
				R.drawable.planetary_shield,
				R.drawable.antimatter_reactor,
				R.drawable.teleport,
				R.drawable.slow_beam,
				R.drawable.intimidation
		};
		
		researchDisabledImageIds = new int[] {
				R.drawable.armor_disabled,
				R.drawable.missiles_disabled,
				R.drawable.fuel_cells_disabled,
				R.drawable.mobile_shield_disabled,
				R.drawable.laser_disabled,
				R.drawable.speed_disabled,
				R.drawable.mining_disabled,
				R.drawable.super_manufacturing_disabled,
				R.drawable.cosmic_farming_disabled,
				R.drawable.terraforming_disabled,
				R.drawable.atomic_reactor_disabled,
				R.drawable.adv_technologies_disabled,
				R.drawable.planetary_shield_disabled,
				R.drawable.antimatter_reactor_disabled,
				R.drawable.teleport_disabled,
				R.drawable.slow_beam_disabled,
				R.drawable.intimidation_disabled
		};
		
		// Create Font
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/CEEURON.TTF");
		
		textColor = this.getResources().getColor(R.color.text_color_white);
		textColorYellow = this.getResources().getColor(R.color.text_color_yellow);
		
		// Create the content layout
		LinearLayout lin = new LinearLayout(context);
		lin.setOrientation(LinearLayout.VERTICAL);
		// The content column fills the whole RelativeLayout; the dialog container added after it
		// covers the same area.
		android.widget.RelativeLayout.LayoutParams relParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lin.setLayoutParams(relParams);
		
		// Add topGraphic
		topGraphic = new LinearLayout(context);
		topGraphic.setOrientation(LinearLayout.VERTICAL);
		topGraphic.setBackgroundResource(R.drawable.research_top_panel);
		android.widget.RelativeLayout.LayoutParams relParamsReso = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		topGraphic.setLayoutParams(relParamsReso);
		
		// Add headline
		topGraphic.addView(newText(context.getString(R.string.research_headline), -1 ,textColor, tf));

		// Add detail infos
		LinearLayout lin2 = new LinearLayout(context);
		// The header row gets five children in this order: label, labs count, label, points,
		// label. initDimensions sizes them by index 0 to 4.
		lin2.addView(newText(context.getString(R.string.research_labs_available) + " ", -1 ,textColor, null));
		// " 1/2" and " 50" only show until updateResearches writes labsWorking/labsBuilt and
		// researchPower.
		textLabsCount = newText(" 1/2", -1, textColor, null);
		lin2.addView(textLabsCount);
		lin2.addView(newText(context.getString(R.string.research_research_points) + " ",-1,textColor,null));
		textResPointsAvailable = newText(" 50",-1,textColor,null);
		lin2.addView(textResPointsAvailable);
		lin2.addView(newText(context.getString(R.string.research_research_points_day),-1,textColor,null));
		topGraphic.addView(lin2);
		
		lin.addView(topGraphic);
		
		ScrollView scrollView = new ScrollView(context);
		// Add researchLayout under the ScrollView
		researchLayout = new LinearLayout(context);
		researchLayout.setOrientation(LinearLayout.VERTICAL);
		// Rows go into researchLayout inside the ScrollView, so the list scrolls while topGraphic
		// stays above it.
		scrollView.addView(researchLayout);
		
		lin.addView(scrollView);
		// Now add all Researches
		for(int i=0;i<16;i++) {
			// Passes the row position, not the research id; addResearch uses it to pick the name
			// and image, and later code reaches rows 0 to 15 by the same position.
			addResearch(i);
			
		}
		
		// Add an empty layout so that there is a spacer in the last line
		LinearLayout spacer = new LinearLayout(context);
		LayoutParams spacerParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		spacer.setLayoutParams(spacerParams);
		// The spacer becomes child 16 of researchLayout, after the 16 rows; initDimensions sets
		// its height by that index.
		researchLayout.addView(spacer);
		
		// Now add the content layout
		this.addView(lin);
		
		// Create the dialogs general container
		dialogsBackground = new RelativeLayout(context);
		RelativeLayout.LayoutParams dialogBackParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// -1 is the value of RelativeLayout.TRUE, which a rule without an anchor view takes.
		dialogBackParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
		dialogsBackground.setLayoutParams(dialogBackParams);
		// The overlay starts hidden; a row click shows it and either button hides it again.
		dialogsBackground.setVisibility(View.GONE);
		dialogsBackground.setClickable(false);
		dialogsBackground.setOnClickListener(null);
		
		// Create the researchInfo
		researchInfo = new LinearLayout(context);
		researchInfo.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams researchInfoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		researchInfoParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
		researchInfo.setLayoutParams(researchInfoParams);
		researchInfo.setBackgroundColor(this.getResources().getColor(R.color.bckg_transparent));
		
		// Create image
		LinearLayout linInfo = new LinearLayout(context);
		imgScientist = new ImageView(context);
		imgScientist.setBackgroundResource(R.drawable.portrait_scientist);
		linInfo.addView(imgScientist);
		
		// Create headline and description
		LinearLayout lin3 = new LinearLayout(context);
		lin3.setOrientation(LinearLayout.VERTICAL);
		// Headline and description stay empty until a row click fills them.
		textResearchHeadline = newText("", -1, textColorYellow, tf);
		lin3.addView(textResearchHeadline);
		textResearchDescription = newText("", -1, textColor, tf);
		lin3.addView(textResearchDescription);
		
		// Create text: Research points needed
		LinearLayout lin4 = new LinearLayout(context);
		// Points, current and next are label/value pairs whose "0" values are replaced on each row
		// click; initDimensions reaches them as children 2, 3 and 4 of lin3.
		lin4.addView(newText(context.getString(R.string.research_research_points)+" ",-1,textColor,null));
		textResearchPoints = newText("0",-1,textColorYellow,null);
		lin4.addView(textResearchPoints);
		lin3.addView(lin4);
		
		// Create text: current
		LinearLayout lin5 = new LinearLayout(context);
		lin5.addView(newText(context.getString(R.string.research_current)+" ",-1,textColor,null));
		textCurrent = newText("0",-1,textColorYellow,null);
		lin5.addView(textCurrent);
		lin3.addView(lin5);
		
		// Create text: next
		LinearLayout lin6 = new LinearLayout(context);
		lin6.addView(newText(context.getString(R.string.research_next)+" ",-1,textColor,null));
		textNext = newText("0",-1,textColorYellow,null);
		lin6.addView(textNext);
		lin3.addView(lin6);
		
		linInfo.addView(lin3);
		researchInfo.addView(linInfo);
		
		// Add buttons (Cancel & OK)
		LinearLayout lin7 = new LinearLayout(context);
		lin7.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		
		butStartResearch = new Button(context);
		butStartResearch.setText(context.getString(R.string.research_button_start));
		LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Both buttons get the same MATCH_PARENT width and weight 1, so they split the row
		// equally.
		bParams.weight = 1;
		butStartResearch.setLayoutParams(bParams);
		butStartResearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With no row clicked yet, researchSelected is -1 and nothing starts, but the
				// dialog still closes and addGlobalAction(300) still runs.
				if (researchSelected != -1) {
					researches.startResearch(researchSelected);
				}
				dialogsBackground.setVisibility(View.GONE);
				addGlobalAction(300);
			}
        });
		lin7.addView(butStartResearch);
		
		butCancelResearch = new Button(context);
		butCancelResearch.setText(context.getString(R.string.research_button_cancel));
		LinearLayout.LayoutParams bParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		bParams2.weight = 1;
		butCancelResearch.setLayoutParams(bParams2);
		butCancelResearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialogsBackground.setVisibility(View.GONE);
			}
        });
		lin7.addView(butCancelResearch);
		
		researchInfo.addView(lin7);
		
		// Now add everything to the layout
		dialogsBackground.addView(researchInfo);
		// Added after the content column, so in this RelativeLayout it is drawn over the list when
		// visible.
		this.addView(dialogsBackground);
	}
	
	/**
	 * All sizes come from displayPixelsY, so they scale with screen height. The method ends by
	 * rebuilding the level boxes, whose size also depends on that height.
	 */
	protected void initDimensions() {
		DisplaySizes fSizes = new DisplaySizes(getContext().getResources().getDisplayMetrics());
		int fontSizeHeadline = fSizes.headlineFontSize;
		int fontSizeHeadlineSmall = fSizes.headlineFontSizeSmall;
		int fontSizeBasic = fSizes.fontSizeBasic;
		int fontSizeBigger = fSizes.FontSizeBigger;
		int controlsHeight = fSizes.buttonHeight;
		
    	// With displayPixelsY = 1080, integer division gives margin 21, resoSize 60,
    	// researchHeight 270, researchMargin 15, researchInfoMargin 108 and resInfoPortSize 270.
    	int margin = displayPixelsY / 50;
    	int resoSize = displayPixelsY / 18;
    	int researchHeight = displayPixelsY / 4;
    	int researchMargin = displayPixelsY / 70;
    	int researchInfoMargin = (int)((float)displayPixelsY*0.1f);
    	int resInfoPortSize = displayPixelsY / 4;
    	
    	// Set topGraphic dimensions
    	android.view.ViewGroup.LayoutParams params = topGraphic.getLayoutParams();
    	// Changes the params object set in initObjects in place; at 1080 px the header is 216 px
    	// high.
    	params.height = displayPixelsY / 5;
    	// Set Margins
    	topGraphic.setPadding(0, margin, 0, margin);
    	// Headline
    	((TextView)topGraphic.getChildAt(0)).setTextSize(fontSizeHeadline);
    	((TextView)topGraphic.getChildAt(0)).setGravity(1);
    	// Text details 
    	LinearLayout lin = (LinearLayout)topGraphic.getChildAt(1);
    	lin.setPadding(margin, margin / 2, 0, 0);
    	((TextView)lin.getChildAt(0)).setTextSize(fontSizeBasic);
    	((TextView)lin.getChildAt(1)).setTextSize(fontSizeBasic);
    	// At 1080 px the count field is 21 * 7 = 147 px wide.
    	lin.getChildAt(1).getLayoutParams().width = margin * 7; // This creates the space for the labs count
    	((TextView)lin.getChildAt(2)).setTextSize(fontSizeBasic);
    	((TextView)lin.getChildAt(3)).setTextSize(fontSizeBasic);
    	((TextView)lin.getChildAt(4)).setTextSize(fontSizeBasic);
    	
    	// Iterate over every research
    	for (int i=0;i<16;i++) {
    		// Get the current research
    		LinearLayout lin1 = (LinearLayout)researchLayout.getChildAt(i);
    		// Each row gets fresh LinearLayout params, replacing the RelativeLayout params set in
    		// addResearch, because rows sit in a vertical LinearLayout. At 1080 px a row is 270 px
    		// high with a 15 px gap below it.
    		LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    		linParams.height = researchHeight;
    		linParams.setMargins(0, 0, 0, researchMargin);
    		lin1.setLayoutParams(linParams);
    		
    		// Set formats for the reseach
    		// 1) Picture
    		lin1.getChildAt(0).getLayoutParams().height = researchHeight;
    		lin1.getChildAt(0).getLayoutParams().width = researchHeight;
    		// 2) Text
    		lin1.getChildAt(1).setPadding(margin, margin / 2, 0, 0);
    		((TextView)((LinearLayout)lin1.getChildAt(1)).getChildAt(0)).setTextSize(fontSizeHeadlineSmall);
    		((LinearLayout)lin1.getChildAt(1)).getChildAt(1).setPadding(0, margin / 2, 0, margin / 2);
    		((TextView)((LinearLayout)lin1.getChildAt(1)).getChildAt(2)).setTextSize(fontSizeBasic);
    	}
    	
    	// Set the last empty layout, for a spacer at the end
    	researchLayout.getChildAt(16).getLayoutParams().height = researchHeight * 2/3;
    	
    	// Set dialog padding
    	dialogsBackground.setPadding(researchInfoMargin/2,researchInfoMargin,researchInfoMargin/2,researchInfoMargin);
    	researchInfo.setPadding(researchInfoMargin/2,researchInfoMargin/2,researchInfoMargin/2,researchInfoMargin/2);
    	
    	// Child 0 of the card is the portrait-and-text row; child 1 is the button row.
    	LinearLayout lin1 = (LinearLayout)researchInfo.getChildAt(0);
		// Set the size of the portrait
		lin1.getChildAt(0).getLayoutParams().height = resInfoPortSize;
		lin1.getChildAt(0).getLayoutParams().width = resInfoPortSize;
    	
    	// Textsize of headline and description
		LinearLayout lin2 = (LinearLayout)((LinearLayout)researchInfo.getChildAt(0)).getChildAt(1);
		lin2.setPadding(resoSize / 2, 0, 0, 0);
    	((TextView)lin2.getChildAt(0)).setTextSize(fontSizeBigger);
    	((TextView)lin2.getChildAt(1)).setTextSize(fontSizeBasic);
    	
    	// Textsize of research points
		LinearLayout lin3 = (LinearLayout)((LinearLayout)((LinearLayout)researchInfo.getChildAt(0)).getChildAt(1)).getChildAt(2);
		lin3.setPadding(0, resoSize / 2, 0, 0);
    	((TextView)lin3.getChildAt(0)).setTextSize(fontSizeBasic);
    	((TextView)lin3.getChildAt(1)).setTextSize(fontSizeBasic);
    	
    	// Textsize of current
		LinearLayout lin4 = (LinearLayout)((LinearLayout)((LinearLayout)researchInfo.getChildAt(0)).getChildAt(1)).getChildAt(3);
    	((TextView)lin4.getChildAt(0)).setTextSize(fontSizeBasic);
    	((TextView)lin4.getChildAt(1)).setTextSize(fontSizeBasic);
    	
    	// Textsize of next
		LinearLayout lin5 = (LinearLayout)((LinearLayout)((LinearLayout)researchInfo.getChildAt(0)).getChildAt(1)).getChildAt(4);
		lin5.setPadding(0, 0, 0, resoSize / 2);
    	((TextView)lin5.getChildAt(0)).setTextSize(fontSizeBasic);
    	((TextView)lin5.getChildAt(1)).setTextSize(fontSizeBasic);

    	// Start & cancel button
    	butStartResearch.setTextSize(fontSizeBasic);
    	butStartResearch.getLayoutParams().height = controlsHeight;
    	butCancelResearch.setTextSize(fontSizeBasic);
    	butCancelResearch.getLayoutParams().height = controlsHeight;

    	// Update Researches
    	initResearches();
	}
	
	/**
	 * Both fields are kept: researches drives rows and the dialog, and player supplies header
	 * figures and prices.
	 */
	public void setPlayer(Player newPlayer) {
		player = newPlayer;
		researches = newPlayer.researches;
		initResearches();
	}

	protected void initResearches() {
		// At 1080 px each box is 72 px square with a 36 px right margin.
		int resoLevelSize = displayPixelsY / 15;
		
		// Iterate over every research
		for (int i=0;i<16;i++) {
			int resId = researchIds[i];
			// Only if the research is available, display
			if (researches.researchesAvailable[resId] == true) {
				researchLayout.getChildAt(i).setVisibility(View.VISIBLE);
			} else {
				researchLayout.getChildAt(i).setVisibility(View.GONE);
			}
			// Get sublayout where the levels are displayed
			LinearLayout lin = (LinearLayout)((LinearLayout)((LinearLayout)researchLayout.getChildAt(i)).getChildAt(1)).getChildAt(1);
			// Clearing first keeps the box count equal to researchesLevelMax; updateResearches and
			// updateCurrentResearch address boxes by index in this container.
			lin.removeAllViews();
			// Rebuild the level boxes with current data
			for(int j=0;j<researches.researchesLevelMax[resId];j++) {
	    		ImageView img = new ImageView(context);
	    		LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    		linParams.height = resoLevelSize;
	    		linParams.width = resoLevelSize;
	    		linParams.setMargins(0, 0, resoLevelSize / 2, 0);
	    		img.setLayoutParams(linParams);

	    		// Show reached levels as full boxes
	    		if (researches.researchesCurrentLevel[resId] <= j) {
	        		img.setBackgroundResource(R.drawable.level_box_empty);
	    		} else {
	        		img.setBackgroundResource(R.drawable.level_box_full);
	    		}
	    		
	    		lin.addView(img);
	    	}

		}
	}
	
	/**
	 * Appends one row to researchLayout. The parameter is a row position, used directly to index
	 * researchNames and researchEnabledImageIds.
	 */
	protected void addResearch(int researchId) {
		LinearLayout lin = new LinearLayout(getContext());
		android.widget.RelativeLayout.LayoutParams relParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lin.setLayoutParams(relParams);
		lin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Find out what research has been clicked on
				int selectedLin = -1;
				// Finds the clicked row by identity. The spacer has no listener, so the match is
				// one of rows 0 to 15.
				for(int i=0;i<researchLayout.getChildCount();i++) {
					if(researchLayout.getChildAt(i) == v) {
						selectedLin = i;
					}
				}
				// Translates the row position into the research id used for all Researches
				// lookups.
				researchSelected = researchIds[selectedLin];

				// Change description
				textResearchHeadline.setText(researchNames[selectedLin]);
				textResearchDescription.setText(researchDescriptions[selectedLin]);
				// Show the points that are needed for the next level:
				int curLevel = researches.researchesCurrentLevel[researchSelected];
				if (curLevel < researches.researchesLevelMax[researchSelected]) {
					textResearchPoints.setText(String.valueOf(player.researches.researchesPrice[researchSelected][curLevel]));
					textNext.setText(researches.getResearchValueString(researchSelected, curLevel + 1));
				} else {
					textResearchPoints.setText("-");
					textNext.setText("-");
				}
				textCurrent.setText(researches.getResearchValueString(researchSelected, curLevel));
				// Start is enabled only if the research is enabled and below max level; a disabled
				// research also shows "-" for next, replacing the value written above.
				if (researches.researchesEnabled[researchSelected] == true) {
					if (researches.researchesCurrentLevel[researchSelected] < researches.researchesLevelMax[researchSelected]) {
				    	butStartResearch.setEnabled(true);
					} else {
				    	butStartResearch.setEnabled(false);
					}
				} else {
			    	butStartResearch.setEnabled(false);
			    	textNext.setText("-");
				}
				
				// Show the dialog:
				dialogsBackground.setVisibility(View.VISIBLE);
            }
        });
		
		// Create image
		ImageView img = new ImageView(context);
		// The icon is row child 0 and the text column becomes child 1.
		img.setBackgroundResource(researchEnabledImageIds[researchId]);
		lin.addView(img);
		
		// Create Description
		LinearLayout lin2 = new LinearLayout(context);
		lin2.setOrientation(LinearLayout.VERTICAL);
		lin2.addView(newText(researchNames[researchId], -1, textColor, tf));
		// Empty level-box container, filled by initResearches.
		lin2.addView(new LinearLayout(context));
		// Next-level description text, filled by updateResearches.
		lin2.addView(newText("", -1, textColor, null));
		lin.addView(lin2);
		
		// Add everything to the main layout
		researchLayout.addView(lin);
	}
	
	/**
	 * Enabled state is read through player.researches, while levels come from the researches
	 * field; setPlayer makes both the same object.
	 */
	public void updateResearches() {
		Researches r = player.researches;

		// Update top graphic:
		textLabsCount.setText((String.valueOf(player.labsWorking) + "/" + String.valueOf(player.labsBuilt)));
		// The cast truncates, so researchPower 37.9 shows as 37.
		textResPointsAvailable.setText(String.valueOf((int)player.researchPower));

		// Iterate over every research
		for (int i=0;i<16;i++) {
			LinearLayout lin = (LinearLayout)researchLayout.getChildAt(i);
			int resId = researchIds[i];
			if (r.researchesEnabled[resId] == true) {
				((ImageView)lin.getChildAt(0)).setBackgroundResource(researchEnabledImageIds[i]);
				
				// Colour bands follow row position: rows 0–5 red, 6–9 green, 10–13 blue, 14–15
				// magenta.
				if (i < 6) {
			    	lin.setBackgroundResource(R.color.research_bckg_red);
				} else if (i < 10) {
			    	lin.setBackgroundResource(R.color.research_bckg_green);
				} else if (i < 14) {
			    	lin.setBackgroundResource(R.color.research_bckg_blue);
				} else {
			    	lin.setBackgroundResource(R.color.research_bckg_magenta);
				}

				// Update the level boxes:
				LinearLayout lin2 = (LinearLayout)((LinearLayout)lin.getChildAt(1)).getChildAt(1);

				// Recolours existing boxes in place, relying on initResearches having already
				// created researchesLevelMax of them.
				for(int j=0;j<researches.researchesLevelMax[resId];j++) {
		    		if (researches.researchesCurrentLevel[resId] <= j) {
			    		((ImageView)lin2.getChildAt(j)).setBackgroundResource(R.drawable.level_box_empty);
		    		} else {
			    		((ImageView)lin2.getChildAt(j)).setBackgroundResource(R.drawable.level_box_full);
		    		}
		    	}
				
			} else {
				((ImageView)lin.getChildAt(0)).setBackgroundResource(researchDisabledImageIds[i]);
		    	// Disabled rows turn grey; their level boxes are left as they are.
		    	lin.setBackgroundResource(R.color.research_bckg_grey);
			}	
			
			TextView txt = (TextView)((LinearLayout)lin.getChildAt(1)).getChildAt(2);
			// Shows the description for the level after the current one, for enabled and disabled
			// rows alike.
			txt.setText(researches.getNextResearchDescription(resId, researches.researchesCurrentLevel[resId] + 1));
		}
	}
	
	public void updateCurrentResearch() {
		// When a research is running, its box blinks; otherwise the rows are refreshed once after
		// a research ends.
		if (researches.researchInProgress != -1) {
			// Rows stand in display order, so the row of the research in progress is looked up.
			int row = 0;
			while (researchIds[row] != researches.researchInProgress) row++;
			LinearLayout lin = (LinearLayout)((LinearLayout)((LinearLayout)researchLayout.getChildAt(row)).getChildAt(1)).getChildAt(1);
			// resLevel is the 0-based index of the box being researched: at level 2 the third box
			// blinks.
			int resLevel = researches.researchesCurrentLevel[researches.researchInProgress];
			
			// Blink the level box that is being researched
			if(lin.getChildCount() > resLevel) {
				// Counter values 0–1 show the box empty and 2–4 show it full, so five calls form
				// one cycle of two empty and three full.
				if (researchingCounter < 2) {
					((ImageView)lin.getChildAt(resLevel)).setBackgroundResource(R.drawable.level_box_empty);
				} else {
					((ImageView)lin.getChildAt(resLevel)).setBackgroundResource(R.drawable.level_box_full);
				}
			}
			
			researchingCounter++;
			if (researchingCounter > 4) {
				researchingCounter = 0;
			}
		} else {
			// Check if research has just finished, then change layout
			if(researches.researchJustFinishedForLayout == true) {
				updateResearches();
				researches.researchJustFinishedForLayout = false;
			}

		}
		
		
	}
	
}
