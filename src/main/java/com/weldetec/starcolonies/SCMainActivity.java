/*
 * Runs the game's screen flow and keeps the player's progress. onCreate loads sound flags, map
 * progress, experience and bonuses from an SdCardSettings store, then looks up the map XML
 * resource ids of five campaigns. setView builds the screen for an id (0 start, 1 main menu, 2
 * game, 3 campaign maps, 4 random game, 5 experience, 6 campaigns, 7 SD card maps, 999 quit), and
 * handlerCallOwnAction reacts to action ids according to the type of the current screen. A game
 * starts only after mapId, loadGame, chosenCampaign, mapSdCardName and gameSettings are set and
 * setView(2) is then called, because that case reads those fields to pick the map XML and build
 * the LayoutGame. Each progress change is written to the settings store and flushed with saveAll,
 * and addPlayerScore turns experience and bonus levels into a level and spendable points.
 */
package com.weldetec.starcolonies;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetec.frameworkstarcolonies.R;
import com.weldetec.gameframework.GlViewFadingClickable;
import com.weldetec.gameframework.MainActivity;
import com.weldetec.starcolonies.units.DisplaySizes;

public class SCMainActivity extends MainActivity {
	private SdCardSettings sDsettings;
	private static final String SYSTEM_SETTINGS_NAME = "Settings";
	public static final String SETTINGS_NAME = "StarColonies_Settings";
	/**
	 * Encodes the map to play: 0 is the tutorial, 1 to 29 basic maps, 30 to 59 robot pack, 60 to
	 * 89 new home, 90 to 119 ancient songs, 120 to 149 battle times, 1000 a random game, and 2000
	 * and up a map from the SD card.
	 */
	private int mapId = 0;
	/**
	 * File name of the chosen SD card map. It is empty for every other kind of map, so each start
	 * path resets it before entering the game.
	 */
	private String mapSdCardName = "";
	/**
	 * Copied from the selected menu entry before its confirm dialog opens, because the dialog's
	 * play button reads this field later to fill gameSettings[5].
	 */
	private int mapDifficulty;	
	/** true = continue the saved game, false = start a new game */
	private boolean loadGame = false;	
	/**
	 * Passed to the main menu, and set either by finishing map 0 with gameEnded == 1 or by
	 * declining the tutorial prompt.
	 */
	private boolean tutorialFinished = false;
	/**
	 * -1 means SD card maps and 0 to 4 select a campaign. The same index picks the campaignsPlayed
	 * slot and the XML id array, both in setView and when a map is started.
	 */
	private int chosenCampaign = -1;
	/**
	 * Progress per campaign, indexed like chosenCampaign. Each value is the map index after the
	 * highest map won in that campaign, and it is handed to the campaign's map list when that list
	 * is built.
	 */
	private int[] campaignsPlayed;
	/**
	 * playerExperienceNextLevel is never stored; addPlayerScore derives it from playerLevel.
	 * playerLevelPoints is the level minus the points already spent on bonuses.
	 */
	private int playerExperience, playerExperienceNextLevel, playerLevel, playerLevelPoints;
	/**
	 * The bonus level of each of the six bonuses. They are copied into gameSettings[6..11] at
	 * every game start, so a change takes effect from the next game on.
	 */
	private int playerBonusFighters, playerBonusCrystals, playerBonusPitium, playerBonusSpeed, playerBonusAttack, playerBonusDefense;
	/** Size, playerRace, ai1, ai2, ai3, Difficulty, then the six player bonuses */
	private int[] gameSettings;
	/**
	 * Map XML resource ids per campaign. The array lengths (6, 6, 7, 7, 10) also serve as the map
	 * counts shown in the campaigns menu.
	 */
	private int[] campaignSingleXmlIds, campaignRoboXmlIds, campaignNewHomeXmlIds, campaignAncientSongsIds, campaignBattleTimesIds;	
	/**
	 * Read in onCreate to choose the settings store and in the options menu to add player entries,
	 * so it must be set before those run.
	 */
	protected boolean debugVersion = false;
	/**
	 * Passed to the experience and campaigns menus.
	 */
	protected boolean demoVersion = true;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // debugVersion is read after super.onCreate, so a value set through setDebugVersion only
        // counts if it was set by this point. The flag chooses which settings name this activity
        // opens.
        if(debugVersion){
        	sDsettings = new SdCardSettings("StarColonies", "Settings_testing", 0);
        }else{
        	sDsettings = new SdCardSettings("StarColonies", "Settings", 1);
        }        
        // musicEnabled and soundsEnabled are inherited fields; every screen built later in setView
        // receives their values.
        musicEnabled = sDsettings.getBoolean("musicEnable", true);
        soundsEnabled = sDsettings.getBoolean("soundsEnable", true);
        
        tutorialFinished = sDsettings.getBoolean("tutorialFinished", false);
        campaignsPlayed = new int[5];
        // The basic campaign defaults to 1 and the others to 0, so the first basic map after the
        // tutorial is open from the start.
        campaignsPlayed[0] = sDsettings.getInt("lastSingleMapPlayed", 1);                
        campaignsPlayed[1] = sDsettings.getInt("lastRoboPackPlayed", 0);
        campaignsPlayed[2] = sDsettings.getInt("lastNewHomePlayed", 0);
        campaignsPlayed[3] = sDsettings.getInt("lastAncSongsPlayed", 0);
        campaignsPlayed[4] = sDsettings.getInt("lastBattleTimesPlayed", 0);
        // Clamps a stored value below 1 up to 1, so the basic campaign never records less progress
        // than its default.
        if(campaignsPlayed[0] < 1) campaignsPlayed[0] = 1;
        
        playerExperience = sDsettings.getInt("playerExperience", 0);     
        playerLevel = sDsettings.getInt("playerLevel", 0);
        playerLevelPoints = sDsettings.getInt("playerLevelPoints", 0);
                        
