/*
 * Runs one match: it keeps the players, the star systems, a tick counter and a queue of integer
 * event ids that the caller reads and clears. The constructor either restores a match from flat
 * SdCardSettings keys, written by saveGame and read back by initGameLoad, or calls initNewGame;
 * map XML is fed tag by tag to resolveXmlTag, which fills the staging lists pl and sols, and
 * applyGeneralBonusesAndSettings then turns them into the players and solars arrays and adds the
 * setup bonuses for player 0. doWork advances every system, player and fleet by a number of ticks,
 * and then settles each fleet that has arrived through calculateFight. calculateFight changes
 * owners, visibility and attacked flags, and queues elimination, win and loss events.
 */
package com.weldetec.starcolonies;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Environment;

import com.weldetec.gameframework.SoundManager;
import com.weldetec.starcolonies.units.Planet;
import com.weldetec.starcolonies.units.Player;
import com.weldetec.starcolonies.units.Researches;
import com.weldetec.starcolonies.units.ShipFleet;
import com.weldetec.starcolonies.units.StarSystem;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GameEngine {
	
	public static final float SOLAR_DISTANCE_MIN = 0.9f; 
	public static final float SOLAR_DISTANCE_MAX = 2.0f;
	protected Context context;
	/**
	 * Key-value store that holds the saved match; the constructor resumes from it only when
	 * "game_saved" is 1.
	 */
	protected SdCardSettings settings;
	/**
	 * Counted in logic ticks, not days: getDay divides by 100, so 250 ticks is day 2.
	 */
	protected int dayCounter = 0;
	/**
	 * Index of the player whose events play sounds and queue UI actions, and whose loss or victory
	 * ends the match.
	 */
	public int currentPlayer = 0;
	public boolean soundsEnabled;
	
	/**
	 * Indices used here: 0 map size class, 5 difficulty, 6 bonus fighters, 7 and 8 resource
	 * bonuses, 9 the level cap of research 15, and 10 and 11 extra caps for researches 1 and 0. A
	 * loaded match only restores 0 and 5, so the others are 0.
	 */
	protected int[] gameSettings;
	protected int mapId;
	/**
	 * Event ids queued for the caller, such as 305 elimination, 306 conquest, 307 defenders wiped
	 * out, 309 empty system taken, 310 research done, 1000 victory and 1001 defeat.
	 */
	protected ArrayList<Integer> globalActions;
	protected SoundManager soundMan = new SoundManager();
	/**
	 * Star system tied to the last queued 306, 307 or 309 event, so the caller can show which
	 * system it was.
	 */
	public StarSystem selectedSolarAction;

	// xml map loading
	private ArrayList<Player> pl = new ArrayList<Player>();
	/**
	 * Staging lists filled in document order while parsing a map; the ids in map tags are
	 * positions in these lists.
	 */
	private ArrayList<StarSystem> sols = new ArrayList<StarSystem>();
	/**
	 * Makes sure only the first star system owned by player 0 in the map gets the bonus fighters
	 * from gameSettings[6].
	 */
	private boolean bonusShipsAdded = false;

	// game players
	public Player[] players;

	// game solar systems
	public StarSystem[] solars;

	// default player colors
	public static final float[][] colors = { { 0.2f, 0.7f, 1f },
			{ 0f, 0.9f, 0f }, { 0.9f, 0f, 0f }, { 1f, 0.863f, 0f },
			{ 0.1f, 0.4f, 1f }, { 0, 1f, 0 } };

	/**
	 * Static and rebuilt by each constructor from string resources.
	 */
	public static String[] playerNames;
	public String playerEliminatedName = "";

	/**
	 * Guard against overlapping doWork calls; while it is set, doWork returns false and does
	 * nothing.
	 */
	protected boolean gameDoingCycle = false;
	/**
	 * Source of the random pick in getBestSolarSystemToConquer.
	 */
	protected Random rnd;

	/**
	 * 85% of the star systems, cut down to a whole number: 20 systems give 17, 13 systems give 11.
	 */
	public int solarsToWin = 0;
	
	// CONSTRUCTOR
	public GameEngine(Context c, boolean loadGame, int mapId, int resourceFileId, String sdCardXmlName, int[] selectedSettings) {
		context = c;
		settings = new SdCardSettings("StarColonies", "saveGame", 1);

		this.mapId = mapId;
		this.gameSettings = selectedSettings;

		// load sounds
		soundMan.initSounds(context);
		// The order of addSound defines the ids passed to playSound later: 0 research complete, 1
		// battle, 2 enemies attacking, 3 ship sent.
		soundMan.addSound(context.getResources().getIdentifier(
				"research_complete", "raw", context.getPackageName()), 0.75f, 0.75f);
		soundMan.addSound(context.getResources().getIdentifier("battle", "raw",
				context.getPackageName()), 0.75f, 0.75f);
		soundMan.addSound(context.getResources().getIdentifier(
				"enemies_attacking", "raw", context.getPackageName()), 0.75f, 0.75f);
		soundMan.addSound(context.getResources().getIdentifier("ship_sent", "raw",
				context.getPackageName()), 1f, 1f);

		playerNames = new String[] {
				context.getString(com.weldetec.frameworkstarcolonies.R.string.game_player_1_name),
				context.getString(com.weldetec.frameworkstarcolonies.R.string.game_player_2_name),
				context.getString(com.weldetec.frameworkstarcolonies.R.string.game_player_3_name),
				context.getString(com.weldetec.frameworkstarcolonies.R.string.game_player_4_name) };

		this.globalActions = new ArrayList<Integer>();
		rnd = new Random();
		
		// A load is only done when it is asked for and a save flag exists; asking to load with no
		// save starts a new game.
		if (loadGame && settings.getInt("game_saved", 0)==1) {
			initGameLoad();
		} else {

			// initNewGame must leave players and solars filled, because the steps below read both
			// arrays right away.
			initNewGame(mapId, resourceFileId, sdCardXmlName);
		}
		// Both paths end here, so the attacked flags reflect the state just built before any tick
		// runs.
		findAttackedPlayers();
		
		solarsToWin = (int)(solars.length * 0.85f);

		for (int i = 0; i < players.length; i++) {
			players[i].recalculateEverything();
		}
		
	}

	protected void addGlobalAction(int id) {
		globalActions.add(id);
	}

	public ArrayList<Integer> getGloabalActions() {
		return globalActions;
	}

	/**
	 * Assigns a fresh list instead of clearing it, so a list already handed out by
	 * getGloabalActions keeps its entries.
	 */
	public void clearCalledGlobalActionId() {
		globalActions = new ArrayList<Integer>();
	}

	public int getMapSize() {
		// Size class 0 to 3, taken from the star system count in applyGeneralBonusesAndSettings or
		// restored from a save.
		return gameSettings[0];
	}
	
	public int getGameDifficulty() {
		return gameSettings[5];
	}
	
	public int getMapId() {
		return mapId;
	}
	
	/**
	 * In this class a new game only wipes the stored settings, so any earlier save is gone once a
	 * new game starts.
	 */
	protected void initNewGame(int id, int mapXmlId, String mapSdCardName) {
		settings.clearAllValues();
	}

	/**
	 * Reads back exactly the keys that saveGame writes; a key name changed on one side but not the
	 * other silently falls back to the default value.
	 */
	private void initGameLoad() {
		mapId = settings.getInt("map_id", 0);
		dayCounter = settings.getInt("game_dayCounter", 0);
		gameSettings = new int[12];
		gameSettings[0] = settings.getInt("game_map_size", 0);
		gameSettings[5] = settings.getInt("game_map_difficulty", 0);
		// Defaults to two players when the count key is missing.
		players = new Player[settings.getInt("game_players_count", 2)];
		for (int i = 0; i < players.length; i++) {
			Player p = new Player(settings.getString("game_player_" + i + "_name", "Player " + i), i, settings.getInt("game_player_" + i + "_race", 0), this, context);
			// Player 0 is always the human and every other player is AI; a save doesn't store
			// this.
			if (i==0) {
				p.setPlayerAi(false);
			} else {
				p.setPlayerAi(true);
			}
			float[] col = new float[] {
				 settings.getFloat("game_player_" + i + "_color_red", colors[i][0]),
				 settings.getFloat("game_player_" + i + "_color_green", colors[i][1]),
				 settings.getFloat("game_player_" + i + "_color_blue", colors[i][2])
			};
			p.color = col;
			p.setAiInteligence(settings.getInt("game_player_" + i + "_ai_inteligence", 0));
			p.addResourceIdCount(0, settings.getInt("game_player_" + i + "_res0_count", 0));
			p.addResourceIdCount(1, settings.getInt("game_player_" + i + "_res1_count", 0));
			for (int j = 0; j < Researches.RESEARCHES_COUNT; j++) {
				// The "_vailable" key spelling matches saveGame and must stay identical to it.
				p.researches.researchesAvailable[j] = settings.getBoolean("game_player_" + i + "_research_" + j + "_vailable", false);
				p.researches.researchesEnabled[j] = settings.getBoolean("game_player_" + i + "_research_" + j + "_enabled", false);
				p.researches.researchesCurrentLevel[j] = settings.getInt("game_player_" + i + "_research_" + j + "_level", 0);
				p.researches.researchesLevelMax[j] = settings.getInt("game_player_" + i + "_research_" + j + "_max", 0);
			}
			p.researches.researchInProgress = settings.getInt("game_player_" + i + "_research_current", -1);
			p.researches.researchProgress = settings.getFloat("game_player_" + i + "_research_progress", -1);
			p.researches.updateAllResearchValues();
			players[i] = p;
		}
		// Players are rebuilt first because a system's owner is stored as an index into players,
		// with -1 meaning no owner.
		solars = new StarSystem[settings.getInt("game_solars_count", 10)];
		for (int i = 0; i < solars.length; i++) {
			StarSystem s = new StarSystem(i, settings.getInt("game_solar_" + i + "_type", 0), settings.getInt("game_solar_" + i + "_count", 2), settings.getString("game_solar_" + i + "_name", ""), players.length);
			s.setPosX(settings.getFloat("game_solar_" + i + "_posX", 0f));
			s.setPosY(settings.getFloat("game_solar_" + i + "_posY", 0f));
			int pId = settings.getInt("game_solar_" + i + "_owner", -1);
			if (pId == -1) {
				s.setOwner(null);
			} else {
				s.setOwner(players[pId]);
			}
			s.fightersCount = settings.getInt("game_solar_" + i + "_fighters_count", 0);
			s.fightersToBuild = settings.getInt("game_solar_" + i + "_fighters_to_build", 0);
			s.fightersBuildingProgress = settings.getFloat("game_solar_" + i + "_fighters_build_progress", 0);
			s.shieldPower = settings.getFloat("game_solar_" + i + "_shieldPower", 0f);
			s.shieldPowerMax = settings.getInt("game_solar_" + i + "_shieldPowerMax", 0);
			// A system counts as colonized when any planet has building type 0 built or under
			// construction.
			boolean colonized = false;
			for (int j = 0; j < s.getPlanetsCount(); j++) {
				// Each planet takes the owner of its system; planet owners aren't saved on their
				// own.
				Planet planet = new Planet(s, settings.getInt("game_solar_" + i + "_p" + j + "_type", 0), settings.getInt("game_solar_" + i + "_p" + j + "_size", 2));
				if (pId == -1) {
					planet.setOwner(null);
				} else {
					planet.setOwner(players[pId]);	
				}
				for (int k = 0; k < planet.getPlanetSize(); k++) {
					// Each building slot holds a building id, or -1 when empty, which is skipped.
					int bId = settings.getInt("game_solar_" + i + "_p" + j + "_building" + k, -1);
					if (bId!=-1) {
						planet.instanBuildBuilding(k, bId);
						if (bId==0) {
							colonized = true;
						}
					}
				}
				planet.buildingInProgress = settings.getInt("game_solar_" + i + "_p" + j + "_buildingInProgress", -1);
				if (planet.buildingInProgress==0) {
					colonized = true;
				}
				planet.buildingProgress = settings.getInt("game_solar_" + i + "_p" + j + "_buildingProgress", 0);
				planet.buildingProgressMax = settings.getInt("game_solar_" + i + "_p" + j + "_buildingProgressMax", 0);
				planet.constructionSiteId = settings.getInt("game_solar_" + i + "_p" + j + "_constructionSiteId", -1);
				// Resources are cleared before the stored amounts are added, so the saved values
				// are the only ones left on the planet.
				planet.removeAllResources();
				planet.addResource(0, settings.getInt("game_solar_" + i + "_p" + j + "_res1", 0));
				planet.addResource(1, settings.getInt("game_solar_" + i + "_p" + j + "_res2", 0));
				s.setPlanet(planet, j);
			}
			if (colonized) {
				s.colonized = true;
			} else {
				s.colonized = false;
			}
			solars[i] = s;
		}
		// Fleets are restored after all systems exist, because each one stores its destination as
		// an index into solars.
		for (int i = 0; i < players.length; i++) {
			int shipsCount = settings.getInt("game_player_" + i + "_ships_count", 0);
			for (int j = 0; j < shipsCount; j++) {
				ShipFleet shp = new ShipFleet(settings.getInt("game_player_" + i + "_ship"+j+"_count", 0), players[i], settings.getFloat("game_player_" + i + "_ship"+j+"_posX", 0), settings.getFloat("game_player_" + i + "_ship"+j+"_posY", 0));
				shp.setDstSolarSystem(solars[settings.getInt("game_player_" + i + "_ship"+j+"_solarDst", 0)]);
				players[i].addShip(shp);
			}
			// Recalculated again now that the player's fleets are attached.
			players[i].recalculateEverything();
		}
		
		
		
	}
	
	public void saveGame() {
		// Clearing first drops keys left by an earlier, larger match, such as systems or ships
		// past the new counts.
		settings.clearAllValues();
		settings.addInt("game_saved", 1);
		settings.addInt("map_id", mapId);
		settings.addInt("game_dayCounter", dayCounter);
		// Only settings 0 and 5 are saved; the bonus settings were already applied into resources
		// and research caps.
		settings.addInt("game_map_size", gameSettings[0]);
		settings.addInt("game_map_difficulty", gameSettings[5]);
		settings.addInt("game_players_count", players.length);
		settings.addInt("game_solars_count", solars.length);
		for (int i = 0; i < solars.length; i++) {
			settings.addInt("game_solar_" + i + "_count", solars[i].getPlanetsCount());
			settings.addInt("game_solar_" + i + "_type", solars[i].getType());
			settings.addString("game_solar_" + i + "_name", solars[i].getName());
			// getOwnerId gives -1 for an unowned system, the value that initGameLoad treats as no
			// owner.
			settings.addInt("game_solar_" + i + "_owner", solars[i].getOwnerId());
			settings.addInt("game_solar_" + i + "_fighters_count", solars[i].fightersCount);
			settings.addInt("game_solar_" + i + "_fighters_to_build", solars[i].fightersToBuild);
			settings.addFloat("game_solar_" + i + "_fighters_build_progress", solars[i].fightersBuildingProgress);
			settings.addFloat("game_solar_" + i + "_shieldPower", solars[i].shieldPower);
			settings.addInt("game_solar_" + i + "_shieldPowerMax", solars[i].shieldPowerMax);
			settings.addFloat("game_solar_" + i + "_posX", solars[i].getPosX());
			settings.addFloat("game_solar_" + i + "_posY", solars[i].getPosY());
			for (int j = 0; j < solars[i].getPlanetsCount(); j++) {
				Planet pl = solars[i].getPlanet(j);
				settings.addInt("game_solar_" + i + "_p" + j + "_size", pl.getPlanetSize());
				settings.addInt("game_solar_" + i + "_p" + j + "_type", pl.type);
				settings.addInt("game_solar_" + i + "_p" + j + "_buildingInProgress", pl.buildingInProgress);
				settings.addInt("game_solar_" + i + "_p" + j + "_buildingProgress", pl.buildingProgress);
				settings.addInt("game_solar_" + i + "_p" + j + "_buildingProgressMax", pl.buildingProgressMax);
				settings.addInt("game_solar_" + i + "_p" + j + "_constructionSiteId", pl.constructionSiteId);
				settings.addInt("game_solar_" + i + "_p" + j + "_res1", pl.getResourceCount(0));
				settings.addInt("game_solar_" + i + "_p" + j + "_res2", pl.getResourceCount(1));
				for (int k = 0; k < pl.getPlanetSize(); k++) {
					settings.addInt("game_solar_" + i + "_p" + j + "_building" + k, pl.buildingsBuilt[k]);
				}
			}
		}
		for (int i=0;i<players.length; i++) {
			settings.addInt("game_player_" + i + "_res0_count", players[i].getResourceIdCount(0));
			settings.addInt("game_player_" + i + "_res1_count", players[i].getResourceIdCount(1));
			settings.addInt("game_player_" + i + "_ai_inteligence", players[i].getAiInteligence());
			settings.addFloat("game_player_" + i + "_color_red", players[i].color[0]);
			settings.addFloat("game_player_" + i + "_color_green", players[i].color[1]);
			settings.addFloat("game_player_" + i + "_color_blue", players[i].color[2]);
			settings.addString("game_player_" + i + "_name", players[i].getName());
			settings.addInt("game_player_" + i + "_race", players[i].getPlayerRace());
			
			
			for (int j = 0; j < Researches.RESEARCHES_COUNT; j++) {
				settings.addBoolean("game_player_" + i + "_research_" + j + "_vailable", players[i].researches.researchesAvailable[j]);
				settings.addBoolean("game_player_" + i + "_research_" + j + "_enabled", players[i].researches.researchesEnabled[j]);
				settings.addInt("game_player_" + i + "_research_" + j + "_level", players[i].researches.researchesCurrentLevel[j]);
				settings.addInt("game_player_" + i + "_research_" + j + "_max", players[i].researches.researchesLevelMax[j]);
			}
			settings.addInt("game_player_" + i + "_research_current", players[i].researches.researchInProgress);
			settings.addFloat("game_player_" + i + "_research_progress", players[i].researches.researchProgress);
			
			// The count is written first so that initGameLoad knows how many fleet entries to
			// read.
			settings.addInt("game_player_" + i + "_ships_count", players[i].getAllShips().size());
			
			for (int j = 0; j < players[i].getAllShips().size(); j++) {
				ShipFleet shp = players[i].getAllShips().get(j);
				settings.addFloat("game_player_" + i + "_ship"+j+"_posX", shp.posX);
				settings.addFloat("game_player_" + i + "_ship"+j+"_posY", shp.posY);
				// The destination is stored as the system id, and the loader uses it as an array
				// index, so ids must equal positions in solars.
				settings.addInt("game_player_" + i + "_ship"+j+"_solarDst", shp.solarDst.getSolarId());
				settings.addInt("game_player_" + i + "_ship"+j+"_count", shp.shipsCount);
			}
		}
		// Nothing reaches storage until saveAll is called.
		settings.saveAll();
	}
	
	/**
	 * Reads the whole map file from StarColonies/Maps under external storage. If the file is
	 * missing, the text stays empty and parsing fails inside the catch below, which throws an
	 * IllegalArgumentException: no game is built from a map that can't be read.
	 */
	protected void initGameFromSdCardXML(String xmlPath) {
		// The staging lists and the bonus flag are reset so a second map load starts empty.
		pl = new ArrayList<Player>();
		sols = new ArrayList<StarSystem>();
		bonusShipsAdded = false;

		String xmlString = "";
		// get xml string
		FileInputStream in;
		try {
			File sdCard = Environment.getExternalStorageDirectory();
			in = new FileInputStream(sdCard.getAbsolutePath()
					+ "/StarColonies/Maps/" + xmlPath);
			StringBuffer inLine = new StringBuffer();
			InputStreamReader isr = new InputStreamReader(in);
			BufferedReader inRd = new BufferedReader(isr);
			try {
				String txt;
				// readLine drops line breaks, so each line is put back with its line break.
				while ((txt = inRd.readLine()) != null) {
					inLine.append(txt).append('\n');
				}
				xmlString = inLine.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		// xml parsing
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			// The text read above is parsed from memory as UTF-8 bytes.
			InputStream is = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));

			xpp.setInput(is, "UTF-8");

			int eventType = xpp.getEventType();
			// Only start tags are handled; since planet and building tags attach to the most
			// recent starSystem, tag order in the file matters.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					resolveXmlTag(xpp);
				}
				eventType = xpp.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any parse error, or a bad number in an attribute, ends the load here, so the bonuses
			// below are never applied to a partial map.
			throw new IllegalArgumentException("The map " + xmlPath + " can't be read", e);
		}
		applyGeneralBonusesAndSettings();
	}
	
	/**
	 * Same tag handling as the SD card path but on a compiled resource parser; here parse errors
	 * are ignored, and whatever was read before the error is kept.
	 */
	protected void initGameFromXML(XmlResourceParser xpp) {
		pl = new ArrayList<Player>();
		sols = new ArrayList<StarSystem>();
		bonusShipsAdded = false;

		// xml parsing
		try {

			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					resolveXmlTag(xpp);
				}
				try {
					eventType = xpp.next();
				} catch (IOException e) {}
			}

		} catch (XmlPullParserException e) {
		}
		// Releases the resource parser once parsing ends.
		xpp.close();

		applyGeneralBonusesAndSettings();
	}

	/**
	 * Handles one start tag by name; within each tag, attributes are matched by name, unknown ones
	 * are ignored, and missing ones keep the defaults set just above.
	 */
	private void resolveXmlTag(XmlPullParser xpp) {
		if (xpp.getName().equals("player")) {
			// By default a player's id is its position in pl; other tags find players by that
			// position, so any id attribute should match the order of the tags.
			int plId = pl.size();
			String name = "Player" + pl.size();
			int res1 = 0;
			int res2 = 0;
			int race = 0;
			boolean ai = false;
			int inteligence = 0;
			int color = pl.size();
			for (int i = 0; i < xpp.getAttributeCount(); i++) {
				if (xpp.getAttributeName(i).equals("id")) {
					plId = Integer.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("name")) {
					name = String.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("res1")) {
					res1 = Integer.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("res2")) {
					res2 = Integer.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("race")) {
					race = Integer.valueOf(xpp.getAttributeValue(i));
				}
				// AI is enabled only for the exact value "true".
				if (xpp.getAttributeName(i).equals("ai")
						&& String.valueOf(xpp.getAttributeValue(i)).equals(
								"true")) {
					ai = true;
				}
				if (xpp.getAttributeName(i).equals("aiIq")) {
					inteligence = Integer.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("colorId")) {
					color = Integer.valueOf(xpp.getAttributeValue(i));
				}
			}
			Player player = new Player(name, plId, race, this, context);
			player.color = colors[color];
			player.setPlayerAi(ai);
			player.setAiInteligence(inteligence);
			player.addResourceIdCount(0, res1);
			player.addResourceIdCount(1, res2);
			pl.add(player);
		}

		// playerId indexes pl, so the player tag must come earlier in the map; only the current
		// level is set, and it is turned into stats later by updateAllResearchValues.
		if (xpp.getName().equals("research")) {
			int plId = 0;
			int resId = 0;
			int level = 0;
			for (int i = 0; i < xpp.getAttributeCount(); i++) {
				if (xpp.getAttributeName(i).equals("playerId")) {
					plId = Integer.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("researchId")) {
					resId = Integer.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("level")) {
					level = Integer.valueOf(xpp.getAttributeValue(i));
				}
			}
			pl.get(plId).researches.researchesCurrentLevel[resId] = level;
		}
		// The system id is its position in sols, which is also what shipFleet destinations and
		// saved fleets refer to.
		if (xpp.getName().equals("starSystem")) {
			int starId = sols.size();
			String name = "Sol " + sols.size();
			float x = 0f;
			float y = 0f;
			int type = 0;
			int owner = -1;
			int fighters = 0;
			int shieldPower = 0;
			for (int i = 0; i < xpp.getAttributeCount(); i++) {
				if (xpp.getAttributeName(i).equals("name")) {
					name = String.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("type")) {
					type = Integer.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("posX")) {
					x = Float.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("posY")) {
					y = Float.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("ownerId")) {
					owner = Integer.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("fighters")) {
					fighters = Integer.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("energyShield")) {
					shieldPower = Integer.valueOf(xpp.getAttributeValue(i));
				}
			}
			// pl.size() is passed to StarSystem, so every player tag must come before the first
			// starSystem.
			StarSystem sol = new StarSystem(starId, type, name, pl.size());
			sol.setPosX(x);
			sol.setPosY(y);
			// Shield energy is the owner's level in research 11 times 250, scaled by energyShield
			// as a percentage: level 2 and energyShield 50 give 2*250*50/100 = 250.
			if (owner >= 0 && shieldPower > 0) {
				sol.shieldPower = (float) (pl.get(owner).researches.researchesCurrentLevel[11] * 250)
						* shieldPower / 100f;
			}
			if (owner >= 0) {
				sol.setOwner(pl.get(owner));
			} else {
				sol.setOwner(null);
			}
			// Example: gameSettings[6] = 3 and fighters = 5 give the first system owned by player
			// 0 a total of 3*2+5 = 11 fighters.
			if (!bonusShipsAdded && owner == 0) {
				sol.fightersCount = gameSettings[6] * 2 + fighters;
				bonusShipsAdded = true;
			} else {
				sol.fightersCount = fighters;
			}
			sols.add(sol);
		}
		if (xpp.getName().equals("planet")) {
			// A planet belongs to the last starSystem read; with no starSystem before it the index
			// is -1, which ArrayList.get rejects.
			int solId = sols.size() - 1;
			// planet vars
			int planetType = 0;
			int positions = 0;
			int res1 = 0;
			int res2 = 0;
			for (int i = 0; i < xpp.getAttributeCount(); i++) {
				if (xpp.getAttributeName(i).equals("planetType")) {
					planetType = Integer.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("buildingPositions")) {
					positions = Integer.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("res1")) {
					res1 = Integer.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("res2")) {
					res2 = Integer.valueOf(xpp.getAttributeValue(i));
				}
			}
			Planet pla = new Planet(sols.get(solId), planetType, positions);
			pla.removeAllResources();
			pla.addResource(0, res1);
			pla.addResource(1, res2);
			sols.get(solId).addPlanet(pla);
		}
		if (xpp.getName().equals("building")) {
			// planetId indexes the planets already added to the last starSystem, so planet tags
			// must come first.
			int solId = sols.size() - 1;
			// building vars
			int planetId = 0;
			int buildingType = 0;
			for (int i = 0; i < xpp.getAttributeCount(); i++) {
				if (xpp.getAttributeName(i).equals("planetId")) {
					planetId = Integer.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("buildingType")) {
					buildingType = Integer.valueOf(xpp.getAttributeValue(i));
				}
			}
			// Building type 0 marks its system as colonized.
			if (buildingType == 0) {
				sols.get(solId).colonized = true;
			}
			sols.get(solId).getPlanet(planetId).instanBuildBuilding(
					buildingType);
		}
		if (xpp.getName().equals("shipFleet")) {
			// ship fleet vars
			int ownerId = 0;
			int shipsCount = 0;
			int destinationStarId = 0;
			float x = 0;
			float y = 0;
			for (int i = 0; i < xpp.getAttributeCount(); i++) {
				if (xpp.getAttributeName(i).equals("ownerId")) {
					ownerId = Integer.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("shipsCount")) {
					shipsCount = Integer.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("destinationStarId")) {
					destinationStarId = Integer.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("posX")) {
					x = Float.valueOf(xpp.getAttributeValue(i));
				}
				if (xpp.getAttributeName(i).equals("posY")) {
					y = Float.valueOf(xpp.getAttributeValue(i));
				}
			}
			ShipFleet shp = new ShipFleet(shipsCount, pl.get(ownerId), x, y);
			shp.setDstSolarSystem(sols.get(destinationStarId));
			pl.get(ownerId).addShip(shp);
		}
	}

	protected void applyGeneralBonusesAndSettings() {
		// The arrays are only replaced when the lists hold something; an empty map keeps the
		// arrays as they were.
		if (sols != null && sols.size() > 0) {
			solars = new StarSystem[sols.size()];
			for (int i = 0; i < sols.size(); i++) {
				solars[i] = sols.get(i);
			}
		}
		if (pl != null && pl.size() > 0) {
			players = new Player[pl.size()];
			for (int i = 0; i < pl.size(); i++) {
				players[i] = pl.get(i);
				// Research levels set by research tags become player stats here, before
				// recalculateEverything uses them.
				players[i].researches.updateAllResearchValues();
				players[i].recalculateEverything();
			}
		}
		// Apply some settings bonuses only to a human player
		players[0].addResourceIdCount(0, gameSettings[7] * 25);
		players[0].addResourceIdCount(1, gameSettings[8] * 10);
		// Research 15 is unlocked only when its setting is above 0, and its cap becomes that
		// setting.
		if (gameSettings[9]>0) {
			players[0].researches.researchesAvailable[15] = true;
			players[0].researches.researchesLevelMax[15] = gameSettings[9];
		}
		players[0].researches.researchesLevelMax[1] += gameSettings[10];
		players[0].researches.researchesLevelMax[0] += gameSettings[11];
		
		// map size by number of solar systems
		if (solars.length<15) {
			gameSettings[0] = 0;
		} else if (solars.length<20) {
			gameSettings[0] = 1;
		} else if (solars.length<25) {
			gameSettings[0] = 2;
		} else {
			gameSettings[0] = 3;
		}
	}

	public int getDay() {
		// Integer division: ticks 0 to 99 are day 0.
		return dayCounter / 100;
	}
	
	public Player[] getPlayers() {
		return players;
	}
	
	/**
	 * A player always sees its own systems; another system is visible only when it is within
	 * fightersDistance of one of the player's colonized systems, so owned but uncolonized systems
	 * don't extend sight.
	 */
	public void recalculateVisiblePlanets(int playerId) {
		Player p = players[playerId];
		for (int i = 0; i < solars.length; i++) {
			StarSystem s = solars[i];
			if (s.getOwnerId()!=playerId) {
				boolean closeEnough = false;
				for (StarSystem sPlayer : p.solars) {
					if (!closeEnough && sPlayer.colonized && sPlayer.dstToPos(s.getPosX(), s.getPosY()) <= p.fightersDistance) {
						closeEnough = true;
					}
				}
				if (closeEnough) {
					s.visibleToPlayer[playerId] = true;
				} else {
					s.visibleToPlayer[playerId] = false;
				}
			} else {
				s.visibleToPlayer[playerId] = true;
			}
		}
	}

	/**
	 * Source or target indices out of range make the call do nothing.
	 */
	public void sendShipsToSolarSystem(int scStart, int scEnd, int shipsCount) {
		if (scStart>=0 && scStart<solars.length &&
				scEnd>=0 && scEnd<solars.length) {
			// The request is capped at the fighters present: asking for 10 from a system with 6
			// sends 6.
			if (solars[scStart].fightersCount < shipsCount) {
				shipsCount = solars[scStart].fightersCount;
			}
			Player p = solars[scStart].player;
			// An unowned source creates no fleet and sends no fighters away.
			if (p != null) {
				ShipFleet shp = new ShipFleet(shipsCount, p, solars[scStart]
						.getPosX(), solars[scStart].getPosY());
				shp.setDstSolarSystem(solars[scEnd]);
				p.addShip(shp);
				solars[scStart].fightersCount -= shipsCount;
				if (p.getPlayerId() == currentPlayer && soundsEnabled) {
					soundMan.playSound(3);
				}
			}
			// The target's owner is flagged as attacked at once, before the fleet arrives.
			if (solars[scEnd].player != null
					&& solars[scEnd].player != solars[scStart].player) {
				solars[scEnd].player.attacked = true;
			}
			// no other fighters in current solar system
			if (solars[scStart].fightersCount <= 0
					&& !solars[scStart].colonized) {
				solars[scStart].setOwner(null);
			}

			// enemy ships sent
			if (solars[scStart].player != null
					&& solars[scEnd].player != null
					&& solars[scStart].player.getPlayerId() != currentPlayer
					&& solars[scEnd].player.getPlayerId() == currentPlayer && soundsEnabled) {
				soundMan.playSound(2);
			}
		}
	}

	/**
	 * Break-even ship count against s, using the current player's attack: shield 0, defense 1, 10
	 * fighters and attack 2 give 10/2 = 5; the result is truncated, and s must have an owner.
	 */
	public int getShipsCountToConquerSol(StarSystem s) {
		return (int) ((s.shieldPower / StarSystem.SHIELD_ENERGY_DEFENSE + s.player.fightersDefense
				* s.fightersCount) / players[currentPlayer].fightersAttack);
	}

	/**
	 * Settles a fleet that has arrived at sol: it takes an unowned system, merges into a system of
	 * the same owner, or fights the shield first and then the defending fighters.
	 */
	private void calculateFight(ShipFleet shp, StarSystem sol) {
		// Defender id, left at -1 when the system was unowned, so elimination checks then run only
		// for the attacker.
		int player1 = -1;
		int player2 = shp.player.getPlayerId();

		// conquering solar system
		if (sol.player == null) {
			shp.solarDst.fightersCount += shp.shipsCount;
			sol.setOwner(shp.player);
			sol.fightersCount = shp.shipsCount;
			if (sol.player.getPlayerId() == currentPlayer) {
				addGlobalAction(309);
				selectedSolarAction = sol;
			}
		} else {
			player1 = sol.player.getPlayerId();
			// fleet belongs to another player than the solar system
			if (shp.player != sol.player) {
				int shipsDestroyedAttacker = 0;
				int shipsDestroyedDefender = 0;

				// 2.5 defense power of 1 shield
				if (sol.shieldPower > 0) {
					// Each ship takes fightersAttack * SHIELD_ENERGY_DEFENSE of shield energy.
					// Example with that product at 10: shield 30 against 5 ships gives 50 > 30, so
					// 3 ships are lost, 2 go on and the shield drops to 0.
					if (shp.shipsCount * shp.player.fightersAttack * StarSystem.SHIELD_ENERGY_DEFENSE > sol.shieldPower) {
						shipsDestroyedAttacker = (int) (sol.shieldPower / (shp.player.fightersAttack * StarSystem.SHIELD_ENERGY_DEFENSE));
						shp.shipsCount -= shipsDestroyedAttacker;
						sol.shieldPower = 0;
					} else {
						// A shield that outlasts the fleet absorbs every ship, keeps the rest of
						// its energy and sets the fleet to 0, so the battle below is skipped.
						sol.shieldPower -= shp.shipsCount
								* shp.player.fightersAttack * StarSystem.SHIELD_ENERGY_DEFENSE;
						shipsDestroyedAttacker = shp.shipsCount;
						sol.addSprite(shp.player.color, shp.shipsCount, 0);
						shp.shipsCount = 0;
					}
				}
				// there are still some ships left in fleet after shields
				if (shp.shipsCount > 0) {
					// Example: 10 ships at attack 2 against 8 fighters at defense 1.5 give 20 - 12
					// = 8.
					float battleResult = shp.shipsCount * shp.player.fightersAttack
							- sol.fightersCount * sol.player.fightersDefense;
					// fleet has won
					if (battleResult > 0) {

						if (sol.player.getPlayerId() == currentPlayer) {
							// everyone dead
							addGlobalAction(307);
							selectedSolarAction = sol;
						}
						if (shp.player.getPlayerId() == currentPlayer) {
							// conquer
							addGlobalAction(306);
							selectedSolarAction = sol;
						}
						shipsDestroyedDefender = sol.fightersCount;
						if (shipsDestroyedDefender > 0) {
							sol.addSprite(sol.player.color,
									shipsDestroyedDefender, 0);
						}

						// With the example above, 8 / 2 = 4 ships survive, so 6 attackers are
						// counted as destroyed.
						int shipsAlive = (int) (battleResult / shp.player.fightersAttack);

						// A winning fleet always keeps at least one ship to hold the system: a
						// result of 1 with attack 2 leaves 0 survivors, raised to 1.
						if (shipsAlive <= 1) {
							shipsDestroyedAttacker += shp.shipsCount - 1;
							shp.shipsCount = 1;
						} else {
							shipsDestroyedAttacker += shp.shipsCount
									- shipsAlive;
							shp.shipsCount = shipsAlive;
						}
						if (shipsDestroyedAttacker > 0) {
							sol.addSprite(shp.player.color,
									shipsDestroyedAttacker, 0);
						}
						// conquer solar system
						sol.setOwner(shp.player);
						sol.fightersCount = shp.shipsCount;
					} else {
						// fleet has lost
						shipsDestroyedAttacker += shp.shipsCount;
						// A losing fleet still kills defenders in proportion to its attack: 4
						// ships at attack 2 against defense 1.5 kill 8/1.5, truncated to 5.
						int shipsDestroyed = (int) ((shp.shipsCount * shp.player.fightersAttack) / sol.player.fightersDefense);
						shp.shipsCount = 0;
						sol.fightersCount -= shipsDestroyed;
						shipsDestroyedDefender += shipsDestroyed;
						if (shipsDestroyed > 0) {
							sol.addSprite(sol.player.color, shipsDestroyed, 0);
						}
						if (shipsDestroyedAttacker > 0) {
							sol.addSprite(shp.player.color,
									shipsDestroyedAttacker, 0);
						}
					}
				}
				// The explosion is sized by the losses on both sides combined.
				sol.explosion.initExplosion(shipsDestroyedAttacker
						+ shipsDestroyedDefender);
				// player1 is the defender, read before the fleet could take the system over.
				if ((shp.player.getPlayerId() == currentPlayer || player1 == currentPlayer)
						&& soundsEnabled) {
					soundMan.playSound(1);
				}
			} else {
				// A fleet reaching its own owner's system just adds its ships to the defenders.
				sol.fightersCount += shp.shipsCount;
			}
		}
		// The fleet is removed whatever the outcome; doWork calls this only after its loops over
		// getAllShips, so that list isn't changed while being iterated.
		shp.player.getAllShips().remove(shp);

		// Visibility is recomputed for both sides because owners may have changed; a player other
		// than the current one that has no systems and no fleets queues 305 with its name.
		if (player1 != -1) {
			recalculateVisiblePlanets(player1);
			if (players[player1].getPlayerId() != currentPlayer
					&& players[player1].solars.size() == 0
					&& players[player1].getAllShips().size() == 0) {
				playerEliminatedName = players[player1].getName();
				addGlobalAction(305);
			}
		}
		if (player2 != -1) {
			recalculateVisiblePlanets(player2);
			if (players[player2].getPlayerId() != currentPlayer
					&& players[player2].solars.size() == 0
					&& players[player2].getAllShips().size() == 0) {
				playerEliminatedName = players[player2].getName();
				addGlobalAction(305);
			}
		}

		findAttackedPlayers();

		// The current player losing everything ends the match with 1001, and resetting game_saved
		// stops the constructor from resuming a finished game.
		if (players[currentPlayer].solars.size() == 0
				&& players[currentPlayer].getAllShips().size() == 0) {
			// GAME OVER
			addGlobalAction(1001);
			settings.setInt("game_saved", 0);
			settings.saveAll();
		} else {
			// Victory (1000) needs every other player to have no systems and no fleets.
			boolean allDead = true;
			for (int i = 0; i < players.length; i++) {
				if ((players[i].getPlayerId() != currentPlayer)
						&& (players[i].solars.size() > 0 || players[i]
								.getAllShips().size() > 0)) {
					allDead = false;
				}
			}
			if (allDead) {
				// YOU WON
				addGlobalAction(1000);
				settings.setInt("game_saved", 0);
				settings.saveAll();
			}
		}
	}

	/**
	 * All flags are cleared in a first pass, so that in the second pass, if one player's
	 * setAttackedPlayers sets another's flag, a later reset can't wipe it.
	 */
	public void findAttackedPlayers() {
		for (Player p : players) {
			p.attacked = false;
		}
		for (Player p : players) {
			p.setAttackedPlayers();
		}
	}

	/**
	 * Among visible systems, picks the one with the most planets that is unowned or the player's
	 * own uncolonized system, and separately the one with the most planets owned by someone else;
	 * ties keep the first found.
	 */
	public StarSystem getBestSolarSystemToConquer(Player p) {
		int sizeEmpty = 0;
		StarSystem sEmpty = null;
		int sizeOccupied = 0;
		StarSystem sOccupied = null;
		for (StarSystem sol : solars) {
			if (sol.visibleToPlayer[p.getPlayerId()]) {
				if (sol.player==null || (sol.player==p && !sol.colonized)) {
					if (sol.getPlanetsCount() > sizeEmpty) {
						sEmpty = sol;
						sizeEmpty = sol.getPlanetsCount();
					}
				} else if (sol.player!=p && sol.getPlanetsCount() > sizeOccupied) {
					// ai with intelligence 2 only targets player 0
					if (p.getAiInteligence()!=2 || sol.player.getPlayerId() == 0) {
						sOccupied = sol;
						sizeOccupied = sol.getPlanetsCount();
					}
				}
			}
		}
		// pick an empty one four times out of five
		if (sOccupied==null || rnd.nextInt(5)!=0) {
			if (sEmpty!=null) {
				sOccupied = sEmpty;
			}
		}
		return sOccupied;
	}

	// return the solar system with less strength for:
	// - computer - prioritize weaker enemy solar systems
	// - player - send ships to weaker enemy
	/**
	 * @param star - current computer (or player) used solar system (should be
	 *            occupied)
	 * @return - weakest enemy occupied solar system in player hands (null if
	 *         there isn't any)
	 */
	public StarSystem getWeakestEnemyStarSystem(StarSystem star) {
		// Returns null when star has no owner or no fighters.
		StarSystem retStar = null;
		// owned solar system with fighters
		if (star.getOwnerId()!=-1 && star.fightersCount>0) {
			float dst = star.player.fightersDistance;
			Player p = star.player;
			int playerId = p.getPlayerId();
			float defense = 9999999f;
			for (StarSystem sol : solars) {
				// Only systems owned by player 0 count as targets, and they must be visible and
				// strictly closer than the owner's fightersDistance.
				if (sol.visibleToPlayer[playerId] && sol.getOwnerId()==0) {
					if (star.dstToPos(sol.getPosX(), sol.getPosY())<dst) {
						// The strength estimate uses the attacking player's own fightersDefense,
						// not the defender's, and the lowest value wins.
						float defStar = sol.shieldPower + sol.fightersCount * p.fightersDefense;
						if (defStar<defense) {
							defense = defStar;
							retStar = sol;
						}
					}
				}
			}			
		}
		return retStar;
	}

	public int getSolarsToConquerCount(int playerId) {
		int count = 0;
		for (StarSystem sol : solars) {
			// Counts visible systems owned by other players and unowned ones alike.
			if (sol.visibleToPlayer[playerId] && sol.getOwnerId()!=playerId) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns false and does nothing while a cycle is already running; otherwise runs one cycle
	 * and returns true.
	 */
	public boolean doWork(int lastLogicCalls, int logicTime) {
		if (!gameDoingCycle) {
			gameDoingCycle = true;
			// Missed logic calls are made up for: lastLogicCalls 2 and logicTime 5 give 15 ticks
			// for each system, player and fleet.
			int ticks = (lastLogicCalls+1) * logicTime;
			// solar systems and their buildings
			for (StarSystem s : solars) {
				for (int i = 0; i<ticks; i++) {
					s.doWork();
				}
			}

			// players and their ships
			ArrayList<ShipFleet> shipsToRemove = new ArrayList<ShipFleet>();
			for (Player p : players) {
				// players solar systems
				for (int i = 0; i<ticks; i++) {
					p.doWork();
				}
				if (p.needsRecalculateVisiblePlanets) {
					p.needsRecalculateVisiblePlanets = false;
					recalculateVisiblePlanets(p.getPlayerId());
				}
				// players ships
				for (ShipFleet shp : p.getAllShips()) {
					// check if destination reached
					if (shp.reachedDestination) {
						shipsToRemove.add(shp);
					} else {
						for (int i = 0; i<ticks; i++) {
							shp.doWork();
						}
					}
				}

				// research was just finished
				if (p.researches.researchJustFinished) {
					p.researches.researchJustFinished = false;
					if (p.getPlayerId() == currentPlayer) {
						if (soundsEnabled) {
							soundMan.playSound(0);
						}
						addGlobalAction(310);
					}
				}
			}

			// remove ships (that reached destination)
			for (ShipFleet shp : shipsToRemove) {
				calculateFight(shp, shp.solarDst);
			}
			dayCounter += ticks;
			gameDoingCycle = false;
			return true;
		} else {
			return false;
		}
	}

}
