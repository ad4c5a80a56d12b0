/*
 * Sets up a new random-mode game by building a galaxy of star systems and placing the human and AI
 * players in it. initNewGame runs the base setup and then initGameRandom, which reads the New Game
 * choices from gameSettings. generateRandomStarDistribution returns the scattered, centred
 * systems, and initGameRandom then picks each player's home, replaces it with a populated system,
 * grants starting resources and may add a black hole. Both helpers read the shared rnd, context,
 * players and solars fields from GameEngine, and players must be sized before the star systems are
 * generated.
 */
package com.weldetec.starcolonies;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.FloatMath;

import com.weldetec.starcolonies.units.Planet;
import com.weldetec.starcolonies.units.Player;
import com.weldetec.starcolonies.units.StarSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class GameEngineRandom extends GameEngine {

	public GameEngineRandom(Context c, boolean loadGame, int id, int mapXmlId, String mapSdCardName, int[] gSettings) {
		super(c, loadGame, id, mapXmlId, mapSdCardName, gSettings);
	}

	/***************************************************************************
	 *----------------------- Init / Setup -----------------------------------
	 ***************************************************************************/
	@Override
	protected void initNewGame(int id, int mapXmlId, String mapSdCardName) {
		// The base setup runs first, so rnd, context and gameSettings are ready before the random
		// map is built.
		super.initNewGame(id, mapXmlId, mapSdCardName);
		initGameRandom(); 
	}


	/**
	 * Used only when you choose Random mode
	 */
	private void initGameRandom(){
		// Player 0 is always the human, using the race in gameSettings[1]; each of
		// gameSettings[2..4] adds an AI player only when its value is 2 or less.
		int playersCount=1;
		ArrayList<Integer> races=new ArrayList<Integer>();		
		races.add(gameSettings[1]);
		// colorIndexes[k] becomes the colour and name slot of the k-th player that was added, so a
		// skipped slot does not shift the colours; for example, with slot 2 skipped and slot 3
		// used, player 1 gets slot index 2.
		int[] colorIndexes={0,1,2,3};
		/********************************************************************************************************
		 * using the gameSettings array, you can receive from a specified index the initial settings that you chose
		 * in the New Game screen
		 ********************************************************************************************************/
		if(gameSettings[2]<=2){
			races.add(gameSettings[2]);
			colorIndexes[playersCount]=1;
			playersCount++;
		}
		if(gameSettings[3]<=2){
			races.add(gameSettings[3]);
			colorIndexes[playersCount]=2;
			playersCount++;				
		}
		if(gameSettings[4]<=2){
			races.add(gameSettings[4]);
			colorIndexes[playersCount]=3;
			playersCount++;
		}
		players=new Player[playersCount];				
		int[] homePlanetIds=new int[players.length];

		int solarsCount=10;
		//select how many solar systems will be generated
		switch(gameSettings[0]){
		case 0:
			solarsCount=rnd.nextInt(5)+10;
			break;
		case 1:
			solarsCount=rnd.nextInt(5)+15;												
			break;
		case 2:
			solarsCount=rnd.nextInt(5)+20;										
			break;
		case 3:
			solarsCount=rnd.nextInt(5)+25;										
			break;
		}
		solars=generateRandomStarDistribution(solarsCount);
		for(int i=0; i<players.length; i++){//players
			Player p=new Player(playerNames[colorIndexes[i]], i, races.get(i), this, context);
			// Only the human gets the extra research level, and only when gameSettings[5] is 0; AI
			// players take gameSettings[5] as their intelligence.
			if(i==0){
				p.setPlayerAi(false);
				if(gameSettings[5]==0){
					p.researches.researchesCurrentLevel[2]=1;
					p.researches.updateAllResearchValues();
				}
			}
			else{
				p.setPlayerAi(true);
				p.setAiInteligence(gameSettings[5]);
			}
			p.color=colors[colorIndexes[i]];
			players[i]=p;
			int planetId=0;
			// The human's home is the most extreme system in one random direction: smallest X,
			// largest X or smallest Y.
			if(i==0){
				int direction=rnd.nextInt(3);
				for(int j=0; j<solars.length; j++){
					switch(direction){
					case 0:
						if(solars[j].getPosX()<solars[planetId].getPosX())
							planetId=j;
						break;
					case 1:
						if(solars[j].getPosX()>solars[planetId].getPosX())
							planetId=j;
						break;
					case 2:
						if(solars[j].getPosY()<solars[planetId].getPosY())
							planetId=j;
						break;
					case 3:
						if(solars[j].getPosY()>solars[planetId].getPosY())
							planetId=j;
						break;
					}
				}
			}
			else{
				// Each AI picks the system with the largest sum of distances to all homes already
				// chosen, which spreads players apart.
				float dstMax=0;
				for(int j=0; j<solars.length; j++){					
					//try find a place as far as possible from the current players
					float dst=0;
					for(int k=0; k<i; k++){//for each other player
						dst+=solars[homePlanetIds[k]].dstToPos(solars[j].getPosX(), solars[j].getPosY());
					}
					if(dst>dstMax){
						planetId=j;
						dstMax=dst;
					}
				}

			}
			homePlanetIds[i]=planetId;
			/************************************ set home planet settings ***************************************/
			if(solars[planetId].getOwnerId()==-1){
				StarSystem s=new StarSystem(planetId,0, 3,solars[planetId].getName(), players.length);
				s.setPosX(solars[planetId].getPosX());
				s.setPosY(solars[planetId].getPosY());


				s.setOwner(p);
				s.colonized=true;				
				s.fightersCount=2+gameSettings[6]*2;
				Planet planet=new Planet(s, 0, 4);
				planet.setOwner(p);
				s.setPlanet(planet, 0);
				planet.instanBuildBuilding(0);
				planet.instanBuildBuilding(1);
				planet.instanBuildBuilding(5);				


				Planet planet2=new Planet(s, 1, 4);
				planet2.setOwner(p);
				planet2.instanBuildBuilding(1);
				planet2.instanBuildBuilding(3);
				planet2.instanBuildBuilding(4);
				s.setPlanet(planet2, 1);

				Planet planet3=new Planet(s, 2, 2);
				planet3.setOwner(p);
				planet3.instanBuildBuilding(2);
				s.setPlanet(planet3, 2);



				solars[planetId]=s;
				p.recalculateEverything();
			}
			//reposition the home system relative to its closest star system
			float distance=9999f;
			int closestStarId=-1;
			for(int j=0; j<solars.length; j++){
				if(planetId!=j && solars[planetId].dstToPos(solars[j].getPosX(), solars[j].getPosY())<distance){
					distance=solars[planetId].dstToPos(solars[j].getPosX(), solars[j].getPosY());
					closestStarId=j;
				}
			}
			if(distance>0.9f){
				float ratio=0.9f/distance;
				solars[planetId].setPosX(solars[closestStarId].getPosX()+ratio*(solars[planetId].getPosX()-solars[closestStarId].getPosX()));
				solars[planetId].setPosY(solars[closestStarId].getPosY()+ratio*(solars[planetId].getPosY()-solars[closestStarId].getPosY()));
			}
			/******************************** set starting resources depending on initial scenario *****************************************/
			if(gameSettings[5]==2){
				if(i==0){
					p.addResourceIdCount(0,75+gameSettings[7]*25);
					p.addResourceIdCount(1, 0+gameSettings[8]*10);
				}
				else{
					p.addResourceIdCount(0,100);
					p.addResourceIdCount(1, 50);
				}

			}
			else if(i==0 && gameSettings[5]==1){
				p.addResourceIdCount(0,150+gameSettings[7]*25);
				p.addResourceIdCount(1, 25+gameSettings[8]*10);
			}
			else if(gameSettings[5]==0 && i==0){
				p.addResourceIdCount(0,200+gameSettings[7]*25);
				p.addResourceIdCount(1, 100+gameSettings[8]*10);
			}



		}
		//generate Black Hole
		//check location for black hole
		if(gameSettings[0]>0){//no black hole in the smallest galaxy

			// The black hole replaces the unowned type-0 system nearest the origin, which after
			// centring is the middle of the star field.
			float dstMin=99999f;
			int bh1Id=-1;
			for(int j=0; j<solars.length; j++){
				if(solars[j].getOwnerId()==-1 && solars[j].getType()==0){
					float dst=0;
					dst+=solars[j].dstToPos(0, 0);				
					if(dst<dstMin){
						bh1Id=j;
						dstMin=dst;
					}
				}
			}

			if(bh1Id!=-1){
				StarSystem s=new StarSystem(bh1Id,1, 1,solars[bh1Id].getName(), players.length);
				s.setPosX(solars[bh1Id].getPosX());
				s.setPosY(solars[bh1Id].getPosY());
				// The black hole system holds one planet with its resources cleared.
				Planet planet=new Planet(s, 3, 4);
				planet.removeAllResources();
				s.setPlanet(planet, 0);
				solars[bh1Id]=s;		
			}

		}
		// Runs only after every player and system is final.
		applyGeneralBonusesAndSettings();


	}



	@SuppressLint("FloatMath")
	private StarSystem[] generateRandomStarDistribution(int count){
		StarSystem[] sSystems=new StarSystem[count];		
		//get max position for star systems
		float left=0;
		float right=0;
		float top=0;
		float bottom=0;
		// Shuffling the Arrays.asList view reorders the names array itself, which gives a random
		// name order; there must be at least count names.
		String[] names=context.getString(com.weldetec.frameworkstarcolonies.R.string.game_solar_system_names).split(",");
		Collections.shuffle(Arrays.asList(names));
		// The first system keeps its constructed position, and the bounds start at 0 so that it is
		// included in the centring.
		StarSystem solar=new StarSystem(0,0, rnd.nextInt(3)+1, names[0], players.length);				
		sSystems[0]=solar;
		for(int i=1; i<count; i++){
			solar=new StarSystem(i,0, rnd.nextInt(3)+1, names[i], players.length);				
			if(i>0){//not first star system
				Boolean dstOk=false;
				Boolean closeEnough=false;
				float posX=0;
				float posY=0;
				// A random position is retried until it is at least 0.9 from every earlier system
				// and under 2 from at least one of them.
				while(!dstOk){
					dstOk=true;
					closeEnough=false;
					//generate new star pos
					float angle=(float) (rnd.nextFloat()*Math.PI*2);
					// The radius grows with the index, so later systems spread outward; at i=5 the
					// radius lies in [0.6, 1.6).
					float dst=0.12f*i+rnd.nextFloat();
					posX=FloatMath.sin(angle)*dst; 
					posY=FloatMath.cos(angle)*dst; 
					//keep a minimum distance, but stay close to at least one star system
					for(int j=0; j<i; j++){
						float d=sSystems[j].dstToPos(posX, posY);
						if(d<0.9f){
							dstOk=false;
						}
						if(d<2f)
							closeEnough=true;
					}
					if(!closeEnough)
						dstOk=false;
				}
				solar.setPosX(posX);
				solar.setPosY(posY);
				//update scroll coordinates
				if(posX>right) right=posX;
				if(posX<left) left=posX;
				if(posY>top) top=posY;
				if(posY<bottom) bottom=posY;
			}
			sSystems[i]=solar;
		}
		//center solar systems
		float dX=(right+left)/2;
		float dY=(top+bottom)/2;
		for(int i=0; i<sSystems.length; i++){
			sSystems[i].setPosX(sSystems[i].getPosX()-dX);
			sSystems[i].setPosY(sSystems[i].getPosY()-dY);			
		}
		return sSystems;
	}

}
