/*
 * Builds a full-screen campaign selection menu: a banner headline above a scrolling column of
 * campaign buttons, each followed by a spacer panel, framed by top and bottom decoration panels.
 * The constructor stores the per-campaign played and total counts and a demo flag, loads the font,
 * and only then calls initObjects, which reads those fields to build labels and decide which
 * buttons are enabled. initDimensions sizes the same views from displayPixelsY and the display
 * metrics, so it depends on the child order that initObjects creates. Each button click passes a
 * fixed number to setClickedButton.
 */
package com.weldetec.starcolonies;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldetec.frameworkstarcolonies.R;
import com.weldetec.gameframework.SoundManager;
import com.weldetec.gameframework.ViewAbstractRelativeLayout;
import com.weldetec.starcolonies.units.DisplaySizes;

public class LayoutMenuCampaigns extends ViewAbstractRelativeLayout {

	/**
	 * Totals per campaign, read at indices 0 to 4 in the order basic, robots, new home, ancient,
	 * battle, so the array needs at least five entries or building the labels throws.
	 */
	private int[] campaignsTotal;
	/**
	 * Played counts in the same index order as campaignsTotal, shown before the slash in each
	 * label.
	 */
	private int[] campaignsPlayed;
	/**
	 * When true, every button except the basic one is disabled and greyed, and its spacer panel
	 * gets a centered "full version only" label.
	 */
	private boolean demoVersion;
	
	/**
	 * Filled from resources in initObjects and used for enabled button text and the headline.
	 */
	int textColor;
	int textColorGrey;

	private TextView headline;
	private LinearLayout contentSc;
	private Typeface tf;
	
	/**
	 * Each menu owns its own sound manager, set up at the end of the constructor.
	 */
	protected SoundManager soundMan = new SoundManager();
	
	public LayoutMenuCampaigns(Context context, int[] campaigns, int[] campaignsTot, boolean demo) {
		super(context);

		// These fields must be set before initObjects runs, because it reads them to build the
		// button labels, and the typeface for its texts.
		campaignsTotal = campaignsTot;
		// Stored without copying, so later changes to the caller's array are not reflected unless
		// the labels are rebuilt.
		campaignsPlayed = campaigns;
		demoVersion = demo;
		
		// get typeface style
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/CEEURON.TTF");

		// Called after the font is loaded because every newText call inside initObjects takes tf.
		initObjects();
		
		// set layout
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		// set background
		setBackgroundResource(R.drawable.main_menu_background);
		
		// init sounds
		soundMan.initSounds(context);
		// getIdentifier looks the click sound up by name in the raw resources and returns 0 if it
		// is absent; both volume arguments are 0.75.
		soundMan.addSound(this.getResources().getIdentifier(
				"click_button", "raw", context.getPackageName()), 0.75f, 0.75f);
		
	}

