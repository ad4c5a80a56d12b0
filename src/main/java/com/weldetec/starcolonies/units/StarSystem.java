package com.weldetec.starcolonies.units;

import java.util.ArrayList;
import java.util.Random;

public class StarSystem {
	private int solarId = 0;
	/**
	 * Type of the solar system, 0 or 1
	 */
	private int type;
	/**
	 * Name of the solar system
	 */
	private String name = "";
	private int ownerId = -1;
	public Player player = null; //Who controls SS
	public boolean colonized = false; //Did player put a Command Centre in one planet?
	private int planetsCount;
	private Planet[] planets;
	public float[] ownerColor;
	private float posX;
	private float posY;
	public float[] starColor; //RGB
	public float rotation = 0;
	public float rotationSpeed = 0;
	public float rotationStar = 0;
	Random rnd;
	
	public static final float SHIELD_ENERGY_DEFENSE = 2.5f;
	
	public int energyPower = 0; //How much energy this solar system produce
	public int energyPowerBonus = 0; //Bonus to energy provided by planets
	public int energyConsumption = 0; //How much energy is consumed by all buildings
	public int energySurplus = 0; //How much energy is over (if > 0) or missing (if < 0)
	public float shieldPower = 0; //How much shield protection is left
	public int shieldPowerMax = 0; //Maximum shield power for this Solar System
	public int housingsBuilt = 0; //How many housings were built in that system
	public int housingsPlanetBonus = 0; //Sum of extra housings' capacity, provided by planets
	public int factoriesBuilt = 0; //How many factories were built in that system
	public int factoriesWorking = 0; //How many factories are working (e.g. if energySurplus is < 0 then factories don't work)
	public int labsBuilt = 0; //How many lab were built in that system
	public int labsWorking = 0; //How many labs are working (e.g. if energySurplus is < 0 then labs don't work)
	public int fightersCount = 0; //How many fighters are present in SS, without fighters in transport
	public int fightersToBuild = 0; //Fighters in prod. queue
	public float fightersBuildingProgress = 0; //Building progress (from 0 to 1)
	public boolean newBuildingBuilt = false;
	
	/**
	 * Which players see this SS now?
	 */
	public boolean[] visibleToPlayer;
	
	private int pulseScalePhase = 0;
	public float pulseScale = 1f;
	
	public Explosion explosion;
	
	public ArrayList<SpriteSolarSystem> sprites;

	public StarSystem(int id, int type, int planetsCnt, String n, int playersCount) {
		setPlanetsCount(planetsCnt);
		setSolarSystemType(type);
		solarId = id;
		name = n;
		rnd = new Random();
		// Each channel lies in [0.5, 1.0), keeping stars bright.
		starColor = new float[]{0.5f+rnd.nextFloat()/2, 0.5f+rnd.nextFloat()/2, 0.5f+rnd.nextFloat()/2};
		setDefaultColors();
		visibleToPlayer = new boolean[playersCount];
		for(int i = 0; i < playersCount; i++) visibleToPlayer[i] = false;
		explosion = new Explosion();
		sprites = new ArrayList<SpriteSolarSystem>();
		
		//Rotation background 
		rotation = rnd.nextInt(360);
		// The speed magnitude is 0.1 to 0.3 and its sign is random.
		if(rnd.nextInt(2) == 0) rotationSpeed = 0.1f+rnd.nextFloat()*0.2f;
		else rotationSpeed = -0.1f-rnd.nextFloat()*0.2f;
		rotationStar = rnd.nextInt(360);
		pulseScalePhase = rnd.nextInt(100);
	}
	
	/**
	 * Starts empty; planets are added through addPlanet.
	 */
	public StarSystem(int id, int type, String n, int playersCount) {
		setSolarSystemType(type);
		solarId = id;
		name = n;
		rnd = new Random();
		starColor = new float[]{0.5f+rnd.nextFloat()/2, 0.5f+rnd.nextFloat()/2, 0.5f+rnd.nextFloat()/2};
		setDefaultColors();
		visibleToPlayer = new boolean[playersCount];
		for(int i = 0; i < playersCount; i++) visibleToPlayer[i] = false;
		explosion = new Explosion();
		sprites = new ArrayList<SpriteSolarSystem>();
		
		//Rotation background 
		rotation = rnd.nextInt(360);
		if(rnd.nextInt(2) == 0) rotationSpeed = 0.1f+rnd.nextFloat()*0.2f;
		else rotationSpeed = -0.1f-rnd.nextFloat()*0.2f;
		rotationStar = rnd.nextInt(360);
		pulseScalePhase = rnd.nextInt(100);
		
		//Start with no planets
		planetsCount = 0;
		planets = new Planet[0];
	}
	
