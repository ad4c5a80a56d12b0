/*
 * Builds and runs the in-game screen. It holds a GL map view, a left button panel, a speed/status
 * bar, full-screen research and solar-system layouts, and one shared backdrop with send-ship, info
 * and end-game panels. The constructor calls initObjects to build the widget tree, then picks a
 * GameEngine subclass from the map id and wires the view, first player and sounds. initDimensions
 * sizes the widgets from the display height and runs a first engine step. After that, each
 * doAllActions cycle advances the engine at the status-bar speed and turns engine, panel and
 * sub-layout requests into global action ids. The field showInfo names the active screen:
 * backClicked and the show...Dialog methods change it, and showDialogs applies the matching
 * visibility.
 */
package com.weldetec.starcolonies;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldetec.frameworkstarcolonies.R;
import com.weldetec.gameframework.SoundManager;
import com.weldetec.gameframework.ViewAbstractRelativeLayout;
import com.weldetec.starcolonies.units.DisplaySizes;
import com.weldetec.starcolonies.units.Player;
import com.weldetec.starcolonies.units.StarSystem;

import java.util.Random;

/**
 * Suppresses the lint warning about a custom view without the standard constructors used by XML
 * inflation. This view can only be built in code, because it needs map and setting arguments.
 */
@SuppressLint("ViewConstructor")
public class LayoutGame extends ViewAbstractRelativeLayout {
	/**
	 * The engine chosen in the constructor. Most methods read its players, solars, currentPlayer
	 * and selectedSolarAction.
	 */
	public GameEngine game;
	/**
	 * Full-screen holder for the three modal panels sendShips, infoDialog and endGameDialog.
	 * showDialogs hides all of its children, then shows the one panel it needs.
	 */
	public RelativeLayout dialogBackground;
	protected ViewGameGL gameView;
	protected LayoutSolarSystem laySolSystem;
	public LayoutGameLeftPanel layLeftPanel;
	/**
	 * Its selectedSpeed sets how fast doAllActions steps the engine; a speed of 0 runs no steps,
	 * which pauses the game.
	 */
	public LayoutPausePlay layStatusBar;
	public LayoutResearches layResearches;

	/**
	 * Public top-aligned container; this class adds no children to it.
	 */
	public LinearLayout adView;

	/**
	 * Chooses the engine from mapId. 0 gives the tutorial. 1000 or more with an empty
	 * mapSdCardName gives a random map. Everything else, including 1000 or more with a file name,
	 * uses the single-map engine. For example, 1005 with "" is random, and 1005 with a name is
	 * single-map. mapSdCardName must be non-null whenever mapId is not 0.
	 */
	public LayoutGame(Context context, boolean loadGame, int mapId, int mapXmlId, String mapSdCardName,
			int[] gameSettings) {
		super(context);

		// Must run before the engine is created. The lines below and setCurrentPlayerId use
		// gameView, the panels and the layouts built there.
		initObjects();

		if (mapId == 0) {
			game = new GameEngineTutorial(getContext(), loadGame, mapId, mapXmlId, mapSdCardName, gameSettings);
		} else if (mapId >= 1000 && mapSdCardName.length() <= 0) {
			game = new GameEngineRandom(getContext(), loadGame, mapId, mapXmlId, mapSdCardName, gameSettings);
		} else {
			game = new GameEngineSingleMaps(getContext(), loadGame, mapId, mapXmlId, mapSdCardName, gameSettings);
		}

		// The renderer is attached before the systems and players are passed to the view, so the
		// view starts from a complete engine state.
		gameView.setRenderer(new RendererSC());
		gameView.setSolarSystems(game.solars, game.players);
		// Selects the first player. This also sets the race portraits, sets showInfo to -1 and
		// shows the map screen.
		setCurrentPlayerId(0);

		// Sounds are found by raw resource name, and the order they are added in sets their
		// indexes: 0 is click, 1 is research complete, 2 is building complete. playSound uses
		// these indexes.
		soundMan.initSounds(context);
		soundMan.addSound(getResources().getIdentifier("click", "raw", context.getPackageName()), 0.75f, 0.75f);
		soundMan.addSound(getResources().getIdentifier("research_complete", "raw", context.getPackageName()), 0.75f,
				0.75f);
		soundMan.addSound(getResources().getIdentifier("building_complete", "raw", context.getPackageName()), 0.75f,
				0.75f);
	}

	/**
	 * Plays sound with given id, the first one is index 0, next 1 etc.
	 * 
	 * @param soundIndex
	 *            id (not resource id, but index id) to play
	 */
	public void playSound(int soundIndex) {
		// Ignores negative or out-of-range indexes, and does nothing while sounds are switched
		// off.
		if (soundIndex >= 0 && soundIndex < soundMan.getSoundCount() && soundsEnabled) {
			soundMan.playSound(soundIndex);
		}
	}

	/**
	 * Returns the same screen code as getShowedInfo.
	 */
	public int getCurrentShowedPergamen() {
		return showInfo;
	}

	protected int textColor, textColorYellow;
	protected Typeface tf;
	/**
	 * Set at the end of initDimensions; until then doAllActions does no work at all.
	 */
	protected boolean viewInitialised = false;
	/**
	 * Counts cycles in which doWork returned false. The count is passed into the next doWork call
	 * and reset to 0 after a call that returns true.
	 */
	protected int missedCycles = 0;
	protected LinearLayout infoDialog;
	private ImageView infoImg;
	private TextView infoTxt;
	protected LinearLayout sendShips;
	private ImageView sendShipImage;
	private TextView textSendShipHeadline, textSendShipCount, textSendShipShip;
	private SeekBar seekBarSendShips;
	private TextView maxUnitsToSend;
	private Button buttonSend, buttonLabs, buttonShowMe, buttonClose, buttonEliminated;
	private String textH1_send, textH1_attack, textH2_send, textH2_attack;
	private String textSendShip, textSendShips;
	private LinearLayout endGameDialog;
	private TextView endGameHeadline;

	/**
	 * Follows the seek bar progress and only feeds the labels. The send button reads the seek bar
	 * itself.
	 */
	private int sendShipCount = 0;
	/**
	 * Set by the "show me" button. Read and cleared in backClicked when leaving the info dialog,
	 * to jump back to the map and centre on the system concerned.
	 */
	private boolean showPlanet = false;
	/**
	 * Index into game.players for the player whose view is shown. Only setCurrentPlayerId changes
	 * it, and only to a valid index.
	 */
	private int playerId = 0;
	protected SoundManager soundMan = new SoundManager();

