package com.weldetec.starcolonies.units;

import java.util.Random;

public class Planet {

	/**
	 * Resource array for planet
	 */
	private float[] resources = new float[RESOURCES_COUNT]; // Resources remaining

	/**
	 * Resources mining speed (multiply mines count by this to get resources income)
	 */
	public static final float[] RESOURCES_MINING_SPEED = { 0.05f, 0.02f };
	/**
	 * Buildings count (size of the per-building arrays)
	 */
	public static final int BUILDINGS_COUNT = 11;
	/**
	 * Resources count (see {@link Player})
	 */
	public static final int RESOURCES_COUNT = 2;
	/**
	 * Power consumption of every planet building {@link #BUILDINGS_COUNT}
	 */
	public static final int[] POWER_CONSUMPTION = { +2, +5, -2, -1, -3, -2, -5, 10, -5, -7, 0 };
	/**
	 * Time needed to build objects {@link #BUILDINGS_COUNT}
	 */
	public static final int[] BUILDING_TIMES = { 150, 125, 150, 180, 225, 225, 350, 350, 500, 750, 750 };
	/**
	 * Building costs (one value per resource) {@link #BUILDINGS_COUNT}
	 */
	public static final int[][] BUILDING_COSTS = { new int[2], { 15, 0 }, { 20, 0 }, { 10, 5 }, { 25, 10 },
			{ 35, 15 }, { 50, 25 }, { 70, 30 }, { 90, 40 }, { 100, 35 }, { 100, 50 } };
	/**
	 * Buildings types enabled (switched for every planet) {@link #BUILDINGS_COUNT}
	 */
	private boolean[] buildingsAllowed;
	/**
	 * Current planet type (0=metal rich, 1=normal, 2=low minerals, 3=small, rich in
	 * energy) {@link #initValues(int)}
	 */
	public int type;
	/**
	 * Current owner of planet (null if not)
	 */
	private Player owner;
	/**
	 * Object has been newly built
	 */
	public boolean buildingFinished = false;
	/**
	 * Position on the planet of the current construction (or -1 if none)
	 * {@link #buildingsBuilt}
	 */
	public int constructionSiteId = -1;
	/**
	 * Id of the building currently in construction (or -1 if none)
	 * {@link #BUILDINGS_COUNT}
	 */
	public int buildingInProgress = -1;
	/**
	 * Progress in building
	 */
	public int buildingProgress = 0;
	/**
	 * Max progress in building
	 */
	public int buildingProgressMax = 0;
	/**
	 * Count of built buildings of each type {@link #BUILDINGS_COUNT}
	 */
	private int[] buildings;
	/**
	 * Building status, each position contains number of building {@link #buildings}
	 * (not counting if not built) {@link #BUILDINGS_COUNT} and (if value is -1, no
	 * building)
	 */
	public int[] buildingsBuilt;
	/**
	 * Count of all built buildings {@link #buildingsBuilt}
	 */
	public int buildingsBuiltCount;
	/**
	 * Building housing increasment bonus
	 */
	public int housingBonus = 0;
	/**
	 * Building extra energy bonus
	 */
	public int energyBonus = 0;
	/**
	 * Planet size (number of building places on the planet)
	 */
	private int planetSize;
	/**
	 * Parent star system (solar system) ({@link StarSystem})
	 */
	private StarSystem solarSys;
	// Planet rotation
	/**
	 * Planet rotation value
	 */
	public float rotation = 0;
	/**
	 * Planet rotation speed
	 */
	private float rotationSpeed = 0;
	/**
	 * Random number generator
	 */
	private Random rnd = new Random();

	/**
	 * Creates planet with random size and type
	 * 
	 * @param system Parent solar system
	 */
	public Planet(StarSystem system) {
		solarSys = system;
		// Size 2 to 4 here, but initValues overrides it for type 2 (size 2) and type 3 (size 4).
		planetSize = rnd.nextInt(3) + 2;
		buildingsAllowed = new boolean[BUILDINGS_COUNT];
		for (int i = 0; i < BUILDINGS_COUNT; i++)
			buildingsAllowed[i] = false;
		// nextInt(3) gives types 0 to 2, so type 3 comes only from the constructor that takes a
		// forced type.
		initValues(rnd.nextInt(3));
	}