	@Override
	protected void initObjects() {
		
		// get colors
		Resources res = getResources();
		// The colors are fetched first because the headline and every button below use them.
		textColor = res.getColor(R.color.text_color_white);
		textColorGrey = res.getColor(R.color.text_color_grey);
		
		// main vertical layout
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundResource(R.color.bckg_blue_transparent);
		mainLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		// main layer relative
		RelativeLayout bannerLayout = new RelativeLayout(context);
		bannerLayout.setBackgroundResource(R.drawable.top_banner_random);

		// title
		headline = newText(
				context.getString(R.string.menu_campaigns_headline),
				-1, textColor, tf);

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The -1 argument is RelativeLayout.TRUE, which centers the headline inside the banner.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		headline.setLayoutParams(layoutParams);
		bannerLayout.addView(headline);
		mainLayout.addView(bannerLayout);
		// mainLayout is added as a child here, and initDimensions later reads it back with
		// getChildAt(0) and casts it, so nothing may be added to this view before it.
		addView(mainLayout);
		
		// scroll view
		ScrollView sc = new ScrollView(context);
		// contentSc holds every menu row in order: top panel, then alternating button and spacer
		// pairs, then bottom panel, for 14 children in all, which is the order initDimensions
		// assumes.
		contentSc = new LinearLayout(context);
		contentSc.setOrientation(LinearLayout.VERTICAL);
		sc.addView(contentSc);
		mainLayout.addView(sc);
		
		// top panel
		LinearLayout topPanel = new LinearLayout(context);
		topPanel.setBackgroundResource(R.drawable.menu_panel_top_clear);
		// Index 0 of contentSc, which initDimensions treats as the top panel.
		contentSc.addView(topPanel);
		
		// menu buttons
		Button basicButton = new Button(context);
		// The label is the campaign name followed by played and total, for example "<name> (2/10)"
		// when campaignsPlayed[0] is 2 and campaignsTotal[0] is 10.
		basicButton.setText(context.getText(R.string.menu_campaigns_basic)
													+ " ("
													+ String.valueOf(campaignsPlayed[0]) + "/"
													+ campaignsTotal[0] + ")");
		basicButton.setBackgroundResource(R.drawable.button_main_menu);
		basicButton.setTextColor(textColor);
		basicButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The campaign buttons report 1 to 5 in menu order, while the card button reports
				// 0.
				setClickedButton(1);
			}
		});
		contentSc.addView(basicButton);
		
		// An empty spacer stays short in initDimensions because it has no child.
		RelativeLayout panelBasic = new RelativeLayout(context);
		panelBasic.setBackgroundResource(R.drawable.panel_free_insert);
		contentSc.addView(panelBasic);
		
		basicButton = new Button(context);
		basicButton.setText(context.getText(R.string.menu_campaigns_robots)
				+ " ("
				+ String.valueOf(campaignsPlayed[1]) + "/"
				+ campaignsTotal[1] + ")");
		basicButton.setBackgroundResource(R.drawable.button_main_menu);
		basicButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setClickedButton(2);
			}
		});
		// full version only
		if (demoVersion) {
			// A disabled button ignores clicks, so its listener cannot fire in the demo.
			basicButton.setEnabled(false);
			basicButton.setTextColor(textColorGrey);
		}
		else 
			basicButton.setTextColor(textColor);
		
		contentSc.addView(basicButton);
		
		RelativeLayout panelRobots = new RelativeLayout(context);
		panelRobots.setBackgroundResource(R.drawable.panel_free_insert);
		// full version only
		if (demoVersion) {
			LayoutParams layParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			// Adding this label makes the spacer non-empty, which initDimensions uses to give it
			// half a button height instead of a tenth.
			TextView fullVersionOnly = newText(
					context.getString(R.string.menu_campaigns_full_only),
					-1, textColorGrey, tf);
			fullVersionOnly.setLayoutParams(layParams);
			panelRobots.addView(fullVersionOnly);
		}
		contentSc.addView(panelRobots);
		
		basicButton = new Button(context);
		// Same label pattern as above, using index 2 of both count arrays.
		basicButton.setText(context.getText(R.string.menu_campaigns_new_home)
				+ " ("
				+ String.valueOf(campaignsPlayed[2]) + "/"
				+ campaignsTotal[2] + ")");
		basicButton.setBackgroundResource(R.drawable.button_main_menu);
		basicButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setClickedButton(3);
			}
		});
		// full version only
		if (demoVersion) {
			basicButton.setEnabled(false);
			basicButton.setTextColor(textColorGrey);
		}
		else 
			basicButton.setTextColor(textColor);
		
		contentSc.addView(basicButton);
		
		RelativeLayout panelNewHome = new RelativeLayout(context);
		panelNewHome.setBackgroundResource(R.drawable.panel_free_insert);
		// full version only
		if (demoVersion) {
			LayoutParams layParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			TextView fullVersionOnly = newText(
					context.getString(R.string.menu_campaigns_full_only),
					-1, textColorGrey, tf);
			fullVersionOnly.setLayoutParams(layParams);
			panelNewHome.addView(fullVersionOnly);
		}
		contentSc.addView(panelNewHome);
		
		basicButton = new Button(context);
		// Index 3 of both arrays.
		basicButton.setText(context.getText(R.string.menu_campaigns_ancient)
				+ " ("
				+ String.valueOf(campaignsPlayed[3]) + "/"
				+ campaignsTotal[3] + ")");
		basicButton.setBackgroundResource(R.drawable.button_main_menu);
		basicButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setClickedButton(4);
			}
		});
		// full version only
		if (demoVersion) {
			basicButton.setEnabled(false);
			basicButton.setTextColor(textColorGrey);
		}
		else 
			basicButton.setTextColor(textColor);
		
		contentSc.addView(basicButton);
		
		RelativeLayout panelAncient = new RelativeLayout(context);
		panelAncient.setBackgroundResource(R.drawable.panel_free_insert);
		// full version only
		if (demoVersion) {
			LayoutParams layParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			TextView fullVersionOnly = newText(
					context.getString(R.string.menu_campaigns_full_only),
					-1, textColorGrey, tf);
			fullVersionOnly.setLayoutParams(layParams);
			panelAncient.addView(fullVersionOnly);
		}
		contentSc.addView(panelAncient);
		
		basicButton = new Button(context);
		// Index 4 is the last count read, which sets the minimum array length.
		basicButton.setText(context.getText(R.string.menu_campaigns_battle)
				+ " ("
				+ String.valueOf(campaignsPlayed[4]) + "/"
				+ campaignsTotal[4] + ")");
		basicButton.setBackgroundResource(R.drawable.button_main_menu);
		basicButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setClickedButton(5);
			}
		});
		// full version only
		if (demoVersion) {
			basicButton.setEnabled(false);
			basicButton.setTextColor(textColorGrey);
		}
		else 
			basicButton.setTextColor(textColor);
		
		contentSc.addView(basicButton);
		
		RelativeLayout panelBattle = new RelativeLayout(context);
		panelBattle.setBackgroundResource(R.drawable.panel_free_insert);
		// full version only
		if (demoVersion) {
			LayoutParams layParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			TextView fullVersionOnly = newText(
					context.getString(R.string.menu_campaigns_full_only),
					-1, textColorGrey, tf);
			fullVersionOnly.setLayoutParams(layParams);
			panelBattle.addView(fullVersionOnly);
		}
		contentSc.addView(panelBattle);
		
		basicButton = new Button(context);
		// Unlike the campaign buttons, this label carries no played/total count.
		basicButton.setText(context.getText(R.string.menu_campaigns_card));
		basicButton.setBackgroundResource(R.drawable.button_main_menu);
		basicButton.setTextColor(textColor);
		basicButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setClickedButton(0);
			}
		});
		// full version only
		if (demoVersion) {
			basicButton.setEnabled(false);
			basicButton.setTextColor(textColorGrey);
		}
		else 
			basicButton.setTextColor(textColor);
		
		contentSc.addView(basicButton);
		
		RelativeLayout panelCard = new RelativeLayout(context);
		panelCard.setBackgroundResource(R.drawable.panel_free_insert);
		// full version only
		if (demoVersion) {
			LayoutParams layParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			TextView fullVersionOnly = newText(
					context.getString(R.string.menu_campaigns_full_only),
					-1, textColorGrey, tf);
			fullVersionOnly.setLayoutParams(layParams);
			panelCard.addView(fullVersionOnly);
		}
		contentSc.addView(panelCard);
		
		// bottom panel
		LinearLayout botPanel = new LinearLayout(context);
		botPanel.setBackgroundResource(R.drawable.panel_bottom);
		// Last child of contentSc, which initDimensions treats as the bottom panel.
		contentSc.addView(botPanel);
	}

	@Override
	protected void initDimensions() {
		
		DisplaySizes fSizes = new DisplaySizes(getContext().getResources()
				.getDisplayMetrics());
		
		int headlineFontSize = fSizes.headlineFontSize;
		int fontSize = fSizes.headlineFontSizeSmall;
		// Every size is a fraction of displayPixelsY; with 720 this gives a button width of 540, a
		// button height of 108 and a margin of 36.
		int buttonWidth = (int)(displayPixelsY*0.75f);
		int buttonHeight = (int)(displayPixelsY*0.15f);
		int marginPadding = (int)(displayPixelsY*0.05f);
		// Equal side padding that centers the buttons; with 720 and 540 it is (720-540)/2 = 90 on
		// each side.
		int scrollWidthPadding = (displayPixelsY - buttonWidth)/2;
		
		LinearLayout mainLayout = (LinearLayout) getChildAt(0);
		RelativeLayout bannerLayout = (RelativeLayout)mainLayout.getChildAt(0);
		// The banner is 13.5% of displayPixelsY, so 720 gives (int)97.2 = 97.
		bannerLayout.getLayoutParams().height = (int)(displayPixelsY*0.135f);
		headline.setTextSize(headlineFontSize);
		contentSc.setPadding(scrollWidthPadding, marginPadding, scrollWidthPadding, marginPadding);
		// Indexes go by position only: the first child is the top panel, the last is the bottom
		// panel, and each child in between is a Button or a RelativeLayout spacer.
		for (int i=0; i< contentSc.getChildCount(); i++) {
			if (i == 0) {
				// top panel
				contentSc.getChildAt(0).getLayoutParams().height = (int)(buttonWidth*0.2472f);
			}
			else if (i > 0 && i < (contentSc.getChildCount()-1)) {
				// Every middle row, button or spacer, gets the button width so the column lines
				// up.
				contentSc.getChildAt(i).getLayoutParams().width = buttonWidth;
				if (contentSc.getChildAt(i) instanceof Button) {
					Button btn = (Button)contentSc.getChildAt(i);
					btn.setTextSize(fontSize);
					// The font is set again here so the buttons use tf, which their creation in
					// initObjects never applied.
					btn.setTypeface(tf);
					btn.getLayoutParams().width = buttonWidth;
					btn.getLayoutParams().height = buttonHeight;
				}
				else if (contentSc.getChildAt(i) instanceof RelativeLayout) {
					// taller spacer when it holds the "full version only" label
					RelativeLayout temp = (RelativeLayout)contentSc.getChildAt(i);
					if (temp.getChildCount() > 0) {
						// A spacer holding the demo label gets half a button height, 54 when the
						// button height is 108.
						contentSc.getChildAt(i).getLayoutParams().height = buttonHeight/2;
					}
					else {
						// An empty spacer gets a tenth of a button height, 10 when the button
						// height is 108 after integer division.
						contentSc.getChildAt(i).getLayoutParams().height = buttonHeight/10;
					}
				}
			}
			else {
				// bottom panel
				contentSc.getChildAt(contentSc.getChildCount()-1).getLayoutParams().height = (int)(buttonWidth*0.1700f);
			}
		}
	}

}