	/**
	 * currently shown screen
	 * 
	 * -1 - game view, 0 - researches, 1 - solar system, 2 - send ship dialog,
	 * 3 - info dialog, 4 - game score
	 * 
	 */
	protected int showInfo = -1;
	/**
	 * The screen that was active when the info dialog opened. backClicked restores it.
	 */
	protected int prevShowInfo = -1;
	/**
	 * Game speed saved when the research or solar-system screen pauses the game. backClicked
	 * restores it only when it is above 0.
	 */
	protected int speedBeforeShowedInfo = 0;

	/* images for dialogs */
	private int imgDispatcher, imgEngineer, imgMechanic, imgOfficer, imgPilot, imgScientist;

	/**
	 * Builds the whole widget tree once. The order of addView calls sets the drawing order, so
	 * later children cover earlier ones. initDimensions reaches many widgets by child index, so
	 * any change to the nesting here must be mirrored there.
	 */
	@Override
	protected void initObjects() {
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The custom typeface is loaded from assets and used for every text made through newText.
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/CEEURON.TTF");
		textColor = getResources().getColor(R.color.text_color_white);
		textColorYellow = getResources().getColor(R.color.text_color_yellow);

		gameView = new ViewGameGL(context);
		gameView.setXmlIdConfig(R.xml.view_game);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		gameView.setLayoutParams(layoutParams);
		// Added first so every other layer draws over the map.
		addView(gameView);

		adView = new LinearLayout(context);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		adView.setLayoutParams(layoutParams);
		addView(adView);

		layLeftPanel = new LayoutGameLeftPanel(context);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layLeftPanel.setLayoutParams(layoutParams);
		addView(layLeftPanel);

		laySolSystem = new LayoutSolarSystem(context);
		laySolSystem.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(laySolSystem);
		// Both full-screen layouts start hidden; showDialogs shows them for screens 0 and 1.
		laySolSystem.setVisibility(View.GONE);

		layResearches = new LayoutResearches(context);
		layResearches.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(layResearches);
		layResearches.setVisibility(View.GONE);

		/* dialog for dispatcher - send ship/conq to solar system */
		dialogBackground = new RelativeLayout(context);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		dialogBackground.setLayoutParams(layoutParams);
		dialogBackground.setVisibility(View.GONE);
		// Not clickable and with no listener, so the backdrop itself reacts to nothing; only the
		// buttons on its panels act.
		dialogBackground.setClickable(false);
		dialogBackground.setOnClickListener(null);

		// Layout used by index: child 0 is a row holding the portrait and a column (headline, then
		// a row of label, count and ship word); child 1 holds the seek bar and its end labels;
		// child 2 holds the send and cancel buttons.
		sendShips = new LinearLayout(context);
		sendShips.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		sendShips.setLayoutParams(layoutParams);
		sendShips.setBackgroundColor(getResources().getColor(R.color.bckg_transparent));

		LinearLayout lin = new LinearLayout(context);
		sendShipImage = new ImageView(context);
		sendShipImage.setBackgroundResource(R.drawable.portrait_dispatcher);
		lin.addView(sendShipImage);

		LinearLayout lin2 = new LinearLayout(context);
		lin2.setOrientation(LinearLayout.VERTICAL);
		textSendShipHeadline = newText("", -1, textColor, tf);
		textH1_send = context.getString(R.string.game_send_ship_headline_send);
		textH1_attack = context.getString(R.string.game_send_ship_headline_attack);
		textH2_send = context.getString(R.string.game_send_ship_headline_system);
		textH2_attack = context.getString(R.string.game_send_ship_headline_ships);
		lin2.addView(textSendShipHeadline);

		LinearLayout lin3 = new LinearLayout(context);
		lin3.addView(newText(context.getString(R.string.game_send_ship_send_send), -1, textColor, tf));
		textSendShipCount = newText("", -1, textColorYellow, tf);
		lin3.addView(textSendShipCount);
		textSendShipShip = newText("", -1, textColor, tf);
		lin3.addView(textSendShipShip);
		lin2.addView(lin3);

		lin.addView(lin2);
		sendShips.addView(lin);
		textSendShip = context.getString(R.string.game_send_ship_send_ship);
		textSendShips = context.getString(R.string.game_send_ship_send_ships);

		RelativeLayout rel = new RelativeLayout(context);
		rel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		seekBarSendShips = new SeekBar(context);
		LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		seekBarSendShips.setLayoutParams(rlp);
		// Every progress change, including the setProgress call in showDialogs, copies the value
		// into sendShipCount and refreshes the labels and the send button.
		seekBarSendShips.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				sendShipCount = progress;
				updateSendShipDialog();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		rel.addView(seekBarSendShips);
		// Fixed "0" label at the left end of the bar. The right-hand label is overwritten with the
		// real maximum each time the dialog opens.
		TextView txt = new TextView(context);
		txt.setText("0");
		txt.setTextColor(textColor);
		rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		txt.setLayoutParams(rlp);
		rel.addView(txt);
		maxUnitsToSend = new TextView(context);
		maxUnitsToSend.setText("100");
		maxUnitsToSend.setTextColor(textColor);
		rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		maxUnitsToSend.setLayoutParams(rlp);
		rel.addView(maxUnitsToSend);
		sendShips.addView(rel);

		LinearLayout lin1 = new LinearLayout(context);
		lin1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		buttonSend = new Button(context);
		buttonSend.setText(context.getString(R.string.game_send_ship_button_send));
		LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		linParams.weight = 1f;
		buttonSend.setLayoutParams(linParams);
		// Dispatches ships only when the bar is above 0, from the start system to the end system
		// last clicked in the map view. It always returns to the map screen code before posting
		// action 301.
		buttonSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				playSound(0);
				if (seekBarSendShips.getProgress() > 0) {
					game.sendShipsToSolarSystem(gameView.finalClickedplanetStart, gameView.finalClickedplanetEnd,
							seekBarSendShips.getProgress());
				}
				showInfo = -1;
				addGlobalAction(301);
			}
		});
		lin1.addView(buttonSend);
		Button but = new Button(context);
		but.setText(context.getString(R.string.game_send_ship_button_cancel));
		linParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linParams.weight = 1f;
		but.setLayoutParams(linParams);
		// Cancel posts action 300 without changing showInfo.
		but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				playSound(0);
				addGlobalAction(300);
			}
		});
		lin1.addView(but);
		sendShips.addView(lin1);

		dialogBackground.addView(sendShips);

		/* -- Info dialog -- */
		infoDialog = new LinearLayout(context);
		infoDialog.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		infoDialog.setLayoutParams(layoutParams);
		infoDialog.setBackgroundColor(getResources().getColor(R.color.bckg_transparent));

		LinearLayout lin4 = new LinearLayout(context);
		infoImg = new ImageView(context);
		infoImg.setBackgroundResource(R.drawable.portrait_pilot);
		lin4.addView(infoImg);
		infoTxt = newText(context.getString(R.string.game_send_ship_send_send), -1, textColor, tf);
		lin4.addView(infoTxt);
		infoDialog.addView(lin4);

		LinearLayout lin5 = new LinearLayout(context);
		lin5.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		buttonLabs = new Button(context);
		buttonLabs.setText(context.getString(R.string.game_info_button_labs));
		linParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linParams.weight = 1f;
		buttonLabs.setLayoutParams(linParams);
		// Switches the screen code to research (0) and clears showPlanet before posting 301.
		buttonLabs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				playSound(0);
				showInfo = 0;
				showPlanet = false;
				addGlobalAction(301);
			}
		});
		lin5.addView(buttonLabs);

		buttonShowMe = new Button(context);
		buttonShowMe.setText(context.getString(R.string.game_info_button_show));
		linParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linParams.weight = 1f;
		buttonShowMe.setLayoutParams(linParams);
		// Clears both stored speeds, so nothing resumes an earlier speed afterwards. Setting
		// showPlanet makes backClicked return to the map centred on the system.
		buttonShowMe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				playSound(0);
				layStatusBar.prevSelectedSpeed = 0;
				speedBeforeShowedInfo = 0;
				showPlanet = true;
				addGlobalAction(300);
			}
		});
		lin5.addView(buttonShowMe);

		buttonClose = new Button(context);
		buttonClose.setText(context.getString(R.string.game_info_button_close));
		linParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linParams.weight = 1f;
		buttonClose.setLayoutParams(linParams);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				playSound(0);
				showPlanet = false;
				addGlobalAction(300);
			}
		});
		lin5.addView(buttonClose);

		buttonEliminated = new Button(context);
		buttonEliminated.setText(context.getString(R.string.game_eliminated_continue));
		linParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linParams.weight = 1f;
		buttonEliminated.setLayoutParams(linParams);
		buttonEliminated.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				playSound(0);
				showPlanet = false;
				addGlobalAction(300);
			}
		});
		lin5.addView(buttonEliminated);

		infoDialog.addView(lin5);
		dialogBackground.addView(infoDialog);

		// add status bar
		layStatusBar = new LayoutPausePlay(context);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		layStatusBar.setLayoutParams(layoutParams);
		addView(layStatusBar);
		laySolSystem.layStatusBar = layStatusBar;

		/*
		 * -- game over dialog - final score board, based on mapsize, no days,
		 * no players and difficulty ---
		 */
		endGameDialog = new LinearLayout(context);
		endGameDialog.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		endGameDialog.setLayoutParams(layoutParams);
		endGameDialog.setBackgroundColor(getResources().getColor(R.color.bckg_transparent));

		LinearLayout lin6 = new LinearLayout(context);
		endGameHeadline = newText("", -1, textColor, tf);
		lin6.addView(endGameHeadline);
		endGameDialog.addView(lin6);

		LinearLayout lin7 = new LinearLayout(context);
		lin7.setOrientation(LinearLayout.VERTICAL);
		LinearLayout lin21 = new LinearLayout(context);
		lin21.addView(newText(context.getString(R.string.game_end_map_size), -1, textColor, tf));
		lin21.addView(newText(context.getString(R.string.game_end_size_small), -1, textColor, tf));
		lin21.addView(newText("1000", -1, textColor, tf));
		lin7.addView(lin21);
		LinearLayout lin22 = new LinearLayout(context);
		lin22.addView(newText(context.getString(R.string.game_end_days_spent), -1, textColor, tf));
		lin22.addView(newText("0", -1, textColor, tf));
		lin22.addView(newText("0", -1, textColor, tf));
		lin7.addView(lin22);
		LinearLayout lin23 = new LinearLayout(context);
		lin23.addView(newText(context.getString(R.string.game_end_players), -1, textColor, tf));
		lin23.addView(newText("0", -1, textColor, tf));
		lin23.addView(newText("0", -1, textColor, tf));
		lin7.addView(lin23);

		LinearLayout lin24 = new LinearLayout(context);
		lin24.addView(newText(context.getString(R.string.game_end_difficulty), -1, textColor, tf));
		lin24.addView(newText(context.getString(R.string.game_end_difficulty_normal), -1, textColor, tf));
		lin24.addView(newText("1x", -1, textColor, tf));
		lin7.addView(lin24);

		lin7.addView(new View(context));

		LinearLayout lin25 = new LinearLayout(context);
		lin25.addView(newText(context.getString(R.string.game_end_total_score), -1, textColorYellow, tf));
		lin25.addView(newText("0", -1, textColorYellow, tf));
		lin7.addView(lin25);

		endGameDialog.addView(lin7);

		// continue button
		Button but1 = new Button(context);
		but1.setText(context.getString(R.string.game_end_button_close));
		but1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				playSound(0);
				// Closing the score board posts action 308.
				addGlobalAction(308);
			}
		});
		endGameDialog.addView(but1);

		dialogBackground.addView(endGameDialog);
		// Added last so the modal panels cover every other layer, the status bar included.
		addView(dialogBackground);
	}

	/**
	 * Every size here comes from the display height. For example, with 720 pixels: icon gap 36,
	 * portrait 180, dialog padding 72, status bar 150, left panel 120 wide and 432 high with a 240
	 * top margin.
	 */
	@Override
	protected void initDimensions() {
		DisplaySizes fSizes = new DisplaySizes(getContext().getResources().getDisplayMetrics());
		int fontSizeBasic = fSizes.fontSizeBasic;
		int fontSizeBigger = fSizes.FontSizeBigger;
		int headlineFontSize = fSizes.headlineFontSize;
		int buttonHeight = fSizes.buttonHeight;
		int resourceIconSize = displayPixelsY / 20;
		int imagePortraitSize = displayPixelsY / 4;
		int paddingRelDialog = (int) (displayPixelsY * 0.1f);

		layStatusBar.getLayoutParams().height = (int) (displayPixelsY / 4.8f);

		LayoutParams lParams = (LayoutParams) layLeftPanel.getLayoutParams();
		lParams.width = displayPixelsY / 6;
		// Integer arithmetic gives 3 * 720 / 5 = 432; the cast has no effect.
		lParams.height = (int) (3 * displayPixelsY / 5);
		lParams.setMargins(0, displayPixelsY / 3, 0, 0);

		layResearches.setScreenDimensions(displayPixelsX, displayPixelsY);
		laySolSystem.setScreenDimensions(displayPixelsX, displayPixelsY);

		// Dialog padding is halved at the sides, for example 36 left and right and 72 top and
		// bottom on a 720-pixel display.
		dialogBackground.setPadding(paddingRelDialog / 2, paddingRelDialog, paddingRelDialog / 2, paddingRelDialog);
		((LinearLayout) sendShips.getChildAt(0)).getChildAt(0).getLayoutParams().height = imagePortraitSize;
		((LinearLayout) sendShips.getChildAt(0)).getChildAt(0).getLayoutParams().width = imagePortraitSize;
		// The headline column inside the first row. Its child 0 is the headline and child 1 is the
		// "send N ships" row.
		LinearLayout l = (LinearLayout) ((LinearLayout) sendShips.getChildAt(0)).getChildAt(1);
		l.setPadding(resourceIconSize, 0, 0, 0);
		((TextView) l.getChildAt(0)).setTextSize(fontSizeBigger);
		((TextView) ((LinearLayout) l.getChildAt(1)).getChildAt(0)).setTextSize(fontSizeBigger);
		textSendShipCount.setTextSize(fontSizeBigger);
		textSendShipShip.setTextSize(fontSizeBigger);
		sendShips.setPadding(paddingRelDialog / 2, paddingRelDialog, paddingRelDialog / 2, paddingRelDialog);
		// The seek bar row. Its children 1 and 2 are the "0" label and the maximum label.
		RelativeLayout rel = (RelativeLayout) ((LinearLayout) sendShips).getChildAt(1);
		rel.getLayoutParams().height = (int) (buttonHeight * 1.8f);
		rel.setPadding(0, resourceIconSize, 0, resourceIconSize);
		((TextView) rel.getChildAt(1)).setTextSize(fontSizeBasic);
		((TextView) rel.getChildAt(2)).setTextSize(fontSizeBasic);
		// The send and cancel button row, both set to the common button height.
		LinearLayout lin = (LinearLayout) ((LinearLayout) sendShips).getChildAt(2);
		((Button) lin.getChildAt(0)).setTextSize(fontSizeBasic);
		lin.getChildAt(0).getLayoutParams().height = buttonHeight;
		((Button) lin.getChildAt(1)).setTextSize(fontSizeBasic);
		lin.getChildAt(1).getLayoutParams().height = buttonHeight;

		infoDialog.setPadding(paddingRelDialog / 2, paddingRelDialog, paddingRelDialog / 2, paddingRelDialog);
		infoDialog.getChildAt(0).setPadding(0, 0, 0, paddingRelDialog / 2);
		infoImg.getLayoutParams().height = imagePortraitSize;
		infoImg.getLayoutParams().width = imagePortraitSize;
		infoTxt.setTextSize(fontSizeBigger);
		infoTxt.setPadding(resourceIconSize, 0, 0, 0);
		buttonShowMe.setTextSize(fontSizeBasic);
		buttonShowMe.getLayoutParams().height = buttonHeight;
		buttonLabs.setTextSize(fontSizeBasic);
		buttonLabs.getLayoutParams().height = buttonHeight;
		buttonClose.setTextSize(fontSizeBasic);
		buttonClose.getLayoutParams().height = buttonHeight;
		buttonEliminated.setTextSize(fontSizeBasic);
		buttonEliminated.getLayoutParams().height = buttonHeight;

		endGameDialog.setPadding(paddingRelDialog / 2, paddingRelDialog, paddingRelDialog / 2, paddingRelDialog);
		// Headline row height is the display height less two paddings, divided by 1.97. On 720
		// pixels that is (720 - 144) / 1.97, about 292.
		endGameDialog.getChildAt(0).getLayoutParams().height = (int) ((displayPixelsY - paddingRelDialog * 2) / 1.97f);
		endGameDialog.getChildAt(0).setPadding(paddingRelDialog / 2, paddingRelDialog / 2, 0, 0);
		endGameHeadline.setTextSize(headlineFontSize);
		endGameDialog.getChildAt(1).setPadding(0, paddingRelDialog / 2, 0, paddingRelDialog / 2);
		// Score column widths are 40%, 30% and 30% of the same inner height. On 720 pixels: 576
		// gives 230, 172 and 172.
		int barWidth1 = (int) ((displayPixelsY - paddingRelDialog * 2) * 0.4f);
		int barWidth2 = (int) ((displayPixelsY - paddingRelDialog * 2) * 0.3f);
		int barWidth3 = (int) ((displayPixelsY - paddingRelDialog * 2) * 0.3f);
		// Styles the four detail rows alike: the label fills the first column, the value is
		// centred, and the points are right-aligned. The last row gets extra space below it before
		// the divider.
		for (int i = 0; i < 4; i++) {
			LinearLayout lin1 = (LinearLayout) ((LinearLayout) endGameDialog.getChildAt(1)).getChildAt(i);
			((TextView) lin1.getChildAt(0)).setTextSize(fontSizeBigger);
			lin1.getChildAt(0).getLayoutParams().width = barWidth1;
			((TextView) lin1.getChildAt(1)).setTextSize(fontSizeBigger);
			((TextView) lin1.getChildAt(1)).setGravity(Gravity.CENTER);
			lin1.getChildAt(1).getLayoutParams().width = barWidth2;
			((TextView) lin1.getChildAt(2)).setTextSize(fontSizeBigger);
			((TextView) lin1.getChildAt(2)).setGravity(Gravity.RIGHT);
			lin1.getChildAt(2).getLayoutParams().width = barWidth3;
			if (i == 3) {
				lin1.setPadding(0, 0, 0, paddingRelDialog / 4);
			}
		}
		// Child 4 of the score column is the plain View used as a 2-pixel divider in the text
		// colour.
		View v = ((LinearLayout) endGameDialog.getChildAt(1)).getChildAt(4);
		v.getLayoutParams().height = 2;
		v.setBackgroundColor(textColor);
		LinearLayout lin1 = (LinearLayout) ((LinearLayout) endGameDialog.getChildAt(1)).getChildAt(5);
		lin1.setPadding(0, paddingRelDialog / 4, 0, 0);
		((TextView) lin1.getChildAt(0)).setTextSize(fontSizeBigger);
		// The total row spans the same width using two columns. With the 720 example, the label is
		// 230 + 86 = 316 and the value is 172 + 86 = 258.
		lin1.getChildAt(0).getLayoutParams().width = barWidth1 + barWidth2 / 2;
		((TextView) lin1.getChildAt(1)).setTextSize(fontSizeBigger);
		((TextView) lin1.getChildAt(1)).setGravity(Gravity.RIGHT);
		lin1.getChildAt(1).getLayoutParams().width = barWidth3 + barWidth2 / 2;
		endGameDialog.getChildAt(2).getLayoutParams().height = buttonHeight;
		((Button) endGameDialog.getChildAt(2)).setTextSize(fontSizeBasic);

		// Marks the view ready, runs one engine step at speed 1 so the first frame has state, then
		// centres the map on the current player.
		viewInitialised = true;
		game.doWork(0, 1);
		moveGameViewToCurrentPlayer();
	}

	/**
	 * Called once per cycle. timeFromUpdateSB counts cycles, and once it passes 5 the active
	 * screen posts 303 and the count resets.
	 */
	@Override
	protected void doAllActions() {
		if (viewInitialised) {
			timeFromUpdateSB++;
			// At speed 0 the engine is not stepped, and missedCycles stays unchanged.
			if (layStatusBar.selectedSpeed > 0) {
				// When a step completes, engine action ids below 1000 are forwarded, 1000 marks a
				// win and 1001 a loss in gameEnded. The list is then cleared so each id is handled
				// once.
				if (game.doWork(missedCycles, layStatusBar.selectedSpeed)) {
					if (game.getGloabalActions().size() > 0) {
						for (int i = 0; i < game.getGloabalActions().size(); i++) {
							int actionId = game.getGloabalActions().get(i);
							if (actionId < 1000) {
								addGlobalAction(game.getGloabalActions().get(i));
							} else if (actionId == 1000) {
								// won
								gameEnded = 1;
							} else if (actionId == 1001) {
								// lost
								gameEnded = 2;
							}
						}
						game.clearCalledGlobalActionId();
					}
					missedCycles = 0;
				} else {
					missedCycles++;
				}
			}
			// Only the map, research and solar screens have per-cycle work; the modal screens 2 to
			// 4 wait for buttons or back.
			switch (showInfo) {
			case -1:
				// do game actions
				if (gameView.getCalledGlobalActionId() >= 0) {
					switch (gameView.getCalledGlobalActionId()) {
					case 1:
						playSound(0);
						showInfo = 1;
						addGlobalAction(301);
						break;
					}
					gameView.clearCalledGlobalActionId();
				} else if (timeFromUpdateSB > 5) {
					addGlobalAction(303);
					timeFromUpdateSB = 0;
				}
				// Panel button codes: 0 only clicks, 1 opens research, 2 copies the panel's zoom
				// state to the renderer, 3 posts 320. The flag is reset to -1 so each press is
				// handled once.
				if (layLeftPanel.buttonClicked != -1) {
					switch (layLeftPanel.buttonClicked) {
					case 0:
						playSound(0);
						break;
					case 1:
						playSound(0);
						showInfo = 0;
						addGlobalAction(301);
						break;
					case 2:
						((RendererSC) (gameView.getRenderer())).setZoomedIn(layLeftPanel.getZoomedIn());
						break;
					case 3:
						addGlobalAction(320);
						playSound(0);
						break;
					}
					layLeftPanel.buttonClicked = -1;
				}
				// The flag is cleared before use, so one request opens the dialog once.
				if (gameView.openSendShipDialog) {
					gameView.openSendShipDialog = false;
					showInfo = 2;
					addGlobalAction(301);
				}

				// Draws when the view reports it is ready for rendering; otherwise it lets the
				// renderer do its own work for this cycle.
				if (gameView.getReadyForRender()) {
					gameView.doDraw();
				} else {
					((RendererSC) (gameView.getRenderer())).doWork();
				}

				break;
			case 0:
				// do research update
				if (layResearches.getGloabalActions().size() >= 0) {
					for (int i = 0; i < layResearches.getGloabalActions().size(); i++) {
						addGlobalAction(layResearches.getGloabalActions().get(i));
					}
					layResearches.clearCalledGlobalActionId();
				}
				if (timeFromUpdateSB > 5) {
					addGlobalAction(303);
					timeFromUpdateSB = 0;
				}
				break;
			case 1:
				// do solar system update
				if (laySolSystem.getGloabalActions().size() > 0) {
					for (int i = 0; i < laySolSystem.getGloabalActions().size(); i++) {
						playSound(0);
						addGlobalAction(laySolSystem.getGloabalActions().get(i));
					}
					laySolSystem.clearCalledGlobalActionId();
				}
				if (timeFromUpdateSB > 5) {
					addGlobalAction(303);
					timeFromUpdateSB = 0;
				}
				break;
			}
		}
	}

	/**
	 * Exposes the engine's player array itself, not a copy.
	 */
	public Player[] getAllPlayers() {
		return game.players;
	}

	/**
	 * Out-of-range indexes are ignored. playerId is set before moveGameViewToCurrentPlayer because
	 * that method reads it.
	 */
	public void setCurrentPlayerId(int playerIndex) {
		if (playerIndex >= 0 && playerIndex < game.players.length) {
			playerId = playerIndex;
			moveGameViewToCurrentPlayer();
			game.currentPlayer = playerIndex;
			gameView.setCurrentPlayer(playerIndex);
			layLeftPanel.setPlayer(game.players[playerId]);
			layStatusBar.setPlayer(game.players[playerId]);
			layResearches.setPlayer(game.players[playerId]);

			// default comes before case 0, so any unknown race uses the race-0 portraits.
			switch (game.players[playerId].getPlayerRace()) {
			default:
			case 0:
				imgDispatcher = R.drawable.portrait_dispatcher;
				imgEngineer = R.drawable.portrait_engineer;
				imgMechanic = R.drawable.portrait_mechanic;
				imgOfficer = R.drawable.portrait_officer;
				imgPilot = R.drawable.portrait_pilot;
				imgScientist = R.drawable.portrait_scientist;
				break;
			case 1:
				imgDispatcher = R.drawable.portrait_dispatcher_octan;
				imgEngineer = R.drawable.portrait_engineer_octan;
				imgMechanic = R.drawable.portrait_mechanic_octan;
				imgOfficer = R.drawable.portrait_officer_octan;
				imgPilot = R.drawable.portrait_pilot_octan;
				imgScientist = R.drawable.portrait_scientist_octan;
				break;
			case 2:
				imgDispatcher = R.drawable.portrait_dispatcher_bot;
				imgEngineer = R.drawable.portrait_engineer_bot;
				imgMechanic = R.drawable.portrait_mechanic_bot;
				imgOfficer = R.drawable.portrait_officer_bot;
				imgPilot = R.drawable.portrait_pilot_bot;
				imgScientist = R.drawable.portrait_scientist_bot;
				break;
			}
			// Passes the race portraits on to the research and solar layouts, which show them in
			// their own dialogs.
			layResearches.imgScientist.setBackgroundResource(imgScientist);
			laySolSystem.imgEngineer.setBackgroundResource(imgEngineer);
			laySolSystem.imgMechanic.setBackgroundResource(imgMechanic);

			// back to the game view
			showInfo = -1;
			// Always ends on the map screen after a player switch.
			showDialogs();
		}
	}

	/**
	 * Handles back for each screen. On the map it only posts 302. On research and solar screens it
	 * resumes the saved speed when that is above 0. On screen 1 an open inner dialog is closed
	 * first, and the speed is restored only if the game is still paused.
	 */
	public void backClicked() {
		switch (showInfo) {
		case -1:
			addGlobalAction(302);
			break;
		case 0:
			layStatusBar.setBarEnabled(true);
			if (speedBeforeShowedInfo > 0) {
				layStatusBar.setGameSpeed(speedBeforeShowedInfo);
			}
			showInfo = -1;
			showDialogs();
			break;
		case 1:
			if (laySolSystem.dialogsBackground.getVisibility() == View.VISIBLE) {
				laySolSystem.dialogsBackground.setVisibility(View.GONE);
				layStatusBar.setBarEnabled(true);
			} else {
				if (layStatusBar.selectedSpeed == 0 && speedBeforeShowedInfo > 0) {
					layStatusBar.setGameSpeed(speedBeforeShowedInfo);
				}
				showInfo = -1;
				showDialogs();
			}
			break;
		case 2:
			showInfo = -1;
			layStatusBar.setBarEnabled(true);
			showDialogs();
			break;
		// Returns to the screen saved when the info dialog opened. It goes on to the map and
		// centres on selectedSolarAction if "show me" was pressed or if the shown system belongs
		// to another player.
		case 3:
			showInfo = prevShowInfo;
			infoDialog.setVisibility(View.GONE);
			dialogBackground.setVisibility(View.GONE);
			layStatusBar.setBarEnabled(true);
			showDialogs();
			if (showPlanet || (laySolSystem.sol != null && laySolSystem.sol.getOwnerId() != playerId)) {
				showInfo = -1;
				showDialogs();
				if (game.selectedSolarAction != null) {
					gameView.moveViewToSolarSystemId(game.selectedSolarAction.getSolarId());
				}
			}
			showPlanet = false;
			break;
		}
		// Once the game has ended, any back press goes to the score board with the bar disabled,
		// whatever the case above did.
		if (gameEnded > 0) {
			showInfo = 4;
			layStatusBar.setBarEnabled(false);
			showDialogs();
		}
	}

	public int getShowedInfo() {
		return showInfo;
	}

	/**
	 * Applies the visibility for showInfo. Screens 0 and 1 save the current speed and pause. If
	 * the game was already paused, the saved speed is 0 and back will not resume it.
	 */
	public void showDialogs() {
		switch (showInfo) {
		case -1:
			gameView.setVisibility(View.VISIBLE);
			layLeftPanel.setVisibility(View.VISIBLE);
			layStatusBar.setBarEnabled(true);
			layResearches.setVisibility(View.GONE);
			laySolSystem.setVisibility(View.GONE);
			dialogBackground.setVisibility(View.GONE);
			break;
		case 0:
			// show research, hide anything other
			speedBeforeShowedInfo = layStatusBar.selectedSpeed;
			layStatusBar.setGameSpeed(0);
			layStatusBar.setBarEnabled(false);
			laySolSystem.setVisibility(View.GONE);
			gameView.setVisibility(View.GONE);
			layLeftPanel.setVisibility(View.GONE);
			infoDialog.setVisibility(View.GONE);
			dialogBackground.setVisibility(View.GONE);
			layResearches.updateResearches();
			layResearches.dialogsBackground.setVisibility(View.GONE);
			layResearches.setVisibility(View.VISIBLE);
			break;
		case 1:
			// show solar system info, hide anything other
			speedBeforeShowedInfo = layStatusBar.selectedSpeed;
			layStatusBar.setGameSpeed(0);
			gameView.setVisibility(View.GONE);
			layLeftPanel.setVisibility(View.GONE);
			laySolSystem.setSolarSystem(gameView.getSelectedSolarSystem(), game.players[playerId]);
			laySolSystem.initSolarSystem();
			laySolSystem.setVisibility(View.VISIBLE);
			break;
		case 2:
			// show send-ship dialog, hide footer and anything
			if (gameView.finalClickedplanetEnd >= 0 && gameView.finalClickedplanetEnd < game.solars.length) {
				layStatusBar.setBarEnabled(false);
				layLeftPanel.setVisibility(View.VISIBLE);
				// Hides all three modal panels, then shows only the send panel.
				for (int i = 0; i < dialogBackground.getChildCount(); i++) {
					dialogBackground.getChildAt(i).setVisibility(View.GONE);
				}
				sendShips.setVisibility(View.VISIBLE);
				StarSystem s = game.solars[gameView.finalClickedplanetEnd];
				// A system with no owner, or one the player owns, gets the send wording. Any other
				// gets an attack estimate that spreads randomly around the real need. For example,
				// 50 ships needed gives a bound of 7, a minimum of 44 to 50 and a maximum of 50 to
				// 56. For 0 needed, the range is forced to 1 to 2.
				if (s.player == null || s.getOwnerId() == playerId) {
					// own planet, send ship mode
					sendShipImage.setBackgroundResource(imgDispatcher);
					textSendShipHeadline.setText(textH1_send + " " + s.getName() + " " + textH2_send);
				} else {
					// conquer mode - display an estimated range of units
					// needed to conquer the planet
					sendShipImage.setBackgroundResource(imgOfficer);
					int shipsToConquer = game.getShipsCountToConquerSol(s);
					Random rnd = new Random();
					int shpMin = shipsToConquer - rnd.nextInt((shipsToConquer / 10) + 2);
					if (shpMin < 1) {
						shpMin = 1;
					}
					int shpMax = shipsToConquer + rnd.nextInt((shipsToConquer / 10) + 2);
					if (shpMax <= shpMin) {
						shpMax = shpMin + 1;
					}
					textSendShipHeadline.setText(textH1_attack + " " + shpMin + " - " + shpMax + " " + textH2_attack);
				}
				// The maximum is set before the progress so the progress is not clamped to the old
				// maximum. The explicit updateSendShipDialog covers the case where the progress
				// value did not change and the listener does not fire.
				sendShipCount = gameView.getMaxShipsToSend();
				maxUnitsToSend.setText("" + gameView.getMaxShipsToSend());
				seekBarSendShips.setMax(gameView.getMaxShipsToSend());
				seekBarSendShips.setIndeterminate(false);
				seekBarSendShips.setProgress(gameView.getMaxShipsToSend());
				seekBarSendShips.invalidate();
				updateSendShipDialog();
				dialogBackground.setVisibility(View.VISIBLE);
				seekBarSendShips.invalidate();
			}
			break;
		case 3:
			// show info dialog, lab button optional, hide other dialogs
			layStatusBar.setBarEnabled(false);
			// Records which layer was visible so backClicked can return to it.
			if (layResearches.getVisibility() == View.VISIBLE) {
				prevShowInfo = 0;
			} else if (laySolSystem.getVisibility() == View.VISIBLE) {
				prevShowInfo = 1;
			} else {
				prevShowInfo = -1;
			}
			layLeftPanel.setVisibility(View.VISIBLE);
			for (int i = 0; i < dialogBackground.getChildCount(); i++) {
				dialogBackground.getChildAt(i).setVisibility(View.GONE);
			}
			infoDialog.setVisibility(View.VISIBLE);
			dialogBackground.setVisibility(View.VISIBLE);
			break;
		// show game score
		case 4:
			layStatusBar.setBarEnabled(false);
			layLeftPanel.setVisibility(View.GONE);
			for (int i = 0; i < dialogBackground.getChildCount(); i++) {
				dialogBackground.getChildAt(i).setVisibility(View.GONE);
			}
			endGameDialog.setVisibility(View.VISIBLE);
			if (gameEnded == 1) {
				endGameDialog.getChildAt(0).setBackgroundResource(R.drawable.game_won);
				endGameHeadline.setText(context.getString(R.string.game_end_headline_win));
			} else {
				endGameDialog.getChildAt(0).setBackgroundResource(R.drawable.game_lost);
				endGameHeadline.setText(context.getString(R.string.game_end_headline_lost));
			}
			// score based on map size and days left, multiplied by the player
			// count and difficulty multipliers
			float scoreMultiplier = 0;
			// The total score is computed as (size points + days bonus) times the player
			// multiplier times the difficulty multiplier.
			int scoreSize = 0, scoreDays = 0, scoreTotal = 0;
			float scoreDifficulty = 0;
			LinearLayout lin = (LinearLayout) ((LinearLayout) endGameDialog.getChildAt(1)).getChildAt(0);
			// Map size sets the base points: 50, 100, 150 or 200. Unknown sizes count as small.
			switch (game.getMapSize()) {
			default:
			case 0:
				// small
				((TextView) lin.getChildAt(1)).setText(context.getString(R.string.game_end_size_small));
				scoreSize = 50;
				break;
			case 1:
				// normal
				((TextView) lin.getChildAt(1)).setText(context.getString(R.string.game_end_size_normal));
				scoreSize = 100;
				break;
			case 2:
				// large
				((TextView) lin.getChildAt(1)).setText(context.getString(R.string.game_end_size_large));
				scoreSize = 150;
				break;
			case 3:
				// extra large
				((TextView) lin.getChildAt(1)).setText(context.getString(R.string.game_end_size_xlarge));
				scoreSize = 200;
				break;
			}
			((TextView) lin.getChildAt(2)).setText(String.valueOf(scoreSize));

			// bonus for the days left
			scoreDays = (game.solars.length * 12 - game.getDay());
			// The days bonus is 12 days per star system minus the days played, never below 0. For
			// example, 20 systems after 150 days gives 240 - 150 = 90.
			if (scoreDays < 0) {
				scoreDays = 0;
			}
			LinearLayout lin1 = (LinearLayout) ((LinearLayout) endGameDialog.getChildAt(1)).getChildAt(1);
			((TextView) lin1.getChildAt(1)).setText(String.valueOf(game.getDay()));
			((TextView) lin1.getChildAt(2)).setText(String.valueOf(scoreDays));

			LinearLayout lin2 = (LinearLayout) ((LinearLayout) endGameDialog.getChildAt(1)).getChildAt(2);
			// Multiplier by player count: 2 gives 1, 3 gives 1.5, 4 gives 1.7.
			switch (game.players.length) {
			case 2:
				// player normal
				scoreMultiplier = 1f;
				break;
			case 3:
				// player medium
				scoreMultiplier = 1.5f;
				break;
			case 4:
				scoreMultiplier = 1.7f;
				break;
			}
			((TextView) lin2.getChildAt(1)).setText(String.valueOf(game.players.length));
			((TextView) lin2.getChildAt(2)).setText(String.valueOf(scoreMultiplier) + "x");

			lin = (LinearLayout) ((LinearLayout) endGameDialog.getChildAt(1)).getChildAt(3);
			// Difficulty multiplier: easy 0.5, normal 1, hard 2. Unknown values count as easy.
			switch (game.getGameDifficulty()) {
			default:
			case 0:
				// easy
				((TextView) lin.getChildAt(1)).setText(context.getString(R.string.game_end_difficulty_easy));
				scoreDifficulty = 0.5f;
				break;
			case 1:
				// normal
				((TextView) lin.getChildAt(1)).setText(context.getString(R.string.game_end_difficulty_normal));
				scoreDifficulty = 1f;
				break;
			case 2:
				// hard
				((TextView) lin.getChildAt(1)).setText(context.getString(R.string.game_end_difficulty_hard));
				scoreDifficulty = 2f;
				break;
			}
			((TextView) lin.getChildAt(2)).setText(String.valueOf(scoreDifficulty) + "x");

			// Worked case: normal size 100 plus 90 days is 190; times 1.5 for three players and 2
			// for hard gives 570. The float result is truncated.
			scoreTotal = (int) ((scoreSize + scoreDays) * scoreMultiplier * scoreDifficulty);
			((TextView) ((LinearLayout) ((LinearLayout) endGameDialog.getChildAt(1)).getChildAt(5)).getChildAt(1))
					.setText(String.valueOf(scoreTotal));
			// Kept so getFinalScore can return the value after the dialog is shown.
			gameScore = scoreTotal;

			dialogBackground.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * get the final score
	 * 
	 * @return final game score
	 */
	public int getFinalScore() {
		return gameScore;
	}

	/**
	 * Refreshes only the active screen, and always updates the status bar with the current day.
	 */
	public void updateDialogs() {
		switch (showInfo) {
		case -1:
			layLeftPanel.updateInfoView();
			break;
		case 0:
			layResearches.updateCurrentResearch();
			break;
		case 1:
			laySolSystem.updateSolarSystem(layStatusBar.selectedSpeed);
			break;
		}
		layStatusBar.updateStatusBar(game.getDay());
	}

	/**
	 * Centres the map on the player at playerId.
	 */
	public void moveGameViewToCurrentPlayer() {
		gameView.moveViewToPlayerId(playerId);
	}

	/**
	 * Uses the singular word only for exactly 1 ship, and disables send at 0 so an empty send
	 * cannot be pressed.
	 */
	private void updateSendShipDialog() {
		textSendShipCount.setText(" " + sendShipCount);
		if (sendShipCount == 1) {
			textSendShipShip.setText(" " + textSendShip);
		} else {
			textSendShipShip.setText(" " + textSendShips);
		}
		if (sendShipCount > 0) {
			buttonSend.setEnabled(true);
		} else {
			buttonSend.setEnabled(false);
		}
	}

	/* show dialogs on layout */
	public void showSettleInfoDialog() {
		showInfo = 3;
		buttonLabs.setVisibility(View.GONE);
		buttonShowMe.setVisibility(View.VISIBLE);
		buttonClose.setVisibility(View.VISIBLE);
		buttonEliminated.setVisibility(View.GONE);

		String s = "";
		if (game.selectedSolarAction != null) {
			s = game.selectedSolarAction.getName();
		}
		infoTxt.setText(context.getString(R.string.game_info_settle_system) + " " + s + " "
				+ context.getString(R.string.game_info_system));
		infoImg.setBackgroundResource(imgDispatcher);
		showDialogs();
	}

	/**
	 * Same steps as the settle dialog, with the conquer message and the pilot portrait.
	 */
	public void showConquerInfoDialog() {
		showInfo = 3;
		buttonLabs.setVisibility(View.GONE);
		buttonShowMe.setVisibility(View.VISIBLE);
		buttonClose.setVisibility(View.VISIBLE);
		buttonEliminated.setVisibility(View.GONE);

		String s = "";
		if (game.selectedSolarAction != null) {
			s = game.selectedSolarAction.getName();
		}
		infoTxt.setText(context.getString(R.string.game_info_conquer_system) + " " + s + " "
				+ context.getString(R.string.game_info_system));
		infoImg.setBackgroundResource(imgPilot);
		showDialogs();
	}

	/**
	 * Same button set as settle and conquer. The no-signal portrait is fixed and does not depend
	 * on race.
	 */
	public void showDefeatInfoDialog() {
		showInfo = 3;
		buttonLabs.setVisibility(View.GONE);
		buttonShowMe.setVisibility(View.VISIBLE);
		buttonClose.setVisibility(View.VISIBLE);
		buttonEliminated.setVisibility(View.GONE);
		String s = "";
		if (game.selectedSolarAction != null) {
			s = game.selectedSolarAction.getName();
		}
		infoTxt.setText(context.getString(R.string.game_info_lost_system) + " " + s + " "
				+ context.getString(R.string.game_info_system));
		infoImg.setBackgroundResource(R.drawable.portrait_no_signal);
		showDialogs();
	}

	/**
	 * Shows only the continue button, with the eliminated player's name from the engine.
	 */
	public void showEliminatedDialog() {
		showInfo = 3;
		buttonLabs.setVisibility(View.GONE);
		buttonShowMe.setVisibility(View.GONE);
		buttonClose.setVisibility(View.GONE);
		buttonEliminated.setVisibility(View.VISIBLE);
		infoTxt.setText(game.playerEliminatedName + " " + context.getString(R.string.game_eliminated_text));
		infoImg.setBackgroundResource(imgOfficer);
		showDialogs();
	}

	/**
	 * Offers the labs button, which jumps to research, and close; "show me" is hidden.
	 */
	public void showResearchDoneDialog() {
		showInfo = 3;
		buttonLabs.setVisibility(View.VISIBLE);
		buttonShowMe.setVisibility(View.GONE);
		buttonClose.setVisibility(View.VISIBLE);
		buttonEliminated.setVisibility(View.GONE);
		infoTxt.setText(context.getString(R.string.game_info_researches_complete));
		infoImg.setBackgroundResource(imgScientist);
		showDialogs();
	}

	/**
	 * -1 while running, 1 after a win, 2 after a loss. doAllActions sets it from engine ids 1000
	 * and 1001.
	 */
	public int gameEnded = -1;
	private int gameScore = 0;

	/**
	 * Looks up the game music by raw resource name.
	 */
	@Override
	public int getMusicId() {
		return getResources().getIdentifier("music_game", "raw", context.getPackageName());
	}

	/**
	 * Starts high so the first check in doAllActions posts 303 right away.
	 */
	private int timeFromUpdateSB = 999;

	/**
	 * Also passes the flag to the engine, keeping its own sound flag in step with this view.
	 */
	@Override
	public void setSoundsEnabled(Boolean enabled) {
		super.setSoundsEnabled(enabled);
		game.soundsEnabled = enabled;
	}
}
