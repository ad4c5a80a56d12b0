/*
 * Runs a guided tutorial on top of the base game screen by adding a speech bubble and an animated
 * finger hint to dialogBackground and choosing which one to show from live game state. While no
 * overlay is visible, doAllActions counts ticks and calls checkTutorialStatus every eleventh tick.
 * That method reads solars[1], solars[2] and player 0, then updates tutorialProgress and
 * dialogToShow, and posts global action 311 when the step changes or the 150-tick repeat countdown
 * runs out. showTutorialState pauses the game and draws the chosen step. A click on the overlay
 * dismisses it and restores the saved speed.
 */
package com.weldetec.starcolonies;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldetec.frameworkstarcolonies.R;
import com.weldetec.starcolonies.units.DisplaySizes;
import com.weldetec.starcolonies.units.StarSystem;

public class LayoutGameTutorial extends LayoutGame {
	
	/**
	 * Bubble overlay; it is added as the fourth child of dialogBackground and is later reached by
	 * index 3.
	 */
	private RelativeLayout bubbleDialog;
	private TextView bubbleText;
	/**
	 * Finger hint overlay, added right after the bubble and reached by index 4.
	 */
	private LinearLayout fingerDialog;
	private ImageView fingerAnim;
	/**
	 * Counts ticks while the finger hint is visible at step 8; it is divided down into phase.
	 */
	private int fingerAnimPhase;
	/**
	 * Animation frame index from 0 to 5, derived from fingerAnimPhase in doAllActions.
	 */
	private int phase;
	/**
	 * Current tutorial step. Values from 28 upward count on by one per check, and backClicked lets
	 * the game close only at 30 or more.
	 */
	protected int tutorialProgress = 0;
	/**
	 * Which bubble text showTutorialState draws. It is usually equal to tutorialProgress, but 17
	 * is used whenever the player is not on the screen the current step needs, and some later
	 * steps reuse another step's number.
	 */
	protected int dialogToShow;
	/**
	 * Ticks left before the next checkTutorialStatus call.
	 */
	protected int checkStateCounter;
	/**
	 * Repeat countdown: when it reaches zero or below, the next status check posts the current
	 * dialog again even though the step has not changed.
	 */
	protected int timeCounter;
	/**
	 * True while showTutorialState's overlay is up; it pauses status checks and drives the finger
	 * animation.
	 */
	protected boolean infoShowed = false;
	
	public LayoutGameTutorial(Context context, boolean loadGame, int mapId, int mapXmlId, String mapSdCardName, int[] gameSettings) {		
		super(context, loadGame, mapId, mapXmlId, mapSdCardName, gameSettings);
	}
	
	/**
	 * Builds the bubble from a vertical LinearLayout holding a bold step text and a fixed continue
	 * hint, then the finger dialog from a caption and an image. The add order must stay as is
	 * because showTutorialState picks these views by child index.
	 */
	@Override
	protected void initObjects(){		
		super.initObjects();
		
		int colorBlack = getResources().getColor(R.color.tutorial_text_black);
		
		bubbleDialog = new RelativeLayout(context);
		bubbleDialog.setBackgroundResource(R.drawable.bubble_6);
		
		LinearLayout lin = new LinearLayout(context);
		lin.setOrientation(LinearLayout.VERTICAL);
		
		bubbleText = newBoldText("", -1f, colorBlack, tf);
		lin.addView(bubbleText);
		lin.addView(newText(context.getString(R.string.game_tutorial_click_continue), -1f, colorBlack, null));
		bubbleDialog.addView(lin);
		dialogBackground.addView(bubbleDialog);
		
		
		fingerDialog = new LinearLayout(context);
		fingerDialog.setOrientation(LinearLayout.VERTICAL);
		fingerDialog.addView(newBoldText(context.getString(R.string.game_tutorial_part1_dialog6), -1f, textColor, tf));
		fingerAnim = new ImageView(context);
		fingerAnim.setBackgroundResource(R.drawable.tutorial_attack_0);
		fingerDialog.addView(fingerAnim);
		dialogBackground.addView(fingerDialog);
	}
	
