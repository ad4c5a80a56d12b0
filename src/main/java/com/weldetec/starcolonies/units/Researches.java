package com.weldetec.starcolonies.units;

import android.content.Context;

import com.weldetec.frameworkstarcolonies.R;

/**
 * Research catalogue of one player. researchesValues[i][0] is the value at level 0 and entry k is
 * the increment gained on reaching level k. researchesPrice[i][k] is the cost to go from level k
 * to k+1. Values therefore need at least levelMax+1 entries and prices at least levelMax entries.
 */
public class Researches{

	/**number of researches available*/
	public static final int RESEARCHES_COUNT=16;
	
	/**hold the research that the player can actually build*/
	public boolean[]researchesAvailable;
	/**store the tech cost*/
	public int[][]researchesPrice;
	/**whether the research is currently unlocked for the player*/
	public boolean[]researchesEnabled;
	/**The effect / Power gain with this tech, by leveling it up*/
	public int[][]researchesValues;
	/**the current level of research for every research*/
	public int[]researchesCurrentLevel;
	/**the max number of level for every research*/
	public int[]researchesLevelMax;
	
	/**The maximum number of people in the housing capacity*/
	public float housingCapacity;

	public float energyMultiplicator;
	public float miningMultiplicator;
	public int shieldCapacity;
	/**
	 * Indexed by the current level of research 11, so that level must stay within 0..3.
	 */
	public final int[]shieldCapacityLevels={0,250,500,1000};
	private Player player;
	/**will be non negative if a research is being done*/
	public int researchInProgress=-1;
	/**the research progress, will be compared with researchesPrice[i] to check if the research is done*/
	public float researchProgress=-1;
	/**
	 * Both flags are only ever set to true in this class, in doResearch.
	 */
	public boolean researchJustFinished=false;
	public boolean researchJustFinishedForLayout=false;
	/**
	 * Starts at 10, the same as getResearchValue(10,0), so research speed is unchanged before the
	 * first research update.
	 */
	public float researchMultiplicator;
	private Context context;
	