        playerBonusFighters = sDsettings.getInt("playerBonusFighters", 0);
        playerBonusCrystals = sDsettings.getInt("playerBonusCrystals", 0);
        playerBonusPitium = sDsettings.getInt("playerBonusPitium", 0);
        playerBonusSpeed = sDsettings.getInt("playerBonusSpeed", 0);
        playerBonusAttack = sDsettings.getInt("playerBonusAttack", 0);
        playerBonusDefense = sDsettings.getInt("playerBonusDefense", 0);
        
        // Runs after all bonuses are loaded, because it uses them to recompute
        // playerExperienceNextLevel and playerLevelPoints. It adds no experience.
        addPlayerScore(0);
        
        // get Displaysizes
        DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	displayPixelsX = metrics.heightPixels;
    	displayPixelsY = metrics.widthPixels;
        
    	// Starts as twelve zeros. Each start path then replaces it with a freshly filled array.
    	gameSettings = new int[12];
    	
    	// set map XML Id's
    	campaignSingleXmlIds = new int[6]; 
        // getIdentifier yields 0 when no XML resource of that name exists in the package, so a
        // missing map file appears here as id 0.
        campaignSingleXmlIds[0] = getResources().getIdentifier("map_0_tutorial", "xml", getPackageName());
        campaignSingleXmlIds[1] = getResources().getIdentifier("map_1_single", "xml", getPackageName());
        campaignSingleXmlIds[2] = getResources().getIdentifier("map_2_single", "xml", getPackageName());
        campaignSingleXmlIds[3] = getResources().getIdentifier("map_3_single", "xml", getPackageName());
        campaignSingleXmlIds[4] = getResources().getIdentifier("map_4_single", "xml", getPackageName());
        campaignSingleXmlIds[5] = getResources().getIdentifier("map_5_single", "xml", getPackageName());
        campaignRoboXmlIds = new int[6];
        campaignRoboXmlIds[0] = getResources().getIdentifier("robopack_0", "xml", getPackageName());
        campaignRoboXmlIds[1] = getResources().getIdentifier("robopack_1", "xml", getPackageName());
        campaignRoboXmlIds[2] = getResources().getIdentifier("robopack_2", "xml", getPackageName());
        campaignRoboXmlIds[3] = getResources().getIdentifier("robopack_3", "xml", getPackageName());
        campaignRoboXmlIds[4] = getResources().getIdentifier("robopack_4", "xml", getPackageName());
        campaignRoboXmlIds[5] = getResources().getIdentifier("robopack_5", "xml", getPackageName());
        campaignNewHomeXmlIds = new int[7];
        campaignNewHomeXmlIds[0] = getResources().getIdentifier("new_home_0", "xml", getPackageName());
        campaignNewHomeXmlIds[1] = getResources().getIdentifier("new_home_1", "xml", getPackageName());
        campaignNewHomeXmlIds[2] = getResources().getIdentifier("new_home_2", "xml", getPackageName());
        campaignNewHomeXmlIds[3] = getResources().getIdentifier("new_home_3", "xml", getPackageName());
        campaignNewHomeXmlIds[4] = getResources().getIdentifier("new_home_4", "xml", getPackageName());
        campaignNewHomeXmlIds[5] = getResources().getIdentifier("new_home_5", "xml", getPackageName());
        campaignNewHomeXmlIds[6] = getResources().getIdentifier("new_home_6", "xml", getPackageName());
        campaignAncientSongsIds = new int[7];
        campaignAncientSongsIds[0] = getResources().getIdentifier("ancient_songs_0", "xml", getPackageName());
        campaignAncientSongsIds[1] = getResources().getIdentifier("ancient_songs_1", "xml", getPackageName());
        campaignAncientSongsIds[2] = getResources().getIdentifier("ancient_songs_2", "xml", getPackageName());
        campaignAncientSongsIds[3] = getResources().getIdentifier("ancient_songs_3", "xml", getPackageName());
        campaignAncientSongsIds[4] = getResources().getIdentifier("ancient_songs_4", "xml", getPackageName());
        campaignAncientSongsIds[5] = getResources().getIdentifier("ancient_songs_5", "xml", getPackageName());
        campaignAncientSongsIds[6] = getResources().getIdentifier("ancient_songs_6", "xml", getPackageName());
        campaignBattleTimesIds = new int[10];
        campaignBattleTimesIds[0] = getResources().getIdentifier("battle_times_0", "xml", getPackageName());
        campaignBattleTimesIds[1] = getResources().getIdentifier("battle_times_1", "xml", getPackageName());
        campaignBattleTimesIds[2] = getResources().getIdentifier("battle_times_2", "xml", getPackageName());
        campaignBattleTimesIds[3] = getResources().getIdentifier("battle_times_3", "xml", getPackageName());
        campaignBattleTimesIds[4] = getResources().getIdentifier("battle_times_4", "xml", getPackageName());
        campaignBattleTimesIds[5] = getResources().getIdentifier("battle_times_5", "xml", getPackageName());
        campaignBattleTimesIds[6] = getResources().getIdentifier("battle_times_6", "xml", getPackageName());
        campaignBattleTimesIds[7] = getResources().getIdentifier("battle_times_7", "xml", getPackageName());
        campaignBattleTimesIds[8] = getResources().getIdentifier("battle_times_8", "xml", getPackageName());
        campaignBattleTimesIds[9] = getResources().getIdentifier("battle_times_9", "xml", getPackageName());
                
