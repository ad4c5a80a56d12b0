/*
 * Builds the game's main menu as a full-screen relative layout: a centered vertical column of
 * panels and buttons, plus a logo button pinned to the bottom-left corner. Each click reports a
 * numeric code through the inherited setClickedButton, or calls setExitCodeAndExit for the exit
 * button, and most clicks first play the click sound when sounds are on. initObjects creates the
 * views; the constructor then stores its flags, loads the font and sound and calls updateButtons.
 * initDimensions later sizes the children by their fixed index, so it depends on the add order in
 * initObjects. doAllActions runs a 27-tick counter that makes the experience button blink while a
 * new level is waiting.
 */
package com.weldetec.starcolonies;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldetec.frameworkstarcolonies.R;
import com.weldetec.gameframework.SoundManager;
import com.weldetec.gameframework.ViewAbstractRelativeLayout;
import com.weldetec.starcolonies.units.DisplaySizes;

/**
 * The only constructor takes game state as well as a Context, so the view cannot be inflated from
 * XML, and the lint check for that is suppressed.
 */
@SuppressLint("ViewConstructor")
public class LayoutMenuMain extends ViewAbstractRelativeLayout{

    /**
     * Kept as fields because updateButtons and changeBlinkingExperience change them after
     * creation; the other buttons are reached only through initDimensions' child indexes.
     */
    private Button buttonContinue, buttonExperience;
    int textColor, textColorGrey;
    /**
     * continueEnabled greys out and disables Continue, gamePlayEnabled picks code 4 or 9 for the
     * random-map button, and nextLevelWaiting turns on the blinking in doAllActions.
     */
    private boolean continueEnabled = false, gamePlayEnabled = false, nextLevelWaiting = false;

    /**
     * Runs from 0 to 26 and then wraps; values 0–12 pick the blinking background and 13–26 the
     * enabled one.
     */
    private int blinkingCounter = 0;

    private int playerLevel;
    private Typeface tf;
    /**
     * Sound index 0 is the click registered in the constructor, and every playSound(0) call
     * depends on it being the first sound added.
     */
    protected SoundManager soundMan = new SoundManager();

    public LayoutMenuMain(Context context, boolean enableContinueBtn, boolean enableGamePlay,
                          int playerLevel, boolean waitingNextLevel) {
        super(context);
        // initObjects runs before the flags below are assigned, so the Continue color and the
        // experience background it sets come from the fields' current values, not from the
        // arguments.
        initObjects();
        continueEnabled = enableContinueBtn;
        gamePlayEnabled = enableGamePlay;
        nextLevelWaiting = waitingNextLevel;
        this.playerLevel = playerLevel;

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // tf is used only by initDimensions, so that method has to run after this constructor has
        // finished.
        tf = Typeface.createFromAsset(context.getAssets(), "fonts/CEEURON.TTF");
        setBackgroundResource(R.drawable.main_menu_background);

        soundMan.initSounds(context);
        soundMan.addSound(getResources().getIdentifier("click_button","raw",
                context.getPackageName()),0.75f, 0.75f); // 0) Button touched

        // Reapplies the Continue text color from the now-assigned continueEnabled and appends the
        // player level to the experience label.
        updateButtons();
    } // END CONSTRUCTOR

