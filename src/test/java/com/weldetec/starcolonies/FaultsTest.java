/*
 * Robolectric tests that play a whole game through the activity host. They cover sounds following
 * the sounds switch, the game music track, the research row display, random home placement, the
 * opponents multiplier label, the build-fighters slider, computer building and the battle sound.
 * Most start from GamePlayTest.randomGame and check game state through LayoutGame fields. They
 * read private fields with Host.field, and the shadows of SoundPool, MediaPlayer and AlertDialog
 * record what was played or shown.
 */
package com.weldetec.starcolonies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldetec.gameframework.SoundManager;
import com.weldetec.starcolonies.units.Planet;
import com.weldetec.starcolonies.units.StarSystem;

import java.util.ArrayList;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** Faults in play that the first commit's code had, each through the code as the game joins it */
@RunWith(RobolectricTestRunner.class)
public class FaultsTest {

	static ShadowSoundPool sounds(SoundManager manager) {
		// Reads the private soundPool of a SoundManager, so its Robolectric shadow can report
		// which raw resources were played.
		return shadowOf(Host.<SoundPool>field(manager, "soundPool"));
	}

	@Test
	public void gameSoundsFollowTheSoundsSwitch() {
		Host host = GamePlayTest.randomGame();
		LayoutGame layout = (LayoutGame) host.view();
		ShadowSoundPool pool = sounds(layout.game.soundMan);
		int start = GameEngineTest.home(layout.game, 0), target = GameEngineTest.home(layout.game, 1);
		// Sending one ship from player 0's home to player 1's home plays ship_sent while sounds
		// are on.
		layout.game.sendShipsToSolarSystem(start, target, 1);
		assertTrue(pool.wasResourcePlayed(R.raw.ship_sent));
		// Clearing the record makes the second check see only the second send.
		pool.clearPlayed();
		// Opens the options menu and clicks its first item, which this test treats as the sounds
		// switch.
		host.activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		layout.game.sendShipsToSolarSystem(start, target, 1);
		assertFalse(pool.wasResourcePlayed(R.raw.ship_sent));
	}

	@Test
	public void oneGameTrackPlaysAndStopsWithTheGame() {
		ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects every MediaPlayer created from here on, including the ones the game makes while
		// it starts.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Host host = GamePlayTest.randomGame();
		int playing = 0;
		for (MediaPlayer p : players) if (p.isPlaying()) playing++;
		assertEquals(1, playing);
		// Back opens a dialog whose positive button leaves the game. The test waits for view 1
		// before checking that no player is still playing.
		host.key(KeyEvent.KEYCODE_BACK).dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitForView(1);
		for (MediaPlayer p : players) assertFalse(p.isPlaying());
	}

	@Test
	public void theRowOfTheResearchInProgressBlinks() {
		Host host = GamePlayTest.randomGame();
		LayoutGame layout = (LayoutGame) host.view();
		((ViewGroup) layout.layLeftPanel.getChildAt(1)).getChildAt(1).performClick();
		// The researches panel opens asynchronously, so the test polls until it is shown.
		host.waitFor(() -> layout.layResearches.isShown());
		ViewGroup rows = Host.field(layout.layResearches, "researchLayout");
		// row 7 holds research 6, whose id differs from its row
		rows.getChildAt(7).performClick();
		host.click(host.activity.getString(R.string.research_button_start));
		// The research started is the one on row 7, that is research 6, not research 7.
		assertEquals(6, layout.game.players[0].researches.researchInProgress);
		// The level boxes of row 7 are child 1 of that row's child 1. The test polls until the
		// first box is drawn from level_box_full.
		ViewGroup boxes = (ViewGroup) ((ViewGroup) ((ViewGroup) rows.getChildAt(7)).getChildAt(1)).getChildAt(1);
		// the labs close when a research starts; opened again, they show it
		((ViewGroup) layout.layLeftPanel.getChildAt(1)).getChildAt(1).performClick();
		host.waitFor(() -> shadowOf(boxes.getChildAt(0).getBackground()).getCreatedFromResId() == R.drawable.level_box_full);
	}

	/** A random game whose generator starts from a fixed seed */
	static class SeededRandomGame extends GameEngineRandom {
		/**
		 * Static so the value is in place before the constructor runs.
		 */
		static long seed;

		SeededRandomGame(Context c, int[] settings) {
			super(c, false, 1000, 0, "", settings);
		}

		@Override
		protected void initNewGame(int id, int mapXmlId, String mapSdCardName) {
			// Seeds rnd before the base setup, so a given seed always draws the same map.
			rnd = new Random(seed);
			super.initNewGame(id, mapXmlId, mapSdCardName);
		}
	}

	@Test
	public void randomHomesArePulledTo09FromTheirNearestStar() {
		// seeds where, before the mend, a home's nearest star was system 0 and farther than 0.9
		for (long seed : new long[] { 1, 19 }) {
			SeededRandomGame.seed = seed;
			// Settings are in the order randomSettings documents, here with ai3 set to 0.
			GameEngine game = new SeededRandomGame(RuntimeEnvironment.getApplication(), new int[] { 0, 0, 1, 2, 0, 1, 0, 0, 0, 0, 0, 0 });
			for (int p = 0; p < game.players.length; p++) {
				StarSystem home = game.players[p].solars.get(0);
				float nearest = 99f;
				// 99 is only a starting ceiling. The assert requires every home's nearest other
				// system to be 0.9 away, within 0.001.
				for (StarSystem o : game.solars) if (o != home) nearest = Math.min(nearest, home.dstToPos(o.getPosX(), o.getPosY()));
				assertEquals("seed " + seed + " player " + p, 0.9f, nearest, 0.001f);
			}
		}
	}

