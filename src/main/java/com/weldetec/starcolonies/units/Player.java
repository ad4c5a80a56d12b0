/*
 * Holds one player's star systems, fleets, resources, research and summed stats, and runs the
 * computer player's decisions. recalculateEverything rebuilds the totals from the systems and
 * fleets. getMaximumShipsToBuild and doAttacks read those totals. doWork runs once per tick: it
 * advances research and, for an AI player, counts aiDoingSomething down as a delay. When the count
 * reaches zero, aiDoJob colonizes, builds and queues fighters for each system, then attacks and
 * picks research. Each action adds to the delay before the next round.
 */
package com.weldetec.starcolonies.units;

import android.content.Context;

import com.weldetec.starcolonies.GameEngine;

import java.util.ArrayList;
import java.util.Random;

public class Player 
{
    public float[] color;
    public  ArrayList<StarSystem> solars;
    public float fightersDistance = 1;
    private  ArrayList<ShipFleet> ships;
    public int fightersCountTotal = 0;
    public int fightersCountInProgress = 0;
    public float fightersAttack = 0.00f;
    public float fightersDefense = 0.00f;
    public float fighterSpeed = 0.0035f;
    private Random rnd;
    
    public int housingCapacityMax = 0;
    public int factoriesBuilt = 0;
    public int factoriesWorking = 0;
    public float factoryPower = 0.003f;
    public float researchPower = 0.0f;
    public int labsBuilt = 0;
    public int labsWorking = 0;
    private GameEngine game;
    
    private String name;
    private int playerId = 0;
    private int race = 0;
    private boolean playerIsAi = false;
    
    private int aiInteligence = 0;
    
    public Researches researches;
    /**
     * Two resource pools kept as floats so small per-tick gains add up; index 0 is the metal that
     * ships are paid with.
     */
    private float[] resourceCount = {0, 0};
    /**
     * Ticks left before the AI acts again; doWork counts it down and aiDoJob sets it anew.
     */
    private int aiDoingSomething = 0;
    
    public boolean attacked = false;
    public boolean needsRecalculateVisiblePlanets = true;
    
    public Player(String name, int playerId, int race, GameEngine gs, Context context)
    {
	this.playerId = playerId;
	this.name = name;
	this.race = race;
	this.game = gs;
	
	solars = new  ArrayList<StarSystem>();
	ships = new  ArrayList<ShipFleet>();
	rnd = new Random();
	researches = new Researches(this, context);
    }
    
    public int getPlayerId()
    {
	return playerId;
    }
    
    public void setPlayerAi(boolean isAi)
    {
	playerIsAi = isAi;
	// The first AI round comes after a random 5..29 ticks.
	aiDoingSomething = rnd.nextInt(25) + 5;
    }
    
    public void setAiInteligence(int inteligence)
    {
	if (inteligence < 0) inteligence = 0;
	if (inteligence > 2) inteligence = 2;
	this.aiInteligence = inteligence;
    }
    
    public int getAiInteligence()
    {
	return this.aiInteligence;
    }
    
    public int getPlayerRace()
    {
	return race;
    }
    	
    public void setName(String name)
    {
	this.name = name;
    }
    
    public String getName()
    {
	return name;
    }
    
    /**
     * If solar is not in the list, the first system is returned; the first wraps to the last. On
     * an empty list, ArrayList.get throws.
     */
    public StarSystem getPreviousSolarSystem(StarSystem solar)
    {
	int prevSolId = 0;
	for (int i = 0; i < solars.size(); i++)
	{
	    if (solar == solars.get(i))
	    {
		prevSolId = i-1;
	    }
	} 
	if (prevSolId < 0) prevSolId = solars.size()-1; 
	    
	return solars.get(prevSolId);
    }
    