	/**
	 * Sizes both overlays from displayPixelsY; for example, 720 gives a 648x266 bubble and a
	 * 648x396 finger image. It must run after initObjects, since adding the views to their parent
	 * is what gives them the LayoutParams changed here.
	 */
	@Override
	protected void initDimensions(){
		super.initDimensions();
		DisplaySizes fSizes = new DisplaySizes(getContext().getResources().getDisplayMetrics());
		int fontSizeBasic = fSizes.fontSizeBasic;
		int fontSizeBigger = fSizes.FontSizeBigger;
		
		bubbleDialog.getLayoutParams().width = (int) (displayPixelsY * 0.90f);
	    bubbleDialog.getLayoutParams().height = (int) (displayPixelsY * 0.37f);
	    bubbleText.setTextSize(fontSizeBigger);
	    // This cast relies on the LinearLayout built in initObjects being the bubble's only child.
	    LinearLayout lin = (LinearLayout) bubbleDialog.getChildAt(0);
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		lParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		lin.setLayoutParams(lParams);
		((TextView) lin.getChildAt(1)).setTextSize(fontSizeBasic);
		
		RelativeLayout.LayoutParams lParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lParams1.setMargins(0, (displayPixelsY / 3), 0, 0);
		fingerDialog.setLayoutParams(lParams1);
		((TextView) fingerDialog.getChildAt(0)).setTextSize(fontSizeBigger);
	    fingerAnim.getLayoutParams().width = (int)(displayPixelsY * 0.9f);
	    fingerAnim.getLayoutParams().height = (int)(displayPixelsY * 0.55f);
	    
	    gameView.setViewPosition(50, 0);
	}
	
	/**
	 * On each tick it checks tutorial state only when none of the three dialog backgrounds is
	 * visible, so a step is never replaced while the player is reading something. When the
	 * tutorial overlay is up at step 8, it instead advances the finger animation.
	 */
	@Override
	protected void doAllActions(){		
		super.doAllActions();		
		if(viewInitialised){
			boolean showedDialog = false;
			if(dialogBackground.getVisibility() == View.VISIBLE)showedDialog = true;
			if(laySolSystem.dialogsBackground.getVisibility() == View.VISIBLE)showedDialog = true;
			if(layResearches.dialogsBackground.getVisibility() == View.VISIBLE)showedDialog = true;
			if(!infoShowed && !showedDialog){
				
				//show dialogs
				timeCounter--;
				
				// The counter is reset to 10 and the check fires at 0, so the check runs once
				// every 11 ticks.
				if(checkStateCounter > 0){
					checkStateCounter--;
				}else{
					checkTutorialStatus();
					checkStateCounter = 10;
				}
			}else{
				if(infoShowed == true && tutorialProgress == 8) {
					fingerAnimPhase++;
					
					// Each frame lasts 11 ticks and the cycle repeats every 66. For example, 33
					// gives phase 3, and 66 gives 6 % 6 = 0.
					phase = (fingerAnimPhase / 11) % 6;
					
					if(fingerAnimPhase % 11 == 0){
						// Posts action 312 once per frame change, on the same 11-tick boundary.
						addGlobalAction(312);
					}
				}
			}
		}
	}
	
