/*
 * Builds a bottom game panel with three columns: a status column showing the day and two resource
 * counts, a row of three speed toggle buttons, and a fighter and factory status column. The
 * constructor creates and nests the views, onSizeChanged sizes them from the panel's width and
 * height and then marks the panel initialized, and updateStatusBar refreshes the numbers once that
 * has happened and a player is set. The click handlers, setGameSpeed and setBarEnabled all share
 * selectedSpeed and redraw the buttons through updateSpeedButtons. onSizeChanged finds views by
 * child index, so the order of the addView calls in the constructor must be kept.
 */
package com.weldetec.starcolonies;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.weldetec.frameworkstarcolonies.R;
import com.weldetec.starcolonies.units.DisplaySizes;
import com.weldetec.starcolonies.units.Player;

public class LayoutPausePlay extends LinearLayout{
	
	private LinearLayout layPlay;
	private ToggleButton butPause;
	private ToggleButton butPlay;
	private ToggleButton butFast;
	
	private TextView fightersCount;
	private TextView fightersMax;
	private ImageView factoryIcon;
	private TextView fightersInProgress;
	
	/**
	 * Speed 0 is pause, 1 is play and 2 is fast. Other values are ignored by updateSpeedButtons,
	 * which then leaves the buttons as they are.
	 */
	public int selectedSpeed = 0;
	/**
	 * Speed saved while the bar is disabled. -1 means nothing is saved.
	 */
	public int prevSelectedSpeed = -1;
	
	private TextView dayCounter;
	
	private TextView count1;
	private TextView count2;
	
	private ImageView iconAlert;
	
	/**
	 * Runs from 0 to 6, one step per updateStatusBar call. Values 0 to 2 are the "on" phase of a
	 * blink and 3 to 6 the "off" phase.
	 */
	private int blinkingCounter = 0;
	
	/**
	 * Set only at the end of onSizeChanged. Until then updateStatusBar changes only the day text.
	 */
	private boolean viewInitialized = false;
	
	private Player player;
	
	private Typeface tf;
	