	/**
	 * Creates planet with random type for specified parent solar system
	 * 
	 * @param system           Parent solar system
	 * @param forcedPlanetSize Forced planet size
	 */
	public Planet(StarSystem system, int forcedPlanetSize) {
		solarSys = system;
		// Clamped to 2..5, but types 2 and 3 still force their own size in initValues.
		if (forcedPlanetSize < 2)
			forcedPlanetSize = 2;
		if (forcedPlanetSize > 5)
			forcedPlanetSize = 5;
		buildingsAllowed = new boolean[BUILDINGS_COUNT];
		for (int i = 0; i < BUILDINGS_COUNT; i++)
			buildingsAllowed[i] = false;
		planetSize = forcedPlanetSize;
		initValues(rnd.nextInt(3));
	}

	/**
	 * @param system           Parent solar system
	 * @param forcedPlanetType Forced planet type (0=metal rich, 1=normal, 2=low
	 *                         minerals, 3=small, rich in energy)
	 * @param forcedPlanetSize Forced planet size
	 */
	public Planet(StarSystem system, int forcedPlanetType, int forcedPlanetSize) {
		solarSys = system;
		if (forcedPlanetSize < 2)
			forcedPlanetSize = 2;
		if (forcedPlanetSize > 5)
			forcedPlanetSize = 5;
		buildingsAllowed = new boolean[BUILDINGS_COUNT];
		for (int i = 0; i < BUILDINGS_COUNT; i++)
			buildingsAllowed[i] = false;
		planetSize = forcedPlanetSize;
		initValues(forcedPlanetType);
	}

	/**
	 * Inits buildings of planet (no buildings after execution)
	 */
	private void initBuildings() {
		buildings = new int[BUILDINGS_COUNT];
		for (int i = 0; i < BUILDINGS_COUNT; i++)
			buildings[i] = 0;
		buildingsBuilt = new int[planetSize];
		for (int i = 0; i < planetSize; i++)
			buildingsBuilt[i] = -1;
		buildingsBuiltCount = 0;
		buildingProgress = 0;
		buildingInProgress = -1;
		constructionSiteId = -1;
	}

	/**
	 * @param newOwner of planet ({@link #owner})
	 */
	public void setOwner(Player newOwner) {
		// Only a hand-over between two different players damages the planet. Gaining a first owner
		// or losing the owner skips this block. Every destroyed building refunds half its cost to
		// the system's player.
		if (owner != null && newOwner != null && newOwner != owner) {
			// if new owner lacks the required research - destroy all buildings of type 6
			if (newOwner.researches.researchesCurrentLevel[11] <= 0)
				while (buildings[6] > 0)
					destroyBuilding(6);
			// destroy about half of the buildings (command centre stays)
			for (int i = 0; i < planetSize; i++)
				if (buildingsBuilt[i] > 0 && rnd.nextInt(2) == 0)
					destroyBuilding(buildingsBuilt[i]);

			// The construction under way is dropped, and the cost taken when it started is not
			// returned.
			buildingProgress = 0;
			buildingInProgress = -1;
			constructionSiteId = -1;
		}
		owner = newOwner;
		// A planet left without an owner loses every building, but setPlayerBonuses below keeps
		// the last bonus values.
		if (newOwner == null)
			initBuildings();
		setPlayerBonuses();
	}

	/**
	 * Sets Player bonuses depends on his/her race
	 */
	public void setPlayerBonuses() {
		if (owner != null) {
			energyBonus = 0;
			housingBonus = 0;
			// Race 0 gets housing equal to the planet size on type 0, and race 1 gets energy equal
			// to the planet size on type 1. Race 2 gets 1 housing on types 0 and 1. Other races
			// get nothing.
			switch (owner.getPlayerRace()) {
			case 0:
				if (type == 0)
					housingBonus = planetSize;
				break;
			case 1:
				if (type == 1)
					energyBonus = planetSize;
				break;
			case 2:
				if (type < 2)
					housingBonus = 1;
				break;
			}
		}
	}