    /**
     * The last system wraps to the first, e.g. with 3 systems index 2 gives 3, which becomes 0; an
     * unknown solar also gives the first.
     */
    public StarSystem getNextSolarSystem(StarSystem solar)
    {
	int nextSolId = 0;
	for (int i = 0; i < solars.size(); i++)
	{
	    if (solar == solars.get(i))
	    {
		nextSolId = i + 1;
	    }
	} 	
	if (nextSolId > solars.size()-1) nextSolId = 0;
	    
	return solars.get(nextSolId);
    }  
        
    public  ArrayList<ShipFleet> getAllShips()
    {
	return ships;
    }
    
    public void addShip(ShipFleet s)
    {
	ships.add(s);
    }
    
    public void addResourceIdCount(int id, float a)
    {
	this.resourceCount[id] += a;
    }
    
    public void removeResourceIdCount(int id, int a)
    {
	this.resourceCount[id] -= a;
    }
    
    public int getResourceIdCount(int id)
    {
	// Truncates the float pool, so 12.9 reads as 12.
	return (int) this.resourceCount[id];
    }
      
    public void recalculateEverything()
    {
	
	int r_housingCapacityMax = 0; //building * research
	int housingPlanetAdds = 0;
	
	factoriesBuilt = 0;
	factoriesWorking = 0;
	labsBuilt = 0;
	labsWorking = 0;
	
	int fightersCount = 0;
	int fightersInProgressoCount = 0;
	
	for (int i = 0; i < solars.size(); i++)
	{
	    StarSystem solar = solars.get(i);
	    // Each system's own counts must be refreshed before they are summed below.
	    solar.recalculateBuildingsAndPower();
	    
	    //Solar is colonized
	    if (solar.colonized)
	    {
		r_housingCapacityMax += solar.housingsBuilt;
		housingPlanetAdds += solar.housingsPlanetBonus;
		factoriesBuilt += solar.factoriesBuilt;
		factoriesWorking += solar.factoriesWorking;
		labsBuilt += solar.labsBuilt;
		labsWorking += solar.labsWorking;
	    }
	    
	    // Fighters are counted in every owned system, colonized or not, plus all ships in fleets.
	    fightersCount += solar.fightersCount;
	    fightersInProgressoCount += solar.fightersToBuild;	
	}
	
	for (int i = 0; i < ships.size(); i++)
		fightersCount +=  ships.get(i).shipsCount;    
	
	fightersCountTotal = fightersCount;
	fightersCountInProgress = fightersInProgressoCount;
	// Research scales only the built housings; the planet bonus is added unscaled, e.g. 1.5 * 4 +
	// 2 = 8.
	housingCapacityMax = (int) (researches.housingCapacity * r_housingCapacityMax) + housingPlanetAdds;
	researchPower = labsWorking * researches.researchMultiplicator;
    }
    
    public void setAttackedPlayers()
    {
	//Ships and targets
	for (ShipFleet ship : ships)
	{
	    // Marks the owner of each fleet's target as attacked, skipping unowned targets and this
	    // player's own systems.
	    if (ship.solarDst.player != null 
		    && ship.solarDst.player != this)
	    {
		ship.solarDst.player.attacked = true;    
	    }
	}
    }
    
    /**
     * Housing left after stationed, queued and fleet fighters, capped by how many ships the metal
     * can pay for; e.g. capacity 20 with 12 used leaves 8, and if the metal buys only 5 the result
     * is 5. A negative result becomes 0.
     */
    public int getMaximumShipsToBuild()
    {  
	int housingCapacityLeft = this.housingCapacityMax;
	
	for (int i = 0; i < solars.size(); i++)
	{
	    int fightersCount = solars.get(i).fightersCount;
	    int fightersInBuilding = solars.get(i).fightersToBuild;
	    
	    housingCapacityLeft -= (fightersCount + fightersInBuilding);
	}
	
	for (int i = 0; i < ships.size(); i++)
	{
	    housingCapacityLeft -= ships.get(i).shipsCount; 
	}
	
	if (housingCapacityLeft > 0)
	{
	    //If not enough metal
	    if ((int)(this.resourceCount[0]/ShipFleet.PRICE) < housingCapacityLeft)
		housingCapacityLeft = (int)(this.resourceCount[0]/ShipFleet.PRICE); 
	}
	else
	{ //No capacity left for more ships
	    housingCapacityLeft = 0;
	}

	return housingCapacityLeft;
    }
    
