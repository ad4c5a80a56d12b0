/*
 * Builds and drives a scrollable experience screen. It shows the player's level, an experience
 * pair, the unspent level points and six bonus rows. Each bonus row has an icon, a title, a strip
 * of level boxes and a cost line. The constructor builds the view tree in initObjects, stores the
 * stats array and then fills texts, colours and box states through updateTexts. initDimensions
 * sizes those same views by reaching them through fixed child indexes, so the row order and
 * nesting must stay identical across the three methods. Tapping a bonus row calls
 * confirmIncreaseLevel, which records the choice and, when the bonus is affordable and below its
 * cap, posts global action 400. increaseSelectedBonus then raises that bonus in the shared array
 * and redraws, and getBonuses returns the six bonus levels.
 */
package com.weldetec.starcolonies;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldetec.frameworkstarcolonies.R;
import com.weldetec.gameframework.SoundManager;
import com.weldetec.gameframework.ViewAbstractRelativeLayout;
import com.weldetec.starcolonies.units.DisplaySizes;

public class LayoutMenuExperience extends ViewAbstractRelativeLayout{
    
	
    // sounds
    protected SoundManager soundMan = new SoundManager();
    
    // layout object holders
    private Typeface typeface;
    /**
     * Stats array. Index 0 is the level and also the starting pool of level points before
     * spending. Indexes 1 and 2 are shown as "vals[1]/vals[2]" in the experience row. Indexes 3 to
     * 8 hold the current level of each of the six bonuses, in row order. The reference itself is
     * stored, so increaseSelectedBonus writes into the caller's array.
     */
    private int[] vals;
    /**
     * When true, only the first three bonuses can be picked, each only while still at level 0. The
     * last three rows ignore taps and show only disabled boxes.
     */
    private boolean demoVersion;
    
    /**
     * Vertical list inside the ScrollView. Children 0 to 3 are the level, experience, points and
     * "choose bonus" rows, and children 4 to 9 are the six bonus rows; updateTexts and
     * initDimensions read them by these indexes.
     */
    private LinearLayout contentSc;
    private TextView headline;
    private TextView txtLevel;
    private TextView txtExperience;
    private TextView txtLevelPoints;
    private TextView txtBonusShips;
    private TextView txtBonusCrystals;
    private TextView txtBonusPitium;
    private TextView txtBonusSpeed;
    private TextView txtBonusAttack;
    private TextView txtBonusArmor;
    
    // level points left to spend
    private int lvlPoints;
    /**
     * Maximum level per bonus, indexed like vals[3 + i] and bonus row 4 + i. Its length drives
     * every per-bonus loop, and each entry sets how many level boxes that row gets, e.g. three
     * boxes for the first bonus and two for the fourth.
     */
    public static final int[] BONUSES_LIMITS = { 3, 3, 3, 2, 2, 3};
    
    /**
     * Title of the bonus last picked in confirmIncreaseLevel; public so other code can read which
     * bonus the pending request is for.
     */
    public String selectedBonusText;
    /**
     * Index into BONUSES_LIMITS of the chosen bonus, or -1 before any choice or after an
     * out-of-range id.
     */
    private int selectedBonus = -1;
    
    // variables
    int textColor;
    int textColorGrey;
    int textColorYellow;
    
    // Constructor
	public LayoutMenuExperience(Context cntxt, int[] vals, boolean demoVer) {
		super(cntxt);
		// Must be set before initObjects, which decides from it whether to add the "bonuses
		// disabled" notice as a second child of the heading row.
		demoVersion = demoVer;
		
		// initObjects only builds views; the tap handlers read vals at tap time, so assigning vals
		// afterwards works. updateTexts needs both the views and vals and must stay after both
		// steps.
		this.initObjects();
		this.vals = vals;
		updateTexts();
		
		// sound
		soundMan.initSounds(cntxt);
		// The click sound is resolved by resource name through getIdentifier at runtime rather
		// than through a generated R constant.
		soundMan.addSound(getResources().getIdentifier("click_button", "raw", cntxt.getPackageName()),0.75f, 0.75f);
	}
	
