/*
 * Robolectric tests of GameEngine built directly. They build random games from a settings array,
 * send fleets and run days with doWork until the fleets land, save and reload a game, and read a
 * map file from external storage. home, writeMap and loadMap are also used by FaultsTest to set up
 * its games.
 */
package com.weldetec.starcolonies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.weldetec.starcolonies.units.Planet;
import com.weldetec.starcolonies.units.Player;
import com.weldetec.starcolonies.units.ShipFleet;
import com.weldetec.starcolonies.units.StarSystem;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine as LayoutGame creates it, with the settings array SCMainActivity builds. */
@RunWith(RobolectricTestRunner.class)
public class GameEngineTest {

	/** size, race, ai1, ai2, ai3 (3 = none), difficulty, then the six bonuses */
	static int[] randomSettings(int size, int ai2, int ai3) {
		// Race 0, ai1 1, difficulty 1 and all bonuses 0. For example, randomSettings(0, 3, 3)
		// gives a game with players 0 and 1 only.
		return new int[] { size, 0, 1, ai2, ai3, 1, 0, 0, 0, 0, 0, 0 };
	}

	static GameEngine randomGame(int[] settings) {
		Context c = RuntimeEnvironment.getApplication();
		// false starts a new game. savedGameLoadsBackTheSame passes true here and gets the saved
		// game back.
		return new GameEngineRandom(c, false, 1000, 0, "", settings);
	}

	/** Runs days until no player has a fleet in flight; computer players are held still. */
	static void runUntilFleetsLand(GameEngine game) {
		// Turning the computer players off stops them sending fleets that would keep the loop
		// going or change the result.
		for (Player p : game.players) p.setPlayerAi(false);
		// At most 2000 calls, so a fleet that never lands ends the loop instead of hanging the
		// test.
		for (int i = 0; i < 2000 && fleets(game) > 0; i++) game.doWork(0, 10);
	}

	static int fleets(GameEngine game) {
		int n = 0;
		// Counts fleets, not the ships in them.
		for (Player p : game.players) n += p.getAllShips().size();
		return n;
	}

	static int home(GameEngine game, int playerId) {
		// At the start of a random game, a player's first system is its home.
		return game.players[playerId].solars.get(0).getSolarId();
	}

	@Test
	public void randomGameHasTheSystemsAndPlayersItsSettingsAskFor() {
		GameEngine game = randomGame(randomSettings(1, 2, 3));
		// Size 1 gives 15 to 19 systems.
		assertTrue(game.solars.length >= 15 && game.solars.length < 20);
		assertEquals(3, game.players.length);
		for (int i = 0; i < 3; i++) {
			Player p = game.players[i];
			assertEquals(i, p.getPlayerId());
			assertEquals(1, p.solars.size());
			StarSystem home = p.solars.get(0);
			// Each home is the same object as the global array entry at its id, and it links back
			// to its player.
			assertSame(home, game.solars[home.getSolarId()]);
			assertSame(p, home.player);
			assertTrue(home.colonized);
		}
	}

	@Test
	public void shipsSentToAnEmptySystemConquerIt() {
		GameEngine game = randomGame(randomSettings(0, 3, 3));
		int start = home(game, 0);
		int target = -1;
		for (StarSystem s : game.solars) if (s.player == null) target = s.getSolarId();
		game.solars[start].fightersCount = 6;
		game.sendShipsToSolarSystem(start, target, 4);
		// Sending 4 of 6 fighters leaves 2 at home.
		assertEquals(2, game.solars[start].fightersCount);
		runUntilFleetsLand(game);
		assertSame(game.players[0], game.solars[target].player);
		assertEquals(4, game.solars[target].fightersCount);
		// Action 309 is queued when the empty system is taken.
		assertTrue(game.getGloabalActions().contains(309));
		// settling on a planet without a free slot starts nothing and leaves the planet free to build
		Planet full = game.solars[target].getPlanet(0);
		while (full.instanBuildBuilding(2));
		// Planet 0 has first been filled with building type 2 until instanBuildBuilding returns
		// false. Colonizing then fails and starts no building.
		assertFalse(game.solars[target].startColonizingSolarSystem(0));
		assertEquals(-1, full.buildingInProgress);
	}