    private void aiDoJob()
    {
	aiDoingSomething = 0;
	
	if (solars.size() > 0 || ships.size() > 0)
	{
	    StarSystem sol;
	    for (int i = 0; i < solars.size(); i++)
	    {
		sol = solars.get(i);	
	
		//Colonization and buildings
		int[] job = sol.recommendNextBuilding();
		if (job[0] != -1 && job[1] != -1)
		{
		    // Each action adds 25 ticks of delay.
		    aiDoingSomething += 25;
	
		    // A job of 0 means colonizing the system; any other value is a building type, built on
		    // planet job[1].
		    if (job[0] == 0)
			sol.startColonizingSolarSystem(job[1]);
		    else
			sol.getPlanet(job[1]).tryBuildBuilding(job[0]);
		}
			
		//Add fighters in batches of up to two
		if (sol.factoriesBuilt > 0 && sol.fightersToBuild < 2 
			&& this.resourceCount[0] >= 116
			&& getMaximumShipsToBuild() > 0)
		{
		    if (getMaximumShipsToBuild() > 2)
			sol.addBuildingFighters(2);
		    else
			sol.addBuildingFighters(getMaximumShipsToBuild());
		    
		    aiDoingSomething += 25;
		}
	    }
	    
	    doAttacks();
	    doAiResearches();
	    
	    // With nothing done, the AI waits a random 25..49 ticks; a player with no systems and no
	    // fleets waits 500.
	    if (aiDoingSomething == 0) aiDoingSomething = rnd.nextInt(25) + 25;
	}
	else
	    aiDoingSomething = 500;
    }

    private void doAttacks()
    {
	boolean maxShipsCount = false;
	
	// True once total fighters fill all housing, which lets systems with as few as two fighters
	// join attacks.
	if (housingCapacityMax > fightersCountTotal)
	    maxShipsCount = false;
	else
	    maxShipsCount = true;
	
	StarSystem sol;
	StarSystem solBest;
	int rndVal;
	
	switch(this.aiInteligence)
	{
	    case 1:
		if (fightersCountTotal > 4)
		{
		    solBest = game.getBestSolarSystemToConquer(this);
		    
		    if (solBest != null && solars.size() > 0)
		    {  
			for (int i = 0; i < solars.size(); i++)
			{
			    sol = solars.get(i);	    
			    
			    if (sol.colonized && (sol.fightersCount >= 4 || (maxShipsCount && sol.fightersCount > 1) ) )
			    {	
				// Sends a random 2..fightersCount ships, e.g. 2..5 from a system holding 5.
				rndVal = rnd.nextInt(sol.fightersCount-1)+2;
				if (rndVal < 1) rndVal = 1; 
				game.sendShipsToSolarSystem(sol.getSolarId(), solBest.getSolarId(), rndVal);
			    }
			}
			
			aiDoingSomething += 10;
		    }
		}
	    break;
	    
	    case 2:
		
		solBest = game.getBestSolarSystemToConquer(this);
		
		for (int i = 0; i < solars.size(); i++)
		{
		    sol = solars.get(i);	  
		    // Level 2 first checks the weakest enemy system next to each of its own systems.
		    StarSystem ee = game.getWeakestEnemyStarSystem(sol); 
		    
		    //Attack the weakest neighbour at once if almost all ships are enough to win
		    if (sol.fightersCount > 2 && ee != null 
			    && ((sol.fightersCount-2)*this.fightersAttack) 
			    > (ee.shieldPower + ee.fightersCount*ee.player.fightersDefense) )
		    {
			// Attacks when all ships but two beat the shield plus the defended fighters; e.g. 10
			// ships at attack 1.0 give 8, which beats a shield of 5 plus 2 fighters at defense 1.0
			// (7), so 8 ships go.
			game.sendShipsToSolarSystem(sol.getSolarId(), ee.getSolarId(), sol.fightersCount-2);
			aiDoingSomething += 10;
		    }
		    else
		    {
			if (sol != null && solBest != null
			    && ((fightersCountTotal >= 7 && sol.colonized && sol.fightersCount >= 7)
			       || (maxShipsCount && sol.fightersCount > 1 && sol.colonized)) )
			{
			    // Otherwise all ships but one go to the best target, from systems with at least 7
			    // ships, or with more than one once housing is full.
			    game.sendShipsToSolarSystem(sol.getSolarId(), solBest.getSolarId(), sol.fightersCount-1);
			    aiDoingSomething += 10;
			}
		    }
		}
	    	    
	    break;
	    
	    default:
		if (fightersCountTotal >= 4)
		{
		    solBest = game.getBestSolarSystemToConquer(this);
		    
		    if (solBest != null && solars.size() > 0)
		    {
			for (int i = 0; i < solars.size(); i++)
			{
			    sol = solars.get(i);	    
			    
			    // Parsed as (colonized and at least 4) or (housing full, more than one ship,
			    // colonized).
			    if (sol.colonized && sol.fightersCount >= 4 
				    || (maxShipsCount && sol.fightersCount > 1 && sol.colonized) )
			    {
				// Sends a random 1..fightersCount-1 ships, so at least one always stays behind.
				rndVal = rnd.nextInt(sol.fightersCount-1)+1;
				if (rndVal < 1) rndVal = 1;				
				game.sendShipsToSolarSystem(sol.getSolarId(), solBest.getSolarId(), rndVal);
			    }
			}
			
			aiDoingSomething += 20;
		    }
		}
	    break;
	}
    }
    
