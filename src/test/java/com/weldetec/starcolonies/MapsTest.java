/*
 * Checks the bundled campaign maps and plays the basic campaign and the tutorial through the app's
 * menus, with Robolectric as the host. The first test builds a GameEngineSingleMaps straight from
 * each map resource and checks who owns what at the start. The other tests go through Host to
 * reach the game screen. conquerAll then ends a running game by sending the human's fleets at
 * every system a computer player owns. mapRows and rowText read the campaign list by the position
 * of each view in the layout tree, so any change to that layout breaks them.
 */
package com.weldetec.starcolonies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.weldetec.starcolonies.units.Player;
import com.weldetec.starcolonies.units.StarSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The campaign map files */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
	/**
	 * Rows are campaigns and columns are map order, and the test derives each engine id from these
	 * two indices; the lengths 6+6+7+7+10 give the 36 maps that the loading test counts.
	 */
	static final String[][] CAMPAIGNS = {
		{ "map_0_tutorial", "map_1_single", "map_2_single", "map_3_single", "map_4_single", "map_5_single" },
		{ "robopack_0", "robopack_1", "robopack_2", "robopack_3", "robopack_4", "robopack_5" },
		{ "new_home_0", "new_home_1", "new_home_2", "new_home_3", "new_home_4", "new_home_5", "new_home_6" },
		{ "ancient_songs_0", "ancient_songs_1", "ancient_songs_2", "ancient_songs_3", "ancient_songs_4", "ancient_songs_5", "ancient_songs_6" },
		{ "battle_times_0", "battle_times_1", "battle_times_2", "battle_times_3", "battle_times_4", "battle_times_5",
			"battle_times_6", "battle_times_7", "battle_times_8", "battle_times_9" } };

	@Test
	public void everyMapLoadsWithAColonizedHomeAndAnEnemy() {
		Context c = RuntimeEnvironment.getApplication();
		int count = 0;
		for (int campaign = 0; campaign < CAMPAIGNS.length; campaign++) {
			for (int i = 0; i < CAMPAIGNS[campaign].length; i++) {
				String name = CAMPAIGNS[campaign][i];
				// getIdentifier returns 0 when no xml resource has that name, so a misspelled
				// entry here reaches the engine as id 0.
				int xmlId = c.getResources().getIdentifier(name, "xml", c.getPackageName());
				// Twelve settings slots, all 0 except the first, which is -1; the same array is
				// passed for every map.
				int[] settings = new int[12];
				settings[0] = -1;
				// The id is campaign*30 + index, with only the first tutorial map raised from 0 to
				// 1; for example robopack_2 gets 1*30+2 = 32 and battle_times_9 gets 129.
				GameEngine game = new GameEngineSingleMaps(c, false, campaign * 30 + i + (campaign == 0 && i == 0 ? 1 : 0), xmlId, "", settings);
				Player human = game.players[0];
				boolean colonized = false;
				// One colonized system anywhere in the human's list is enough; an empty list
				// leaves the flag false and the map fails.
				for (StarSystem s : human.solars) colonized |= s.colonized;
				assertTrue(name, colonized);
				assertTrue(name, game.players.length >= 2 && game.players.length <= 6);
				boolean enemy = false;
				// Player 0 is the human, so at least one system owned by any other player counts
				// as an enemy.
				for (int p = 1; p < game.players.length; p++) enemy |= game.players[p].solars.size() > 0;
				assertTrue(name, enemy);
				count++;
			}
		}
		assertEquals(36, count);
	}

	static android.view.ViewGroup mapRows(Host host) {
		// The root's first child holds the list layout; its second child's first child is the
		// group whose children are the map rows.
		android.view.ViewGroup l = (android.view.ViewGroup) ((android.view.ViewGroup) host.view()).getChildAt(0);
		return (android.view.ViewGroup) ((android.view.ViewGroup) l.getChildAt(1)).getChildAt(0);
	}

	static String rowText(android.view.ViewGroup rows, int row, int line) {
		android.view.ViewGroup texts = (android.view.ViewGroup) ((android.view.ViewGroup) rows.getChildAt(row)).getChildAt(1);
		return ((android.widget.TextView) texts.getChildAt(line)).getText().toString();
	}

	/** Holds the computer players still and sends a large fleet at every system they own */
	static void conquerAll(Host host, LayoutGame layout, java.util.function.BooleanSupplier done) {
		GameEngine game = layout.game;
		StarSystem home = game.players[0].solars.get(0);
		// The human's fighter speed is fixed at 0.015 before any fleet leaves, so the fleets sent
		// below all move at this speed.
		game.players[0].fighterSpeed = 0.015f;
		for (int p = 1; p < game.players.length; p++) game.players[p].setPlayerAi(false);
		for (StarSystem s : game.solars) {
			// Only systems with an owner id above 0, that is not the human's, are targeted; home
			// gets 100 extra fighters before each send so that every fleet of 100 can leave.
			if (s.getOwnerId() > 0) {
				home.fightersCount += 100;
				game.sendShipsToSolarSystem(home.getSolarId(), s.getSolarId(), 100);
			}
		}
		host.waitFor(() -> {
			// taps away the tutorial's hints, which pause the game
			if (layout.dialogBackground.isShown()) layout.dialogBackground.performClick();
			else if (layout.layStatusBar.selectedSpeed == 0) GamePlayTest.speedButton(layout, 2).performClick();
			// done is evaluated before the && on every poll, so callers' side effects run even
			// while the game has not ended; writing it after gameEnded would short-circuit and
			// skip them.
			boolean d = done.getAsBoolean();
			return layout.gameEnded == 1 && d;
		});
	}

	@Test
	public void basicCampaignListsItsMapsWithTheUnlockedOnesClickable() {
		// On fresh settings only the first two rows of the basic campaign, the tutorial and the
		// first map, are clickable; view 6 is the campaign list and view 3 the map list.
		Host host = new Host().toMainMenu();
		host.click("Play map").waitForView(6).click("Basic campaign").waitForView(3);
		android.view.ViewGroup rows = mapRows(host);
		assertEquals(6, rows.getChildCount());
		assertEquals("First Contact", rowText(rows, 1, 0));
		assertEquals("Race: Human", rowText(rows, 1, 1));
		assertEquals("Difficulty: Easy", rowText(rows, 1, 2));
		assertEquals("Author: Weldetec Basic", rowText(rows, 1, 3));
		assertEquals("Last Stand", rowText(rows, 5, 0));
		// Rows 0 and 1 must have listeners and rows 2 to 5 must not, so a locked map cannot be
		// started from the list.
		assertTrue(rows.getChildAt(0).hasOnClickListeners() && rows.getChildAt(1).hasOnClickListeners());
		for (int i = 2; i < 6; i++) assertTrue(!rows.getChildAt(i).hasOnClickListeners());
		host.key(android.view.KeyEvent.KEYCODE_BACK).waitForView(6);
	}

	@Test
	public void wonMapShowsScoreAddsExperienceAndUnlocksTheNext() {
		Host host = new Host().toMainMenu();
		host.click("Play map").waitForView(6).click("Basic campaign").waitForView(3);
		// Row 1 opens a briefing dialog, and its positive button starts the game, shown as view 2.
		mapRows(host).getChildAt(1).performClick();
		android.app.AlertDialog briefing = host.dialog();
		briefing.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitForView(2);
		LayoutGame layout = (LayoutGame) host.view();
		assertEquals(1, layout.game.getMapId());
		assertEquals(6, layout.game.solars.length);
		// done always returns true, so the wait ends as soon as gameEnded becomes 1.
		conquerAll(host, layout, () -> true);
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		// Pressing back after the win shows pergamen 4, and the final score is read from it.
		assertEquals(4, layout.getCurrentShowedPergamen());
		int score = layout.getFinalScore();
		assertTrue(score > 0);
		host.click("Close").waitForView(1);
		SdCardSettings settings = StartTest.settings();
		// Experience starts from 0 in fresh settings, so after a single win the stored value
		// equals this score.
		assertEquals(score, settings.getInt("playerExperience", 0));
		// lastSingleMapPlayed becomes 2 after map 1 is won, and row 2 is given a click listener on
		// the next visit to the list.
		assertEquals(2, settings.getInt("lastSingleMapPlayed", 0));
		host.click("Play map").waitForView(6).click("Basic campaign").waitForView(3);
		assertTrue(mapRows(host).getChildAt(2).hasOnClickListeners());
	}

	@Test
	public void tutorialStartsFromTheMainMenuAndWinningMarksItDone() {
		Host host = new Host().toMainMenu();
		// With fresh settings Random map first asks about the tutorial, and its positive button
		// starts LayoutGameTutorial instead of a random game.
		host.click("Random map").dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitForView(2);
		LayoutGame layout = (LayoutGame) host.view();
		assertTrue(layout instanceof LayoutGameTutorial);
		assertEquals(0, layout.game.getMapId());
		assertEquals("Borealis", layout.game.solars[1].getName());
		// the tutorial's steps before the attack: settle Borealis, build a lab, research fuel cells
		GameEngine game = layout.game;
		game.players[0].fighterSpeed = 0.015f;
		game.solars[0].fightersCount += 100;
		game.sendShipsToSolarSystem(0, 1, 100);
		game.players[0].researches.researchesCurrentLevel[2] = 1;
		// On each poll, once Borealis (solar 1) is the human's and has no lab, building 5 is built
		// on its planet 1 and the human's values are recalculated; the wait ends only when the
		// tutorial has reached step 30 and the game has ended.
		conquerAll(host, layout, () -> {
			if (game.solars[1].getOwnerId() == 0 && game.solars[1].labsBuilt == 0) {
				game.solars[1].getPlanet(1).instanBuildBuilding(5);
				game.players[0].recalculateEverything();
			}
			return ((LayoutGameTutorial) layout).tutorialProgress >= 30;
		});
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		host.click("Close").waitForView(1);
		// Winning the tutorial and closing the result stores tutorialFinished, which is read back
		// from freshly loaded settings.
		assertTrue(StartTest.settings().getBoolean("tutorialFinished", false));
	}
}