	@Test
	public void opponentsMultiplierMatchesTheStoredOpponents() {
		SdCardSettings s = StartTest.settings();
		// These are saved before the host starts, so the random-map screen finds rndSetting4 = 1
		// when it is built and shows the label " x1.7" with its leading space.
		s.setBoolean("tutorialFinished", true);
		s.setInt("rndSetting4", 1);
		s.saveAll();
		Host host = new Host().toMainMenu();
		host.click("Random map").waitForView(4);
		assertEquals(" x1.7", Host.<TextView>field(host.view(), "txtAiMultiplier").getText().toString());
	}

	@Test
	public void buildFightersSliderStartsAtTheShownCount() {
		Host host = GamePlayTest.randomGame();
		LayoutGame layout = (LayoutGame) host.view();
		// Taps player 0's home on the GL surface to open its solar system panel.
		host.surface(layout).tap(layout, GameEngineTest.home(layout.game, 0));
		host.waitFor(() -> layout.laySolSystem.isShown());
		host.click(host.activity.getString(R.string.game_solar_system_button_build_fighters));
		SeekBar bar = Host.field(layout.laySolSystem, "seekBarBuildShips");
		int count = Integer.parseInt(Host.<TextView>field(layout.laySolSystem, "textBuildCount").getText().toString());
		int price = Integer.parseInt(Host.<TextView>field(layout.laySolSystem, "textBuildPrice").getText().toString());
		// A maximum of at least 2 keeps the count max / 2 at 1 or more. For example, max 6 gives
		// count 3, progress 3 and price 3 * 8 = 24.
		assertTrue(bar.getMax() >= 2);
		assertEquals(bar.getMax() / 2, count);
		assertEquals(count, bar.getProgress());
		assertEquals(count * 8, price);
	}

	@Test
	public void computerPlayerGoesOnBuildingBesideAPlanetWithoutRoomForAMine() throws Exception {
		// the computer's black hole planet forbids mines and its other planet has one
		GameEngineTest.writeMap("builder.xml", "<map name=\"Builder\" difficulty=\"1\">"
				+ "<player id=\"0\" race=\"0\"/><player id=\"1\" ai=\"true\" aiIq=\"1\" race=\"0\" res1=\"500\" res2=\"300\"/>"
				+ "<starSystem name=\"Home\" posX=\"-3\" posY=\"0.5\" ownerId=\"0\" fighters=\"2\">"
				+ "<planet planetType=\"0\" buildingPositions=\"2\" res1=\"100\" res2=\"100\"/><building planetId=\"0\" buildingType=\"0\"/></starSystem>"
				+ "<starSystem name=\"Hole\" type=\"1\" posX=\"3\" posY=\"0.5\" ownerId=\"1\" fighters=\"2\">"
				+ "<planet planetType=\"3\" buildingPositions=\"4\" res1=\"300\" res2=\"300\"/><building planetId=\"0\" buildingType=\"0\"/>"
				+ "<planet planetType=\"0\" buildingPositions=\"4\" res1=\"300\" res2=\"300\"/><building planetId=\"1\" buildingType=\"2\"/>"
				+ "<building planetId=\"1\" buildingType=\"1\"/></starSystem></map>");
		// The map gives the computer a type-3 planet and a planet that already has a type-2
		// building.
		GameEngine game = GameEngineTest.loadMap("builder.xml");
		StarSystem hole = game.solars[1];
		int built = hole.getPlanet(0).buildingsBuiltCount + hole.getPlanet(1).buildingsBuiltCount;
		// Runs 300 calls of doWork(0, 10) with the computer player active.
		for (int i = 0; i < 300; i++) game.doWork(0, 10);
		Planet p0 = hole.getPlanet(0), p1 = hole.getPlanet(1);
		// Passes if either planet gained a building or has one in progress.
		assertTrue(p0.buildingsBuiltCount + p1.buildingsBuiltCount > built || p0.buildingInProgress != -1 || p1.buildingInProgress != -1);
	}

	@Test
	public void battleSoundPlaysWhenTheComputerTakesAPlayerSystem() {
		Host host = GamePlayTest.randomGame();
		LayoutGame layout = (LayoutGame) host.view();
		ShadowSoundPool pool = sounds(layout.game.soundMan);
		int mine = GameEngineTest.home(layout.game, 0), theirs = GameEngineTest.home(layout.game, 1);
		// Faster fighters and 200 ships, all sent from player 1's home, make the capture quick and
		// certain.
		layout.game.players[1].fighterSpeed = 0.015f;
		layout.game.solars[theirs].fightersCount = 200;
		layout.game.sendShipsToSolarSystem(theirs, mine, 200);
		// Speed button 2 lets the game run on its own while waitFor polls the owner of player 0's
		// home.
		GamePlayTest.speedButton(layout, 2).performClick();
		host.waitFor(() -> layout.game.solars[mine].getOwnerId() == 1);
		assertTrue(pool.wasResourcePlayed(R.raw.battle));
	}
}
