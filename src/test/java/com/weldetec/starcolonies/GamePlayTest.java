/*
 * Plays random and tutorial games through SCMainActivity as a player would, then checks the engine
 * state that the screen holds. The static helpers build a running game and locate its buttons.
 * Each test taps, drags, clicks or presses keys through Host, then runs the main looper with
 * Host.waitFor until the control thread's effects show up in GameEngine, StarSystem or Player
 * objects read from the layout. Settings saved through StartTest.settings() before a Host starts
 * decide which menu path is taken. Host.surface must run before any tap or drag, because screen
 * positions are computed from the renderer's size.
 */
package com.weldetec.starcolonies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldetec.starcolonies.units.Planet;
import com.weldetec.starcolonies.units.Player;
import com.weldetec.starcolonies.units.StarSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs of a game in play, from the screen: SCMainActivity, the control thread and the handler */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

	static Host randomGame() {
		return randomGame(0);
	}

	/**
	 * Saved settings are written before the Host is built, so the menus read them when they open.
	 * With tutorialFinished set, "Random map" goes straight to view 4; the tutorial test leaves it
	 * unset and gets a dialog instead. The difficulty argument is stored as rndSetting5, and the
	 * computer-player test passes 2.
	 */
	static Host randomGame(int difficulty) {
		SdCardSettings s = StartTest.settings();
		s.setBoolean("tutorialFinished", true);
		s.setInt("rndSetting5", difficulty);
		s.saveAll();
		// View ids are seen in the waits: 1 is the main menu, 4 the random-map menu and 2 the
		// running game.
		Host host = new Host().toMainMenu();
		host.click("Random map").waitForView(4);
		host.click(host.activity.getString(R.string.menu_random_button_start)).waitForView(2);
		return host;
	}

	static LayoutGame game(Host host) {
		// The cast holds only while view 2 shows a plain game; the tutorial test casts to
		// LayoutGameTutorial itself.
		return (LayoutGame) host.view();
	}

	/** Button i of the left panel: 0 log, 1 research, 3 zoom, 4 menu */
	static View leftButton(LayoutGame layout, int i) {
		return ((ViewGroup) layout.layLeftPanel.getChildAt(1)).getChildAt(i);
	}

	/** Button i of the status bar: 0 pause, 1 play, 2 fast */
	static View speedButton(LayoutGame layout, int i) {
		return ((ViewGroup) layout.layStatusBar.getChildAt(1)).getChildAt(i);
	}

	/** Taps the building button of the given type in the solar-system screen */
	static void tapBuilding(Host host, LayoutGame layout, int type) {
		// Host.field reads private fields by reflection through the superclasses, and it throws an
		// AssertionError if a name is unknown. A type's button sits at child type*2, so type 3 is
		// child 6. The wait makes sure the building dialog is open before its buttons are clicked.
		ViewGroup buts = Host.field(Host.field(layout.laySolSystem, "buildingsPanel"), "buts");
		((ViewGroup) buts.getChildAt(type * 2)).getChildAt(0).performClick();
		host.waitFor(() -> layout.laySolSystem.dialogsBackground.isShown());
	}

	static int home(LayoutGame layout) {
		return GameEngineTest.home(layout.game, 0);
	}

	/** A system next to the player's home that the player sees */
	static int neighbour(LayoutGame layout) {
		// Keeps the closest system that is visible to player 0, is not home and has no owner. Ties
		// keep the earlier one, and -1 comes back if none qualifies. getSolarId is used to index
		// solars, so ids are taken as array positions.
		StarSystem h = layout.game.solars[home(layout)];
		int best = -1;
		for (StarSystem s : layout.game.solars) {
			if (s != h && s.visibleToPlayer[0] && s.player == null
					&& (best == -1 || h.dstToPos(s.getPosX(), s.getPosY()) < h.dstToPos(layout.game.solars[best].getPosX(), layout.game.solars[best].getPosY())))
				best = s.getSolarId();
		}
		return best;
	}

	@Test
	public void randomGameMenuChoicesStartTheGameAndAreShownAgain() {
		SdCardSettings s = StartTest.settings();
		s.setBoolean("tutorialFinished", true);
		s.saveAll();
		Host host = new Host().toMainMenu();
		host.click("Random map").waitForView(4);
		// A click on the row that holds txtSize changes the size once, and the assertion expects
		// "Normal" after that one click.
		TextView size = Host.field(host.view(), "txtSize");
		((View) size.getParent().getParent()).performClick();
		assertEquals("Normal", size.getText().toString());
		((ViewGroup) Host.field(host.view(), "imgAi3")).getChildAt(0).performClick();
		// The first child of imgAi3 was clicked just before, and the later check expects ai3 to
		// read 1 once the menu opens again.
		host.click(host.activity.getString(R.string.menu_random_button_start)).waitForView(2);
		LayoutGame layout = game(host);
		// The Normal size is expected to give between 15 and 19 systems.
		assertTrue(layout.game.solars.length >= 15 && layout.game.solars.length < 20);
		assertEquals(4, layout.game.players.length);
		// Back asks for confirmation, and the positive button leads to the main menu, view 1.
		host.key(KeyEvent.KEYCODE_BACK).dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitForView(1).click("Random map").waitForView(4);
		// The random menu opens again with the choices made before, so they are kept between
		// visits.
		assertEquals("Normal", Host.<TextView>field(host.view(), "txtSize").getText().toString());
		assertEquals(1, (int) Host.<Integer>field(host.view(), "ai3"));
	}

	@Test
	public void tappingAnOwnOrFreeSystemOpensItAndBackReturnsToTheMap() {
		Host host = randomGame();
		LayoutGame layout = game(host);
		// surface gives the renderer its size first; screenPos depends on that size to aim the
		// tap.
		host.surface(layout).tap(layout, home(layout));
		host.waitFor(() -> layout.laySolSystem.isShown());
		assertEquals(home(layout), layout.laySolSystem.sol.getSolarId());
		host.key(KeyEvent.KEYCODE_BACK).waitFor(() -> layout.gameView.isShown());
		assertFalse(layout.laySolSystem.isShown());
		int free = neighbour(layout);
		host.tap(layout, free).waitFor(() -> layout.laySolSystem.isShown());
		assertEquals(free, layout.laySolSystem.sol.getSolarId());
		// its buildings show, but with no player there nothing can be built
		int planet = 0;
		while (!layout.game.solars[free].getPlanet(planet).getBuildingsAllowed()[2]) planet++;
		// Searches for the first planet that allows building type 2. The loop has no bound and
		// depends on such a planet existing.
		Host.<ViewGroup>field(layout.laySolSystem, "planetsLinLay").getChildAt(planet).performClick();
		tapBuilding(host, layout, 2);
		ViewGroup buttons = (ViewGroup) Host.<ViewGroup>field(layout.laySolSystem, "buildBuilding").getChildAt(4);
		// The first button in child 4 of buildBuilding stays disabled because the free system has
		// no player.
		assertFalse(buttons.getChildAt(0).isEnabled());
	}

	@Test
	public void aTapWhileARefreshStillWaitsOpensTheSystem() throws InterruptedException {
		Host host = randomGame();
		LayoutGame layout = game(host);
		host.surface(layout);
		// the control thread queues status refreshes that the main looper has not handled yet
		Thread.sleep(500);
		// The sleep kept the looper from idling, so this tap lands while those messages still
		// wait; Host.tap idles the looper afterwards.
		host.tap(layout, home(layout));
		host.waitFor(() -> layout.laySolSystem.isShown());
		assertEquals(home(layout), layout.laySolSystem.sol.getSolarId());
	}

	@Test
	public void buildingStartsCompletesOrShowsWhyNotAndDestroyWorks() {
		Host host = randomGame();
		LayoutGame layout = game(host);
		host.surface(layout).tap(layout, home(layout));
		host.waitFor(() -> layout.laySolSystem.isShown());
		Planet planet = layout.laySolSystem.sol.getPlanet(0);
		int built = planet.buildingsBuiltCount;
		tapBuilding(host, layout, 3);
		host.click(host.activity.getString(R.string.game_solar_system_button_build));
		// Building type 3 then shows as buildingInProgress 3, and -1 later means that nothing is
		// under way.
		assertEquals(3, planet.buildingInProgress);
		tapBuilding(host, layout, 4);
		assertEquals(host.activity.getString(R.string.game_solar_system_error_building_already),
				Host.<TextView>field(layout.laySolSystem, "textBuildBuildingError").getText().toString());
		host.click(host.activity.getString(R.string.game_solar_system_button_cancel));
		// Fast speed lets the building finish within waitFor's 30 s limit.
		speedButton(layout, 2).performClick();
		host.waitFor(() -> planet.buildingsBuiltCount == built + 1 && planet.buildingInProgress == -1);
		// the planet is full now
		tapBuilding(host, layout, 4);
		// The second building attempt, made once the planet is full, shows the no-room error.
		// Destroy then removes the type-4 buildings, leaving a count of 0.
		assertEquals(host.activity.getString(R.string.game_solar_system_error_no_room),
				Host.<TextView>field(layout.laySolSystem, "textBuildBuildingError").getText().toString());
		host.click(host.activity.getString(R.string.game_solar_system_button_destroy));
		assertEquals(0, planet.getBuildingsCount(4));
	}

	@Test
	public void buildFightersQueuesThemAndTheyAppear() {
		Host host = randomGame();
		LayoutGame layout = game(host);
		host.surface(layout).tap(layout, home(layout));
		host.waitFor(() -> layout.laySolSystem.isShown());
		StarSystem sol = layout.laySolSystem.sol;
		int before = sol.fightersCount;
		host.click(host.activity.getString(R.string.game_solar_system_button_build_fighters));
		SeekBar bar = Host.field(layout.laySolSystem, "seekBarBuildShips");
		bar.setProgress(2);
		host.click(host.activity.getString(R.string.game_solar_system_button_build));
		// Progress 2 on the ship seek bar becomes exactly 2 fighters queued. Both counters are
		// checked at the end so that the queue is seen to drain into real fighters.
		assertEquals(2, sol.fightersToBuild);
		speedButton(layout, 2).performClick();
		host.waitFor(() -> sol.fightersCount == before + 2 && sol.fightersToBuild == 0);
	}

	@Test
	public void labsStartAResearchAndItsDoneDialogLeadsBackToTheLabs() {
		Host host = randomGame();
		LayoutGame layout = game(host);
		// The left-panel button at index 1 opens research. Row 2 maps to research index 2, and
		// cancelling leaves researchInProgress at -1.
		leftButton(layout, 1).performClick();
		host.waitFor(() -> layout.layResearches.isShown());
		ViewGroup rows = Host.field(layout.layResearches, "researchLayout");
		rows.getChildAt(2).performClick();
		host.click(host.activity.getString(R.string.research_button_cancel));
		assertEquals(-1, layout.game.players[0].researches.researchInProgress);
		rows.getChildAt(2).performClick();
		host.click(host.activity.getString(R.string.research_button_start));
		host.waitFor(() -> layout.gameView.isShown());
		com.weldetec.starcolonies.units.Researches r = layout.game.players[0].researches;
		// Progress is set 0.01 short of the price for the current level, so the first fast tick
		// completes the research. The done dialog is then found by its labs button.
		assertEquals(2, r.researchInProgress);
		// most of the research points are there already
		r.researchProgress = r.researchesPrice[2][r.researchesCurrentLevel[2]] - 0.01f;
		speedButton(layout, 2).performClick();
		host.waitFor(() -> Host.find(host.view(), host.activity.getString(R.string.game_info_button_labs)) != null);
		assertEquals(2, r.researchesCurrentLevel[2]);
		host.click(host.activity.getString(R.string.game_info_button_labs));
		host.waitFor(() -> layout.layResearches.isShown());
	}

	@Test
	public void draggingToAVisibleSystemSendsShipsOrCancels() {
		Host host = randomGame();
		LayoutGame layout = game(host);
		int from = home(layout), to = neighbour(layout);
		StarSystem start = layout.game.solars[from];
		host.surface(layout).drag(layout, from, to);
		host.waitFor(() -> layout.showInfo == 2);
		SeekBar bar = Host.field(layout, "seekBarSendShips");
		// The send bar's maximum equals the fighters stationed at the source system.
		assertEquals(start.fightersCount, bar.getMax());
		host.click(host.activity.getString(R.string.game_send_ship_button_cancel));
		// Cancelling sends nothing, so the player has no fleet. Sending with progress 1 makes
		// exactly one fleet, and once it arrives the free system has owner 0 and holds 1 fighter.
		assertEquals(0, layout.game.players[0].getAllShips().size());
		host.drag(layout, from, to).waitFor(() -> layout.showInfo == 2);
		bar.setProgress(1);
		host.click(host.activity.getString(R.string.game_send_ship_button_send));
		assertEquals(1, layout.game.players[0].getAllShips().size());
		speedButton(layout, 2).performClick();
		host.waitFor(() -> layout.game.solars[to].getOwnerId() == 0);
		assertEquals(1, layout.game.solars[to].fightersCount);
	}

	@Test
	public void infoDialogsShowAndShowMeMovesTheMap() {
		Host host = randomGame();
		LayoutGame layout = game(host);
		GameEngine g = layout.game;
		host.surface(layout);
		int to = neighbour(layout);
		g.players[0].fighterSpeed = 0.015f;
		g.sendShipsToSolarSystem(home(layout), to, 1);
		speedButton(layout, 2).performClick();
		// settled
		host.waitFor(() -> Host.find(host.view(), host.activity.getString(R.string.game_info_button_show)) != null);
		assertTrue(Host.<TextView>field(layout, "infoTxt").getText().toString().startsWith(host.activity.getString(R.string.game_info_settle_system)));
		host.click(host.activity.getString(R.string.game_info_button_show));
		float w = layout.gameView.getRenderer().getScreenWidth();
		// "Show me" centres the map on the system: the view's X offset is the system's x times
		// half the screen width, negated and clamped to the view's limits. For example, posX 0.5
		// on an 800-wide screen gives -200, and a tolerance of 1 is allowed.
		float expected = Math.max(Host.<Float>field(layout.gameView, "viewMoveXmin"),
				Math.min(Host.<Float>field(layout.gameView, "viewMoveXmax"), -g.solars[to].getPosX() * w / 2));
		host.waitFor(() -> Math.abs(Host.<Float>field(layout.gameView, "viewPosX") - expected) < 1);
		// conquered, while the opponent still has a fleet out; then eliminated
		for (int p = 1; p < g.players.length; p++) g.players[p].setPlayerAi(false);
		Player enemy = g.players[1];
		StarSystem theirs = enemy.solars.get(0);
		// Picks the free system farthest from the enemy's first system, so the enemy fleet sent
		// there is still flying when that system is conquered.
		int far = -1;
		for (StarSystem s : g.solars)
			if (s.player == null && (far == -1 || theirs.dstToPos(s.getPosX(), s.getPosY()) > theirs.dstToPos(g.solars[far].getPosX(), g.solars[far].getPosY())))
				far = s.getSolarId();
		final int away = far;
		theirs.fightersCount = 3;
		g.sendShipsToSolarSystem(theirs.getSolarId(), away, 1);
		// Home gets 200 fighters and sends 100 of them against the enemy's 3, which are left after
		// 1 was sent away.
		g.solars[home(layout)].fightersCount = 200;
		g.sendShipsToSolarSystem(home(layout), theirs.getSolarId(), 100);
		speedButton(layout, 2).performClick();
		host.waitFor(() -> Host.<TextView>field(layout, "infoTxt").getText().toString().startsWith(host.activity.getString(R.string.game_info_conquer_system)));
		host.click(host.activity.getString(R.string.game_info_button_close));
		speedButton(layout, 2).performClick();
		// Once the enemy's fleet settles the far system, that system is its last, and taking it
		// brings the eliminated dialog.
		host.waitFor(() -> g.solars[away].player == enemy);
		g.sendShipsToSolarSystem(home(layout), away, 100);
		host.waitFor(() -> Host.find(host.view(), host.activity.getString(R.string.game_eliminated_continue)) != null);
		host.click(host.activity.getString(R.string.game_eliminated_continue));
		// lost
		Player other = g.players[2];
		int mine = home(layout);
		other.fighterSpeed = 0.015f;
		other.solars.get(0).fightersCount = 200;
		// Another player sends 200 fighters at the human's home, and the test waits for the
		// lost-system info.
		g.sendShipsToSolarSystem(other.solars.get(0).getSolarId(), mine, 200);
		speedButton(layout, 2).performClick();
		host.waitFor(() -> Host.<TextView>field(layout, "infoTxt").getText().toString().startsWith(host.activity.getString(R.string.game_info_lost_system)));
	}

	@Test
	public void speedButtonsSetTheGameSpeedAndZoomZooms() {
		Host host = randomGame();
		LayoutGame layout = game(host);
		speedButton(layout, 2).performClick();
		// selectedSpeed holds the index of the speed button pressed.
		assertEquals(2, layout.layStatusBar.selectedSpeed);
		host.waitFor(() -> layout.game.getDay() >= 1);
		speedButton(layout, 0).performClick();
		// After pause, a 300 ms step lets a tick already under way finish before the counter is
		// read. The counter must then stay the same over 500 ms.
		host.step(300);
		int day = layout.game.dayCounter;
		host.step(500);
		assertEquals(day, layout.game.dayCounter);
		speedButton(layout, 1).performClick();
		assertEquals(1, layout.layStatusBar.selectedSpeed);
		host.waitFor(() -> layout.game.dayCounter > day);
		leftButton(layout, 3).performClick();
		// The zoom button sets the renderer's target zoom to 0.5.
		host.waitFor(() -> Host.<Float>field(layout.gameView.getRenderer(), "scaleFactorToZoom") == 0.5f);
	}

	@Test
	public void computerPlayersBuildResearchAndAttack() {
		Host host = randomGame(2);
		LayoutGame layout = game(host);
		Player ai = layout.game.players[1];
		int built = 0;
		// Buildings are summed over every AI system to give the starting count.
		for (StarSystem s : ai.solars) for (int i = 0; i < s.getPlanetsCount(); i++) built += s.getPlanet(i).buildingsBuiltCount;
		final int before = built;
		// a garrison to attack with sooner
		ai.solars.get(0).fightersCount = 10;
		// The one-element array lets the lambda latch "a fleet was seen", since a fleet may land
		// between polls and drop out of getAllShips.
		boolean[] sent = new boolean[1];
		speedButton(layout, 2).performClick();
		host.waitFor(() -> {
			sent[0] |= ai.getAllShips().size() > 0;
			int now = 0;
			// A building still in progress counts as one more, so an AI that has only started
			// building passes.
			for (StarSystem s : ai.solars) for (int i = 0; i < s.getPlanetsCount(); i++) now += s.getPlanet(i).buildingsBuiltCount + (s.getPlanet(i).buildingInProgress != -1 ? 1 : 0);
			return sent[0] && now > before && ai.researches.researchInProgress != -1;
		});
	}

	@Test
	public void lostGameShowsTheScoreAndClosingReturnsToTheMenu() {
		Host host = randomGame();
		LayoutGame layout = game(host);
		GameEngine g = layout.game;
		Player ai = g.players[1];
		ai.fighterSpeed = 0.015f;
		for (StarSystem s : g.players[0].solars.toArray(new StarSystem[0])) {
			// The AI's first system is topped up by 300 before each send, so every system the
			// player holds gets its own 300-fighter fleet.
			ai.solars.get(0).fightersCount += 300;
			g.sendShipsToSolarSystem(ai.solars.get(0).getSolarId(), s.getSolarId(), 300);
		}
		speedButton(layout, 2).performClick();
		// gameEnded 2 marks a lost game, and after Back the end screen shows as pergamen 4.
		host.waitFor(() -> layout.gameEnded == 2);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(4, layout.getCurrentShowedPergamen());
		assertEquals(host.activity.getString(R.string.game_end_headline_lost), Host.<TextView>field(layout, "endGameHeadline").getText().toString());
		host.click(host.activity.getString(R.string.game_end_button_close)).waitForView(1);
		// Closing the end screen clears game_saved and disables Continue on the main menu.
		assertFalse(StartTest.settings().getBoolean("game_saved", true));
		assertFalse(Host.find(host.view(), "Continue").isEnabled());
	}

	@Test
	public void savedGameContinuesTheSame() {
		Host host = randomGame();
		LayoutGame layout = game(host);
		GameEngine g = layout.game;
		// A fleet in flight and a running research give the save something to restore beyond
		// ownership.
		g.sendShipsToSolarSystem(home(layout), neighbour(layout), 1);
		g.players[0].researches.startResearch(2);
		speedButton(layout, 2).performClick();
		host.waitFor(() -> g.getDay() >= 1);
		speedButton(layout, 0).performClick();
		// After pausing, the step lets a pending tick finish so that day and fleets are read from
		// a still game.
		host.step(200);
		int day = g.dayCounter;
		int fleets = g.players[0].getAllShips().size();
		// Confirming Back stores the game, which enables Continue.
		host.key(KeyEvent.KEYCODE_BACK).dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitForView(1);
		assertTrue(Host.find(host.view(), "Continue").isEnabled());
		host.click("Continue").waitForView(2);
		GameEngine restored = game(host).game;
		// the restored game's screen runs one tick when it is sized
		assertTrue(restored.dayCounter - day <= 1 && restored.dayCounter >= day);
		assertEquals(g.solars.length, restored.solars.length);
		for (int i = 0; i < g.solars.length; i++) {
			assertEquals(g.solars[i].getOwnerId(), restored.solars[i].getOwnerId());
			assertEquals(g.solars[i].fightersCount, restored.solars[i].fightersCount);
		}
		assertEquals(fleets, restored.players[0].getAllShips().size());
		assertEquals(2, restored.players[0].researches.researchInProgress);
		// pausing the activity stores the game too
		speedButton(game(host), 2).performClick();
		// Running past day+50 lets the check tell the stored counter apart from the one saved on
		// leaving.
		host.waitFor(() -> restored.dayCounter > day + 50);
		host.controller.pause();
		// controller.pause stores the game in the saveGame settings file, where game_dayCounter is
		// read back.
		assertTrue(new SdCardSettings("StarColonies", "saveGame", 1).getInt("game_dayCounter", 0) > day + 50);
	}

	@Test
	public void tutorialHintsFollowThePlayerAndTheFingerAnimates() {
		Host host = new Host().toMainMenu();
		// With no tutorialFinished saved, "Random map" asks first, and the positive answer starts
		// the tutorial game.
		host.click("Random map").dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitForView(2);
		LayoutGameTutorial layout = (LayoutGameTutorial) host.view();
		TextView bubble = Host.field(layout, "bubbleText");
		host.waitFor(() -> layout.dialogBackground.isShown());
		String first = bubble.getText().toString();
		assertTrue(first, first.equals(host.activity.getString(R.string.game_tutorial_part0_dialog1))
				|| first.equals(host.activity.getString(R.string.game_tutorial_part0_dialog2)));
		// each tap on a hint lets the next step come, up to the attack hint
		host.waitFor(() -> {
			// Hints are clicked away only below progress 8, so the loop stops at the attack hint
			// with the finger shown.
			if (layout.dialogBackground.isShown() && layout.tutorialProgress < 8) layout.dialogBackground.performClick();
			return layout.tutorialProgress == 8 && Host.<View>field(layout, "fingerDialog").isShown();
		});
		View finger = Host.field(layout, "fingerAnim");
		// The finger's animation is known to have started once its background comes from
		// tutorial_attack_1.
		host.waitFor(() -> shadowOf(finger.getBackground()).getCreatedFromResId() == R.drawable.tutorial_attack_1);
		// the hint while the first fleet flies, then the one once Borealis is taken
		View bubbleDialog = Host.field(layout, "bubbleDialog");
		layout.dialogBackground.performClick();
		layout.game.players[0].fighterSpeed = 0.015f;
		// In the tutorial map the drag goes from system 0 to system 1.
		host.surface(layout).drag(layout, 0, 1).waitFor(() -> layout.showInfo == 2);
		host.click(host.activity.getString(R.string.game_send_ship_button_send));
		host.waitFor(() -> bubbleDialog.isShown() && layout.tutorialProgress == 9);
		assertEquals(host.activity.getString(R.string.game_tutorial_part2_dialog1), bubble.getText().toString());
		layout.dialogBackground.performClick();
		speedButton(layout, 2).performClick();
		host.waitFor(() -> {
			// the settled-system info may come first
			if (layout.showInfo == 3) Host.find(layout, host.activity.getString(R.string.game_info_button_close)).performClick();
			return bubbleDialog.isShown() && layout.tutorialProgress == 10;
		});
		assertEquals(host.activity.getString(R.string.game_tutorial_part3_dialog1), bubble.getText().toString());
	}

	@Test
	public void optionsFromTheLeftPanelSwitchSoundsMusicAndInDebugThePlayer() {
		Host host = randomGame();
		LayoutGame layout = game(host);
		// Debug mode adds the menu item at index 3, which switches the current player to 1.
		host.activity.setDebugVersion(true);
		leftButton(layout, 4).performClick();
		shadowOf(host.dialog()).clickOnItem(0);
		assertFalse(layout.game.soundsEnabled);
		// The reset clears the latest dialog, so host.dialog() waits for the new menu and not the
		// one already closed. Item 0 turns sounds off and item 1 music.
		ShadowAlertDialog.reset();
		leftButton(layout, 4).performClick();
		shadowOf(host.dialog()).clickOnItem(1);
		assertFalse(host.activity.getMusicEnabled());
		ShadowAlertDialog.reset();
		leftButton(layout, 4).performClick();
		shadowOf(host.dialog()).clickOnItem(3);
		assertEquals(1, layout.game.currentPlayer);
	}
}