	@Test
	public void fleetAtAnEnemySystemFightsByTheRules() {
		GameEngine game = randomGame(randomSettings(0, 3, 3));
		int start = home(game, 0), enemy = home(game, 1);
		Player attacker = game.players[0], defender = game.players[1];
		// a lost attack kills attack total / defence of the garrison
		game.solars[start].fightersCount = 40;
		game.solars[enemy].fightersCount = 30;
		game.sendShipsToSolarSystem(start, enemy, 5);
		runUntilFleetsLand(game);
		// For example, with attack 1 and defence 1, 5 attackers kill 5, and the garrison of 30
		// falls to 25.
		int killed = (int) (5 * attacker.fightersAttack / defender.fightersDefense);
		assertEquals(30 - killed, game.solars[enemy].fightersCount);
		assertSame(defender, game.solars[enemy].player);
		// a won attack keeps (attack - defence) / attack ships and takes the system
		int garrison = game.solars[enemy].fightersCount;
		game.sendShipsToSolarSystem(start, enemy, 35);
		runUntilFleetsLand(game);
		// With attack 1, defence 1 and a garrison of 25: (35 - 25) / 1 = 10 ships survive. The
		// expected count is never below 1.
		int alive = (int) ((35 * attacker.fightersAttack - garrison * defender.fightersDefense) / attacker.fightersAttack);
		assertSame(attacker, game.solars[enemy].player);
		assertEquals(Math.max(alive, 1), game.solars[enemy].fightersCount);
		assertTrue(game.getGloabalActions().contains(306));
		// Both action 306 and action 1000 are queued after the capture.
		assertTrue(game.getGloabalActions().contains(1000));
	}

	@Test
	public void savedGameLoadsBackTheSame() {
		int[] settings = randomSettings(1, 2, 3);
		GameEngine game = randomGame(settings);
		// These changes make the saved game differ from a fresh one: a research level, a research
		// in progress, and a fleet of 4 in flight.
		game.players[0].researches.researchesCurrentLevel[2] = 2;
		game.players[1].researches.researchInProgress = 3;
		int start = home(game, 0), enemy = home(game, 1);
		game.solars[start].fightersCount = 9;
		game.sendShipsToSolarSystem(start, enemy, 4);
		for (Player p : game.players) p.setPlayerAi(false);
		// Five days with the computer off keep the fleet mid-flight when the game is saved.
		for (int i = 0; i < 5; i++) game.doWork(0, 10);
		game.saveGame();

		// Settings that differ from the saved game's show that systems and players come from the
		// save.
		GameEngine loaded = new GameEngineRandom(RuntimeEnvironment.getApplication(), true, 1000, 0, "", randomSettings(0, 3, 3));
		assertEquals(game.getDay(), loaded.getDay());
		assertEquals(game.dayCounter, loaded.dayCounter);
		assertEquals(game.solars.length, loaded.solars.length);
		assertEquals(game.players.length, loaded.players.length);
		for (int i = 0; i < game.solars.length; i++) {
			StarSystem a = game.solars[i], b = loaded.solars[i];
			assertEquals(a.getName(), b.getName());
			assertEquals(a.getOwnerId(), b.getOwnerId());
			assertEquals(a.fightersCount, b.fightersCount);
			assertEquals(a.colonized, b.colonized);
			assertEquals(a.getPosX(), b.getPosX(), 0.0001f);
			assertEquals(a.getPlanetsCount(), b.getPlanetsCount());
			for (int j = 0; j < a.getPlanetsCount(); j++) {
				assertEquals(a.getPlanet(j).type, b.getPlanet(j).type);
				for (int k = 0; k < a.getPlanet(j).getPlanetSize(); k++) {
					// Compares the building type in every slot of every planet.
					assertEquals(a.getPlanet(j).buildingsBuilt[k], b.getPlanet(j).buildingsBuilt[k]);
				}
			}
		}
		assertEquals(2, loaded.players[0].researches.researchesCurrentLevel[2]);
		assertEquals(3, loaded.players[1].researches.researchInProgress);
		assertEquals(game.players[0].getResourceIdCount(0), loaded.players[0].getResourceIdCount(0));
		// Player 0's only fleet is the one sent to player 1's home.
		ShipFleet saved = game.players[0].getAllShips().get(0);
		ShipFleet restored = loaded.players[0].getAllShips().get(0);
		assertEquals(saved.shipsCount, restored.shipsCount);
		assertEquals(saved.posX, restored.posX, 0.0001f);
		assertEquals(enemy, restored.solarDst.getSolarId());
	}