	/**
	 * Gives solar system ID
	 * @return class var solarId value
	 */
	public int getSolarId(){
		return solarId;
	}
	
	/**
	 * Set grey color to UI elements
	 */
	public void setDefaultColors(){
		ownerColor = new float[]{0.3f, 0.3f, 0.3f};
	}
	
	/**
	 * Negative values become 0 and anything above 1 becomes 1.
	 */
	private void setSolarSystemType(int t){
		if(t < 0) t = 0;
		type = t > 1 ? 1 : t;
	}
	
	public int getType(){
		return type;
	}
	
	/**
	 * The count is clamped to 1..5, and at most one type 2 planet is generated. The third Planet
	 * argument is 3..4 with one or two planets, otherwise 1..4.
	 */
	private void setPlanetsCount(int count){
		if(count < 1) count = 1;
		if(count > 5) count = 5;
		Random rnd = new Random();
		planetsCount = count;
		planets = new Planet[planetsCount];
		Boolean asteroidsInSystem = false; //We don't want more than 1 asteroid field in SS
		for(int i = 0; i < planetsCount; i++){
			int planetTypeToGenerate;
			if(asteroidsInSystem) planetTypeToGenerate = rnd.nextInt(2); //0 = planet, 1 = gas giant
			else planetTypeToGenerate = rnd.nextInt(3); //Generate asteroid field too if there isn't one in system yet
			if(count <= 2) planets[i] = new Planet(this, planetTypeToGenerate, rnd.nextInt(2)+3);
			else planets[i] = new Planet(this, planetTypeToGenerate, rnd.nextInt(4)+1);
			if(planetTypeToGenerate == 2) asteroidsInSystem = true;
		}
	}
	
	/**
	 * Adds planet to the Solar System and gives it the SS owner
	 * @param pla Planet to be added to SS
	 */
	public void addPlanet(Planet pla){
		// Copies by planets.length, so planetsCount must equal planets.length. The new planet
		// takes the current owner, which may be null.
		Planet[] planetsNew = new Planet[planetsCount+1];
		for(int i = 0; i < planets.length; i++) planetsNew[i] = planets[i];
		pla.setOwner(player);
		planetsNew[planetsCount] = pla;
		planets = planetsNew;
		++planetsCount;
	}
	
	public int getPlanetsCount(){
		return planetsCount;
	}
	
	public Planet getPlanet(int i){
		return planets[i];
	}
	
	public void setPlanet(Planet p, int i){
		planets[i] = p;
	}
	
	public String getName(){
		return name;
	}
	
	/**
	 * Sets SS to be owned by certain player
	 * @param p player object or null (null means no player controls SS)
	 */
	public void setOwner(Player p){
		boolean ccBuilt = false;
		int ccPlanetId = -1;
		int buildingsCount = 0;
		if(p != null){
			if(!p.solars.contains(this)) p.solars.add(this);
			if(player != null && player != p && player.solars.contains(this)){
				player.solars.remove(this);
				player.recalculateEverything();
			}
			ownerId = p.getPlayerId();
			player = p;
			ownerColor = p.color;
			// Fighters and their queue reset on every owner change.
			fightersBuildingProgress = 0;
			fightersToBuild = 0;
			fightersCount = 0;
		}
		else{
			if(player != null && player.solars.contains(this)){
				player.solars.remove(this);
				player.recalculateEverything();
			}
			ownerId = -1;
			player = null;
			setDefaultColors();
			colonized = false;
			fightersBuildingProgress = 0;
			fightersToBuild = 0;
			fightersCount = 0;
		}
		for(int i = planets.length-1; i >= 0; i--){
			planets[i].setOwner(p);
			if(planets[i].isBuildingBuilt(0)){
				ccBuilt = true;
				ccPlanetId = i;
			}
			buildingsCount += planets[i].buildingsBuiltCount;
		}
		// Capturing a colonized system whose only building is the Command Centre (building 0)
		// destroys it, so colonized is then cleared. Only a non-null owner reaches this, because
		// the null branch has already cleared colonized.
		if(colonized && ccPlanetId != -1 && buildingsCount <= 1){
			planets[ccPlanetId].destroyBuilding(0);
			ccBuilt = false;
		}
		// colonized stays true only while some planet still holds building 0.
		if(!ccBuilt) colonized = false;
		if(p != null) p.recalculateEverything();
	}
	