    protected void initObjects(){
        LinearLayout linearLayout = new LinearLayout(context);
        textColor = getResources().getColor(R.color.text_color_white);
        textColorGrey = getResources().getColor(R.color.text_color_grey);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams linearLayoutParams;
        linearLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only horizontal centering is set; the column's vertical position comes from the top
        // padding set in initDimensions.
        linearLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        linearLayout.setLayoutParams(linearLayoutParams);

        //1
        ImageButton upperPannel = new ImageButton(context);
        upperPannel.setBackgroundResource(R.drawable.panel_top);
        linearLayout.addView(upperPannel);

        //2
        buttonContinue = new Button(context);
        buttonContinue.setText(context.getText(R.string.main_menu_continue));
        buttonContinue.setBackgroundResource(R.drawable.button_main_menu);
        if (continueEnabled){
            buttonContinue.setTextColor(textColor);
        }else{
            buttonContinue.setTextColor(textColorGrey);
        }
        buttonContinue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (soundsEnabled){
                    soundMan.playSound(0);
                }
                // Codes here are 1 (Continue), 3 (new map), 4 or 9 (random map), 5 (experience)
                // and 10 (logo); the code 2 is not used.
                setClickedButton(1);
            }
        });
        linearLayout.addView(buttonContinue);

        //3
        Button buttonNewPlay = new Button(context);
        buttonNewPlay.setText(context.getText(R.string.main_menu_play_map));
        buttonNewPlay.setBackgroundResource(R.drawable.button_main_menu);
        buttonNewPlay.setTextColor(textColor);
        buttonNewPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (soundsEnabled){
                    soundMan.playSound(0);
                }
                setClickedButton(3);
            }
        });
        linearLayout.addView(buttonNewPlay);

        //4
        Button buttonRandomPlay = new Button(context);
        buttonRandomPlay.setText(context.getText(R.string.main_menu_random_map));
        buttonRandomPlay.setBackgroundResource(R.drawable.button_main_menu);
        buttonRandomPlay.setTextColor(textColor);
        buttonRandomPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When gameplay is disabled, the click still reports code 9 instead of 4, but
                // without the click sound.
                if (gamePlayEnabled){
                    if (soundsEnabled){
                        soundMan.playSound(0);
                    }
                    setClickedButton(4);
                }else{
                    setClickedButton(9);
                }
            }
        });
        linearLayout.addView(buttonRandomPlay);

        //5
        buttonExperience = new Button(context);
        buttonExperience.setText(context.getText(R.string.main_menu_your_level));
        if (nextLevelWaiting){
            buttonExperience.setBackgroundResource(R.drawable.menu_button_blinking);
        }else{
            buttonExperience.setBackgroundResource(R.drawable.button_main_menu);
        }

        buttonExperience.setTextColor(textColor);
        buttonExperience.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (soundsEnabled){
                    soundMan.playSound(0);
                }
                setClickedButton(5);
            }
        });
        linearLayout.addView(buttonExperience);

        //6
        ImageButton panelBeforeExit = new ImageButton(context);
        panelBeforeExit.setBackgroundResource(R.drawable.panel_free_insert);
        linearLayout.addView(panelBeforeExit);

        //7
        Button buttonExit = new Button(context);
        buttonExit.setText(context.getText(R.string.main_menu_exit));
        buttonExit.setBackgroundResource(R.drawable.button_main_menu);
        buttonExit.setTextColor(textColor);
        buttonExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (soundsEnabled){
                    soundMan.playSound(0);
                }
                // Exit does not go through setClickedButton; it passes its own code, 999, to the
                // inherited exit call.
                setExitCodeAndExit(999);
            }
        });
        linearLayout.addView(buttonExit);

        //8
        ImageButton lowerPanel = new ImageButton(context);
        lowerPanel.setBackgroundResource(R.drawable.panel_bottom);
        linearLayout.addView(lowerPanel);

        //------------------------------------------------------------------------------------------------//

        this.addView(linearLayout);

        //9 Weldetec logo
        Button buttonWeldetec = new Button(context);
        buttonWeldetec.setBackgroundResource(R.drawable.button_weldetec);
        RelativeLayout.LayoutParams buttonWeldetecParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonWeldetecParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        buttonWeldetecParams.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        buttonWeldetec.setLayoutParams(buttonWeldetecParams);

        buttonWeldetec.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logo click plays no sound, unlike the menu buttons.
                setClickedButton(10);
            }
        });
        this.addView(buttonWeldetec);

    }

    @SuppressWarnings("deprecation")
    protected void initDimensions(){

        DisplaySizes displaySizes;
        displaySizes = new DisplaySizes(getContext().getResources().getDisplayMetrics());
        int headlineFontSizeSmall = displaySizes.headlineFontSizeSmall;

        // All sizes scale with the screen height; with displayPixelsY = 1080, buttons are 810×162,
        // side and bottom padding is 54 and top padding is 135.
        int buttonSizeX = (int) (displayPixelsY * 0.75f);
        int buttonSizeY = (int) (displayPixelsY * 0.15f);
        int paddingBitBig = (int) (displayPixelsY*0.05f);
        int paddingBig = (int) (displayPixelsY * 0.125f);
        this.setPadding(paddingBitBig, paddingBig, paddingBitBig, paddingBitBig);

        // Indexes 0–7 follow the add order in initObjects (top panel, Continue, new map, random
        // map, experience, spacer panel, exit, bottom panel); reordering views there breaks these
        // casts.
        LinearLayout myview = (LinearLayout) this.getChildAt(0);
        myview.getChildAt(0).getLayoutParams().width = buttonSizeX;
        // Keeps the top panel's aspect ratio from the button width, for example 810 × 0.2472 =
        // 200.2, truncated to 200.
        myview.getChildAt(0).getLayoutParams().height = (int) (buttonSizeX * 0.2472f);

        Button myButton;

        myButton = (Button) myview.getChildAt(1);
        myButton.setTextSize(headlineFontSizeSmall);
        myButton.setTypeface(tf);
        myButton.getLayoutParams().width = buttonSizeX;
        myButton.getLayoutParams().height = buttonSizeY;
        // Disabling the view as well as greying its text means its click listener cannot fire
        // while continue is off.
        myButton.setEnabled(continueEnabled);

        myButton = (Button) myview.getChildAt(2);
        myButton.setTextSize(headlineFontSizeSmall);
        myButton.setTypeface(tf);
        myButton.getLayoutParams().width = buttonSizeX;
        myButton.getLayoutParams().height = buttonSizeY;

        myButton = (Button) myview.getChildAt(3);
        myButton.setTextSize(headlineFontSizeSmall);
        myButton.setTypeface(tf);
        myButton.getLayoutParams().width = buttonSizeX;
        myButton.getLayoutParams().height = buttonSizeY;

        myButton = (Button) myview.getChildAt(4);
        myButton.setTextSize(headlineFontSizeSmall);
        myButton.setTypeface(tf);
        myButton.getLayoutParams().width = buttonSizeX;
        myButton.getLayoutParams().height = buttonSizeY;

        ImageButton myPanel = (ImageButton) myview.getChildAt(5);
        myPanel.getLayoutParams().width = buttonSizeX;
        myPanel.getLayoutParams().height = buttonSizeY;

        myButton = (Button) myview.getChildAt(6);
        myButton.setTextSize(headlineFontSizeSmall);
        myButton.setTypeface(tf);
        myButton.getLayoutParams().width = buttonSizeX;
        myButton.getLayoutParams().height = buttonSizeY;

        myPanel = (ImageButton) myview.getChildAt(7);
        myPanel.getLayoutParams().width = buttonSizeX;
        // For 1080 pixels this gives 810 × 0.17 = 137.7, truncated to 137.
        myPanel.getLayoutParams().height = (int) (buttonSizeX * 0.17f);

        Button weldetecInfo = (Button) this.getChildAt(1);

        // With 1080 pixels the logo becomes 324×162, anchored bottom-left by its layout rules.
        weldetecInfo.getLayoutParams().width = (int) (displayPixelsY * 0.3f);
        weldetecInfo.getLayoutParams().height = (int) (displayPixelsY * 0.15f);


    } // End Method

    public void updateButtons(){
        if (continueEnabled){
            buttonContinue.setTextColor(textColor);
        }else{
            buttonContinue.setTextColor(textColorGrey);
        }
        // The label is rebuilt from the string resource each time, so repeated calls do not pile
        // up level numbers; level 7 gives the label followed by " 7".
        buttonExperience.setText(context.getText(R.string.main_menu_your_level) + " " + playerLevel);
    }

    public void changeBlinkingExperience(){

        // The 13 threshold matches the counter values at which doAllActions adds global action 4.
        if (blinkingCounter < 13){
            buttonExperience.setBackgroundResource(R.drawable.menu_button_blinking);
        }else{
            buttonExperience.setBackgroundResource(R.drawable.menu_button_enabled);
        }
    }

    protected void doAllActions(){
        if (nextLevelWaiting){
            // The check comes before the increment, so action 4 is added exactly when the counter
            // enters each half of its cycle.
            if (blinkingCounter == 0 || blinkingCounter == 13){
                addGlobalAction(4);
            }
            blinkingCounter++;
            // At 26 the increment gives 27, which resets to 0, so one full cycle takes 27 calls.
            if (blinkingCounter > 26){blinkingCounter = 0;}
        }

    };

}