	/** Two systems and a fleet, as a map file on the SD card */
	static final String DUEL = "<map name=\"Duel\" description=\"Two systems\" author=\"Test\" difficulty=\"1\">"
			+ "<player id=\"0\" race=\"0\" res1=\"120\" res2=\"30\" colorId=\"0\"/>"
			+ "<player id=\"1\" ai=\"true\" aiIq=\"1\" race=\"2\" colorId=\"2\"/>"
			+ "<starSystem name=\"Home\" posX=\"-0.6\" posY=\"0.3\" ownerId=\"0\" fighters=\"5\">"
			+ "<planet planetType=\"0\" buildingPositions=\"3\" res1=\"500\" res2=\"200\"/>"
			+ "<building planetId=\"0\" buildingType=\"0\"/></starSystem>"
			+ "<starSystem name=\"Rival\" posX=\"0.6\" posY=\"0.3\" ownerId=\"1\" fighters=\"3\">"
			+ "<planet planetType=\"1\" buildingPositions=\"2\" res1=\"300\" res2=\"100\"/></starSystem>"
			+ "<shipFleet ownerId=\"1\" shipsCount=\"2\" destinationStarId=\"0\" posX=\"0.3\" posY=\"0.3\"/>"
			+ "</map>";

	/** Writes a map file to StarColonies/Maps on external storage */
	static void writeMap(String name, String xml) throws java.io.IOException {
		File maps = new File(Environment.getExternalStorageDirectory(), "StarColonies/Maps");
		maps.mkdirs();
		FileWriter w = new FileWriter(new File(maps, name));
		w.write(xml);
		w.close();
	}

	/** Loads a map file of the SD card as LayoutGame does, with a map id of 2000 */
	static GameEngine loadMap(String name) {
		int[] settings = new int[12];
		settings[0] = -1;
		// settings[0] is -1 and the other eleven are 0. The map file name is passed in place of an
		// XML resource.
		return new GameEngineSingleMaps(RuntimeEnvironment.getApplication(), false, 2000, 0, name, settings);
	}

	@Test
	public void mapFileFromExternalStorageLoads() throws Exception {
		writeMap("duel.xml", DUEL);
		GameEngine game = loadMap("duel.xml");
		assertEquals(2, game.solars.length);
		assertEquals("Rival", game.solars[1].getName());
		assertEquals(0, game.solars[0].getOwnerId());
		assertTrue(game.solars[0].colonized);
		assertEquals(5, game.solars[0].fightersCount);
		assertEquals(1, game.solars[1].getOwnerId());
		// 120 is the res1 given on player 0's tag.
		assertEquals(120, game.players[0].getResourceIdCount(0));
		assertEquals(1, game.players[1].getAllShips().size());
		// destinationStarId 0 is turned into a system reference.
		assertNotNull(game.players[1].getAllShips().get(0).solarDst);
	}
}