	/**Will initialize the Research values&prices, according to the player race*/
	public Researches(Player player, Context context){
		this.context=context;
		this.player=player;
		
		researchMultiplicator=10;
		housingCapacity=5;
		energyMultiplicator=1;
		miningMultiplicator=1;
		shieldCapacity=0;
		
		researchesAvailable=new boolean[RESEARCHES_COUNT];
		researchesEnabled=new boolean[RESEARCHES_COUNT];
		researchesCurrentLevel=new int[RESEARCHES_COUNT];
		researchesLevelMax=new int[RESEARCHES_COUNT];
		//every entry starts as an empty array, so researches without values still have a length
		researchesPrice=new int[RESEARCHES_COUNT][0];
		researchesValues=new int[RESEARCHES_COUNT][0];
		
		researchesEnabled[0]=true;
		researchesLevelMax[0]=3;
		researchesPrice[0]=new int[]{100,400,1200,1500,2000,3000};
		researchesValues[0]=new int[]{10,5,5,5,5,5,5};
		researchesEnabled[1]=true;
		researchesLevelMax[1]=3;
		researchesPrice[1]=new int[]{100,400,1200,1500,2000,3000};
		researchesValues[1]=new int[]{10,4,5,6,5,5,5};
		researchesEnabled[2]=true;
		researchesLevelMax[2]=3;
		researchesPrice[2]=new int[]{100,400,1000};
		// 100*0.36666667 truncates to 36, so the totals per level are 100, 136, 172 and 208.
		researchesValues[2]=new int[]{100,(int)(100*0.36666667f),(int)(100*0.36666667f),(int)(100*0.36666667f)};
		
		researchesEnabled[3]=false;
		researchesLevelMax[3]=2;
		researchesPrice[3]=new int[]{500,1000};
		researchesValues[3]=new int[]{0,10,8};
		researchesEnabled[4]=false;
		researchesLevelMax[4]=2;
		researchesPrice[4]=new int[]{350,750};
		researchesValues[4]=new int[]{0,10,8};
		researchesEnabled[5]=true;
		researchesLevelMax[5]=3;
		researchesPrice[5]=new int[]{100,250,750,1000,1250,1500,2000};
		researchesValues[5]=new int[]{100,15,35,50,50,50,50,50};
		researchesEnabled[6]=true;
		researchesLevelMax[6]=3;
		researchesPrice[6]=new int[]{250,500,1000,1000,1250,1500,2000};
		researchesValues[6]=new int[]{100,30,30,40,50,50,50,50};
		researchesEnabled[7]=true;
		researchesLevelMax[7]=2;
		researchesPrice[7]=new int[]{500,1000};
		researchesValues[7]=new int[]{5,1,1};
		researchesEnabled[8]=false;
		researchesLevelMax[8]=1;
		researchesPrice[8]=new int[]{1000};
		researchesValues[8]=new int[]{0,1};
		researchesEnabled[9]=true;
		researchesLevelMax[9]=3;
		researchesPrice[9]=new int[]{150,250,750};
		researchesValues[9]=new int[]{100,25,25,50};
		researchesEnabled[10]=true;
		researchesLevelMax[10]=3;
		researchesPrice[10]=new int[]{150,350,750,1000,1500,2000};
		researchesValues[10]=new int[]{10,2,2,3,3,3};
		researchesEnabled[11]=false;
		researchesLevelMax[11]=2;
		researchesPrice[11]=new int[]{250,500,1500};
		researchesValues[11]=new int[]{0,150,200,250};
		
		// Researches 12 to 14 keep empty value arrays. getResearchValue returns 0 for them, and
		// the next-level description reports the maximum.
		researchesEnabled[12]=false;
		researchesLevelMax[12]=2;
		researchesPrice[12]=new int[]{100,250};
		researchesEnabled[13]=false;
		researchesLevelMax[13]=1;
		researchesPrice[13]=new int[]{1000};

		researchesEnabled[14]=false;
		researchesLevelMax[14]=1;
		researchesPrice[14]=new int[]{1000};
		
		researchesEnabled[15]=true;
		researchesLevelMax[15]=3;
		researchesPrice[15]=new int[]{750,1500,3000};
		researchesValues[15]=new int[]{100,33,33,33};
		
		//This research catalogue is the same for all races
			for(int i=0;i<RESEARCHES_COUNT;i++){
				researchesAvailable[i]=true;
				researchesCurrentLevel[i]=0;
			}
			researchesAvailable[15]=false;//speed research is not available to start with

			//customization for the races
			switch(player.getPlayerRace()){
			case 0:
				researchesAvailable[3]=false;
				researchesAvailable[5]=false;//mining technology
				researchesLevelMax[7]=1;//housing technology
				researchesAvailable[8]=false;
				researchesAvailable[12]=false;
				researchesAvailable[13]=false;
				researchesAvailable[14]=false;
				break;
			case 1:
				researchesLevelMax[0]=2;//defense tech max 2
				researchesLevelMax[1]=3;//attack tech max 3

				researchesPrice[1][0]=500;
				researchesPrice[1][1]=1000;
				researchesPrice[1][2]=1500;
				researchesValues[1][0]=7;
				researchesValues[1][1]=5;
				researchesValues[1][2]=5;
				researchesValues[1][3]=5;
				researchesLevelMax[3]=2;
				researchesAvailable[4]=false;
				researchesAvailable[5]=false;//mining technology unavailable
				researchesAvailable[8]=false;
				researchesLevelMax[10]=5;//research technology can go till level 5

				researchesPrice[10][0]=100;
				researchesPrice[10][1]=250;
				researchesPrice[10][2]=500;
				researchesLevelMax[11]=3;//shield technology max 3
				researchesAvailable[12]=false;
				researchesAvailable[13]=false;
				researchesAvailable[14]=false;
				break;
			case 2:
				researchesLevelMax[0]=1;//defense technology max 1
				researchesValues[0][1]=3;
				researchesLevelMax[1]=1;//attack technology max 1
				researchesValues[1][1]=3;
				researchesAvailable[3]=false;
				researchesAvailable[4]=false;
				researchesLevelMax[5]=6;//mining technology max 6
				researchesLevelMax[6]=6;//factory technology max 6

				researchesPrice[6][0]=150;
				researchesPrice[6][1]=250;
				researchesPrice[6][2]=500;
				researchesPrice[6][3]=750;
				researchesAvailable[7]=false;//housing technology
				researchesAvailable[8]=false;

				researchesAvailable[9]=false;//energy technology
				researchesAvailable[10]=false;//research technology
				researchesAvailable[11]=false;//shield technology
				researchesAvailable[12]=false;
				researchesAvailable[13]=false;
				researchesAvailable[14]=false;
				break;
				
				
			// Race 3 and any unlisted race value keep the defaults.
			case 3:
				break;
			}
		 
			//update power values
			player.fightersDefense=getResearchValue(0,researchesCurrentLevel[0]);
			player.fightersAttack=getResearchValue(1,researchesCurrentLevel[1]);
	}
	/**
	 * Return the value, based on the level (index)  of the research.<br>
	 * This return the energy multiplicator, or the attack of ships, or distance available between solar systems, etc...<br>
	 * This will depend on the race, and the research absolute level.
	 * @param research - research index
	 * @param level - level of research (0,1,2,3...)
	 * @return the result of the research, increment or multiplier
	 */
	public float getResearchValue(int research,int level){
		float val=0;
		// Researches 8 and 12 to 14 are not listed, nor are out-of-range indexes, and they return
		// 0.
		switch(research){
		case 0:
		case 1:
			// This is a cumulative sum, e.g. research 9 at level 2 gives 100+25+25=150. A level at
			// or past the array length throws ArrayIndexOutOfBoundsException.
			for(int q=0;q<=level;q++)val+=researchesValues[research][q];
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 7:
		case 6:
		case 9:
		case 10:
		case 11:
		case 15:
			for(int q=0;q<=level;q++)val+=researchesValues[research][q];
			break;
		}
		return val;
	}
	/**
	 * See getResearchValue, this will display the result after the value was fetched, so the value can be appended with % or similar
	 * @see getResearchValue
	 * @param r - research index
	 * @param level - level of research
	 */
	public String getResearchValueString(int r,int level){
		// The int cast drops fractions. Unlisted researches give an empty string.
		String s="";
		switch(r){
		case 0:
			s+=(int)getResearchValue(r,level);
			break;
		case 1:
			s+=(int)getResearchValue(r,level);
			break;
		case 2:
			s+=(""+(int)getResearchValue(r,level)+" "+context.getString(R.string.research_parsec));
			break;
		case 3:
			s+=(int)getResearchValue(r,level);
			break;
		case 4:
			s+=(""+(int)getResearchValue(r,level));
			break;
		case 5:
			s+=(""+(int)getResearchValue(r,level)+"%");
			break;
		case 6:
			s+=(""+(int)getResearchValue(r,level)+"%");
			break;
		case 7:
			s+=(int)getResearchValue(r,level);
			break;
		case 9:
			s+=(int)getResearchValue(r,level)+"%";
			break;
		case 10:
			s+=(int)getResearchValue(r,level)+" "+context.getString(R.string.research_research_points_per_day);
			break;
		case 11:
			s+=(int)getResearchValue(r,level)+" "+context.getString(R.string.game_solar_system_mj);
			break;
		case 15:
			s+=((int)getResearchValue(r,level)+"%");
			break;
		}
		return s;
	}
	/**
	 * @param r = research
	 * @param level = current level
	 * @return the description effect of the next research to apply
	 */
	public String getNextResearchDescription(int r,int level){
		String s="";
		// This shows the single entry at index level, not the sum. A negative level gives an empty
		// string, and a level past the maximum the maximum text. Researches 3, 4 and 11 show their
		// locked text until enabled.
		if(level>=0&&level<researchesValues[r].length&&level<=researchesLevelMax[r]){
			switch(r){
			case 0:
				s=(context.getString(R.string.research_0_description)+" +"+researchesValues[r][level]);
				break;
			case 1:
				s=(context.getString(R.string.research_1_description)+" +"+researchesValues[r][level]);
				break;
			case 2:
				s=(context.getString(R.string.research_2_description)+" +"+researchesValues[r][level]+" "+context.getString(R.string.research_parsec));
				break;
			case 3:
				if(researchesEnabled[3])
					s=(context.getString(R.string.research_3_1_description)+" +"+researchesValues[r][level]);
				else
					s=(context.getString(R.string.research_3_description));
				break;
			case 4:
				if(researchesEnabled[4])
					s=(context.getString(R.string.research_4_1_description)+" +"+researchesValues[r][level]);
				else
					s=(context.getString(R.string.research_4_description));
				break;
			case 5:
				s=(context.getString(R.string.research_5_description)+" +"+researchesValues[r][level]+"%");
				break;
			case 6:
				s=(context.getString(R.string.research_7_description)+" +"+researchesValues[r][level]+"%");
				break;
			case 7:
				s=(context.getString(R.string.research_10_description)+" +"+researchesValues[r][level]);
				break;
			case 8:
				s=(context.getString(R.string.research_12_description));
				break;
			case 9:
				s=(context.getString(R.string.research_6_description)+" +"+researchesValues[r][level]+"%");
				break;
			case 10:
				s=(context.getString(R.string.research_8_description)+" +"+researchesValues[r][level]+" "+context.getString(R.string.research_research_points_per_day));
				break;
			case 11:
				if(researchesEnabled[11])
					s=(context.getString(R.string.research_9_1_description)+" +"+researchesValues[r][level]+context.getString(R.string.game_solar_system_mj));
				else
					s=(context.getString(R.string.research_9_description));
				break;
			case 15:
				s=(context.getString(R.string.research_16_description)+" +"+researchesValues[r][level]+" %");
				break;
			}
		}else if(level>=researchesValues[r].length||level>researchesLevelMax[r])s=context.getString(R.string.research_maximum);
		return s;
	}
	/**
	 * this is called when the user ask to do any research
	 * it can be sent even if a research is already in process
	 * @param research - the research to start up
	 */
	public void startResearch(int research){
		// This replaces any running research and resets progress to 0, so partial progress on the
		// previous one is lost. No price is paid here.
		if(research>=0 && research<RESEARCHES_COUNT 
				&&researchesAvailable[research]
						&&researchesEnabled[research]
								&&researchesCurrentLevel[research]<researchesLevelMax[research]){
			researchProgress=0;
			researchInProgress=research;
		}
	}