	/**
	 * Colonizing consumes 5 fighters. recommendNextBuilding proposes building 0 only when at least
	 * 5 are present.
	 */
	public boolean startColonizingSolarSystem(int planetId) {
		 //Colonize SS if it is owned, if planet id is in valid range and if the Command Centre can be built
		if(player != null && planetId >= 0 && planetId < planetsCount && planets[planetId].buildCommandCentre()){
			fightersCount -= 5;
			player.needsRecalculateVisiblePlanets = true;
			player.recalculateEverything();
			colonized = true;
        	return true;
        }
		return false;
	}
	
	/**
	 * Get ID of an SS controller
	 * @return id of controller or -1 (no controller)
	 */
	public int getOwnerId(){
		return ownerId;
	}
	
	public void setPosX(float x){
		explosion.setPositionX(x);
		posX = x;
	}
	
	public float getPosX(){
		return posX;
	}
	
	public void setPosY(float y){
		explosion.setPositionY(y);
		posY = y;
	}
	
	public float getPosY(){
		return posY;
	}
	
	public float dstToPos(float dstX, float dstY){
		return (float)Math.hypot(dstX-this.posX, dstY-this.posY);
	}
	
	/**
	 * Count powerPlants, shieldPlants and other buildings that are built.
	 */
	public void recalculateBuildingsAndPower(){
		// Build counts, energyPower and energyConsumption are zeroed before the early return, so
		// an unowned system reports none.
		energyPower = 0;
		energyPowerBonus = 0;
		energyConsumption = 0;
		shieldPowerMax = 0;
		housingsBuilt = 0;
		housingsPlanetBonus = 0;
		factoriesBuilt = 0;
		factoriesWorking = 0;
		labsBuilt = 0;
		labsWorking = 0;
		if(player == null || planets == null) return;
		for(int i = planets.length-1; i >= 0; i--){
			energyPower+=planets[i].getPlanetPowerProduction();
			energyPowerBonus+=planets[i].energyBonus;
			energyConsumption += planets[i].getPlanetPowerConsumption();
			// Shield maximum is the researched capacity times the number of shield plants
			// (building 6) on each planet.
			if(planets[i].isBuildingBuilt(6)) shieldPowerMax += player.researches.getShieldCapacity() * planets[i].getBuildingsCount(6);
			housingsBuilt += planets[i].getBuildingsCount(3);
			housingsPlanetBonus += planets[i].housingBonus;
			factoriesBuilt += planets[i].getBuildingsCount(4);
			factoriesWorking += planets[i].getBuildingsCount(4); //TODO workers
			labsBuilt += planets[i].getBuildingsCount(5);
			labsWorking += planets[i].getBuildingsCount(5);
		}
		// The research multiplier scales planet production only, and the planet bonus is added
		// afterwards. For example, (int)(10 * 1.5) + 2 = 17.
		energyPower = (int)(energyPower*player.researches.energyMultiplicator);
		energyPower+=energyPowerBonus;
		// Consumption is stored as a negative number, so adding it gives the surplus. For example,
		// 17 + (-12) = 5.
		energySurplus = energyPower + energyConsumption;
		// Any deficit stops all factories and labs, not just some of them.
		if(energySurplus < 0){ //If not enough energy to support factories - stop them working
			factoriesWorking = 0;
			labsWorking = 0;
		}
		// Queued fighters are refunded at 8 of resource 0 each, the price charged in
		// addBuildingFighters.
		if(factoriesBuilt == 0 && fightersToBuild > 0){ //Stop fighters building and refund it if no factories are left
			if(player != null) player.addResourceIdCount(0, fightersToBuild*ShipFleet.PRICE);
			fightersToBuild = 0;
			fightersBuildingProgress = 0;
		}
	}
	