	public LayoutPausePlay(Context context) {
		super(context);
		
		setBackgroundResource(R.drawable.bottom_panel);
		
		int textColor = getResources().getColor(R.color.text_color_white);
		
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/CEEURON.TTF");
			
		LinearLayout l;
		LinearLayout lin;
		
		TextView txt;
		
		// status bar (days, resources count)
		l = new LinearLayout(context);	
		RelativeLayout.LayoutParams param =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		l.setLayoutParams(param);
		l.setOrientation(LinearLayout.VERTICAL);
		
		lin = new LinearLayout(context);	
		
		txt = new TextView(context);
		txt.setText(R.string.game_day);
		txt.setTextColor(textColor);
		txt.setTypeface(tf);
		
		lin.addView(txt);
		
		dayCounter = new TextView(context);
		dayCounter.setText("");
		dayCounter.setTextColor(textColor);
		dayCounter.setTypeface(tf);
		lin.addView(dayCounter);
		
		l.addView(lin);
		
		lin = new LinearLayout(getContext());
		final ImageView img = new ImageView(getContext());
		img.setBackgroundResource(R.drawable.resource_crystal);
		img.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		lin.addView(img);
		count1 = new TextView(getContext());
		count1.setText("0");
		count1.setTextColor(textColor);
		lin.addView(count1);
		l.addView(lin);
		
		lin = new LinearLayout(getContext());
		final ImageView img1 = new ImageView(getContext());
		img1.setBackgroundResource(R.drawable.resource_pitium);
		img1.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		lin.addView(img1);
		count2 = new TextView(getContext());
		count2.setText("0");
		count2.setTextColor(textColor);
		lin.addView(count2);
		l.addView(lin);
		// The status column is child 0. onSizeChanged reads its rows by index: 0 is the day row, 1
		// the crystal row and 2 the pitium row, each with the icon or label at 0 and the text at
		// 1.
		addView(l);
	
		
		// play buttons
		layPlay = new LinearLayout(context);	
		param =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layPlay.setLayoutParams(param);
		
		butPause = new ToggleButton(context);
		butPause.setBackgroundResource(R.drawable.button_pause);
		butPause.setTextOff("");
		butPause.setTextOn("");
		butPause.setText("");
		
		// A click only records the speed. updateSpeedButtons then overwrites whatever checked
		// state the ToggleButton toggled to itself.
		butPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedSpeed = 0;
				updateSpeedButtons();
			}
		});
		
		layPlay.addView(butPause);
		
		
		butPlay = new ToggleButton(context);
		butPlay.setBackgroundResource(R.drawable.button_play);
		butPlay.setTextOff("");
		butPlay.setTextOn("");
		butPlay.setText("");
		
		butPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedSpeed = 1;
				updateSpeedButtons();
			}
		});
		
		layPlay.addView(butPlay);
		
		
		butFast = new ToggleButton(context);
		butFast.setBackgroundResource(R.drawable.button_fast);
		butFast.setTextOff("");
		butFast.setTextOn("");
		butFast.setText("");
		
		butFast.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedSpeed = 2;
				updateSpeedButtons();
			}
		});
		
		layPlay.addView(butFast);		
		// The button row is child 1 of the panel.
		addView(layPlay);
		
	
		// factory status
		LinearLayout lin1;
		
		lin1 = new LinearLayout(context);
		lin1.setOrientation(LinearLayout.VERTICAL);
		
		l = new LinearLayout(context);
		iconAlert = new ImageView(context);
		iconAlert.setBackgroundResource(R.drawable.alert_symbol);
		iconAlert.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		l.addView(iconAlert);
		lin1.addView(l);
		
		
		l = new LinearLayout(context);
		
		ImageView img2 = new ImageView(context);
		img2.setBackgroundResource(R.drawable.resource_fighters);		
		l.addView(img2);

		fightersCount = new TextView(getContext());
		fightersCount.setText(" 0");
		fightersCount.setTextColor(textColor);
		l.addView(fightersCount);
		
		txt = new TextView(context);
		txt.setText("/");
		txt.setTextColor(textColor);
		l.addView(txt);
		
		fightersMax = new TextView(getContext());
		fightersMax.setText("0");
		fightersMax.setTextColor(textColor);
		l.addView(fightersMax);		
		lin1.addView(l);
		
		
		l = new LinearLayout(context);	
		factoryIcon = new ImageView(context);
		factoryIcon.setBackgroundResource(R.drawable.planet_notify_factory_can);
		
		l.addView(factoryIcon);
		
		fightersInProgress = new TextView(getContext());
		fightersInProgress.setText(" 0");
		fightersInProgress.setTextColor(textColor);
		l.addView(fightersInProgress);
		lin1.addView(l);
		
		// The fighter column is child 2. Its rows are 0 for the alert icon, 1 for the fighter
		// count (icon, count, "/", max) and 2 for the factory icon and the count in progress.
		addView(lin1);
	}
	
	protected void onSizeChanged (int w, int h, int oldw, int oldh){
		
		// The base font size comes from the display metrics and is recomputed on every resize.
		DisplaySizes fSizes = new DisplaySizes(this.getContext().getResources().getDisplayMetrics());
		int fontSizeBasic = fSizes.fontSizeBasic;
		
		this.getChildAt(0).getLayoutParams().width = w / 4;
		this.getChildAt(0).getLayoutParams().height = w / 8;
		
		int buttonSize = w / 10;		
		// All spacing scales with the width. For w = 800: buttonSize 80, margins (400 - 240) / 8 =
		// 20, and resourceIconSize 800 / 18 = 44. Three buttons take 0.3w of a 0.5w area, so
		// margins is never negative.
		int margins = (w / 2 - buttonSize * 3) / 8;
		int resourceIconSize = w / 18;		
		
		// status
		this.getChildAt(0).getLayoutParams().height = h;
		this.getChildAt(0).setPadding(margins, 0, 0, 0);
	
		LinearLayout l;
		LinearLayout l1;
		LinearLayout l2;
		
		l = (LinearLayout)((LinearLayout)this.getChildAt(0)).getChildAt(0);
		l.setPadding(0, 0, 0, (int)(margins * 0.9f));
		
		((TextView)l.getChildAt(0)).setTextSize(fontSizeBasic);
		dayCounter.setTextSize(fontSizeBasic);
		
		l1 = (LinearLayout)((LinearLayout)this.getChildAt(0)).getChildAt(1);		
		((TextView)l1.getChildAt(1)).setTextSize(fontSizeBasic);
		ImageView img = (ImageView)l1.getChildAt(0);
		img.getLayoutParams().height = resourceIconSize;
		img.getLayoutParams().width = resourceIconSize;
		
		l2 = (LinearLayout)((LinearLayout)this.getChildAt(0)).getChildAt(2);
		((TextView)l2.getChildAt(1)).setTextSize(fontSizeBasic);
		ImageView img1 = (ImageView)l2.getChildAt(0);
		img1.getLayoutParams().height = resourceIconSize;
		img1.getLayoutParams().width = resourceIconSize;
		
		// play
		layPlay.getLayoutParams().width = w / 2;
		layPlay.getLayoutParams().height = h;	
		// The top padding of a third of the height pushes the buttons toward the bottom edge of
		// the panel.
		layPlay.setPadding(margins * 2, (int)(h / 3f), margins, 0);	
		
		LayoutParams linParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Pause gets a full left margin and half margins between buttons, while Fast has no right
		// margin, so the three buttons sit as one group.
		linParams.setMargins(margins, 0, margins / 2, 0);
		linParams.width = buttonSize;
		linParams.height = buttonSize;
		butPause.setLayoutParams(linParams);
		
		linParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linParams.setMargins(margins / 2, 0, margins / 2, 0);
		linParams.width = buttonSize;
		linParams.height = buttonSize;		
		butPlay.setLayoutParams(linParams);
		
		linParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linParams.setMargins(margins / 2, 0, 0, 0);
		linParams.width = buttonSize;
		linParams.height = buttonSize;
		butFast.setLayoutParams(linParams);	
		
		// fighter
		this.getChildAt(2).setPadding(margins / 3, 0, 0, 0);
		((LinearLayout)this.getChildAt(2)).getChildAt(0).getLayoutParams().height = (int)(w * 0.05f);
		
		iconAlert.getLayoutParams().height = (int)(w * 0.05f);
		iconAlert.getLayoutParams().width = (int)(w * 0.08f);
		
		l2 = (LinearLayout)((LinearLayout)this.getChildAt(2)).getChildAt(1);
		l2.setPadding(0, (int)(margins * 0.95f), 0, 0);
		
		l2.getChildAt(0).getLayoutParams().width = resourceIconSize;
		l2.getChildAt(0).getLayoutParams().height = resourceIconSize;
		fightersCount.setTextSize(fontSizeBasic);
		((TextView)l2.getChildAt(2)).setTextSize(fontSizeBasic);
		fightersMax.setTextSize(fontSizeBasic);
		
		l2 = (LinearLayout)((LinearLayout)this.getChildAt(2)).getChildAt(2);		
		l2.getChildAt(0).getLayoutParams().width = resourceIconSize;
		l2.getChildAt(0).getLayoutParams().height = resourceIconSize;
		fightersInProgress.setTextSize(fontSizeBasic);
				
		// Draws the checked states once the buttons have their final sizes, then opens
		// updateStatusBar for full updates.
		updateSpeedButtons();
		viewInitialized = true;
	}
	
	/**
	 * The player may stay null. updateStatusBar then shows only the day.
	 */
	public void setPlayer(Player p){
		player = p;
	}
	
	/**
	 * The selected speed's button is unchecked and the other two are checked, so the drawables
	 * presumably show the active button in their unchecked state.
	 */
	private void updateSpeedButtons(){
		switch (selectedSpeed) {
		case 0:
			butPause.setChecked(false);
			butPlay.setChecked(true);
			butFast.setChecked(true);
			break;
		case 1:
			butPause.setChecked(true);
			butPlay.setChecked(false);
			butFast.setChecked(true);
			break;
		case 2:
			butPause.setChecked(true);
			butPlay.setChecked(true);
			butFast.setChecked(false);
			break;
		}
	}
	
	/**
	 * Each call advances the shared blink counter once, so both icons blink on a cycle of seven
	 * calls: three "on" and four "off". The alert icon shows during the "on" phase only while the
	 * player is attacked. The factory icon alternates only when nothing is being built, at least
	 * one factory works and fighters are below housing capacity. For example, with 0 in progress,
	 * 1 factory working and 3 of 5 fighters, it shows "can" on calls 0 to 2 and "active" on calls
	 * 3 to 6.
	 */
	public void updateStatusBar(int day){
		dayCounter.setText(" " + day);
		if (viewInitialized){
			if (player!=null){
				// resource 0: crystals, resource 1: pitium
				count1.setText(" " + player.getResourceIdCount(0));
				count2.setText(" " + player.getResourceIdCount(1));
				if (player.attacked){
					if (blinkingCounter<3){
						iconAlert.setVisibility(View.VISIBLE);
					}else{
						iconAlert.setVisibility(View.INVISIBLE);
					}
				}else{
					iconAlert.setVisibility(View.INVISIBLE);
				}
				
				fightersCount.setText(" " + player.fightersCountTotal);
				fightersMax.setText("" + player.housingCapacityMax);
				fightersInProgress.setText(" " + player.fightersCountInProgress);
				if (player.fightersCountInProgress == 0 && player.factoriesWorking > 0 && player.fightersCountTotal < player.housingCapacityMax){
					if (blinkingCounter<3){
						factoryIcon.setBackgroundResource(R.drawable.planet_notify_factory_can);
					}else{
						factoryIcon.setBackgroundResource(R.drawable.planet_notify_factory_active);
					}
				}else{
					factoryIcon.setBackgroundResource(R.drawable.planet_notify_factory_can);
				}
				blinkingCounter ++;
				// After the call at 6 the counter becomes 7 and resets here, which restarts the
				// cycle.
				if (blinkingCounter>6){blinkingCounter = 0;}
			}
		}
	}
	
	/**
	 * Disabling forces pause and greys out Play and Fast, while Pause stays usable. The current
	 * speed is saved only if Play was still enabled, so a second disable call does not overwrite
	 * the saved speed with 0. Enabling restores the saved speed, if any, and clears it.
	 */
	public void setBarEnabled(boolean enabled){
		if (enabled){
			if (prevSelectedSpeed != -1){
				selectedSpeed = prevSelectedSpeed;
			}			
			butPlay.setEnabled(true);
			butFast.setEnabled(true);
			prevSelectedSpeed = -1;
		}else{
			if (butPlay.isEnabled()){
				prevSelectedSpeed = selectedSpeed;
			}
			selectedSpeed = 0;			
			butPlay.setEnabled(false);
			butFast.setEnabled(false);			
		}
		updateSpeedButtons();
	}
	
	/**
	 * Speeds outside 0 to 2 are ignored, which leaves both the state and the buttons unchanged.
	 */
	public void setGameSpeed(int spd){
		if (spd>=0 && spd <= 2){
			selectedSpeed = spd;
			updateSpeedButtons();
		}
	}
	
}