    private void doAiResearches()
    {
	// Picks research only while labs give power and nothing is being researched.
	if (researchPower > 0 && researches.researchInProgress == -1)
	{
	    int researchToSearch = -1;
	    
	    //AI level 0
	    if (this.aiInteligence == 0)
	    {
		// Research 2 is preferred whenever there are no systems left to conquer and it is not yet
		// at its top level; level 0 researches nothing else.
		if (game.getSolarsToConquerCount(this.playerId) == 0 
			&& researches.researchesCurrentLevel[2] 
										< 
				 ( researches.researchesLevelMax[2] )
		   )
		    {
			researchToSearch = 2;
		    }
	    }
	    else
	    {
		boolean trySearchingResearch = true;
		if (game.getSolarsToConquerCount(this.playerId) == 0 
			&& researches.researchesCurrentLevel[2] 
			        < ( researches.researchesLevelMax[2] ) )
		{
		    researchToSearch = 2;
		    trySearchingResearch = false;
		}
		
		if (trySearchingResearch)
		{
		    //Search the smallest possible price 
		    int resTime = 999999;
		    
		    // Looks for the cheapest next level among available, enabled, unfinished research; the
		    // scan runs from 15 down and uses a strict comparison, so on equal prices the higher
		    // id wins.
		    for (int id = 15; id >= 0; id--)
		    {
			if (researches.researchesAvailable[id] && researches.researchesEnabled[id] 
			    && (researches.researchesCurrentLevel[id] < (researches.researchesLevelMax[id]))
			)
			{
			    int rTime = researches.researchesPrice[id][researches.researchesCurrentLevel[id]];
			    
	
			    if (resTime > rTime)
			    {
				researchToSearch = id;
				resTime = rTime;   
			    }
			}   
		    }
		}
	    }
	    
	    if (researchToSearch != -1)
	    {
		researches.startResearch(researchToSearch);
	    }
	}
    }
    
    public void doWork()
    {
	// Research advances every tick, for human and AI players alike.
	researches.doResearch();
	
	if (playerIsAi)
	{
	    if (aiDoingSomething <= 0)
		aiDoJob();
	    else
		aiDoingSomething--;
	}
    }
}