	/**
	 * Decides next building to build
	 * @return int[2] {next building, planet ID}
	 */
	public int[] recommendNextBuilding() {
		int buildingToBuild = -1;
		int planetIdToBuild = -1;
		int powerplantSlotsCount = 0;
		// Starts from the current surplus and subtracts the needs of buildings already in
		// progress, predicting the surplus once they finish.
		int predictedElConsumption = this.energySurplus;
		boolean buildingsInProgress[] = new boolean[Planet.BUILDINGS_COUNT];
		for(int i = 0; i < Planet.BUILDINGS_COUNT; i++) buildingsInProgress[i] = false;
		for(int i = 0; i < planets.length; i++){
			int buildingInProg = planets[i].buildingInProgress;
			if(buildingInProg != -1){
				buildingsInProgress[buildingInProg] = true;
				predictedElConsumption += Planet.POWER_CONSUMPTION[buildingInProg];
			}
			// Planets of type 2 are left out of the powerplant slot count, matching the rule that
			// powerplants are not built on them.
			if(planets[i].getPlanetType() != 2) powerplantSlotsCount += planets[i].getPlanetBuildingCapacity();
		}
		// Until the system is colonized, only building 0 is recommended, and only with at least 5
		// fighters present. It goes on the last type 2 planet, otherwise on planet 0.
		if(!colonized && !buildingsInProgress[0]){
			if(fightersCount >= 5 && !buildingsInProgress[0]){ //Can we build CC?
				buildingToBuild = 0;
				planetIdToBuild = 0;
				for(int i = 0; i < planetsCount; i++){ //Prefer the last planet of type 2
					if(this.planets[i].getPlanetType() == 2) planetIdToBuild = i; 
				}
			}
		}
		else{
			boolean buildingDecided = false;
			int i = 0;
			// Also reached when not colonized but building 0 is in progress. player is
			// dereferenced here, so it must be set.
			int plRes0 = this.player.getResourceIdCount(0); //Shortcut for resources available
			int plRes1 = this.player.getResourceIdCount(1); //Shortcut for resources available
			// Building 2 is tried first, on any free planet that allows it, lacks it and has resource
			// 0 or 1. Either enough predicted energy or more than one powerplant slot allows it.
			if(Planet.BUILDING_COSTS[2][0] <= plRes0 && Planet.BUILDING_COSTS[2][1] <= plRes1){ //Do we have enough resources to build building 2 at all?
				while(!buildingDecided && i < planets.length){ //First search for planets without building 2:
					if(planets[i].getBuildingsCount(2) == 0 &&
						planets[i].buildingInProgress == -1 && planets[i].getPlanetBuildingCapacity() > 0 && planets[i].getBuildingsAllowed()[2] &&
						(planets[i].getResourceCount(0) > 0 || planets[i].getResourceCount(1) > 0) && //We should be non-0-resource-planet
						(predictedElConsumption >= -Planet.POWER_CONSUMPTION[2] || powerplantSlotsCount > 1) //Are we able to build it (not enough energy etc.)
					){
						buildingToBuild = 2;
						planetIdToBuild = i;
						buildingDecided = true;
					}
					i++;
				}
			}
			
			i = 0;
			// Priority order per planet: powerplant when predicted energy is 0 or less, then
			// housing, factory, lab, shield, building 9, then a random pick. Busy or full planets
			// are skipped.
			while(!buildingDecided && i < planets.length){ //Then search for planets with other building types:
				if(planets[i].buildingInProgress != -1 || planets[i].getPlanetBuildingCapacity() <= 0){ i++; continue; } //Go to next planet if this one is occupied or couldn't build more buildings
				if(
					predictedElConsumption <= 0 &&
					planets[i].getPlanetType() != 2 &&
					Planet.BUILDING_COSTS[1][0] <= plRes0 && Planet.BUILDING_COSTS[1][1] <= plRes1
				){ //Build powerplants only if there's not enough power in system
						buildingToBuild = 1;
						planetIdToBuild = i;
						buildingDecided = true;
				}
				if(
					!buildingDecided &&
					planets[i].getPlanetType() < 2 &&
					(this.housingsBuilt == 0 || this.player.housingCapacityMax < 10) &&
					!buildingsInProgress[3]
					&& this.player != null &&
					Planet.BUILDING_COSTS[3][0] <= plRes0 && Planet.BUILDING_COSTS[3][1] <= plRes1 &&
					(predictedElConsumption >= -Planet.POWER_CONSUMPTION[3] || powerplantSlotsCount > 1) //Check if we have enough energy or can build powerplants
				){ //Do we need more housing capacity? - if so build a house
					buildingToBuild = 3;
					planetIdToBuild = i;
					buildingDecided = true;
				}
				if( //Do we need factories?
					!buildingDecided &&
					this.factoriesBuilt == 0 && !buildingsInProgress[4]
					&& planets[i].getPlanetType() < 2
					&& Planet.BUILDING_COSTS[4][0] <= plRes0 && Planet.BUILDING_COSTS[4][1] <= plRes1
					&& (predictedElConsumption >= -Planet.POWER_CONSUMPTION[4] || powerplantSlotsCount > 1) //Check if we have enough energy or can build powerplants
				){
					buildingToBuild = 4;
					planetIdToBuild = i;
					buildingDecided = true;
				}
				if( //Do we need labs?
					!buildingDecided &&
					this.labsBuilt == 0 && !buildingsInProgress[5]
					&& planets[i].getPlanetType() < 2
					&& Planet.BUILDING_COSTS[5][0] <= plRes0 && Planet.BUILDING_COSTS[5][1] <= plRes1
					&& (predictedElConsumption >= -Planet.POWER_CONSUMPTION[5] || powerplantSlotsCount > 1) //Check if we have enough energy or can build powerplants
				){
					buildingToBuild = 5;
					planetIdToBuild = i;
					buildingDecided = true;
				}
				if( //Build shield plants
					!buildingDecided &&
					this.shieldPowerMax == 0 &&
					this.player.researches.researchesCurrentLevel[11] > 0 &&
					Planet.BUILDING_COSTS[6][0] <= plRes0 && Planet.BUILDING_COSTS[6][1] <= plRes1
					&& (predictedElConsumption >= -Planet.POWER_CONSUMPTION[6] || powerplantSlotsCount > 1)
				){
					buildingToBuild = 6;
					planetIdToBuild = i;
					buildingDecided = true;
				}
				if( //Build building 9 on planets of type 3
					!buildingDecided &&
					planets[i].getPlanetType() == 3 &&
					planets[i].getBuildingsCount(9) == 0 &&
					Planet.BUILDING_COSTS[9][0] <= plRes0 && Planet.BUILDING_COSTS[9][1] <= plRes1
					&& (predictedElConsumption >= -Planet.POWER_CONSUMPTION[9] || powerplantSlotsCount > 1)
				){
					buildingToBuild = 9;
					planetIdToBuild = i;
					buildingDecided = true;
				}
				if( //Build a random house, factory or lab
					!buildingDecided &&
					planets[i].getPlanetType() < 2
				){
					switch(rnd.nextInt(3)){
					 case 0: 
						 if(!planets[i].isBuildingBuilt(3)) buildingToBuild = 3;
						 break;
					 case 1: 
						 buildingToBuild = 4;
						 break;
					 case 2: 
						 buildingToBuild = 5;
						 break;
					}
					// An unaffordable random pick is reset to -1, so the loop moves on to the next
					// planet.
					if(
						buildingToBuild != -1 &&
						(predictedElConsumption >= -Planet.POWER_CONSUMPTION[buildingToBuild] || powerplantSlotsCount > 1) &&
						Planet.BUILDING_COSTS[buildingToBuild][0] <= plRes0 && Planet.BUILDING_COSTS[buildingToBuild][1] <= plRes1
					){
						planetIdToBuild = i;
						buildingDecided = true;
					}
					else buildingToBuild = -1;
				}
				i++;
			}
		}
		// Returns {-1, -1} when nothing fits.
		return new int[]{buildingToBuild, planetIdToBuild};
	}
	