	/**
	 * Inits planet values based on its type
	 * 
	 * @param planetType Planet type (0=metal rich, 1=normal, 2=low minerals,
	 *                   3=small, rich in energy) see {@link #type}
	 */
	private void initValues(int planetType) {
		// The type is clamped to 0..3.
		if (planetType < 0)
			planetType = 0;
		if (planetType > 3)
			planetType = 3;

		// Planet type
		type = planetType;

		// Only type 2 gets guaranteed reserves: 400..599 of resource 0 and 35..79 of resource 1.
		// Other types keep resource 1 at 0.
		switch (planetType) {
		// Metal&Mining rich
		case 0:
			buildingsAllowed[0] = true;
			buildingsAllowed[1] = true;
			buildingsAllowed[2] = true;
			buildingsAllowed[3] = true;
			buildingsAllowed[4] = true;
			buildingsAllowed[5] = true;
			buildingsAllowed[6] = true;
			break;
		// normal
		case 1:
			buildingsAllowed[0] = true;
			buildingsAllowed[1] = true;
			buildingsAllowed[2] = true;
			buildingsAllowed[3] = true;
			buildingsAllowed[4] = true;
			buildingsAllowed[5] = true;
			buildingsAllowed[6] = true;
			buildingsAllowed[10] = true;
			break;
		// Low minerals
		case 2:
			buildingsAllowed[0] = true;
			buildingsAllowed[2] = true;
			buildingsAllowed[6] = true;
			planetSize = 2;
			// Resources
			resources[0] = rnd.nextInt(200) + 400;
			resources[1] = rnd.nextInt(45) + 35;
			break;
		// Energy rich
		case 3:
			buildingsAllowed[0] = true;
			buildingsAllowed[1] = true;
			buildingsAllowed[6] = true;
			buildingsAllowed[9] = true;
			planetSize = 4;
			break;
		}

		// Buildings are created after the planet size is final
		initBuildings();

		// Mineral rich ? (at least 400 points)
		if (rnd.nextInt(2) == 1)
			resources[0] += rnd.nextInt(300) + 400;

		// Planet rotation
		rotation = rnd.nextInt(360);
		// The speed falls in [0.35, 0.60) per tick.
		rotationSpeed = 0.35f + rnd.nextFloat() * 0.25f;
	}

	/**
	 * @return type ({@link #type})
	 */
	public int getPlanetType() {
		return type;
	}

	/**
	 * @return planet size ({@link #planetSize})
	 */
	public int getPlanetSize() {
		return planetSize;
	}

	/**
	 * @return buildings allowed ({@link #buildingsAllowed})
	 */
	public boolean[] getBuildingsAllowed() {
		return buildingsAllowed;
	}

	/**
	 * Checks if planet can accept new construction
	 * 
	 * @return if can, returns true, if not, return false
	 */
	public boolean canBeBuildNewBuilding() {
		// A construction under way takes a slot. For example, with size 3, 2 built and 1 in
		// progress, the count is 3 and this returns false.
		int planetAvailableCapacity = buildingsBuiltCount;
		if (buildingInProgress != -1)
			planetAvailableCapacity++;
		return planetAvailableCapacity < planetSize;
	}

	/**
	 * Checks planet building capacity and return a available building places
	 * 
	 * @return Available building places
	 */
	public int getPlanetBuildingCapacity() {
		int planetAvailableCapacity = planetSize - buildingsBuiltCount;
		if (buildingInProgress != -1)
			planetAvailableCapacity--;
		return planetAvailableCapacity;
	}

	/**
	 * Adds single resource
	 * 
	 * @param id Resource id {@link #resources}
	 * @param c  Resource count
	 */
	public void addResource(int id, int c) {
		// Ids outside 0..RESOURCES_COUNT-1 are ignored. A negative c lowers the reserve.
		if (id >= 0 && id < RESOURCES_COUNT)
			resources[id] += c;
	}