        initVariables();
    }
    
    // saves a running game when the activity is paused
	@Override
	public void onPause() {
		// The parent's onPause runs first. Only a running game screen (view id 2 holding a
		// LayoutGame) is saved.
		super.onPause();
		
		if(getCurrentViewId() == 2 
				&& currentView != null
				&& currentView instanceof LayoutGame){ 
			((LayoutGame)currentView).game.saveGame(); 
		}
	}

	// called when usergenerated actions (menu or clicking on view) are done
	@Override
	protected void handlerCallOwnAction(int actionId) {
		// #########  MENU - MAIN ###########
		if(currentView instanceof LayoutMenuMain){
    		// The main-menu block and the blocks below are separate ifs, not else-ifs. A setView
    		// call inside one block can therefore make a later block see the new screen with the
    		// same action id. The ids differ per screen (1 to 4, 100, 200, 300s, 400s, 600s, 700),
    		// so those later switches match nothing.
    		switch (actionId) {
    			case 1: // continue saved game
    				// Resumes the map whose id case 302 stored under map_id. chosenCampaign keeps
    				// its last value here, so setView(2) finds a campaign XML id only if that
    				// value matches the stored map's range.
    				loadGame = true;
    				mapId = sDsettings.getInt("map_id", 0);
    				setView(2);
                    break;
                case 3: // tutorial
                	AlertDialog.Builder alert = new AlertDialog.Builder(this);
                	alert.setTitle(this.getString(R.string.main_menu_play_tut_headline));
                	alert.setMessage(this.getString(R.string.main_menu_play_tut_text));
                	alert.setPositiveButton(this.getString(R.string.main_menu_play_tut_play), new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int whichButton) {
                			// A new game of the tutorial: mapId 0 leads setView(2) into the
                			// LayoutGameTutorial branch.
                			loadGame = false;
                			mapId = 0;
                			setView(2);
                		}
                	});
                	alert.setNegativeButton(this.getString(R.string.main_menu_play_tut_no_play), new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int whichButton) {
                			// Declining marks the tutorial as done and persists that. setView(1)
                			// then rebuilds the main menu so it shows the new state.
                			tutorialFinished = true;
                			sDsettings.setBoolean("tutorialFinished", true);                			
                			sDsettings.saveAll();
                			setView(1);                			
                		}
                	});
                	alert.show();
                    break;
                case 4: // blinking experience
                	((LayoutMenuMain)currentView).changeBlinkingExperience();
                    break;
    		}	    		
    	}
		
		// #########  MENU - SINGLE MAPS ###########
		if(currentView instanceof LayoutMenuSingleMaps){
			LayoutMenuSingleMaps g = (LayoutMenuSingleMaps)currentView;
    		switch (actionId) {
    			case 100: // start selected map
    				// -1 marks "no valid selection". It is replaced below by the tutorial map of
    				// campaign 0.
    				mapId = -1;
    				// Adds the campaign offset to the selected index. For example, campaign 2 with
    				// map 3 selected gives mapId 63, and setView(2) later maps that back to
    				// campaignNewHomeXmlIds[3].
    				switch(chosenCampaign){
    				case 0:
    					if(g.mapSelected >= 0 && g.mapSelected <= campaignSingleXmlIds.length){
    						mapId = g.mapSelected;
    					}
    					break;
    				case 1:
    					if(g.mapSelected >= 0 && g.mapSelected <= campaignRoboXmlIds.length){
    						mapId = 30 + g.mapSelected; // add 30 to the ID to identify it as robopack
    					}
    					break;
    				case 2:
    					if(g.mapSelected >= 0 && g.mapSelected <= campaignNewHomeXmlIds.length){
    						mapId = 60 + g.mapSelected; // add 60 to the ID to identify it as new homes
    					}
    					break;
    				case 3:
    					if(g.mapSelected >= 0 && g.mapSelected <= campaignAncientSongsIds.length){
    						mapId = 90 + g.mapSelected; // add 90 to the ID to identify it as ancient songs
    					}
    					break;
    				case 4:
    					if(g.mapSelected >= 0 && g.mapSelected <= campaignBattleTimesIds.length){
    						mapId = 120 + g.mapSelected; // add 120 to the ID to identify it as battletimes
    					}
    					break;
    				}
    				if(mapId == -1){
    					mapId = 0;
    					chosenCampaign = 0;
    				}
    					
    				// Stored in the field because the play button's listener runs after this
    				// method has returned.
    				mapDifficulty = g.mapDifficulty;
    				
					DisplaySizes dSizes = new DisplaySizes(getResources().getDisplayMetrics());
					// Padding and portrait size scale with displayPixelsY. With 800 pixels the
					// padding is 32 and the portrait is 200 by 200.
					int padding = (int)(displayPixelsY * 0.04f);					
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
                	alert.setTitle(g.mapName);                	
                	LinearLayout lin = new LinearLayout(this);
                	lin.setPadding(padding, padding, padding, padding);
                	ImageView img = new ImageView(this);
                	// Portrait by mapPlayerRace 0, 1 or 2. Any other value leaves the image
                	// without a background.
                	switch(g.mapPlayerRace){
	            	case 0: img.setBackgroundResource(R.drawable.portrait_dispatcher); break;
	            	case 1: img.setBackgroundResource(R.drawable.portrait_dispatcher_octan); break;
	            	case 2: img.setBackgroundResource(R.drawable.portrait_dispatcher_bot); break;
    				}
					int imagePortraitSize = displayPixelsY / 4;
                	LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                	linParams.width = imagePortraitSize;
                	linParams.height = imagePortraitSize;
                	img.setLayoutParams(linParams);
                	lin.addView(img);
                	TextView txt = new TextView(this);
                	txt.setPadding(padding, 0, 0, 0);
                	txt.setTextColor(getResources().getColor(R.color.text_color_white));
                	txt.setText(g.mapDescription);
                	txt.setTextSize(dSizes.fontSizeBasic);
                	lin.addView(txt);                	                	
					alert.setView(lin);
                	alert.setPositiveButton(getString(R.string.menu_single_maps_button_play), new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int whichButton) {
                			loadGame = false;
                			// Cleared so an SD card map picked earlier is not passed along with a
                			// campaign map.
                			mapSdCardName = "";
                			gameSettings = new int[12];
                    		gameSettings[0] = -1; // size -1 indicates, that a premade map/campaign should be played
                    		gameSettings[1] = 0;
                    		gameSettings[2] = 0;
                    		gameSettings[3] = 0;
                    		gameSettings[4] = 0;
                    		gameSettings[5] = mapDifficulty;                    		
                    		gameSettings[6] = playerBonusFighters;
                    		gameSettings[7] = playerBonusCrystals;
                    		gameSettings[8] = playerBonusPitium;
                    		gameSettings[9] = playerBonusSpeed;
                    		gameSettings[10] = playerBonusAttack;
                    		gameSettings[11] = playerBonusDefense;
                    		
                			// game_saved is set to false because a new game replaces the saved
                			// one. The main menu reads this flag to decide whether it offers to
                			// continue.
                			sDsettings.setBoolean("game_saved", false);
                			sDsettings.saveAll();							
							setView(2);
                		}
                	});
                	alert.setNegativeButton(getString(R.string.menu_single_maps_button_close), new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int whichButton) {                			
                		}
                	});
                	alert.show();                	
                    break;		
    		}	    		
    	}
		
		// #########  MENU - RANDOM GAMES ###########
		if(currentView instanceof LayoutMenuRandomGame){
    		switch (actionId) {
    			case 200: // start random game
					LayoutMenuRandomGame g = (LayoutMenuRandomGame)currentView;
					// A random game uses no campaign XML. setView(2) falls back to
					// campaignSingleXmlIds[0] for xmlId, and the map size and opponents come from
					// gameSettings.
					mapId = 1000; // 1000 identifies a skirmish/(semi-)random game
					mapSdCardName = "";
					loadGame = false;
					gameSettings = new int[12];
                	gameSettings[0] = g.mapSize;
                	gameSettings[1] = g.playerRace;
                	gameSettings[2] = g.ai1;
                	gameSettings[3] = g.ai2;
                	gameSettings[4] = g.ai3;
                	gameSettings[5] = g.difficulty;
                	gameSettings[6] = playerBonusFighters;
                	gameSettings[7] = playerBonusCrystals;
                	gameSettings[8] = playerBonusPitium;
                	gameSettings[9] = playerBonusSpeed;
                	gameSettings[10] = playerBonusAttack;
                	gameSettings[11] = playerBonusDefense;
                	
                	// Only the first six settings are stored. setView(4) reads them back to
                	// prefill the random-game menu, while the bonuses always come from the current
                	// fields.
                	sDsettings.setInt("rndSetting0", gameSettings[0]);
					sDsettings.setInt("rndSetting1", gameSettings[1]);
					sDsettings.setInt("rndSetting2", gameSettings[2]);
					sDsettings.setInt("rndSetting3", gameSettings[3]);
					sDsettings.setInt("rndSetting4", gameSettings[4]);
					sDsettings.setInt("rndSetting5", gameSettings[5]);
                	
                	sDsettings.setBoolean("game_saved", false);
					sDsettings.saveAll();
					
					setView(2);
                    break;    			   			
    		}
    	}
		
		// #########  GAME ###########
		if(currentView instanceof LayoutGame){
			LayoutGame l = (LayoutGame)currentView;
    		switch (actionId) {
    			case 300:
    				l.backClicked();
    				break;
    			case 301:
    				l.showDialogs();
    				break;
    			case 302: // back to main menu
    				// Asks before leaving. On yes, the game is saved and map_id and game_saved are
    				// stored, so main menu action 1 can resume it later.
    				AlertDialog.Builder alert = new AlertDialog.Builder(this);
    				alert.setTitle(getString(R.string.game_exit_headline));
                	alert.setMessage(getString(R.string.game_exit_text));
                	alert.setPositiveButton(getString(R.string.button_yes), new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int whichButton) {
                			// This check is repeated inside the listener because the dialog answer
                			// arrives later, when currentView may already be another screen.
                			if(getCurrentViewId() == 2 
                					&& currentView != null
                					&& currentView instanceof LayoutGame){ 
                				((LayoutGame)currentView).game.saveGame();
                				sDsettings.setInt("map_id", mapId);
                				sDsettings.setBoolean("game_saved", true);
                				sDsettings.saveAll();
                				stopMusic();
                			}
                			// The main menu opens on yes even when nothing was saved.
                			setView(1);
                		}
                	});
                	alert.setNegativeButton(getString(R.string.button_no), new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int whichButton) {                			
                		}
                	});
                	alert.show();    				
    				break;
    			case 303:
    				l.updateDialogs();
    				break;
    			case 305:
    				l.showEliminatedDialog();
    				break;
    			case 306:
    				l.showConquerInfoDialog();
    				break;
    			case 307:
    				l.showDefeatInfoDialog();
    				break;
    			// Ends a finished map: it records progress, clears the saved-game flag, adds the
    			// score and returns to the main menu.
    			case 308: // back after map has ended
    				// if Tutorial map was finished
    				int mId = l.game.getMapId();
    				// The tutorial counts as finished only when gameEnded is 1. The value is
    				// persisted by the saveAll below.
    				if(mId == 0 && l.gameEnded == 1){
	                    tutorialFinished = true;
	                    sDsettings.setBoolean("tutorialFinished", tutorialFinished);	                               
	                }
    				if(l.gameEnded == 1){
	    				// After a win, the campaign's next map index is stored if it beats the
	    				// stored one. For example, winning mapId 63 gives 63 + 1 - 60 = 4, which
	    				// replaces lastNewHomePlayed only if that is below 4, so replaying an
	    				// earlier map never lowers progress.
	    				if(mId >= 0 && mId < 30){ // single Map
	                    	int nextMapId = l.game.getMapId() + 1;	                    	
	                    	if(nextMapId > sDsettings.getInt("lastSingleMapPlayed", 1)){
	                        	campaignsPlayed[0] = nextMapId;
	                    		sDsettings.setInt("lastSingleMapPlayed", nextMapId);
	                    	}
	                	} else if(mId >= 30 && mId < 60){ // RoboPacks
	                    	int nextMapId = l.game.getMapId() + 1 - 30;	                    	
	                    	if(nextMapId > sDsettings.getInt("lastRoboPackPlayed", 0)){
	                        	campaignsPlayed[1] = nextMapId;
	                    		sDsettings.setInt("lastRoboPackPlayed", nextMapId);
	                    	}
	                	} else if(mId >= 60 && mId < 90){ // New Homes
	                    	int nextMapId = l.game.getMapId() + 1 - 60;	                    	
	                    	if(nextMapId > sDsettings.getInt("lastNewHomePlayed", 0)){
	                        	campaignsPlayed[2] = nextMapId;
	                    		sDsettings.setInt("lastNewHomePlayed", nextMapId);
	                    	}
	                	} else if(mId >= 90 && mId < 120){ // Ancient Songs
	                    	int nextMapId = l.game.getMapId() + 1 - 90;	                    	
	                    	if(nextMapId > sDsettings.getInt("lastAncSongsPlayed", 0)){
	                        	campaignsPlayed[3] = nextMapId;
	                    		sDsettings.setInt("lastAncSongsPlayed", nextMapId);
	                    	}
	                	} else if(mId >= 120 && mId < 150){ // Battle Times
	                    	int nextMapId = l.game.getMapId() + 1 - 120;	                    	
	                    	if(nextMapId > sDsettings.getInt("lastBattleTimesPlayed", 0)){
	                        	campaignsPlayed[4] = nextMapId;
	                    		sDsettings.setInt("lastBattleTimesPlayed", nextMapId);
	                    	}
	                	}
                	}
                	sDsettings.setBoolean("game_saved", false);
					sDsettings.saveAll();                																		
                	stopMusic();                	                	
                	// Called before setView(1), so the main menu gets the updated level and blink
                	// state.
                	addPlayerScore(l.getFinalScore());
                	setView(1);
    				break;
    			case 309:
    				l.showSettleInfoDialog();
    				break;
    			case 310:
    				l.showResearchDoneDialog();
    				break;
    			case 311:
    				((LayoutGameTutorial)l).showTutorialState();
    				break;
    			case 312:
    				((LayoutGameTutorial)l).animateFingerAnimation();
    				break;
    			case 320:
    				showInGameOptionsMenu();
    				break;
    		}	    		
    	}
		
		// #########  EXPERIENCE ###########
		if(currentView instanceof LayoutMenuExperience){
    		switch (actionId) {
    			case 400: // confirm increasing the selected bonus
    			// Shows the selected bonus text and lets the experience screen raise that bonus
    			// only after the player confirms.
    			AlertDialog.Builder alert = new AlertDialog.Builder(this);
    			alert.setTitle(getString(R.string.menu_exp_bonus_confirm_headline));
            	alert.setMessage(getString(R.string.menu_exp_bonus_confirm_text) + "\n" +					                    							
					((LayoutMenuExperience)currentView).selectedBonusText);
            	alert.setPositiveButton(getString(R.string.button_yes), new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog, int whichButton) {            			
            			// View id 5 and the type are checked again because the confirmation
            			// arrives asynchronously.
            			if(getCurrentViewId() == 5 
            					&& currentView != null
            					&& currentView instanceof LayoutMenuExperience){ 
            				((LayoutMenuExperience)currentView).increaseSelectedBonus();
            			}            			            			
            		}
            	});
            	alert.setNegativeButton(getString(R.string.button_no), new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog, int whichButton) {                			
            		}
            	});
            	alert.show();
            	break;
    			case 401: // save bonuses and go back
    				// Takes the six bonus levels from the screen in the order fighters, crystals,
    				// pitium, speed, attack, defense, and persists each one.
    				int[] bonuses = ((LayoutMenuExperience)currentView).getBonuses();    				
    				playerBonusFighters = bonuses[0];
    				sDsettings.setInt("playerBonusFighters", playerBonusFighters);
    				playerBonusCrystals = bonuses[1];
    				sDsettings.setInt("playerBonusCrystals", playerBonusCrystals);
    				playerBonusPitium = bonuses[2];
    				sDsettings.setInt("playerBonusPitium", playerBonusPitium);
    				playerBonusSpeed = bonuses[3];
    				sDsettings.setInt("playerBonusSpeed", playerBonusSpeed);
    				playerBonusAttack = bonuses[4];
    				sDsettings.setInt("playerBonusAttack", playerBonusAttack);
    				playerBonusDefense = bonuses[5];
    				sDsettings.setInt("playerBonusDefense", playerBonusDefense);
					sDsettings.saveAll();    				
    				// Recomputes playerLevelPoints from the new bonus levels. No experience is
    				// added.
    				addPlayerScore(0);
    				setView(1);
    				break;   			   			
    		}
    	}
		
		// #########  CAMPAIGNS ###########
		if(currentView instanceof LayoutMenuCampaigns){
    		switch (actionId) {
    			case 600: // maps from SD card
					// chosenCampaign selects which campaign's map list setView(3) builds and how
					// case 100 offsets mapId. -1 marks SD card maps.
					chosenCampaign = -1;
					setView(7);
					break;
    			case 601:
					chosenCampaign = 0;
					setView(3);
					break;
    			case 602:
					chosenCampaign = 1;
					setView(3);
					break;
    			case 603:
					chosenCampaign = 2;
					setView(3);
					break;
    			case 604:
					chosenCampaign = 3;
					setView(3);
					break;
    			case 605:
					chosenCampaign = 4;
					setView(3);
					break;
    		}
    	}
		
		// #########  MAPS FROM SD CARD ###########
		if(currentView instanceof LayoutMenuMapsFromSD){
    		switch (actionId) {
    			case 700: // start selected map from SD card
    				// chosenCampaign -1 keeps setView(2) out of every campaign branch, so xmlId
    				// falls back to the tutorial id and the game uses mapSdCardName.
    				chosenCampaign = -1;
					LayoutMenuMapsFromSD g = (LayoutMenuMapsFromSD)currentView;
					// No map is started unless the selection is an SD card id (2000 or more) with
					// a file name.
					if(g.mapSelected >= 2000 && g.mapSdCardName.length() > 0){
						mapId = g.mapSelected; // ids from 2000 on are maps from the SD card
						mapSdCardName = g.mapSdCardName;
						mapDifficulty = g.mapDifficulty;
						AlertDialog.Builder alert = new AlertDialog.Builder(this);
	                	alert.setTitle(g.mapName);
	                	alert.setMessage(g.mapDescription);
	                	alert.setPositiveButton(getString(R.string.menu_single_maps_button_play), new DialogInterface.OnClickListener() {
	                		public void onClick(DialogInterface dialog, int whichButton) {
	                			loadGame = false;
	                			gameSettings = new int[12];
	                    		gameSettings[0] = -1; // size -1 indicates, that a premade map/campaign should be played
	                    		gameSettings[1] = 0;
	                    		gameSettings[2] = 0;
	                    		gameSettings[3] = 0;
	                    		gameSettings[4] = 0;
	                    		gameSettings[5] = mapDifficulty;                    		
	                    		gameSettings[6] = playerBonusFighters;
	                    		gameSettings[7] = playerBonusCrystals;
	                    		gameSettings[8] = playerBonusPitium;
	                    		gameSettings[9] = playerBonusSpeed;
	                    		gameSettings[10] = playerBonusAttack;
	                    		gameSettings[11] = playerBonusDefense;
	                    		
	                			sDsettings.setBoolean("game_saved", false);
	                			sDsettings.saveAll();							
								try {
									setView(2);
								} catch (IllegalArgumentException e) {
									// A map file that can't be read starts no game, and the list shows again.
									Toast.makeText(SCMainActivity.this, getString(R.string.menu_single_maps_unreadable), Toast.LENGTH_LONG).show();
									setView(7);
								}
	                		}
	                	});
	                	alert.setNegativeButton(getString(R.string.menu_single_maps_button_close), new DialogInterface.OnClickListener() {
	                		public void onClick(DialogInterface dialog, int whichButton) {                			
	                		}
	                	});
	                	alert.show();		                	    		
					}
					break;          			   			
    		}
    	}

	}

	@Override
	public void setView(int actionId) {
		// Cleared first, so an id with no case here, or 999, hands null to the parent's setView.
		currentView = null;
		switch (actionId) {
			case 0: // start screen
				currentView = new GlViewFadingClickable(this);
				((GlViewFadingClickable)currentView).setDurationTimes(35, 35, 70);        
				((GlViewFadingClickable)currentView).initViewFromXML(getResources().getXml(R.xml.view_start));				
				break;
			case 1: // main menu
				boolean blinking = false;
				// The main menu blinks while level points remain unspent.
				if(playerLevelPoints > 0) blinking = true;
				// The first constructor argument tells the menu whether a saved game can be
				// continued.
				if(sDsettings.getBoolean("game_saved", false)){
					currentView = new LayoutMenuMain(this, true, tutorialFinished, playerLevel, blinking);
				}else{
					currentView = new LayoutMenuMain(this, false, tutorialFinished, playerLevel, blinking);
				}
				((LayoutMenuMain)currentView).setMusicEnabled(musicEnabled); 
				((LayoutMenuMain)currentView).setSoundsEnabled(soundsEnabled);
				break;
			case 3: // maps of the chosen campaign
				// Each campaign gets its title, its XML ids and its progress value. Progress comes
				// from the campaignsPlayed slot with the same index.
				switch(chosenCampaign){
				case 0:
					currentView = new LayoutMenuSingleMaps(this, getString(R.string.menu_campaigns_basic), campaignSingleXmlIds, campaignsPlayed[0]);
					break;
				case 1:
					currentView = new LayoutMenuSingleMaps(this, getString(R.string.menu_campaigns_robots), campaignRoboXmlIds, campaignsPlayed[1]);
					break;
				case 2:
					currentView = new LayoutMenuSingleMaps(this, getString(R.string.menu_campaigns_new_home), campaignNewHomeXmlIds, campaignsPlayed[2]);
					break;
				case 3:
					currentView = new LayoutMenuSingleMaps(this, getString(R.string.menu_campaigns_ancient), campaignAncientSongsIds, campaignsPlayed[3]);
					break;
				case 4:
					currentView = new LayoutMenuSingleMaps(this, getString(R.string.menu_campaigns_battle), campaignBattleTimesIds, campaignsPlayed[4]);					
					break;			
				}							
				((LayoutMenuSingleMaps)currentView).setMusicEnabled(musicEnabled); 
				((LayoutMenuSingleMaps)currentView).setSoundsEnabled(soundsEnabled); 
				break;
			case 4: // random game menu
				// Rebuilds gameSettings from the stored random-game choices plus the current
				// bonuses, so the menu opens with the last setup.
				gameSettings = new int[12];
                gameSettings[0] = sDsettings.getInt("rndSetting0", 0);
                gameSettings[1] = sDsettings.getInt("rndSetting1", 0);
                gameSettings[2] = sDsettings.getInt("rndSetting2", 0);
                gameSettings[3] = sDsettings.getInt("rndSetting3", 0);
                gameSettings[4] = sDsettings.getInt("rndSetting4", 0);
                gameSettings[5] = sDsettings.getInt("rndSetting5", 0);
                gameSettings[6] = playerBonusFighters;
                gameSettings[7] = playerBonusCrystals;
                gameSettings[8] = playerBonusPitium;
                gameSettings[9] = playerBonusSpeed;
                gameSettings[10] = playerBonusAttack;
                gameSettings[11] = playerBonusDefense;
				currentView = new LayoutMenuRandomGame(this, gameSettings);
				((LayoutMenuRandomGame)currentView).setMusicEnabled(musicEnabled); 
				((LayoutMenuRandomGame)currentView).setSoundsEnabled(soundsEnabled); 
				break;
			case 2: // game
				LayoutGame g;
				// The tutorial always receives an all-zero gameSettings and the basic campaign's
				// first XML id, whatever was set before.
				if(mapId == 0){ // Tutorial
					gameSettings = new int[12];
					g = new LayoutGameTutorial(this, loadGame, mapId, campaignSingleXmlIds[0], mapSdCardName, gameSettings);
					g.setMusicEnabled(musicEnabled); 
					g.setSoundsEnabled(soundsEnabled); 					
				}else{
					// Used unchanged when chosenCampaign and mapId do not form a matching campaign
					// range, for example for mapId 1000 or 2000 and up.
					int xmlId = campaignSingleXmlIds[0];
					if(chosenCampaign == 0 && mapId < 30){
						xmlId = campaignSingleXmlIds[mapId];
					}else if(chosenCampaign == 1 && mapId >= 30 && mapId < 60){
						xmlId = campaignRoboXmlIds[mapId - 30];
					}else if(chosenCampaign == 2 && mapId >= 60 && mapId < 90){
						xmlId = campaignNewHomeXmlIds[mapId - 60];
					}else if(chosenCampaign == 3 && mapId >= 90 && mapId < 120){
						xmlId = campaignAncientSongsIds[mapId - 90];
					}else if(chosenCampaign == 4 && mapId >= 120 && mapId < 150){
						xmlId = campaignBattleTimesIds[mapId - 120];
					}
					g = new LayoutGame(this, loadGame, mapId, xmlId, mapSdCardName, gameSettings);
					g.setMusicEnabled(musicEnabled); 
					g.setSoundsEnabled(soundsEnabled); 
				}				
				currentView = g;
				break;
			case 5: // experience menu
				// The order of these values matters: level, experience, next-level threshold, then
				// the six bonuses. The experience screen receives them as this array.
				int[] vals = {playerLevel, playerExperience, playerExperienceNextLevel, playerBonusFighters,
						playerBonusCrystals, playerBonusPitium, playerBonusSpeed, playerBonusAttack,
						playerBonusDefense};
				currentView = new LayoutMenuExperience(this, vals, demoVersion);
				((LayoutMenuExperience)currentView).setMusicEnabled(musicEnabled); 
				((LayoutMenuExperience)currentView).setSoundsEnabled(soundsEnabled);
				break;
			case 6: // campaigns menu
				// Map counts per campaign, taken from the XML id array lengths.
				int[] campaignsTotal = {campaignSingleXmlIds.length, campaignRoboXmlIds.length,
						campaignNewHomeXmlIds.length, campaignAncientSongsIds.length, campaignBattleTimesIds.length};
				currentView = new LayoutMenuCampaigns(this, campaignsPlayed, campaignsTotal, demoVersion);
				((LayoutMenuCampaigns)currentView).setMusicEnabled(musicEnabled); 
				((LayoutMenuCampaigns)currentView).setSoundsEnabled(soundsEnabled);
				break;
			case 7: // maps from SD card
				currentView = new LayoutMenuMapsFromSD(this);
				((LayoutMenuMapsFromSD)currentView).setMusicEnabled(musicEnabled); 
				((LayoutMenuMapsFromSD)currentView).setSoundsEnabled(soundsEnabled);
				break;
			case 999: // quit
				endMainActivity();
				break;
    	}
        // Runs after currentView is built, so the parent receives the new view together with the
        // id.
        super.setView(actionId);
	}
	
	/**
	 * Adds experience and raises the level while experience exceeds the threshold 1500 +
	 * (L-1)*1000 + L*500*(L-1)/2. That gives 500 at level 0, 1500 at level 1, 3000 at level 2 and
	 * 5000 at level 3. For example, 3200 experience at level 1 climbs to level 3, since 3200 >
	 * 1500 and 3200 > 3000 but not > 5000. The level never drops. Level points equal the level
	 * minus 1, 3 or 6 for each bonus at level 1, 2 or 3; other bonus values cost nothing.
	 */
	private void addPlayerScore(int experienceGain){		
		playerExperience += experienceGain;		
		sDsettings.setInt("playerExperience", playerExperience);
		playerExperienceNextLevel = 1500 + (playerLevel - 1) * 1000 + (playerLevel * 500) * (playerLevel - 1) / 2;		
		// The comparison is strict, so experience exactly equal to the threshold stays at the
		// current level.
		while(playerExperience > playerExperienceNextLevel){
			playerLevel++;
			playerExperienceNextLevel = 1500 + (playerLevel - 1) * 1000 + (playerLevel * 500) * (playerLevel - 1) / 2;
		}
		sDsettings.setInt("playerLevel", playerLevel);
		playerLevelPoints = playerLevel; 
		
		// reduce BonusPoints by taken levels
		int[] vals = {playerBonusFighters, playerBonusCrystals, playerBonusPitium, playerBonusSpeed, playerBonusAttack,
				playerBonusDefense};
		// The loop bound comes from BONUSES_LIMITS but indexes vals, which holds six entries, so
		// that array must not be longer than six.
		for(int j = 0; j < LayoutMenuExperience.BONUSES_LIMITS.length; j++){				
			switch (vals[j]) {
				case 1: playerLevelPoints--; break;
				case 2: playerLevelPoints -= 3; break;
				case 3: playerLevelPoints -= 6; break;
			}
		}
		sDsettings.setInt("playerLevelPoints", playerLevelPoints);
		sDsettings.saveAll();		
	}
	
	/**
	 * Takes effect only if called before onCreate reads the flag.
	 */
	public void setDebugVersion(boolean debug){
		debugVersion = debug;
	}
	
	public void setDemoVersion(boolean demo){
		demoVersion = demo;
	}
	
	/**
	 * Opens the in-game options dialog on every view id above 0. Returning false stops the
	 * platform menu itself from opening.
	 */
	@Override
	public boolean onMenuOpened (int featureId, Menu menu) {
		if(getCurrentViewId() > 0){ 
			showInGameOptionsMenu();			
		}
		return false;
	}
	
	/**
	 * Builds a list whose entry 0 toggles sounds and entry 1 toggles music. In debug builds during
	 * a game, one entry per player follows; choosing one makes that player current. For example,
	 * with three players there are five entries, and entry 4 calls setCurrentPlayerId(2).
	 */
	public void showInGameOptionsMenu(){
		LayoutGame l = null;
		if(currentView instanceof LayoutGame) l = (LayoutGame)currentView;
		// Copied to a final local so the click listener can reach it. It is null outside a game,
		// and then only the two toggle entries exist.
		final LayoutGame lay = l;
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Options");
		CharSequence[] items;
		if(debugVersion && l != null) items = new CharSequence[lay.getAllPlayers().length + 2];
		else  items = new CharSequence[2];
		if(soundsEnabled) items[0] = "Sounds OFF";
		else items[0] = "Sounds ON";
    	if(musicEnabled) items[1] = "Music OFF";
    	else  items[1] = "Music ON";
    	if(debugVersion && l != null){ 
    		for(int i = 0; i < lay.getAllPlayers().length; i++){
    			items[i + 2] = lay.getAllPlayers()[i].getName();
    		}
    	}        	
    	alert.setItems(items, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		// Flips the flag, pushes it to whichever screen type is current and persists it.
        		// Only one of the instanceof checks can match.
        		if(which == 0){ // Sounds 
        			if(soundsEnabled){
    	    			soundsEnabled = false; 
    	    		}else{
    	    			soundsEnabled = true; 
    	    		}   	    		
        			if(currentView instanceof LayoutMenuMain){ 
        				((LayoutMenuMain)currentView).setSoundsEnabled(soundsEnabled);
        			}
        			if(currentView instanceof LayoutGame){ 
        				((LayoutGame)currentView).setSoundsEnabled(soundsEnabled);
        			}
        			if(currentView instanceof LayoutMenuSingleMaps){ 
        				((LayoutMenuSingleMaps)currentView).setSoundsEnabled(soundsEnabled);
        			}     
        			if(currentView instanceof LayoutMenuRandomGame){ 
        				((LayoutMenuRandomGame)currentView).setSoundsEnabled(soundsEnabled);
        			}  
        			if(currentView instanceof LayoutMenuExperience){ 
        				((LayoutMenuExperience)currentView).setSoundsEnabled(soundsEnabled);
        			}  
        			if(currentView instanceof LayoutMenuCampaigns){ 
         				((LayoutMenuCampaigns)currentView).setSoundsEnabled(soundsEnabled);
         			}   
        			if(currentView instanceof LayoutMenuMapsFromSD){ 
         				((LayoutMenuMapsFromSD)currentView).setSoundsEnabled(soundsEnabled);
         			}     
        				
        			sDsettings.setBoolean("soundsEnable", soundsEnabled);
                	sDsettings.saveAll();
                        			
	    		}else if(which == 1){ // Music
	    			// The music flag also starts or stops playback at once, not only on the next
	    			// screen.
	    			if(musicEnabled){
	    				musicEnabled = false; 
	    				stopMusic();
	    			}else{ 
	    				musicEnabled = true;
	    				startMusic();	    			
	    			}
	    			if(currentView instanceof LayoutMenuMain){ 
        				((LayoutMenuMain)currentView).setMusicEnabled(musicEnabled);
        			}
	    			if(currentView instanceof LayoutGame){ 
        				((LayoutGame)currentView).setMusicEnabled(musicEnabled);
        			}
	    			if(currentView instanceof LayoutMenuSingleMaps){ 
        				((LayoutMenuSingleMaps)currentView).setMusicEnabled(musicEnabled);
        			}
	    			if(currentView instanceof LayoutMenuRandomGame){ 
        				((LayoutMenuRandomGame)currentView).setMusicEnabled(musicEnabled);
        			}
	    			if(currentView instanceof LayoutMenuExperience){ 
        				((LayoutMenuExperience)currentView).setMusicEnabled(musicEnabled);
        			}
	    			if(currentView instanceof LayoutMenuCampaigns){ 
        				((LayoutMenuCampaigns)currentView).setMusicEnabled(musicEnabled);
        			}
	    			if(currentView instanceof LayoutMenuMapsFromSD){ 
        				((LayoutMenuMapsFromSD)currentView).setMusicEnabled(musicEnabled);
        			}
	    			
	    			sDsettings.setBoolean("musicEnable", musicEnabled);
                	sDsettings.saveAll();                        		                   			
	    		}else{ // debug: switch to the chosen player
	    			// Player entries start at index 2 and exist only when lay is non-null, so this
	    			// branch always has a game screen.
	    			lay.setCurrentPlayerId(which - 2);
	    		}       	    	            	     	
            }
        });
    	alert.show();
	}
		
}