	/**
	 * Returns energy percentage for this SS.
	 * If energy production is 0 returns 0.
	 * If energy surplus is 0 or negative (more energy consumed than produced) then returns 1.
	 */
	public float getEnergyPercent(){
		// Consumption is negative, so abs gives the used share. For example, -6 against 12 gives
		// 0.5.
		return energyPower == 0 ? 0f : (energySurplus > 0 ? Math.abs((float)energyConsumption / energyPower) : 1f);
	}
	
	/**
	 * Returns shield percent for this star system
	 * If no shield available returns 0
	 */
	public float getShieldPercent(){
		return shieldPowerMax == 0 ? 0f : (shieldPower / shieldPowerMax);
	}
	
	/**
	 * Returns shieldPercent in text format (as int from 0 to 100)
	 * If no shield available returns "0"
	 */
	public String getShieldPercentText(){
		// The value is truncated, for example 37.9 shows as "37%".
		return shieldPowerMax == 0 ? "0" : ((int)(100f*shieldPower / shieldPowerMax)) + "%";
	}
	
	/**
	 * Each fighter costs 8 of resource 0, taken up front.
	 */
	public void addBuildingFighters(int fightersCount){
		fightersToBuild += fightersCount;
		player.removeResourceIdCount(0, fightersCount*ShipFleet.PRICE);
		player.fightersCountInProgress += fightersCount;
	}
	