	/**
	 * Gets specified by resource id count of resource
	 * 
	 * @param i id of resource ({@link #resources})
	 * @return count of specified resource
	 */
	public int getResourceCount(int i) {
		// The fraction is truncated, so 12.9 returns 12. i must be 0 or 1.
		return (int) (resources[i]);
	}

	/**
	 * @param id id {@link #BUILDINGS_COUNT} of new building
	 * @return true if planet can build new building
	 */
	public boolean canBuildBuilding(int id) {
		// Costs are checked against the system's player, which need not be the planet owner. A
		// system without a player builds nothing.
		return (buildingsAllowed[id] && (buildingsBuiltCount < planetSize) && (buildingInProgress == -1)
				&& solarSys.player != null
				&& (solarSys.player.getResourceIdCount(0) >= BUILDING_COSTS[id][0])
				&& (solarSys.player.getResourceIdCount(1) >= BUILDING_COSTS[id][1]));
	}

	/**
	 * Tries to start new building creation
	 * 
	 * @param id id {@link #BUILDINGS_COUNT} of new building
	 * @return true if new can be built
	 */
	public boolean tryBuildBuilding(int id) {
		boolean result = true;
		if (canBuildBuilding(id)) {
			// The full cost is paid when construction starts. tryBuildBuilding does this only
			// after canBuildBuilding passed.
			solarSys.player.removeResourceIdCount(0, BUILDING_COSTS[id][0]);
			solarSys.player.removeResourceIdCount(1, BUILDING_COSTS[id][1]);
			buildingInProgress = id;
			constructionSiteId = -1;
			// The lowest free slot becomes the construction site. doWork later places the finished
			// building in the same way.
			for (int j = 0; j < planetSize; j++)
				if (constructionSiteId == -1 && buildingsBuilt[j] == -1)
					constructionSiteId = j; // Establish position for new building - if returns -1, no place (cant)
			buildingProgress = 0;
			buildingProgressMax = BUILDING_TIMES[id];
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Builds building instantly on the first free position
	 * 
	 * @param id id {@link #BUILDINGS_COUNT} of new building
	 * @return True if new can be built
	 */
	public boolean instanBuildBuilding(int id) {
		boolean result = true;

		// There is no check of allowed types or cost. Any construction under way is abandoned, and
		// buildingProgressMax = 0 stops doWork from finishing it.
		if (buildingsBuiltCount < planetSize) {
			buildings[id]++;
			buildingsBuiltCount++;
			buildingProgressMax = 0;
			buildingInProgress = -1;
			buildingFinished = true;

			int pos = -1;
			for (int j = 0; j < planetSize; j++)
				if (pos == -1 && buildingsBuilt[j] == -1)
					pos = j;
			buildingsBuilt[pos] = id;

		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Builds building instantly
	 * 
	 * @param pos Position (of planet) of new building ({@link #buildingsBuilt})
	 * @param id  id {@link #BUILDINGS_COUNT} of new building
	 * @return True if new can be built
	 */
	public boolean instanBuildBuilding(int pos, int id) {
		boolean result = true;

		// pos should be an empty slot, because the id already stored there is not subtracted from
		// the counts.
		if (pos >= 0 && pos < planetSize) {
			buildings[id]++;
			buildingsBuiltCount++;
			buildingProgressMax = 0;
			buildingInProgress = -1;
			buildingFinished = true;
			buildingsBuilt[pos] = id;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Destroys single building and refunds half of its costs
	 * 
	 * @param id id {@link #BUILDINGS_COUNT} of building
	 * @return true if destroyed
	 */
	public boolean destroyBuilding(int id) {
		boolean result = true;

		// The refund uses integer halves. For example, costs {25, 10} return 12 and 5. The slot
		// cleared is the last one holding this id.
		if (id >= 0 && id < BUILDINGS_COUNT && buildings[id] > 0) {
			buildingsBuiltCount--;
			buildings[id]--;
			buildingFinished = true;

			int pos = 0;
			for (int j = 0; j < planetSize; j++)
				if (buildingsBuilt[j] == id)
					pos = j;
			buildingsBuilt[pos] = -1;

			solarSys.player.addResourceIdCount(0, BUILDING_COSTS[id][0] / 2);
			solarSys.player.addResourceIdCount(1, BUILDING_COSTS[id][1] / 2);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Returns buildings count for given by id building name
	 * 
	 * @param id id {@link #BUILDINGS_COUNT}
	 * @return Building count (or 0 - default)
	 */
	public int getBuildingsCount(int id) {
		return ((id >= 0 && id < BUILDINGS_COUNT) ? buildings[id] : 0);
	}

	/**
	 * Starts construction of the command centre on a free position.
	 * 
	 * @return True if construction started sucessfully
	 */
	public boolean buildCommandCentre() {
		boolean result = false;
		if (owner != null) {
			if (buildingInProgress == -1) {
				constructionSiteId = -1;
				// Scanning downward leaves the lowest free slot as the site. No cost is charged
				// here, and buildingsAllowed is not checked.
				for (int j = planetSize - 1; j >= 0; j--)
					if (buildingsBuilt[j] == -1)
						constructionSiteId = j;
				if (constructionSiteId == -1)
					return false;
				buildingInProgress = 0;
				result = true;
				buildingProgress = 0;
				buildingProgressMax = BUILDING_TIMES[0];
			}
		}
		return result;
	}

	/**
	 * This returns how much of a building was built (fraction)
	 * 
	 * @return ({@link #buildingProgress}/{@link #buildingProgressMax})
	 */
	public float getBuildingProgress() {
		return (buildingInProgress != -1 ? ((float) buildingProgress / buildingProgressMax) : 0.0f);
	}

	/**
	 * @return Planet's power consumption
	 */
	public int getPlanetPowerConsumption() {
		// Consumer entries are negative, so the result is 0 or below. For example, two of building
		// 2 and one of building 6 give 2 * -2 + -5 = -9.
		return buildings[2] * POWER_CONSUMPTION[2] + buildings[3] * POWER_CONSUMPTION[3]
				+ buildings[4] * POWER_CONSUMPTION[4] + buildings[5] * POWER_CONSUMPTION[5]
				+ buildings[6] * POWER_CONSUMPTION[6] + buildings[8] * POWER_CONSUMPTION[8]
				+ buildings[9] * POWER_CONSUMPTION[9];
	}

	/**
	 * @return Planet's power production
	 */
	public int getPlanetPowerProduction() {
		// Only buildings 0, 1 and 7 produce power. For example, one of building 0 and two of
		// building 1 give 2 + 10 = 12.
		return buildings[0] * POWER_CONSUMPTION[0] + buildings[1] * POWER_CONSUMPTION[1]
				+ buildings[7] * POWER_CONSUMPTION[7];
	}

	/**
	 * Specifies buildings available to build on this planet. Before the system is
	 * colonized only the command centre is available (if the planet has an owner);
	 * once colonized the other allowed buildings are available, some of them
	 * depending on the player's researches and race.
	 * 
	 * @param player Player for which this function is invoked
	 * 
	 * @return array of {@link #BUILDINGS_COUNT} values, 0 for not allowed and 1
	 *         for allowed
	 */
	public int[] getBuildingsAvailable(Player player) {
		// This local array hides the field. Building 0 is offered only before colonization, and
		// only when the planet has an owner. After colonization the loop starts at 1.
		int[] buildings = new int[BUILDINGS_COUNT];

		if (owner != null && !solarSys.colonized) {
			buildings[0] = 1;
		}

		if (solarSys.colonized) {
			for (int i = 1; i < BUILDINGS_COUNT; i++) {
				if (buildingsAllowed[i]) {
					if (i == 6) {
						if (player.researches.researchesCurrentLevel[11] > 0) {
							buildings[6] = 1;
						} // otherwise 0 is default value
					} else if (i == 10) {
						if (player.getPlayerRace() == 0) {
							if (player.researches.researchesCurrentLevel[8] > 0) {
								buildings[10] = 1;
							} // otherwise 0 is default value
						} // otherwise 0 is default value
					} else {
						buildings[i] = 1; // default
					}
				} else {
					buildings[i] = 0; // no allowed
				}
			}

		}

		return buildings;
	}

	/**
	 * @param i number of building which we are checking
	 * @return true if building is built on the planet
	 */
	public boolean isBuildingBuilt(int i) {
		return buildings[i] > 0;
	}

	/**
	 * Checks if the buildings can currently be started on the planet (colonization
	 * state, construction in progress, energy surplus, buildings capacity)
	 * 
	 * @param player Player for which this function is invoked
	 * 
	 * @return array of booleans, true if building is enabled
	 * 
	 */
	public boolean[] getBuildingsEnabled(Player player) {
		boolean[] buildings = new boolean[BUILDINGS_COUNT];

		// The branches are checked in order. If the system is uncolonized with 5 or more fighters
		// and nothing is being built, only building 0 is enabled. Otherwise, with no energy
		// surplus, a colonized system enables only building 1. Otherwise, if a slot is free and
		// nothing is being built, every id is enabled regardless of buildingsAllowed.
		if (!solarSys.colonized && buildingInProgress == -1 && solarSys.fightersCount >= 5) {
			buildings[0] = true;
		} else if (solarSys.energySurplus <= 0) {
			if (solarSys.colonized)
				buildings[1] = true;
		} else if (buildingInProgress == -1 && (buildingsBuiltCount < planetSize)) {
			buildings = new boolean[] { true, true, true, true, true, true, true, true, true, true, true };
		}

		return buildings;
	}

	/**
	 * Checks if mines deplited, and if depleted it destroys all of the mines
	 */
	private void checkDepleatedMines() {
		boolean depleated = true;
		for (int i = 0; i < RESOURCES_COUNT; i++)
			if (resources[i] > 0)
				depleated = false;
		if (depleated)
			while (buildings[2] > 0)
				destroyBuilding(2);
	}

	/**
	 * Removes all of the resources {@link #resources}
	 */
	public void removeAllResources() {
		for (int i = 0; i < RESOURCES_COUNT; i++)
			resources[i] = 0;
	}

	/**
	 * Rotates planet a small amount (depending on {@link #rotationSpeed})
	 */
	public void doPlanetRotation() {
		// The rotation is not wrapped at 360.
		rotation += rotationSpeed;
	}

	/**
	 * Simulates a single tick of planet work (mining, construction, rotation)
	 */
	public void doWork() {
		if (owner != null) {
			// Resources. if power < 0 not mining any resources
			if (solarSys.energySurplus >= 0) {
				// Mining
				if (buildings[2] > 0) {
					for (int i = 0; i < RESOURCES_COUNT; i++)
						if (resources[i] > 0) {
							// For example, 3 mines on resource 0 with a multiplicator of 1 give 3
							// * 0.05 = 0.15 per tick. The whole amount is credited, and the
							// reserve is then clamped at 0.
							float amount = buildings[2] * RESOURCES_MINING_SPEED[i] * owner.researches.miningMultiplicator;
							owner.addResourceIdCount(i, amount);
							resources[i] -= amount;
							if (resources[i] < 0) {
								resources[i] = 0;
								// Mines are removed only once every resource has reached 0.
								checkDepleatedMines();
							}
						}
				}
			}
			// Building
			if (buildingProgressMax > 0) {
				// Progress counts ticks and continues even without an energy surplus. For example,
				// building 4 needs 225 ticks.
				buildingProgress++;
				if (buildingProgress >= buildingProgressMax && buildingInProgress >= 0) {
					buildings[buildingInProgress]++;
					buildingsBuiltCount++;
					buildingProgressMax = 0;
					int pos = -1;
					for (int j = 0; j < planetSize; j++)
						if (pos == -1 && buildingsBuilt[j] == -1)
							pos = j;
					buildingsBuilt[pos] = buildingInProgress;
					buildingInProgress = -1;
					constructionSiteId = -1;

					buildingFinished = true;
				}
			}
		}
		// Rotation runs every tick, whether or not the planet has an owner.
		doPlanetRotation();
	}
}