	/**
	 * Resources.getColor(int) used below is deprecated on newer Android API levels, hence the
	 * suppression.
	 */
	@SuppressWarnings("deprecation")
    @Override
	protected void initObjects(){
		// Load font
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/CEEURON.TTF");
        
        // Setup superLayout for this view
		setBackgroundResource(R.drawable.main_menu_background);
		this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		// variables
		textColor = getResources().getColor(R.color.text_color_white);
		textColorGrey = getResources().getColor(R.color.text_color_grey);
		textColorYellow = getResources().getColor(R.color.text_color_yellow);
		
		
		// create Container ***
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundResource(R.color.bckg_blue_transparent);
        container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            							    RelativeLayout.LayoutParams.MATCH_PARENT));
		
		
		// create Title Row ***
		RelativeLayout titleRow = new RelativeLayout(context);
		titleRow.setBackgroundResource(R.drawable.top_banner_random);
		// Kept as a field so initDimensions can set its font size; it is centred in the title row
		// by the rule below.
		headline = newText(context.getString(R.string.menu_exp_headline), -1, textColor , typeface);
		LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		headline.setLayoutParams(rParams);
		
		titleRow.addView(headline);
		
		// Add views to Container
		container.addView(titleRow);
		
		// Scrollview
		ScrollView sc = new ScrollView(context);		
		// Filled below in a fixed order that the index-based code in updateTexts and
		// initDimensions depends on.
		contentSc = new LinearLayout(context);
		contentSc.setOrientation(LinearLayout.VERTICAL);
		sc.addView(contentSc);
		
        LinearLayout levelRow;
        /* LEVEL                           ---------- */ 
        levelRow = new LinearLayout(context);
        levelRow.addView(newBoldText(context.getString(R.string.menu_exp_current_level), -1, textColorYellow , typeface) );
        // Value view kept as a field so updateTexts can write the level into it.
        txtLevel = newBoldText("0", -1, textColorYellow , typeface) ;
        levelRow.addView(txtLevel);
        // attach the element to the display
        contentSc.addView(levelRow);
        /* EXPERIENCE                      ---------- */
        levelRow = new LinearLayout(context);        
        levelRow.addView( newText(context.getString(R.string.menu_exp_experience), -1, textColor , typeface) );
        txtExperience = newText("0", -1, textColor , typeface);
        levelRow.addView(txtExperience);
        // attach the element to the display
        contentSc.addView(levelRow);
        
        // Points for Level Up
        levelRow = new LinearLayout(context);
        levelRow.addView( newText(context.getString(R.string.menu_exp_earned_points), -1, textColor , typeface) );
        txtLevelPoints = newBoldText("0", -1, textColor , typeface);
        levelRow.addView(txtLevelPoints);
        // attach the element to the display
        contentSc.addView(levelRow);
        
        
        // "Choose bonus" Line
        levelRow = new LinearLayout(context);
        levelRow.setOrientation(LinearLayout.VERTICAL);
        levelRow.addView( newBoldText(context.getString(R.string.menu_exp_choose_bonus), -1, textColorYellow , typeface) );
        // The demo notice becomes child 1 of this row; initDimensions touches that child only
        // under the same demoVersion check.
        if(demoVersion){
            levelRow.addView( newText(context.getString(R.string.menu_exp_bonuses_disabled), -1, textColorGrey , typeface) );
        }
        // attach the element to the display
        contentSc.addView(levelRow);
        
        /* Bonus rows start at child index 4 *** */
        
        // BONUS +1 fighters
        levelRow = new LinearLayout(context);
        levelRow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
        								RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Tap handler for bonus 0. In the demo version it only reacts while this bonus is still at
        // level 0. confirmIncreaseLevel still checks the cap and the remaining points before
        // requesting anything.
        levelRow.setOnClickListener( new OnClickListener() 
			            {  
			                @Override 
			                public void onClick(View v) { 
			                    if (!demoVersion || vals[3] == 0)
			                    	confirmIncreaseLevel(0);
			                } 
			            });
        // Add image icon
        ImageView img = new ImageView(context);
        img.setBackgroundResource(R.drawable.button_exp_fighters_count);
        levelRow.addView(img);
        // Add Layout with text and level lines
        LinearLayout inContainer = new LinearLayout(context);
        inContainer.setOrientation(LinearLayout.VERTICAL);
        inContainer.addView(newText(context.getString(R.string.menu_exp_bonus_ships), -1, textColorYellow , typeface) );
        
        // the Level Icons Row
        LinearLayout levelIcons = new LinearLayout(context);
        // One empty ImageView per possible level; updateTexts later sets each box's background to
        // full, empty or disabled, and initDimensions gives each box its size.
        for (int i = 0; i < BONUSES_LIMITS[0]; i++){
        	ImageView cell = new ImageView(context);
        	levelIcons.addView(cell);
        }
        inContainer.addView(levelIcons);
        // Cost or "max reached" line; it becomes child 2 of inContainer, after the title (child 0)
        // and the box strip (child 1), which is where the index-based code looks for it.
        txtBonusShips = newText("", -1, textColor, null );
        inContainer.addView(txtBonusShips);

        levelRow.addView(inContainer);
        contentSc.addView(levelRow);
        
        // BONUS ++ crystals
        levelRow = new LinearLayout(context);
        levelRow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
        								RelativeLayout.LayoutParams.WRAP_CONTENT));
        levelRow.setOnClickListener( new OnClickListener() 
			            {  
			                @Override 
			                public void onClick(View v) { 
			                    // Same rule as bonus 0, checked against this bonus's level in
			                    // vals[4].
			                    if (!demoVersion || vals[4] == 0)
			                    	confirmIncreaseLevel(1);
			                } 
			            });
        // Add image icon
        img = new ImageView(context);
        img.setBackgroundResource(R.drawable.button_exp_crystals);
        levelRow.addView(img);
        // Add Layout with text and level lines
        inContainer = new LinearLayout(context);
        inContainer.setOrientation(LinearLayout.VERTICAL);
        inContainer.addView(newText(context.getString(R.string.menu_exp_bonus_crystals), -1, textColorYellow , typeface) );
        
        // the Level Icons Row
        levelIcons = new LinearLayout(context);
        for (int i = 0; i < BONUSES_LIMITS[1]; i++){
        	ImageView cell = new ImageView(context);
        	levelIcons.addView(cell);
        }
        inContainer.addView(levelIcons);
        txtBonusCrystals = newText("", -1, textColor, null );
        inContainer.addView(txtBonusCrystals);
        
        levelRow.addView(inContainer);
        
        // attach the element to the display
        contentSc.addView(levelRow);
        
        
        // BONUS ++++ Pitium
        levelRow = new LinearLayout(context);
        levelRow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
        								RelativeLayout.LayoutParams.WRAP_CONTENT));
        levelRow.setOnClickListener( new OnClickListener() 
			            {  
			                @Override 
			                public void onClick(View v) { 
			                    if (!demoVersion || vals[5] == 0)
			                    	confirmIncreaseLevel(2);
			                } 
			            });
        // Add image icon
        img = new ImageView(context);
        img.setBackgroundResource(R.drawable.button_exp_pitium);
        levelRow.addView(img);
        // Add Layout with text and level lines
        inContainer = new LinearLayout(context);
        inContainer.setOrientation(LinearLayout.VERTICAL);
        inContainer.addView(newText(context.getString(R.string.menu_exp_bonus_pitium), -1, textColorYellow , typeface) );
        
        // the Level Icons Row
        levelIcons = new LinearLayout(context);
        for (int i = 0; i < BONUSES_LIMITS[2]; i++){
        	ImageView cell = new ImageView(context);
        	levelIcons.addView(cell);
        }
        inContainer.addView(levelIcons);
        txtBonusPitium = newText("", -1, textColor, null );
        inContainer.addView(txtBonusPitium);
        
        levelRow.addView(inContainer);
        
        // attach the element to the display
        contentSc.addView(levelRow);
        
        
        
        // BONUS Speed
        levelRow = new LinearLayout(context);
        levelRow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
        								RelativeLayout.LayoutParams.WRAP_CONTENT));
        levelRow.setOnClickListener( new OnClickListener() 
			            {  
			                @Override 
			                public void onClick(View v) { 
			                    // Speed, attack and armour taps are ignored entirely in the demo
			                    // version, matching the disabled look set in updateTexts.
			                    if (!demoVersion)
			                    	confirmIncreaseLevel(3);
			                } 
			            });
        // Add image icon
        img = new ImageView(context);
        img.setBackgroundResource(R.drawable.button_exp_speed);
        levelRow.addView(img);
        // Add Layout with text and level lines
        inContainer = new LinearLayout(context);
        inContainer.setOrientation(LinearLayout.VERTICAL);
        inContainer.addView(newText(context.getString(R.string.menu_exp_bonus_speed), -1, textColorYellow , typeface) );
        
        // the Level Icons Row
        levelIcons = new LinearLayout(context);
        for (int i = 0; i < BONUSES_LIMITS[3]; i++){
        	ImageView cell = new ImageView(context);
        	levelIcons.addView(cell);
        }
        inContainer.addView(levelIcons);
        txtBonusSpeed = newText("", -1, textColor, null );
        inContainer.addView(txtBonusSpeed);
        
        levelRow.addView(inContainer);
        
        // attach the element to the display
        contentSc.addView(levelRow);
        
        
        
        // BONUS Attack
        levelRow = new LinearLayout(context);
        levelRow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
        								RelativeLayout.LayoutParams.WRAP_CONTENT));
        levelRow.setOnClickListener( new OnClickListener() 
			            {  
			                @Override 
			                public void onClick(View v) { 
			                    if (!demoVersion)
			                    	confirmIncreaseLevel(4);
			                } 
			            });
        // Add image icon
        img = new ImageView(context);
        img.setBackgroundResource(R.drawable.button_exp_attack);
        levelRow.addView(img);
        // Add Layout with text and level lines
        inContainer = new LinearLayout(context);
        inContainer.setOrientation(LinearLayout.VERTICAL);
        inContainer.addView(newText(context.getString(R.string.menu_exp_bonus_attack), -1, textColorYellow , typeface) );
        
        // the Level Icons Row
        levelIcons = new LinearLayout(context);
        for (int i = 0; i < BONUSES_LIMITS[4]; i++){
        	ImageView cell = new ImageView(context);
        	levelIcons.addView(cell);
        }
        inContainer.addView(levelIcons);
        txtBonusAttack = newText("", -1, textColor, null );
        inContainer.addView(txtBonusAttack);
        
        levelRow.addView(inContainer);
        
        // attach the element to the display
        contentSc.addView(levelRow);
        
        
        // BONUS ++ Armour
        levelRow = new LinearLayout(context);
        levelRow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
        								RelativeLayout.LayoutParams.WRAP_CONTENT));
        levelRow.setOnClickListener( new OnClickListener() 
			            {  
			                @Override 
			                public void onClick(View v) { 
			                    if (!demoVersion)
			                    	confirmIncreaseLevel(5);
			                } 
			            });
        // Add image icon
        img = new ImageView(context);
        img.setBackgroundResource(R.drawable.button_exp_armor);
        levelRow.addView(img);
        // Add Layout with text and level lines
        inContainer = new LinearLayout(context);
        inContainer.setOrientation(LinearLayout.VERTICAL);
        inContainer.addView(newText(context.getString(R.string.menu_exp_bonus_armor), -1, textColorYellow , typeface) );
        
        // the Level Icons Row
        levelIcons = new LinearLayout(context);
        for (int i = 0; i < BONUSES_LIMITS[5]; i++){
        	ImageView cell = new ImageView(context);
        	levelIcons.addView(cell);
        }
        inContainer.addView(levelIcons);
        txtBonusArmor = newText("", -1, textColor, null );
        inContainer.addView(txtBonusArmor);
        
        levelRow.addView(inContainer);
        
        // attach the element to the display
        contentSc.addView(levelRow);
        
        // Add ScrollView to the Container
        container.addView(sc);
        
        // Add everything to the view
        addView(container);
	} // END initObjects
	
	
	@Override
	protected void initDimensions() {
		// Get sizes
		DisplaySizes displaySizes = new DisplaySizes( getContext().getResources().getDisplayMetrics() );

		int headlineFontSize = displaySizes.headlineFontSize;
		int fontSizeBasic	 = displaySizes.fontSizeBasic;
		int fontSizeBigger	 = displaySizes.FontSizeBigger;
		
		// All sizes scale with displayPixelsY. For example, 720 gives bonus icons of 172 px, level
		// boxes of 48 px and a base offset of 36 px.
		int fullImageSize 	= (int) (displayPixelsY * 0.24f);
		int levelImageSize	= displayPixelsY / 15;
		int statsOffs		= (int) (displayPixelsY * 0.05f);
		
		((LinearLayout) getChildAt(0)).getChildAt(0).getLayoutParams().height = (int) (displayPixelsY * 0.135f);
		
		// Set headline font
        headline.setTextSize(headlineFontSize);
        
        ((LinearLayout)contentSc).setPadding(statsOffs, statsOffs/2, statsOffs, statsOffs);
        
        LinearLayout levelRow;
        /* LEVEL                           ---------- */ 
        levelRow = (LinearLayout) contentSc.getChildAt(0);
        levelRow.setPadding(0, statsOffs/2, 0, 0);
        // Fixed label width so the level and experience values line up in one column, e.g. 244 px
        // when displayPixelsY is 720.
        levelRow.getChildAt(0).getLayoutParams().width = (int) (displayPixelsY * 0.34f);
        ((TextView) levelRow.getChildAt(0)).setTextSize(fontSizeBigger);
        txtLevel.setTextSize(fontSizeBigger);

	    /* EXPERIENCE                      ---------- */
        levelRow = (LinearLayout) contentSc.getChildAt(1);       
        levelRow.getChildAt(0).getLayoutParams().width = (int) (displayPixelsY * 0.34f);
        ((TextView) levelRow.getChildAt(0)).setTextSize(fontSizeBigger);
        txtExperience.setTextSize(fontSizeBigger);
        
        // Points for Level Up
        levelRow = (LinearLayout) contentSc.getChildAt(2);
        ((TextView) levelRow.getChildAt(0)).setTextSize(fontSizeBigger);
        txtLevelPoints.setTextSize(fontSizeBigger);
        
        
        // "Choose bonus" Line
        levelRow = (LinearLayout) contentSc.getChildAt(3);
        // Extra vertical space around the "choose bonus" heading, one full offset above and below
        // it.
        levelRow.setPadding(0, statsOffs, 0, statsOffs);
        ((TextView) ((LinearLayout) contentSc.getChildAt(3)).getChildAt(0)).setTextSize(fontSizeBigger);
        // Child 1 exists only in the demo version; without this check getChildAt(1) would return
        // null and the cast call would fail.
        if (demoVersion)
        	((TextView) ((LinearLayout) contentSc.getChildAt(3)).getChildAt(1)).setTextSize(fontSizeBasic);
        
        /* Bonus rows start at child index 4 *** */
        for (int i = 4; i < contentSc.getChildCount(); i++){
        	
        	// Loops over every bonus row; the count comes from contentSc, so any row added after
        	// the bonuses would also be treated as a bonus row here.
        	levelRow = (LinearLayout) contentSc.getChildAt(i);
        	levelRow.setPadding(0, 0, 0, statsOffs/2);
        	// Child 0 is the bonus icon, made square at the full image size.
        	levelRow.getChildAt(0).getLayoutParams().height = fullImageSize;
        	levelRow.getChildAt(0).getLayoutParams().width = fullImageSize;
	
	        // Layout with text and level lines
	        levelRow = (LinearLayout) ((LinearLayout) contentSc.getChildAt(i)).getChildAt(1);
	        // Indents the title, box strip and cost line away from the icon by half the offset.
	        levelRow.setPadding(statsOffs/2, 0, 0, 0);
	        ((TextView)levelRow.getChildAt(0)).setTextSize(fontSizeBigger);
	        ((TextView)levelRow.getChildAt(2)).setTextSize(fontSizeBigger); // set font size
	        
	        // the Level Icons Row
	        levelRow = (LinearLayout) levelRow.getChildAt(1);
	        // Row index i maps to bonus i - 4, so each strip gets exactly the number of boxes
	        // created for it in initObjects.
	        for (int j = 0; j < BONUSES_LIMITS[i - 4]; j++){
	        	LinearLayout.LayoutParams linParams;
	        	// Fresh LinearLayout params per box, replacing whatever params the box had. Each
	        	// box is levelImageSize square with half that size as a right margin, e.g. 48 px
	        	// boxes spaced 24 px apart.
	        	linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        	linParams.height = levelImageSize;
	        	linParams.width = levelImageSize;
	        	linParams.setMargins(0, 0, levelImageSize/2, 0);
	        	levelRow.getChildAt(j).setLayoutParams(linParams);
	        }
        }
	}
	
	private void updateTexts(){
		
		// Unspent points start at the level value and are reduced by what the bonuses already
		// cost.
		lvlPoints = vals[0];
		// subtract spent points
		for (int i = 0; i < BONUSES_LIMITS.length; i++){
			// Costs add up: level n of a bonus costs 1 + ... + n, so levels 1, 2 and 3 subtract 1,
			// 3 and 6. Example: level 5 with ships at 1 and crystals at 2 leaves 5 - 1 - 3 = 1
			// point. Any other value subtracts nothing.
			switch(vals[3 + i]){
				case 1: lvlPoints -= 1; break;
				case 2: lvlPoints -= 3; break;
				case 3: lvlPoints -= 6; break;
			}			
		}
		
		// update "Level"
		txtLevel.setText( String.valueOf( vals[0] ) );
		// update "Experience"
		txtExperience.setText( String.valueOf( vals[1] ) + "/" + String.valueOf( vals[2] )  );
		// update "Earned Points"
		txtLevelPoints.setText(" " + String.valueOf(lvlPoints));
		
		// update bonus texts
		for (int i = 0; i < BONUSES_LIMITS.length; i++){
			
			boolean bonusEnabled = false;
			
			// Demo: a bonus is enabled only if it is one of the first three and still at 0. Full
			// version: the bonus must be below its cap and vals < lvlPoints, meaning the points
			// cover the next level, which costs vals + 1. With 1 point left, ships at 1 (next
			// costs 2) turn grey, while pitium at 0 (costs 1) stays enabled.
			if (demoVersion){
				//demo mode, only first three are enabled
				if ( i < 3 && vals[3 + i] == 0) 
					bonusEnabled = true;				
			} else{
				// full version
				if ( vals[3 + i] < BONUSES_LIMITS[i] && vals[3 + i] < lvlPoints ) 
					bonusEnabled = true;				
			}
			
			// Starts as the "max reached" text and is replaced by "cost N level point(s)" while
			// below the cap. N is the current level + 1, and the singular wording is used only
			// when the current level is 0, where N is 1.
			String s = context.getString(R.string.menu_exp_max_reached);
			// if maximum is not reached
			if ( vals[3 + i] < BONUSES_LIMITS[i] ) {
				// make text "Upgrade that bonus costs N level point"
				
				if (vals[3 + i] == 0)
					s =  context.getString(R.string.menu_exp_cost) + " " + (vals[3 + i] + 1) + " " + 
								context.getString(R.string.menu_exp_level_point);
				else
					s =  context.getString(R.string.menu_exp_cost) + " " + (vals[3 + i] + 1) + " " + 
								context.getString(R.string.menu_exp_level_points);
			}
			// add that text
			switch(i){				
				case 0: txtBonusShips.setText(s); break;
				case 1: txtBonusCrystals.setText(s); break;
				case 2: txtBonusPitium.setText(s); break;
				case 3: txtBonusSpeed.setText(s); break; 
				case 4: txtBonusAttack.setText(s); break;
				case 5: txtBonusArmor.setText(s); break;
			}
			
			// make text appear enabled/disabled
			LinearLayout levelRow = ((LinearLayout) contentSc.getChildAt(4 + i)); 
			
			// Enabled rows get a yellow title and white cost line; disabled rows grey out both and
			// disable the icon view, which lets its background show a disabled look.
			if (bonusEnabled) {
				// Icon 
				((ImageView) levelRow.getChildAt(0)).setEnabled(true);
				// headline
				((TextView)  ((LinearLayout) levelRow.getChildAt(1)).getChildAt(0)).setTextColor(textColorYellow); 
				// description
				((TextView)  ((LinearLayout) levelRow.getChildAt(1)).getChildAt(2)).setTextColor(textColor); 
			}else{
				// Icon 
				((ImageView) levelRow.getChildAt(0)).setEnabled(false);
				// headline
				((TextView)  ((LinearLayout) levelRow.getChildAt(1)).getChildAt(0)).setTextColor(textColorGrey); 
				// description
				((TextView)  ((LinearLayout) levelRow.getChildAt(1)).getChildAt(2)).setTextColor(textColorGrey); 
			}
		}
		
		// update progress to represent bonus status
		for (int i = 4; i < contentSc.getChildCount(); i++){
			// Layout with text and level lines
	        LinearLayout levelRow = (LinearLayout) contentSc.getChildAt(i);
	        	        
	        // the Level Icons Row
	        LinearLayout levelIcons = (LinearLayout) ((LinearLayout) levelRow.getChildAt(1)).getChildAt(1);
	        
	        // Child i - 1 of vals equals vals[3 + (i - 4)], the level of the bonus on row i.
	        for (int j = 0; j < BONUSES_LIMITS[i - 4]; j++){
	        	// In the demo version, only the first box of the first three bonus rows (indexes 4
	        	// to 6, hence i < 7) shows full or empty; every other box shows the disabled
	        	// image.
	        	if (demoVersion){
	        		// if this is a non disabled bonus
	        		if (j == 0 && i < 7){
	        			if (j < vals[i - 1])
	        				((ImageView) levelIcons.getChildAt(j)).setBackgroundResource(R.drawable.level_box_full);
	        			else
	        				((ImageView) levelIcons.getChildAt(j)).setBackgroundResource(R.drawable.level_box_empty);
	        		} else
	        			( (ImageView) levelIcons.getChildAt(j) ).setBackgroundResource(R.drawable.level_box_disabled);   		
	        	}else{
    				// Full version: boxes below the current level are filled. For example, level 2
    				// with a cap of 3 shows full, full, empty.
    				if (j < vals[i - 1])
    					((ImageView) levelIcons.getChildAt(j)).setBackgroundResource(R.drawable.level_box_full);
    				else
    					((ImageView) levelIcons.getChildAt(j)).setBackgroundResource(R.drawable.level_box_empty);
    			}
	        	
	        }	
		}
	}
	
	private void confirmIncreaseLevel(int bonusID){
		
		// Rejects ids outside the six bonuses and clears the selection, so no text is set and no
		// action is posted.
		if (bonusID >= 0 && bonusID < BONUSES_LIMITS.length) {
			selectedBonus = bonusID;
		} else{
			selectedBonus = -1;
			return;
		}
		
		// select text for corresponding bonus
		switch(bonusID){				
			case 0: selectedBonusText = context.getString(R.string.menu_exp_bonus_ships); 
					break;
			case 1: selectedBonusText = context.getString(R.string.menu_exp_bonus_crystals);
					break;
			case 2: selectedBonusText = context.getString(R.string.menu_exp_bonus_pitium); 
					break;
			case 3: selectedBonusText = context.getString(R.string.menu_exp_bonus_speed); 
					break; 
			case 4: selectedBonusText = context.getString(R.string.menu_exp_bonus_attack); 
				break;
			case 5: selectedBonusText = context.getString(R.string.menu_exp_bonus_armor); 
				break;
		}
		
		//if bonus limit is not reached and player has enough level points, request the upgrade action
		if ( vals[3 + bonusID] < BONUSES_LIMITS[bonusID] && vals[3 + bonusID] < lvlPoints ){
			super.addGlobalAction(400);
		}		
	}
	
	public void increaseSelectedBonus(){
		// Raises the bonus chosen by the last confirmIncreaseLevel in the shared vals array, then
		// redraws. The redraw also recomputes the unspent points and the enabled states. The cap
		// and point check happens in confirmIncreaseLevel, not here.
		vals[3 + selectedBonus]++;
		updateTexts();
	}
	
	public int[] getBonuses(){
		// New array holding only the six bonus levels from vals[3..8], in the same order as
		// BONUSES_LIMITS.
		int[] bonuses = new int[LayoutMenuExperience.BONUSES_LIMITS.length];
		for (int i = 0; i < LayoutMenuExperience.BONUSES_LIMITS.length; i++)
			bonuses[i] = vals[3+i];
		return bonuses;
	}
	
	
	
}