	public void stopBuildingFighters(){
		player.addResourceIdCount(0, fightersToBuild*ShipFleet.PRICE);
		fightersToBuild = 0;
		fightersBuildingProgress = 0;
	}
	
	public void addSprite(float[] color, int count, int type){
		// Existing sprites move up before the new one is appended.
		for(int i = 0; i < sprites.size(); i++) sprites.get(i).moveSpriteUp();
		sprites.add(new SpriteSolarSystem(color, count, type));
	}
	
	/**
	 * Main method to do smth with system, planets etc.
	 */
	public void doWork(){
		// Uncolonized planets only rotate and do not run their work.
		for(int i = planets.length-1; i >= 0; i--) {
			if(colonized){
				planets[i].doWork();
				if(planets[i].buildingFinished){
					newBuildingBuilt = true;
					// Clearing the planet flag makes each finished building count once.
					planets[i].buildingFinished = false;
				}
			}
			else planets[i].doPlanetRotation();
		}
		if(ownerId != -1){
			if(newBuildingBuilt) player.recalculateEverything();
			// Recharge per tick is the surplus / 25. For example, a surplus of 50 adds 2, capped
			// at shieldPowerMax.
			if(shieldPowerMax > 0 && shieldPower < shieldPowerMax && energySurplus > 0){
				shieldPower += energySurplus / 25f;
				if(shieldPower > shieldPowerMax) shieldPower = shieldPowerMax;
			}
			// Each tick adds factoriesBuilt * factoryPower. Reaching 1 yields one fighter and
			// resets progress to 0, dropping any overshoot. For example, 2 factories at 0.1 take
			// about 5 ticks.
			if(fightersToBuild > 0 && energySurplus >= 0){
				fightersBuildingProgress += factoriesBuilt * player.factoryPower;
				if(fightersBuildingProgress >= 1){
					fightersBuildingProgress = 0;
					fightersToBuild--;
					fightersCount += 1;
					
					player.recalculateEverything();
				}
			}
		}
		
		// System sprites
		if(sprites.size() > 0){
			// Iterates backwards so removing a faded sprite does not skip the next one.
			for(int i = sprites.size()-1; i >= 0; --i){
				sprites.get(i).doWork();
				if(sprites.get(i).transparency <= 0.0f){
					sprites.remove(i);
				}
			}
		}
		
		// Building 9 on the first planet of a type 1 system produces resources
		if(type == 1 && planets[0].isBuildingBuilt(9) && energySurplus >= 0 && player != null && colonized && sprites.size() < 5){
			// Roughly 1 tick in 100 grants 4 to 9 of resource 0, and 1 in 200 grants 2 to 4 of
			// resource 1, while fewer than 5 sprites are shown.
			if(rnd.nextInt(100) == 1){ //Add resource 0 to resource pool
				int count = rnd.nextInt(6)+4;
				this.player.addResourceIdCount(0, count);
				this.addSprite(new float[]{1f,1f,1f}, count, 1);
			}
			if(rnd.nextInt(200) == 1){ //Add resource 1 to resource pool
				int count = rnd.nextInt(3)+2;
				this.player.addResourceIdCount(1, count);
				this.addSprite(new float[]{1f,1f,1f}, count, 2);
			}
		}
		
		explosion.doWork();
		
		//Star pulse and background rotation
		pulseScalePhase++;
		// The sine argument runs from -pi to pi over 60 ticks, so the scale swings between 0.8 and
		// 1.0.
		pulseScale = (float)(0.9f+Math.sin(3.1415927f*((pulseScalePhase/30f)-1f)) * 0.1f);
		// A start phase up to 99 is pulled back by 60 once, for example 100 becomes 40.
		if(pulseScalePhase > 60) pulseScalePhase -= 60;
		// Rotation is never wrapped and grows without bound.
		rotation = rotation + rotationSpeed;
	}
}
