/*
 * Shows the game's left column of buttons (log, research, zoom toggle, menu) with a research
 * progress bar. A click only stores a code in buttonClicked (0 log, 1 research, 2 zoom, 3 menu),
 * which other code reads. onSizeChanged sizes the children by their index, so it depends on the
 * order in which the constructor adds them. updateInfoView reads the Player given by setPlayer, so
 * setPlayer must be called first.
 */
package com.weldetec.starcolonies;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.weldetec.starcolonies.units.BuildingProgressBar;
import com.weldetec.starcolonies.units.Player;

public class LayoutGameLeftPanel extends LinearLayout {
	public int selectedZoom=0;
	private Button butLog;
	private ToggleButton butZoom;
	private Button butResearch;
	private Button butSettings;
	public int buttonClicked=-1;
	private BuildingProgressBar researchProgressBar;
	
	private Player player;
	public LayoutGameLeftPanel(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		ImageView img=new ImageView(context);
		img.setBackgroundResource(com.weldetec.frameworkstarcolonies.R.drawable.sysview_left_panel_1);
		addView(img);
		
		LinearLayout lin=new LinearLayout(context);
		lin.setBackgroundResource(com.weldetec.frameworkstarcolonies.R.drawable.sysview_left_panel_2);
		lin.setOrientation(LinearLayout.VERTICAL);
		
		butLog=new Button(context);		
		butLog.setBackgroundResource(com.weldetec.frameworkstarcolonies.R.drawable.button_log);
		// The log button starts hidden and nothing in this class shows it.
		butLog.setVisibility(GONE);
		butLog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttonClicked=0;
			}
		});
		lin.addView(butLog);
		
		butResearch=new Button(context);
		butResearch.setBackgroundResource(com.weldetec.frameworkstarcolonies.R.drawable.button_research);
		butResearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttonClicked=1;
			}
		});
		lin.addView(butResearch);
		
		researchProgressBar=new BuildingProgressBar(context);
		researchProgressBar.setBackgroundResource(com.weldetec.frameworkstarcolonies.R.color.energy_bar_black);
		researchProgressBar.setDrawingColor(getResources().getColor(com.weldetec.frameworkstarcolonies.R.color.text_color_white));
		lin.addView(researchProgressBar);
		
		butZoom=new ToggleButton(context);
		butZoom.setBackgroundResource(com.weldetec.frameworkstarcolonies.R.drawable.button_zoom);
		butZoom.setTextOff("");
		butZoom.setTextOn("");
		butZoom.setText("");
		butZoom.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttonClicked=2;				
			}
		});
		lin.addView(butZoom);
		
		butSettings=new Button(context);
		butSettings.setBackgroundResource(com.weldetec.frameworkstarcolonies.R.drawable.button_menu);
		butSettings.setText("");
		butSettings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttonClicked=3;
			}
		});
		lin.addView(butSettings);
		
		
		addView(lin);
		ImageView img1=new ImageView(context);
		img1.setBackgroundResource(com.weldetec.frameworkstarcolonies.R.drawable.sysview_left_panel_3);
		addView(img1);
	}
	
	public void setPlayer(Player p){
		player=p;
	}

	/**
	 * Reads the toggle's own checked state; selectedZoom is not changed here.
	 */
	public boolean getZoomedIn() {
		return butZoom.isChecked();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// For example, with w=100: top image 29, button padding 10, spacing 20, buttons 75 square.
		int topHeight=(int) (w*0.29f);
		int marginsOfButton=w/10;
		int marginButton=w/5;
		int sizeButtons=(int) ((7.5f*w)/10);
		
		
		getChildAt(0).getLayoutParams().height=topHeight;
		getChildAt(0).getLayoutParams().width=w;
		LinearLayout lin=(LinearLayout) getChildAt(1);
		View l=lin.getChildAt(0);
		LinearLayout.LayoutParams linParams=(LinearLayout.LayoutParams)l.getLayoutParams();
		linParams.width=sizeButtons;
		linParams.height=sizeButtons;
		l.setPadding(marginsOfButton,marginsOfButton,marginsOfButton,marginsOfButton);
		
		// Child indexes follow the order of adding: 0 log, 1 research, 2 progress bar, 3 zoom, 4
		// menu.
		l=lin.getChildAt(1);
		linParams=(LinearLayout.LayoutParams)l.getLayoutParams();
		linParams.width=sizeButtons;
		linParams.height=sizeButtons;
		l.setPadding(marginsOfButton,marginsOfButton,marginsOfButton,marginsOfButton);
		
		l=lin.getChildAt(2);
		linParams=(LinearLayout.LayoutParams)l.getLayoutParams();
		linParams.width=sizeButtons;
		// The bar is half a spacing tall, with half a spacing above it; for w=100 it is 10 tall
		// with a 10 margin.
		linParams.height=marginButton/2;
		linParams.setMargins(0, marginButton/2, 0, 0);
		l.setPadding(marginsOfButton,marginsOfButton,marginsOfButton,marginsOfButton);
		
		l=lin.getChildAt(3);
		linParams=(LinearLayout.LayoutParams)l.getLayoutParams();
		linParams.width=sizeButtons;
		linParams.height=sizeButtons;
		linParams.setMargins(0, marginButton/2, 0, 0);
		l.setPadding(marginsOfButton,marginsOfButton,marginsOfButton,marginsOfButton);
		
		l=lin.getChildAt(4);
		linParams=(LinearLayout.LayoutParams)l.getLayoutParams();
		linParams.width=sizeButtons;
		linParams.height=sizeButtons;
		linParams.setMargins(0, marginButton, 0, 0);
		l.setPadding(marginsOfButton,marginsOfButton,marginsOfButton,marginsOfButton);
				
		getChildAt(2).getLayoutParams().height=(int) (topHeight*1.3f);
		getChildAt(2).getLayoutParams().width=w;
	}
	
	public void updateInfoView(){
		// With no research power the button is disabled and the bar keeps its last value.
		if(player.researchPower>0){
			butResearch.setEnabled(true);
			researchProgressBar.setProgress(player.researches.getResearchProgressPercent());
			researchProgressBar.invalidate();
		}
		else
			butResearch.setEnabled(false);
		
	}
}