	/**
	 * @return the shield capacity for the current shield technology level
	 */
	public int getShieldCapacity() {
		
		// Race 1 allows research 11 up to level 3, the last index of the 4-entry table.
		return shieldCapacityLevels[researchesCurrentLevel[11]];
	}
	public float getResearchProgressPercent() {
		float f=0;
		if(researchProgress>0&&researchInProgress>=0){
			// This is a fraction, not a percent: 200 of 400 gives 0.5. The price index stays in
			// range because startResearch only starts a research below its max level.
			f=researchProgress/(float)researchesPrice[researchInProgress][researchesCurrentLevel[researchInProgress]];
		}
		return f;
	}
	/**
	 * Each case recomputes its target from the current levels, so repeating the call gives the
	 * same values. Unlock flags are only ever set here, never cleared.
	 */
	private void updateResearchedValues(int res){
		
		switch(res){
		case 0:
		case 3:
			// Research 3 has a base value of 0, so defense only rises once research 3 is enabled
			// and levelled.
			player.fightersDefense=getResearchValue(0,researchesCurrentLevel[0])+getResearchValue(3,researchesCurrentLevel[3]);
			break;
		case 1:
		case 4:
			player.fightersAttack=getResearchValue(1,researchesCurrentLevel[1])+getResearchValue(4,researchesCurrentLevel[4]);
			break;
		case 2:
			// The sum is divided by 100: level 0 gives 1.0 and level 1 gives 1.36.
			player.fightersDistance=getResearchValue(2,researchesCurrentLevel[2])/100f;
			player.needsRecalculateVisiblePlanets=true;
			break;
		case 5:
			// Level 1 gives 115, which becomes 1.15.
			miningMultiplicator=getResearchValue(5, researchesCurrentLevel[5])/100f;
			break;
		case 6:
			// Level 0 gives 0.003, and level 1 (130) gives 0.0039.
			player.factoryPower=(0.003f*getResearchValue(6, researchesCurrentLevel[6])/100f);
			break;
		case 7:
			housingCapacity=getResearchValue(7, researchesCurrentLevel[7]);
			break;
		case 8:
			break;
		case 9:
			energyMultiplicator=getResearchValue(9, researchesCurrentLevel[9])/100f;
			break;
		case 10:
			researchMultiplicator=getResearchValue(10, researchesCurrentLevel[10]);
			// Reaching level 2 enables research 11. Research 4 is enabled only at exactly level 3.
			switch(researchesCurrentLevel[res]){
			case 1:
				break;
			case 2:
				researchesEnabled[11]=true;
				break;
			case 3:
				
				researchesEnabled[4]=true;
				break;
			}
			
			// This repeats the research 11 unlock for every level above 1.
			if(researchesCurrentLevel[res]>1)researchesEnabled[11]=true;
			break;
		case 11:
			// Any level of research 11 enables research 3.
			if(researchesCurrentLevel[res]>0)researchesEnabled[3]=true;
			break;
		case 12:
			break;
		case 13:
			break;
		case 14:
			break;
		case 15:
			// Level 0 gives 0.0035, the same as the ShipFleet default. Level 1 (133) gives
			// 0.004655.
			player.fighterSpeed=(0.0035f*getResearchValue(15, researchesCurrentLevel[15])/100f);
			break;
		}

		
	}
	/**
	 * Update all totals of the researchs
	 */
	public void updateAllResearchValues(){
		// This reapplies unlocks whose thresholds are already passed, except research 4, which
		// needs research 10 at exactly level 3.
		for(int i=0;i<RESEARCHES_COUNT;i++)updateResearchedValues(i);
		
	}
	
	
	/**
	 * This will increment the research progress of the player 
	 */
	public void doResearch(){
		if(researchInProgress!=-1){
			// Each call adds researchPower/100. For example, a researchPower of 500 adds 5 per
			// call, so a price of 100 takes 20 calls.
			researchProgress+=player.researchPower/100f;
			if(researchProgress>=researchesPrice[researchInProgress][researchesCurrentLevel[researchInProgress]]){
				// The level is raised before updateResearchedValues so the new values use it.
				// Overshoot is kept in researchProgress until startResearch resets it to 0.
				researchesCurrentLevel[researchInProgress]++;//research finished
				researchJustFinished=true;
				researchJustFinishedForLayout=true;
				updateResearchedValues(researchInProgress);
				// This is cleared before recalculateEverything, so the progress percent reads 0
				// from here on.
				researchInProgress=-1;
				player.recalculateEverything();
			}
		}
	}
	
}