	/**
	 * Decides the tutorial step from game state. The outer test asks whether solars[1] has moved
	 * past its starting state: its owner is not -1, and it either has an owner other than 0, has
	 * at least 7 fighters, or is colonized. Inside that, the checks go in order: labs built,
	 * research 2 started, fighters and solars[2] ownership, then the ending. The showInfo value
	 * picks between the overview step and the solar-system steps. When a step needs showInfo 1 but
	 * another system is open, dialog 17 is chosen with timeCounter zeroed, so it is posted at
	 * once.
	 */
	protected void checkTutorialStatus(){
		int prevProgress = tutorialProgress;
		boolean showDialog = true;
		dialogToShow = tutorialProgress;
		
		StarSystem sol = game.solars[1];
		
		if((sol.getOwnerId() != -1) && ((sol.getOwnerId() != 0) || (game.solars[1].fightersCount >= 7) 
				|| (sol.colonized == true))){
			if(sol.labsBuilt == 0){
				
				// With showInfo neither -1 nor 1, the step is left alone and dialogToShow keeps
				// the old step number.
				if(showInfo == -1){
					tutorialProgress = 10;
					dialogToShow = tutorialProgress;
				}else if(showInfo == 1){
					if(laySolSystem.sol != sol){
						dialogToShow = 17;
						timeCounter = 0;
					}else{
						if(sol.colonized == false){
							tutorialProgress = 11;
						}else if(sol.labsBuilt == 0 && sol.energyPower < 5){
							// Only reached while energyPower is below 5. Step 12 or 13 is picked
							// by the selected planet; once a type 1 building is under way, step 14
							// appears only while the game is stopped.
							if(sol.getPlanet(0).buildingInProgress != 1
									&& sol.getPlanet(1).buildingInProgress != 1){
								//on which planet is
								if(laySolSystem.selectedPlanetId != 1){
									tutorialProgress = 12;
								}else tutorialProgress = 13;
							}else if(sol.getPlanet(0).buildingInProgress == 1
									|| sol.getPlanet(1).buildingInProgress == 1){
								if(layStatusBar.selectedSpeed == 0){
									tutorialProgress = 14;
								}else showDialog = false;
							}
						}else if(sol.labsBuilt == 0){
							if(sol.getPlanet(0).buildingInProgress != 5
									&& sol.getPlanet(1).buildingInProgress != 5){
								tutorialProgress = 15;
							}else{
								tutorialProgress = 16;
								// At speed 2 the player is already doing what step 16 asks, so the
								// bubble is held back.
								if(layStatusBar.selectedSpeed == 2) showDialog = false; 
							}
						}
						dialogToShow = tutorialProgress;
					}
				}
			}else{
				//player has labs
				if(game.players[0].researches.researchesCurrentLevel[2] == 0
						&& game.players[0].researches.researchInProgress != 2){
					if(showInfo == 1){
						tutorialProgress = 17;
					}else if(showInfo == -1){
						// Walks from 18 to 19 on the next check and then stays at 19 until the
						// research condition changes.
						if(tutorialProgress == 18 || tutorialProgress == 19){
							if(tutorialProgress == 18) tutorialProgress++;
						}else tutorialProgress = 18;
					}else if(showInfo == 0){
						tutorialProgress = 20;
					}
					dialogToShow = tutorialProgress;
				}else{
					// Fighter steps apply only while player 0 has fewer than 5 fighters in total
					// and solars[2] is not owned by 0.
					if((game.players[0].fightersCountTotal < 5) && (game.solars[2].getOwnerId() != 0)){
						//player has less than 5 fighters
						if(showInfo == -1){
							tutorialProgress = 21;
							dialogToShow = tutorialProgress;
						}else if(showInfo == 1){
							if(laySolSystem.sol != sol){
								dialogToShow = 17;
								timeCounter = 0;
							}else if(sol.factoriesBuilt == 0){
								if(sol.getPlanet(0).buildingInProgress == 4
										|| sol.getPlanet(1).buildingInProgress == 4){
									tutorialProgress = 23;
									// Step 23 reuses the text of dialog 16.
									dialogToShow = 16;
									if(layStatusBar.selectedSpeed == 2) showDialog = false; 
								}else{
									tutorialProgress = 22;
									dialogToShow = tutorialProgress;
								}
							}else if(sol.fightersToBuild + sol.fightersCount < 5){
								tutorialProgress = 24;
								dialogToShow = 23;
							}else{
								tutorialProgress = 25;
								dialogToShow = 24;
								if(layStatusBar.selectedSpeed == 2) showDialog = false; 
							}
							
						}else if(showInfo == 0){
							dialogToShow = 17;
						}
					}else{
						if(game.solars[2].getOwnerId() != 0){
							if(showInfo == -1){
								tutorialProgress = 26;
								if(game.players[0].getAllShips().size() > 0){
									tutorialProgress = 27;
									if(layStatusBar.selectedSpeed == 0){
										dialogToShow = 9;
									}else showDialog = false;
								}else{
									dialogToShow = 25;
								}
							}else dialogToShow = 17;
						}else{
							// Once solars[2] is owned by 0, progress jumps to 28 and then rises by
							// one per check. dialogToShow lags by 2, so 28, 29 and 30 show 26, 27
							// and 28, and 28 hands over to showInfo 4.
							if(tutorialProgress < 28){
								tutorialProgress = 28;
								timeCounter = 0;
							}else{
								tutorialProgress++;
							}
							dialogToShow = tutorialProgress - 2;
						}
					}
				}
			}
		}else{
			// Before that ownership change, any progress above 9 falls back to 2.
			if(tutorialProgress > 9){
				tutorialProgress = 2;
			}
			if(showInfo != -1){
				dialogToShow = 17;
				timeCounter = 0;
			}else{
				// While on the overview, each check moves one step forward, capped at 8.
				if(tutorialProgress < 8) tutorialProgress++;
			}
			
			// Any ship jumps to step 9. Losing all ships drops a 9 back to 7, and the next check
			// brings it to 8.
			if(game.players[0].getAllShips().size() > 0){
				tutorialProgress = 9;
			}else{
				if(tutorialProgress > 8) tutorialProgress = 7;
			}
			
			// dialogToShow still holds the old step unless it was set to 17, so it is synced to
			// the new step here.
			if(dialogToShow != 17) dialogToShow = tutorialProgress;
			
			if(tutorialProgress == 9 && layStatusBar.selectedSpeed > 0){
				showDialog = false;
			}
		}
		
		if(showDialog){
			// Posts the step when it changed, or again after 150 counted ticks; for example, a
			// step unchanged for 150 no-overlay ticks is posted again.
			if(prevProgress != tutorialProgress ||  timeCounter <= 0){
				addGlobalAction(311);
				timeCounter = 150;
			}
		}
	}
	
	@Override
	public void backClicked(){
		infoShowed = false;
		if(gameEnded > 0){
			if(dialogBackground.getVisibility() == View.VISIBLE){
				dialogBackground.setVisibility(View.GONE);
				infoShowed = false;
			}
			if(tutorialProgress >= 30){
				showInfo = 4;
				super.backClicked();
			}
		}else{
			super.backClicked();
		}
	}
	
	@Override
	public void showDialogs(){
		// When the send-ships view opens at step 8 on the overview, the repeat countdown is cut to
		// 5 so a status check shortly after can post the hint again.
		if(tutorialProgress == 8 && showInfo == -1 && sendShips.getVisibility() == View.VISIBLE){
			timeCounter = 5;
		}
		super.showDialogs();
	}
	
	@Override
	public void showResearchDoneDialog(){
		return;
	}
	
	/**
	 * Saves the current speed, then stops the game and locks the status bar before drawing. It
	 * hides every overlay child and shows either the finger (dialog 8) or the bubble, whose text,
	 * background and top margin depend on dialogToShow. Margins are taken from either
	 * displayPixelsX or displayPixelsY depending on the step.
	 */
	public void showTutorialState(){
		infoShowed = true;
		speedBeforeShowedInfo = layStatusBar.selectedSpeed;
		layStatusBar.setGameSpeed(0);
		layStatusBar.setBarEnabled(false);
		dialogBackground.setBackgroundColor(getResources().getColor(R.color.tutorial_bckg_transparent));
		
		for(int i=0; i<dialogBackground.getChildCount(); i++){
			dialogBackground.getChildAt(i).setVisibility(View.GONE);
		}
		
		// Cases 1 to 10 switch to the overview (showInfo -1), and cases 11 to 16 open solars[1]
		// (showInfo 1). The guard calls showDialogs only when the screen is not already the right
		// one.
		if(dialogToShow == 8){
			//show finger
			dialogBackground.getChildAt(4).setVisibility(View.VISIBLE);
			fingerAnimPhase = 0;
			if(showInfo != -1){
				showInfo = -1;
				showDialogs();
			}
		}else{
			dialogBackground.getChildAt(3).setVisibility(View.VISIBLE);
			
			// The bubble's own LayoutParams object is edited in place, so each case's margin
			// replaces the one before.
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) bubbleDialog.getLayoutParams();
			switch(dialogToShow){
			case 1:
				//show first dialog
				bubbleText.setText(context.getText(R.string.game_tutorial_part0_dialog1));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_6);
				lParams.setMargins(0, (displayPixelsY / 3), 0, 0);
				if(showInfo != -1){
					showInfo = -1;
					showDialogs();
				}
				break;
			case 2:
				bubbleText.setText(context.getString(R.string.game_tutorial_part0_dialog2));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_6);
				lParams.setMargins(0, (displayPixelsY / 3), 0, 0);
				if(showInfo != -1){
					showInfo = -1;
					showDialogs();
				}
				break;
			case 3:
				bubbleText.setText(context.getString(R.string.game_tutorial_part1_dialog1));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_0);
				lParams.setMargins(0, (int)(displayPixelsX * 0.3f), 0, 0);
				gameView.setViewPosition(50, 0);
				if(showInfo != -1){
					showInfo = -1;
					showDialogs();
				}
				break;
			case 4:
				bubbleText.setText(context.getText(R.string.game_tutorial_part1_dialog2));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_4);
				lParams.setMargins(0, (int)(displayPixelsX * 0.60f), 0, 0);
				gameView.setViewPosition(50, 0);
				if(showInfo != -1){
					showInfo = -1;
					showDialogs();
				}
				break;
			case 5:
				bubbleText.setText(context.getText(R.string.game_tutorial_part1_dialog3));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_7);
				lParams.setMargins(0, (int)(displayPixelsX * 0.21f), 0, 0);
				gameView.moveViewToSolarSystemId(1);
				if(showInfo != -1){
					showInfo = -1;
					showDialogs();
				}
				break;
			case 6:
				bubbleText.setText(context.getText(R.string.game_tutorial_part1_dialog4));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_7);
				lParams.setMargins(0, (int)(displayPixelsX * 0.21f), 0, 0);
				gameView.moveViewToSolarSystemId(1);
				if(showInfo != -1){
					showInfo = -1;
					showDialogs();
				}
				break;
			case 7:
				bubbleText.setText(context.getText(R.string.game_tutorial_part1_dialog5));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_7);
				lParams.setMargins(0, (int)(displayPixelsX * 0.21f), 0, 0);
				gameView.moveViewToSolarSystemId(1);
				if(showInfo != -1){
					showInfo = -1;
					showDialogs();
				}
				break;
			case 9:
				bubbleText.setText(context.getText(R.string.game_tutorial_part2_dialog1));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_7);
				lParams.setMargins(0, (int)(displayPixelsX * 0.70f), 0, 0);
				if(showInfo != -1){
					showInfo = -1;
					showDialogs();
				}
				break;
			case 10:
				bubbleText.setText(context.getText(R.string.game_tutorial_part3_dialog1));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_7);
				lParams.setMargins(0, displayPixelsY / 3, 0, 0);
				gameView.moveViewToSolarSystemId(1);
				if(showInfo != -1){
					showInfo = -1;
					showDialogs();
				}
				break;
			case 11:
				bubbleText.setText(context.getText(R.string.game_tutorial_part4_dialog1));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_5);
				lParams.setMargins(0, (int)(displayPixelsY * 0.27f), 0, 0);
				// The solar-system steps also reselect solars[1] if a different system is selected
				// while showInfo is already 1.
				if(showInfo != 1 || gameView.getSelectedSolarSystem() != game.solars[1]){
					gameView.setSelectedSolarSystem(game.solars[1]);
					showInfo = 1;
					showDialogs();
				}
				break;
			case 12:
				bubbleText.setText(context.getText(R.string.game_tutorial_part4_dialog2));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_7);
				lParams.setMargins(0, (int)(displayPixelsY * 0.38f), 0, 0);
				if(showInfo != 1 || gameView.getSelectedSolarSystem() != game.solars[1]){
					gameView.setSelectedSolarSystem(game.solars[1]);
					showInfo = 1;
					showDialogs();
				}
				break;
			case 13:
				bubbleText.setText(context.getText(R.string.game_tutorial_part4_dialog3));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_5);
				lParams.setMargins(0, (int)(displayPixelsY * 0.27f), 0, 0);
				if(showInfo != 1 || gameView.getSelectedSolarSystem() != game.solars[1]){
					gameView.setSelectedSolarSystem(game.solars[1]);
					showInfo = 1;
					showDialogs();
				}
				break;
			case 14:
				bubbleText.setText(context.getText(R.string.game_tutorial_part4_dialog4));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_7);
				lParams.setMargins(0, (int)(displayPixelsX * 0.7f), 0, 0);
				if(showInfo != 1 || gameView.getSelectedSolarSystem() != game.solars[1]){
					gameView.setSelectedSolarSystem(game.solars[1]);
					showInfo = 1;
					showDialogs();
				}
				break;
			case 15:
				bubbleText.setText(context.getText(R.string.game_tutorial_part5_dialog1));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_5);
				lParams.setMargins(0, (int)(displayPixelsY * 1.f), 0, 0);
				if(showInfo != 1 || gameView.getSelectedSolarSystem() != game.solars[1]){
					gameView.setSelectedSolarSystem(game.solars[1]);
					showInfo = 1;
					showDialogs();
				}
				break;
			case 16:
				bubbleText.setText(context.getText(R.string.game_tutorial_part5_dialog2));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_8);
				lParams.setMargins(0, (int)(displayPixelsX * 0.7f), 0, 0);
				if(showInfo != 1 || gameView.getSelectedSolarSystem() != game.solars[1]){
					gameView.setSelectedSolarSystem(game.solars[1]);
					showInfo = 1;
					showDialogs();
				}
				break;
			// Cases 17 to 27 only change the bubble and leave showInfo as it is.
			case 17:
				bubbleText.setText(context.getText(R.string.game_tutorial_part5_dialog3));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_6);
				lParams.setMargins(0, (displayPixelsY / 3), 0, 0);
				break;
			case 18:
				bubbleText.setText(context.getText(R.string.game_tutorial_part5_dialog4));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_7);
				lParams.setMargins(0, (int)(displayPixelsY * 0.2f), 0, 0);
				gameView.moveViewToSolarSystemId(2);
				break;
			case 19:
				bubbleText.setText(context.getText(R.string.game_tutorial_part5_dialog5));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_5);
				lParams.setMargins(0, (int)(displayPixelsY * 0.17f), 0, 0);
				break;
			case 20:
				bubbleText.setText(context.getText(R.string.game_tutorial_part5_dialog6));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_7);
				lParams.setMargins(0, (int)(displayPixelsY * 0.3f), 0, 0);
				break;
			case 21:
				bubbleText.setText(context.getText(R.string.game_tutorial_part5_dialog7));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_7);
				lParams.setMargins(0, (displayPixelsY / 3), 0, 0);
				gameView.moveViewToSolarSystemId(1);
				break;
			case 22:
				bubbleText.setText(context.getText(R.string.game_tutorial_part6_dialog1));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_5);
				lParams.setMargins(0, (int)(displayPixelsY * 0.85f), 0, 0);
				break;
			case 23:
				bubbleText.setText(context.getText(R.string.game_tutorial_part6_dialog2));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_3);
				lParams.setMargins(0, (int)(displayPixelsX * 0.1f), 0, 0);
				break;
			case 24:
				bubbleText.setText(context.getText(R.string.game_tutorial_part6_dialog3));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_8);
				lParams.setMargins(0, (int)(displayPixelsX * 0.7f), 0, 0);
				break;
			case 25:
				bubbleText.setText(context.getText(R.string.game_tutorial_part7_dialog1));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_7);
				lParams.setMargins(0, (int)(displayPixelsY * 0.2f), 0, 0);
				gameView.moveViewToSolarSystemId(2);
				break;
			case 26:
				bubbleText.setText(context.getText(R.string.game_tutorial_part7_dialog2));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_6);
				lParams.setMargins(0, (displayPixelsY / 3), 0, 0);
				break;
			case 27:
				bubbleText.setText(context.getText(R.string.game_tutorial_part7_dialog3));
				bubbleDialog.setBackgroundResource(R.drawable.bubble_6);
				lParams.setMargins(0, (displayPixelsY / 3), 0, 0);
				break;
			// Step 28 closes the tutorial by switching to showInfo 4 with the bar still locked;
			// the bubble is left visible with its previous text.
			case 28:
				showInfo = 4;
				layStatusBar.setBarEnabled(false);
				showDialogs();
				break;
			}
		}
		
		dialogBackground.setVisibility(View.VISIBLE);
		dialogBackground.setClickable(true);
		dialogBackground.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				dialogBackground.setVisibility(View.GONE);
				dialogBackground.setClickable(false);
				dialogBackground.setBackgroundColor(getResources().getColor(R.color.bckg_transparent_complete));
				infoShowed = false;
				layStatusBar.setBarEnabled(true);
				if(speedBeforeShowedInfo > 0){
					layStatusBar.setGameSpeed(speedBeforeShowedInfo);
				}
			}
		});
	}
	
	/**
	 * Only phases 0 to 3 set a frame, so during phases 4 and 5 frame 3 stays on screen for two
	 * more periods before the cycle restarts.
	 */
	public void animateFingerAnimation(){
		if(phase == 0){
			fingerAnim.setBackgroundResource(R.drawable.tutorial_attack_0);
		}else if(phase == 1){
			fingerAnim.setBackgroundResource(R.drawable.tutorial_attack_1);
		}else if(phase == 2){
			fingerAnim.setBackgroundResource(R.drawable.tutorial_attack_2);
		}else if(phase == 3){
			fingerAnim.setBackgroundResource(R.drawable.tutorial_attack_3);
		}
	}
}
